package cn.zenmerex.common.redis.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

import cn.zenmerex.common.redis.constant.LockKeys;

/**
 *
 * Redis 分布式锁 注解
 *
 **/
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RedisLock {

    /**
     * Redis锁前缀
     * @return
     */
    String preKey() default LockKeys.PRE_DEFAULT_LOCK;

    /**
     * Redis 锁的key
     * key参数支持SpEL表达式
     * 使用需要前缀"#+参数名称"，如 #user.userName
     * 当只是简单获取其某个属性时 可写成 #p0 或 #a0 或 #root.args[0]
     * @return
     */
    String key() default LockKeys.DEFAULT_LOCK;

    /**
     * 上锁的过期时间
     * 默认10m
     * @return
     */
    long timeOut() default LockKeys.DEFAULT_TIMEOUT;

    /**
     * 阻塞时间
     * 默认10m
     * @return
     */
    long timeBlock() default LockKeys.DEFAULT_TIME_BLOCK;

    /**
     * 时间单位
     * 默认秒
     */
    TimeUnit timeUnit() default TimeUnit.SECONDS;
}
