/*
 * Wires the Redis module as two chains: the string-based RedisTemplate feeds the IRedisDao, and a
 * Redisson-backed DistributedLocker built from the context's RedissonClient feeds the lock aspect.
 * No bean here carries a condition, so every one is always registered.
 */
package cn.zenmerex.common.redis.config;

import cn.zenmerex.common.redis.aspect.RedisLockAspect;
import cn.zenmerex.common.redis.dao.IRedisDao;
import cn.zenmerex.common.redis.dao.impl.RedisDaoImpl;
import cn.zenmerex.common.redis.lock.DistributedLocker;
import cn.zenmerex.common.redis.lock.impl.RedissonDistributedLocker;

import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericToStringSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Redis 模块的自动配置：RedisTemplate、IRedisDao、分布式锁与 {@code @RedisLock} 切面
 */
@AutoConfiguration
public class MeteorRedisAutoConfiguration {

    /**
     * key 与 value 均以普通字符串存入 Redis
     */
    @Bean
    public RedisTemplate<Object, String> meteorRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        // The template is initialised by Spring after this method returns, because it is
        // registered as a bean.
        RedisTemplate<Object, String> template = new RedisTemplate<>();
        template.setConnectionFactory(redisConnectionFactory);
        // Keys of any type are stored in string form; for example, the key 42L is stored as 42.
        template.setKeySerializer(new GenericToStringSerializer<>(Object.class));
        template.setHashKeySerializer(new GenericToStringSerializer<>(Object.class));
        // Values are written as plain strings, so callers serialise objects themselves, and
        // RedisDaoImpl parses JSON when reading typed values.
        template.setValueSerializer(RedisSerializer.string());
        template.setHashValueSerializer(RedisSerializer.string());
        return template;
    }

    @Bean
    public IRedisDao<Object, String> redisDao(@Qualifier("meteorRedisTemplate") RedisTemplate<Object, String> redisTemplate) {
        return new RedisDaoImpl(redisTemplate);
    }

    @Bean
    public DistributedLocker distributedLocker(RedissonClient redissonClient) {
        DistributedLocker locker = new RedissonDistributedLocker();
        // The client is set before the locker is returned, so it is ready on first use.
        locker.setRedissonClient(redissonClient);
        return locker;
    }

    @Bean
    public RedisLockAspect redisLockAspect(DistributedLocker distributedLocker) {
        return new RedisLockAspect(distributedLocker);
    }
}
