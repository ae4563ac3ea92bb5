/*
 * Reads the Authorization header of the request bound to the current thread and strips an optional
 * Bearer prefix. It then decodes the JWT payload and wraps the userId claim in a UserInfo.
 */
package cn.zenmerex.common.web.util;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;
import cn.hutool.jwt.JWTUtil;
import cn.zenmerex.common.model.UserInfo;

import org.springframework.http.HttpHeaders;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 从当前请求的 token（JWT）中读取用户信息
 */
public final class TokenUtil {

    private static final String BEARER = "Bearer ";

    private static final String USER_ID = "userId";

    private TokenUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * 当前请求 Authorization 头中的用户，带或不带 "Bearer " 前缀
     *
     * @return 用户信息，无请求或无 token 时为 null
     */
    public static UserInfo getUserInfo() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // No request is bound on threads outside request handling, such as pool workers, or in the
        // tests after the request has been reset.
        if (attributes == null) {
            return null;
        }
        // Assumes servlet request attributes, which Spring MVC and the tests bind.
        String token = ((ServletRequestAttributes) attributes).getRequest().getHeader(HttpHeaders.AUTHORIZATION);
        if (StrUtil.isBlank(token)) {
            return null;
        }
        // removePrefix leaves a bare token unchanged, so headers with and without the prefix both
        // parse.
        Object userId = JWTUtil.parseToken(StrUtil.removePrefix(token, BEARER)).getPayload(USER_ID);
        // A missing claim converts to null, and a numeric claim such as 42 becomes 42L.
        return new UserInfo(Convert.toLong(userId));
    }
}
