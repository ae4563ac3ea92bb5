/*
 * Around advice for methods annotated with RedisLock. It evaluates the annotation's key as a SpEL
 * expression over the call's arguments, prefixes it, and acquires the lock through
 * DistributedLocker. It then runs the method and unlocks in a finally block. A failed acquisition
 * throws before the method runs, so the body never executes without the lock.
 */
package cn.zenmerex.common.redis.aspect;

import cn.zenmerex.common.redis.annotation.RedisLock;
import cn.zenmerex.common.redis.lock.DistributedLocker;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * {@link RedisLock} 切面：按 SpEL 计算锁的 key，加锁后执行方法，执行完释放锁
 */
@Aspect
public class RedisLockAspect {

    private static final Logger log = LoggerFactory.getLogger(RedisLockAspect.class);

    /**
     * The parser and discoverer are shared across calls, while each call builds its own evaluation
     * context.
     */
    private final ExpressionParser parser = new SpelExpressionParser();

    /**
     * Supplies parameter names so expressions can refer to arguments as #name.
     */
    private final ParameterNameDiscoverer discoverer = new DefaultParameterNameDiscoverer();

    private final DistributedLocker distributedLocker;

    public RedisLockAspect(DistributedLocker distributedLocker) {
        this.distributedLocker = distributedLocker;
    }

    /**
     * Binds the annotation found on the intercepted method to the redisLock parameter.
     */
    @Around("@annotation(redisLock)")
    public Object around(ProceedingJoinPoint joinPoint, RedisLock redisLock) throws Throwable {
        // 根对象为连接点，#root.args 即方法参数
        MethodBasedEvaluationContext context = new MethodBasedEvaluationContext(joinPoint,
                ((MethodSignature) joinPoint.getSignature()).getMethod(), joinPoint.getArgs(), discoverer);
        // Example: preKey order with key #id and an id argument of 5 gives order:5; an expression
        // that evaluates to null gives order:null.
        String key = redisLock.preKey() + ":" + parser.parseExpression(redisLock.key()).getValue(context, String.class);
        // Both durations are narrowed to int, so they must fit the int range.
        if (!distributedLocker.tryLock(key, redisLock.timeUnit(), (int) redisLock.timeBlock(), (int) redisLock.timeOut())) {
            throw new IllegalStateException("Failed to acquire redis lock: " + key);
        }
        log.debug("redis lock {} acquired", key);
        try {
            return joinPoint.proceed();
        } finally {
            // Unlock runs whether the method returns or throws, and is reached only after tryLock
            // succeeded.
            distributedLocker.unlock(key);
        }
    }
}
