/*
 * Wraps a RedisTemplate with string values into the IRedisDao operations. The methods are grouped
 * by data type: key management, plain values, hashes, lists, sets and sorted sets. The constructor
 * caches each typed operations view once, and the methods delegate to them, turning nullable
 * Boolean replies into plain booleans. Typed reads from values and hashes go through convert.
 */
package cn.zenmerex.common.redis.dao.impl;

import cn.zenmerex.common.redis.dao.IRedisDao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.DataType;
import org.springframework.data.redis.connection.RedisServerCommands;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;

/**
 * 基于 RedisTemplate 的 IRedisDao 实现，key 与 value 以字符串存储
 */
public class RedisDaoImpl implements IRedisDao<Object, String> {

    /**
     * Default Jackson configuration, used only by convert.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    private final RedisTemplate<Object, String> redisTemplate;

    /**
     * Each operations view is fetched once in the constructor and reused by every call.
     */
    private final ValueOperations<Object, String> valueOps;

    private final HashOperations<Object, Object, String> hashOps;

    private final ListOperations<Object, String> listOps;

    private final SetOperations<Object, String> setOps;

    private final ZSetOperations<Object, String> zSetOps;

    public RedisDaoImpl(RedisTemplate<Object, String> redisTemplate) {
        this.redisTemplate = redisTemplate;
        this.valueOps = redisTemplate.opsForValue();
        this.hashOps = redisTemplate.opsForHash();
        this.listOps = redisTemplate.opsForList();
        this.setOps = redisTemplate.opsForSet();
        this.zSetOps = redisTemplate.opsForZSet();
    }

