/*
 * Immutable holder for the current user's id, built by TokenUtil; the id may be null.
 */
package cn.zenmerex.common.model;

/**
 * 当前登录用户信息
 */
public class UserInfo {

    /**
     * 用户ID
     */
    private final Long userId;

    public UserInfo(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }
}
