/*
 * Holds shared constants: an unmodifiable List.of of default config file names, a text describing
 * the bootstrap.yml resource at an optional classpath location, an app version, and ten service
 * names that each join one common prefix to a suffix, so APP_GATEWAY_NAME is
 * "meteor-gateway-service" and changing APP_NAME_PREFIX renames all ten. All the String fields are
 * compile-time constants, so the compiler copies their values into classes that use them, and
 * those classes must be recompiled after a change; DEFAULT_CONFIG is not a constant and is read at
 * run time.
 */
package cn.zenmerex.common.launch.constants;

import java.util.List;

/**
 * 项目内的系统级常量
 */
@SuppressWarnings("unused")
public final class AppConstants {

    /**
     * 不允许实例化
     */
    private AppConstants() {
        // The throw, not just the private access, stops creation through reflection too, since a
        // reflective call that makes the constructor accessible still runs this body.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }


    // ======================================== 配置文件相关(开始) ========================================

    /**
     * 默认拉取的配置文件列表
     */
    public static final List<String> DEFAULT_CONFIG = List.of("database.yml",
            "jasypt.yml",
            "auth.yml");

    /**
     * 默认 bootstrap.yml 配置资源的描述
     */
    public static final String DEFAULT_BOOTSTRAP = "Config resource 'class path resource [bootstrap.yml]' via location 'optional:classpath:/'";


    // ======================================== 配置文件相关(结束) ========================================

    // ======================================== 应用相关(开始) ========================================

    /**
     * 应用版本
     */
    public static final String APP_VERSION = "1.0.0";

    /**
     * 应用前缀
     */
    public static final String APP_NAME_PREFIX = "meteor-";

    /**
     * 应用名称(代码生成服务)
     */
    public static final String APP_CODE_BUILDER_NAME = APP_NAME_PREFIX + "code-builder";

    /**
     * 应用名称(网关服务)
     */
    public static final String APP_GATEWAY_NAME = APP_NAME_PREFIX + "gateway-service";

    /**
     * 应用名称(系统管理服务)
     */
    public static final String APP_SYSTEM_NAME = APP_NAME_PREFIX + "system-service";

    /**
     * 应用名称(认证服务)
     */
    public static final String APP_AUTH_NAME = APP_NAME_PREFIX + "auth-service";

    /**
     * 应用名称(OA服务)
     */
    public static final String APP_OA_NAME = APP_NAME_PREFIX + "oa-service";

    /**
     * 应用名称(JIRA服务)
     */
    public static final String APP_JIRA_NAME = APP_NAME_PREFIX + "jira-service";

    /**
     * 应用名称(QA服务)
     */
    public static final String APP_QA_NAME = APP_NAME_PREFIX + "qa-service";

    /**
     * 应用名称(自动化测试服务)
     */
    public static final String APP_AUTOTEST_NAME = APP_NAME_PREFIX + "autotest-service";

    /**
     * 应用名称(性能服务)
     */
    public static final String APP_PERF_NAME = APP_NAME_PREFIX + "perf-service";

    /**
     * 应用名称(性能客户端)
     */
    public static final String APP_PERF_CLIENT_NAME = APP_NAME_PREFIX + "perf-client";

    // ======================================== 应用相关(结束) ========================================

}
