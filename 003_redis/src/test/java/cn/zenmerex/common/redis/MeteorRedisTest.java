/*
 * Spring Boot integration test that runs against the configured Redis. It exercises IRedisDao over
 * keys, strings, hashes, lists, sets and sorted sets, the DistributedLocker, and the @RedisLock
 * annotation on LockedService. Every test key starts with P, and clean deletes that prefix after
 * each test so no test sees another's data.
 */
package cn.zenmerex.common.redis;

import cn.zenmerex.common.redis.annotation.RedisLock;
import cn.zenmerex.common.redis.dao.IRedisDao;
import cn.zenmerex.common.redis.lock.DistributedLocker;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.redisson.api.RLock;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.connection.DataType;
import org.springframework.data.redis.core.DefaultTypedTuple;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest
class MeteorRedisTest {

    /**
     * Gives the test context a configuration and registers LockedService as a bean, so the test
     * calls its annotated methods through Spring rather than directly.
     */
    @SpringBootApplication
    @Import(LockedService.class)
    static class TestApplication {
    }

    record User(String name, int age) {
    }

    @Service
    static class LockedService {
        @Autowired
        IRedisDao<Object, String> redisDao;

        /**
         * The key expression locks on the user's name, so only callers with the same name contend.
         * The test below shows a second caller failing with IllegalStateException instead of
         * waiting for the first.
         */
        @RedisLock(key = "#user.name", timeBlock = 1, timeOut = 30)
        public void hold(User user, CountDownLatch entered, CountDownLatch release) throws InterruptedException {
            entered.countDown();
            // Keeps the lock held until the test counts down release, with a ten-second cap so a
            // failing test cannot hang here.
            release.await(10, TimeUnit.SECONDS);
        }

        /**
         * With no key given, the lock is expected under "meteor:redis_lock:redis", so true here
         * shows the lock exists while the body runs.
         */
        @RedisLock
        public boolean byDefaultKey() {
            return redisDao.existsKey("meteor:redis_lock:redis");
        }
    }

    private static final String P = "meteor-test:";

    @Autowired
    IRedisDao<Object, String> redisDao;

    @Autowired
    DistributedLocker locker;

    @Autowired
    LockedService lockedService;

    @Autowired
    StringRedisTemplate stringRedisTemplate;

    @AfterEach
    void clean() {
        redisDao.deletePattern(P + "*");
    }

    @Test
    void keys() {
        redisDao.set(P + "a", "1");
        redisDao.set(P + "b", "2");
        redisDao.set(P + "c", "3");
        // getSize may count keys outside the prefix, so only a lower bound of the three keys just
        // set is checked.
        assertTrue(redisDao.getSize() >= 3);
        assertEquals(DataType.STRING, redisDao.type(P + "a"));
        redisDao.renameKey(P + "a", P + "d");
        assertFalse(redisDao.existsKey(P + "a"));
        assertEquals(1, redisDao.count(P + "d"));
        assertEquals(Set.of(P + "b", P + "c", P + "d"), redisDao.keys(P + "*"));
        assertTrue(redisDao.delete(P + "d"));
        redisDao.delete(new Object[] {P + "b"});
        assertEquals(1, redisDao.delete(Set.of(P + "c")));
        redisDao.set(P + "e", "5");
        // b, c and d are already deleted, so e is the only match and deletePattern reports 1.
        assertEquals(1, redisDao.deletePattern(P + "*"));
    }

    @Test
    void values() {
        redisDao.set(P + "user", "{\"name\":\"tom\",\"age\":3}");
        assertEquals(new User("tom", 3), redisDao.get(P + "user", User.class));
        // A bare Long is taken as seconds, so the 100-second key shows a TTL above 90.
        // updateExpireTime then turns the 100 ms key into one reported above 900 seconds.
        redisDao.set(P + "s", "v", 100L);
        redisDao.set(P + "ms", "v", 100L, TimeUnit.MILLISECONDS);
        assertTrue(stringRedisTemplate.getExpire(P + "s") > 90);
        assertTrue(redisDao.updateExpireTime(P + "ms", 1000L));
        assertTrue(stringRedisTemplate.getExpire(P + "ms") > 900);
        assertEquals("v", redisDao.get(P + "s", String.class));
        // A missing key counts from 0, giving 1, and then 1 + (-3) = -2.
        assertEquals(1L, redisDao.incr(P + "n"));
        assertEquals(-2L, redisDao.incr(P + "n", -3L));
    }

    @Test
    void hashes() {
        String key = P + "hash";
        redisDao.hSet(key, "a", "1");
        redisDao.hSetAll(key, Map.of("b", "{\"name\":\"amy\",\"age\":5}"));
        // The field "1" plus 5 gives 6, and the whole-hash read returns raw strings, so it shows
        // "6".
        assertEquals(6L, redisDao.hIncr(key, "a", 5L));
        assertEquals(new User("amy", 5), redisDao.hGet(key, "b", User.class));
        assertEquals(Map.of("a", "6", "b", "{\"name\":\"amy\",\"age\":5}"), redisDao.hGet(key));
        // Only fields that exist are counted: b is removed and x is not present, giving 1.
        assertEquals(1, redisDao.hDel(key, "b", "x"));
        assertEquals(1, redisDao.hSize(key));
        assertEquals(List.of("6"), redisDao.hValues(key));
    }

