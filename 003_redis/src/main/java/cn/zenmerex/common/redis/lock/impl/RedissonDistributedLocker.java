/*
 * Provides the distributed locker on top of Redisson: each call looks up the RLock for the given
 * key through the injected client and hands the work to it. Because of this, setRedissonClient
 * must run before any lock or unlock call.
 */
package cn.zenmerex.common.redis.lock.impl;

import cn.zenmerex.common.redis.lock.DistributedLocker;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于 Redisson RLock 的分布式锁
 */
public class RedissonDistributedLocker implements DistributedLocker {

    private static final Logger log = LoggerFactory.getLogger(RedissonDistributedLocker.class);

    private RedissonClient redissonClient;

    @Override
    public void setRedissonClient(RedissonClient redissonClient) {
        this.redissonClient = redissonClient;
    }

    @Override
    public RLock lock(String lockKey) {
        RLock lock = redissonClient.getLock(lockKey);
        lock.lock();
        return lock;
    }

    @Override
    public RLock lock(String lockKey, TimeUnit unit, int leaseTime) {
        RLock lock = redissonClient.getLock(lockKey);
        lock.lock(leaseTime, unit);
        return lock;
    }

    /**
     * Waits up to waitTime for the lock and, once it is held, lets it expire after leaseTime. If
     * the wait is interrupted, it restores the thread's interrupt flag and returns false, the same
     * result as a timeout.
     */
    @Override
    public boolean tryLock(String lockKey, TimeUnit unit, int waitTime, int leaseTime) {
        try {
            return redissonClient.getLock(lockKey).tryLock(waitTime, leaseTime, unit);
        } catch (InterruptedException e) {
            log.warn("tryLock {} interrupted", lockKey);
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Looks the lock up again by name instead of taking an RLock, so any thread can release a lock
     * it holds under that key without keeping the object.
     */
    @Override
    public void unlock(String lockKey) {
        redissonClient.getLock(lockKey).unlock();
    }

    @Override
    public void unlock(RLock lock) {
        lock.unlock();
    }
}
