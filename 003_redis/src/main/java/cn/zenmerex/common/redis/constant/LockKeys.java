package cn.zenmerex.common.redis.constant;

/**
 *  常用Key
 **/
public interface LockKeys {

    /**
     * Redis锁前缀
     */
    String PRE_DEFAULT_LOCK = "meteor:redis_lock";

    /**
     * Redis锁key
     */
    String DEFAULT_LOCK = "'redis'";

    /**
     * 上锁的过期时间
     */
    long DEFAULT_TIMEOUT = 60L * 10;

    /**
     * 默认阻塞时间
     */
    long DEFAULT_TIME_BLOCK = 60L * 10;
}