    @Test
    void lists() {
        String key = P + "list";
        // With the flag true, the push needs an existing list, so it returns false on the absent
        // key and stores nothing. With false, the push always happens.
        assertFalse(redisDao.lLeftPush(key, "x", true));
        assertTrue(redisDao.lRightPush(key, "b", false));
        assertTrue(redisDao.lLeftPush(key, "a"));
        assertTrue(redisDao.lRightPush(key, "z", true));
        // The list is now a b z. Appending c z d gives 6, and prepending z gives z a b z c z d, so
        // index 4 is c.
        assertEquals(6, redisDao.lRightPushAll(key, List.of("c", "z", "d")));
        assertEquals(7, redisDao.lLeftPushAll(key, List.of("z")));
        assertEquals("z", redisDao.lIndexFirst(key));
        assertEquals("c", redisDao.lIndex(key, 4));
        // Removing one z takes the head, the right pop returns d, and removing z with no count
        // deletes both remaining z's, leaving a b c.
        assertEquals(1, redisDao.lRemove(key, 1, "z"));
        assertEquals("d", redisDao.lRightPop(key));
        assertEquals(2, redisDao.lRemove(key, "z"));
        assertEquals("a", redisDao.lLeftPop(key));
        assertEquals(List.of("b", "c"), redisDao.lRange(key));
        assertEquals(1, redisDao.lRemove(key, 1, 1));
        assertEquals(List.of("c"), redisDao.lRange(key, 0, 5));
        assertEquals(1, redisDao.lSize(key));
    }

    @Test
    void sets() {
        String key = P + "set";
        // Only new members are counted, so the repeated a adds nothing and the result is 2.
        assertEquals(2, redisDao.sAdd(key, "a", "b", "a"));
        redisDao.sAdd(P + "other", "b");
        assertTrue(redisDao.sIsMember(key, "a"));
        assertTrue(redisDao.sMembers(key).contains(redisDao.sRandomMember(key)));
        // Plain random members may repeat, so 3 can be drawn from two members. The distinct
        // variant stops at the set's size.
        assertEquals(3, redisDao.sRandomMembers(key, 3).size());
        assertEquals(Set.of("a", "b"), redisDao.sDistinctRandomMembers(key, 3));
        // b is also in the other set, so only a is left in the difference.
        assertEquals(Set.of("a"), redisDao.sDifference(key, P + "other"));
        assertEquals(1, redisDao.sRemove(key, "b", "x"));
        assertEquals("a", redisDao.sPop(key));
        assertEquals(0, redisDao.sSize(key));
    }

    @Test
    void sortedSets() {
        String key = P + "zset";
        assertTrue(redisDao.zAdd(key, "a", 1));
        assertEquals(2, redisDao.zAdd(key, Set.of(new DefaultTypedTuple<>("b", 2.0), new DefaultTypedTuple<>("c", 3.0))));
        assertEquals(1, redisDao.zRemove(key, "a", "x"));
        // The score range is inclusive, so b at 2.0 is returned and c at 3.0 is not.
        assertEquals(List.of("b"), List.copyOf(redisDao.zRangeByScore(key, 0, 2)));
    }

    @Test
    void lockerLocksByName() throws Exception {
        String name = P + "lock";
        RLock lock = locker.lock(name);
        // Redisson ties a lock to the thread that took it. supplyAsync runs on another thread, so
        // its tryLock waits 100 ms and gets false.
        assertFalse(CompletableFuture.supplyAsync(() -> locker.tryLock(name, TimeUnit.MILLISECONDS, 100, 1000)).get());
        locker.unlock(lock);
        assertTrue(locker.tryLock(name, TimeUnit.SECONDS, 1, 30));
        locker.unlock(name);
        RLock leased = locker.lock(name, TimeUnit.SECONDS, 30);
        // remainTimeToLive is in milliseconds, so above 20,000 shows that the 30-second lease is
        // in place.
        assertTrue(leased.remainTimeToLive() > 20_000);
        locker.unlock(name);
        assertFalse(leased.isLocked());
    }

    @Test
    void redisLockGuardsMethodByArgumentKey() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CompletableFuture<Void> first = CompletableFuture.runAsync(() -> {
            try {
                lockedService.hold(new User("meteor-test", 1), entered, release);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // Waits until the first call is inside the locked method before the second call contends
        // for the same name.
        assertTrue(entered.await(10, TimeUnit.SECONDS));
        CountDownLatch notEntered = new CountDownLatch(1);
        assertThrows(IllegalStateException.class,
                () -> lockedService.hold(new User("meteor-test", 2), notEntered, new CountDownLatch(0)));
        // The count still at 1 proves the rejected call never entered the method body.
        assertEquals(1, notEntered.getCount());
        // A different name uses its own lock, so this call runs while the first still holds its
        // lock. Its release latch starts at 0, so it returns at once.
        lockedService.hold(new User("meteor-other", 3), new CountDownLatch(1), new CountDownLatch(0));
        release.countDown();
        first.get(10, TimeUnit.SECONDS);
        assertTrue(lockedService.byDefaultKey());
        // After the first call returns, its lock key is gone, so the lock is released when the
        // method ends.
        assertFalse(redisDao.existsKey("meteor:redis_lock:meteor-test"));
    }
}
