package cn.zenmerex.common.redis.lock;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;

/**
 * Locks are Redisson RLock instances looked up by name. waitTime and leaseTime are adjacent ints
 * in tryLock, so swapping them still compiles. Callers holding long values, such as RedisLock's
 * timeOut and timeBlock, must narrow them to int.
 */
public interface DistributedLocker {

    /**
     * setRedissonClient
     *
     * @param redissonClient
     */
    public void setRedissonClient(RedissonClient redissonClient);

    /**
     * @param lockKey
     * @return {@link RLock}
     * @Description: lock
     * @Param: [lockKey]
     */
    public RLock lock(String lockKey);

    /**
     * @param lockKey
     * @param unit
     * @param leaseTime
     * @return {@link RLock}
     * @Description: lock
     * @Param: [lockKey, unit, leaseTime]
     */
    public RLock lock(String lockKey, TimeUnit unit, int leaseTime);
    /**
     * @param lockKey
     * @param unit
     * @param waitTime
     * @param leaseTime
     * @return {@link boolean}
     * @Description: tryLock
     * @Param: [lockKey, unit, waitTime, leaseTime]
     */
    public boolean tryLock(String lockKey, TimeUnit unit, int waitTime, int leaseTime);
    /**
     *
     * @param lockKey
     * @Description: unlock
     * @Param: [lockKey]
     */
    public void unlock(String lockKey);
    /**
     *
     * @param lock
     * @Description: unlock
     * @Param: [lock]
     */
    public void unlock(RLock lock);

}