    /**
     * 将存储的字符串转换为目标类型，非 String 类型按 JSON 解析
     */
    private <T> T convert(String value, Class<T> clz) {
        // A missing value gives null for any type. Examples: stored 5 read as Integer gives 5;
        // stored abc read as Integer fails parsing and surfaces as IllegalArgumentException.
        if (value == null || clz == String.class) {
            return clz.cast(value);
        }
        try {
            return objectMapper.readValue(value, clz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int getSize() {
        // Counts the keys in the connected database; the long reply is narrowed with intValue.
        return redisTemplate.execute(RedisServerCommands::dbSize).intValue();
    }

    @Override
    public DataType type(Object key) {
        return redisTemplate.type(key);
    }

    @Override
    public boolean existsKey(Object key) {
        // A null reply counts as absent.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    @Override
    public void renameKey(Object oldKey, Object newKey) {
        redisTemplate.rename(oldKey, newKey);
    }

    @Override
    public Set<Object> keys(Object pattern) {
        return redisTemplate.keys(pattern);
    }

    @Override
    public int count(Object key) {
        // With a single key the result is 0 or 1.
        return redisTemplate.countExistingKeys(List.of(key)).intValue();
    }

    @Override
    public boolean delete(Object key) {
        // A null reply counts as not deleted.
        return Boolean.TRUE.equals(redisTemplate.delete(key));
    }

    @Override
    public void delete(Object[] keys) {
        // The array is viewed as a list and removed in one call; no count is returned.
        redisTemplate.delete(Arrays.asList(keys));
    }

    @Override
    public long deletePattern(Object pattern) {
        // Looks keys up by pattern first and then deletes that set, as two separate calls.
        return delete(keys(pattern));
    }

    @Override
    public long delete(Set<Object> keys) {
        return redisTemplate.delete(keys);
    }

    @Override
    public boolean set(Object key, String object) {
        // Always reports true; failures reach the caller as exceptions instead.
        valueOps.set(key, object);
        return true;
    }

    @Override
    public Long incr(Object key) {
        // Redis treats a missing key as 0, so the first call returns 1.
        return valueOps.increment(key);
    }

    @Override
    public Long incr(Object key, Long delta) {
        return valueOps.increment(key, delta);
    }

    @Override
    public boolean set(Object key, String value, Long expire, TimeUnit timeUnit) {
        valueOps.set(key, value, expire, timeUnit);
        return true;
    }

    @Override
    public boolean set(Object key, String value, Long expire) {
        // The expiry is in seconds; for example, set(k, v, 60L) expires after one minute.
        return set(key, value, expire, TimeUnit.SECONDS);
    }

    @Override
    public boolean updateExpireTime(Object key, Long expire, TimeUnit timeUnit) {
        // False when the key does not exist.
        return Boolean.TRUE.equals(redisTemplate.expire(key, expire, timeUnit));
    }

    @Override
    public boolean updateExpireTime(Object key, Long expire) {
        return updateExpireTime(key, expire, TimeUnit.SECONDS);
    }

    @Override
    public <T> T get(Object key, Class<T> clz) {
        // The raw string is fetched and then typed by convert.
        return convert(valueOps.get(key), clz);
    }

    @Override
    public void hSet(Object key, Object hashKey, String value) {
        hashOps.put(key, hashKey, value);
    }

    @Override
    public Long hIncr(Object key, Object hashKey, Long delta) {
        // Adds delta to the hash field, starting from 0 when the field is absent.
        return hashOps.increment(key, hashKey, delta);
    }

    @Override
    public void hSetAll(Object key, Map<Object, String> map) {
        hashOps.putAll(key, map);
    }

    @Override
    public Map<Object, String> hGet(Object key) {
        // Returns the whole hash as a map of field to value.
        return hashOps.entries(key);
    }

    @Override
    public <T> T hGet(Object key, Object hashKey, Class<T> clz) {
        return convert(hashOps.get(key, hashKey), clz);
    }

    @Override
    public long hDel(Object key, Object... hashKeys) {
        // Returns how many of the given fields existed and were removed.
        return hashOps.delete(key, hashKeys);
    }

    @Override
    public long hSize(Object key) {
        return hashOps.size(key);
    }

    @Override
    public List<String> hValues(Object key) {
        return hashOps.values(key);
    }

    @Override
    public long lSize(Object key) {
        // A missing key has length 0.
        return listOps.size(key);
    }

    @Override
    public String lIndexFirst(Object key) {
        // Index 0 is the head; negative indexes count from the tail, with -1 as the last element.
        return lIndex(key, 0);
    }

    @Override
    public String lIndex(Object key, long index) {
        return listOps.index(key, index);
    }

    @Override
    public boolean lLeftPush(Object key, String value) {
        // The reply is the new list length, so any successful push yields true.
        return listOps.leftPush(key, value) > 0;
    }

    @Override
    public boolean lLeftPush(Object key, String value, boolean needWhenPresent) {
        // The IfPresent form pushes only onto an existing list and returns 0 otherwise, which
        // gives false here.
        return needWhenPresent ? listOps.leftPushIfPresent(key, value) > 0 : lLeftPush(key, value);
    }

    @Override
    public long lLeftPushAll(Object key, List<String> values) {
        // Each value is pushed onto the head in turn, so [a, b] ends up stored as b, a.
        return listOps.leftPushAll(key, values);
    }

    @Override
    public boolean lRightPush(Object key, String value) {
        return listOps.rightPush(key, value) > 0;
    }

    @Override
    public boolean lRightPush(Object key, String value, boolean needWhenPresent) {
        return needWhenPresent ? listOps.rightPushIfPresent(key, value) > 0 : lRightPush(key, value);
    }

    @Override
    public long lRightPushAll(Object key, List<String> values) {
        // Appends in the given order and returns the new length.
        return listOps.rightPushAll(key, values);
    }

    @Override
    public String lLeftPop(Object key) {
        // Returns null on an empty or missing list.
        return listOps.leftPop(key);
    }

    @Override
    public String lRightPop(Object key) {
        return listOps.rightPop(key);
    }

    /**
     * @return 被移除的元素个数
     */
    @Override
    public long lRemove(Object key, long start, long end) {
        // Trims the list to keep only start..end and reports the drop in length; for example, a
        // list of 5 trimmed to 1..2 keeps 2, so 3 are reported removed.
        long size = lSize(key);
        listOps.trim(key, start, end);
        return size - lSize(key);
    }

    @Override
    public long lRemove(Object key, long count, String value) {
        // A positive count removes from the head, a negative count from the tail, and 0 removes
        // every match.
        return listOps.remove(key, count, value);
    }

    @Override
    public long lRemove(Object key, String value) {
        // Count 0 removes every occurrence of the value.
        return lRemove(key, 0, value);
    }

    @Override
    public List<String> lRange(Object key) {
        // The range 0 to -1 spans the whole list.
        return lRange(key, 0, -1);
    }

    @Override
    public List<String> lRange(Object key, long start, long end) {
        return listOps.range(key, start, end);
    }

    @Override
    public long sAdd(Object key, String... values) {
        // Returns the number of members newly added; values already present are not counted.
        return setOps.add(key, values);
    }

    @Override
    public String sRandomMember(Object key) {
        return setOps.randomMember(key);
    }

    @Override
    public List<String> sRandomMembers(Object key, long count) {
        // Members may repeat in this result.
        return setOps.randomMembers(key, count);
    }

    @Override
    public Set<String> sDistinctRandomMembers(Object key, long count) {
        // Members are distinct, so the result can hold fewer than count when the set is small.
        return setOps.distinctRandomMembers(key, count);
    }

    @Override
    public String sPop(Object key) {
        return setOps.pop(key);
    }

    @Override
    public long sRemove(Object key, String... values) {
        // The cast passes the strings as separate members, not as one array value.
        return setOps.remove(key, (Object[]) values);
    }

    @Override
    public Set<String> sMembers(Object key) {
        return setOps.members(key);
    }

    @Override
    public boolean sIsMember(Object key, String value) {
        // A null reply counts as not a member.
        return Boolean.TRUE.equals(setOps.isMember(key, value));
    }

    @Override
    public long sSize(Object key) {
        return setOps.size(key);
    }

    @Override
    public Set<String> sDifference(Object key, Object otherKey) {
        // Members of key that are absent from otherKey.
        return setOps.difference(key, otherKey);
    }

    @Override
    public boolean zAdd(Object key, String value, double score) {
        // True only when the value is new; re-adding an existing value just updates its score and
        // gives false.
        return Boolean.TRUE.equals(zSetOps.add(key, value, score));
    }

    @Override
    public long zAdd(Object key, Set<ZSetOperations.TypedTuple<String>> tuples) {
        // Returns the number of tuples newly added.
        return zSetOps.add(key, tuples);
    }

    @Override
    public long zRemove(Object key, String... values) {
        return zSetOps.remove(key, (Object[]) values);
    }

    @Override
    public Set<String> zRangeByScore(Object key, double min, double max) {
        // Both bounds are inclusive, and members come back in ascending score order.
        return zSetOps.rangeByScore(key, min, max);
    }
}
