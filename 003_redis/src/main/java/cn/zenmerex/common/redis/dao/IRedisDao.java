package cn.zenmerex.common.redis.dao;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.DataType;
import org.springframework.data.redis.core.ZSetOperations;

/**
 * @description: 泛型约束，“K”主要表示Object，“V”主要用来表示String
 **/

public interface IRedisDao <K,V>{

    /**
     * 获取当前redis库下所有key的个数
     * @return
     */
    int getSize();

    /**
     * Returns Spring Data Redis's DataType for the value at key, so callers can check the kind of
     * structure before using the hash, list, set or sorted-set methods below. Redis reports an
     * absent key as type none, which maps to DataType.NONE rather than null.
     */
    DataType type(K key);

    /**
     * 判断Redis中是否存在key
     * @param key
     * @return
     */
    boolean existsKey(K key);

    /**
     * Renames in place and returns nothing, so a caller learns of failure only through an
     * exception, never through the result. The delete and set methods, by contrast, report an
     * outcome.
     */
    void renameKey(K oldKey, K newKey);

    /**
     * 获取模糊查询的key
     * @param pattern
     * @return
     */
    Set<K> keys(K pattern);

    /**
     * 当前库下，key是否存在
     * @return
     */
    int count(K key);

    /**
     * 通过key删除
     * @param key
     */
    boolean delete(K key);

    /* 批量删除key */
    void delete(K[] keys);

    /**
     * Deletes by pattern, matched the way keys(pattern) matches, rather than by exact name. Unlike
     * delete(K[]), it returns a long result. A pattern as wide as * reaches every key in the
     * current database, the same scope that getSize counts.
     */
    long deletePattern(K pattern);

    /**
     * With K bound to Object, a Set argument resolves to this overload and an array to
     * delete(K[]), never to delete(K) with the whole collection treated as one key. A bare null
     * literal is ambiguous between these two and only compiles with a cast.
     */
    long delete(Set<K> keys);

    /**
     * 放入整体数据
     * @param key
     * @param object
     * @return
     */
    boolean set(K key, V object);

    /**
     * 数字自增
     * @param key
     */
    Long incr(K key);

    /**
     * Adds delta instead of one, and a negative delta lowers the value, so incr(key, -3L) on 10
     * leaves 7. Both incr overloads return a boxed Long, and assigning a null result to a long
     * throws NullPointerException.
     */
    Long incr(K key, Long delta);


    /**
     * 存入String类型，并设置过期时间
     * @param key
     * @param value
     * @param expire
     * @param timeUnit      TimeUnit.DAYS(天) HOURS(小时) MINUTES(分钟) SECONDS(秒) MILLISECONDS(毫秒)
     * @return
     */
    boolean set(K key, V value, Long expire, TimeUnit timeUnit);

    /**
     * 存入String类型，默认为秒
     * @param key
     * @param value
     * @param expire
     */
    boolean set(K key, V value, Long expire);

    /**
     * 更新有效期
     * @param key
     * @param expire
     * @param timeUnit
     * @return
     */
    boolean updateExpireTime(K key, Long expire, TimeUnit timeUnit);

    /**
     * 更新有效期，默认为秒
     * @param key
     * @param expire
     * @return
     */
    boolean updateExpireTime(K key, Long expire);


    /**
     * 取出整体数据
     * @param key
     * @param clz
     * @param <T>
     * @return
     */
    <T> T get(K key, Class<T> clz);

    /**
     * 放入散列表数据
     * @param key
     * @param hashKey
     * @param value
     */
    void hSet(K key, K hashKey, V value);

    /**
     * hash数字自增
     * @param key
     * @param hashKey
     * @param delta
     * @return
     */
    Long hIncr(K key, K hashKey, Long delta);

    /**
     * 指定key，放入map集合
     * @param key
     * @param map
     */
    void hSetAll(K key, Map<K, V> map);

    /**
     * 获取散列数据
     * @param key
     * @return
     */
    Map<K, V> hGet(K key);

    /**
     * 获取散列数据
     * @param key
     * @return
     */
    <T> T hGet(K key, K hashKey, Class<T> clz);

    /**
     * 删除散列数据
     * @param key
     * @param hashKeys
     */
    long hDel(K key, K... hashKeys);

    /**
     * 获取散列表的大小
     * @param key
     * @return
     */
    long hSize(K key);

    /**
     * 获取散列表所有的值
     * @param key
     * @return
     */
    List<V> hValues(K key);

    /**
     * 获取列表长度
     * @param key
     * @return
     */
    long lSize(K key);

    /**
     * 获取列表的第一个元素
     * get record from the beginning of the list
     *
     * @param key
     * @return
     */
    V lIndexFirst(K key);

    /**
     * 获取列表中指定下标的元素
     *
     * @param key
     * @param index
     * @return
     */
    V lIndex(K key, long index);

    /**
     * 返回/插入列表的第一个元素
     * first in last out
     *
     * @param key
     * @param value
     * @return
     */
    boolean lLeftPush(K key, V value);

    /**
     * 返回/插入列表的第一个元素
     * first in last out
     *
     * @param key
     * @param value
     * @param needWhenPresent 是否判断key存在，true：key存在，插入value，false：key存在，不插入value
     * @return
     */
    boolean lLeftPush(K key, V value, boolean needWhenPresent);

    /**
     * 在列表的开头插入values
     *
     * @param key
     * @param values
     * @return
     */
    long lLeftPushAll(K key, List<V> values);

    /**
     * 返回/插入列表的最后一个元素: arrays
     * first in last out
     *
     * @param key
     * @param value
     * @return
     */
    boolean lRightPush(K key, V value);

    /**
     * 返回/插入列表的最后一个元素: arrays
     * first in last out
     *
     * @param key
     * @param value
     * @param needWhenPresent 是否判断key存在，true：key存在，插入value，false：key存在，不插入value
     * @return
     */
    boolean lRightPush(K key, V value, boolean needWhenPresent);


    /**
     * 在列表的尾部插入values
     *
     * @param key
     * @param values
     * @return
     */
    long lRightPushAll(K key, List<V> values);

    /**
     * remove and get the first record in the list
     *
     * @param key
     * @return
     */
    V lLeftPop(K key);

    /**
     * remove and get the last record in the list: arrays
     *
     * @param key
     * @return
     */
    V lRightPop(K key);

    /**
     * 保留开始下标到结束下标之间的元素，其他元素将被移除
     * @param key
     * @param start
     * @param end
     * @return
     */
    long lRemove(K key, long start, long end);

    /**
     * 筛选列表中元素等于value的元素
     * @param key
     * @param count count > 0, Remove elements equal to value moving from head to tail.
     * @param value
     * @return
     */
    long lRemove(K key, long count, V value);

    /**
     * 删除和value相同的元素
     * @param key
     * @param value
     * @return
     */
    long lRemove(K key, V value);

    /**
     * 获取key列表所有元素
     * @param key
     * @return
     */
    List<V> lRange(K key);

    /**
     *  获取key列表中，第start和end位置之间的元素，包含start和end位置的元素
     *  获取列表指定范围内的元素
     * @param key
     * @param start
     * @param end
     * @return
     */
    List<V> lRange(K key, long start, long end);
    // ===============================================================

    /**
     * 集合添加
     * @param key
     * @param values
     * @return
     */
    long sAdd(K key, V... values);

    /**
     * 从集合中随机获取一个元素
     * @param key
     * @return
     */
    V sRandomMember(K key);

    /**
     * 从集合中随机获取count个元素，允许重复
     * @param key
     * @param count
     * @return
     */
    List<V> sRandomMembers(K key, long count);

    /**
     * 从集合中获取count个元素，不允许重复
     * @param key
     * @param count
     * @return
     */
    Set<V> sDistinctRandomMembers(K key, long count);

    /**
     * 移除并返回集合中的一个随机元素
     * @param key
     * @return
     */
    V sPop(K key);

    /**
     * 移除集合中一个或者多个元素
     * @param key
     * @param values
     * @return
     */
    long sRemove(K key, V... values);

    /**
     * 获取集合中所有元素
     * @param key
     * @return
     */
    Set<V> sMembers(K key);

    /**
     * 判断集合中是否有某个元素
     * @param key
     * @param value
     * @return
     */
    boolean sIsMember(K key, V value);

    /**
     * 获取集合中元素个数
     * @param key
     * @return
     */
    long sSize(K key);

    /**
     * 获取指定集合中key元素，与其它集合中不同的元素的集合（差集）
     * @param key
     * @param otherKey
     * @return
     */
    Set<V> sDifference(K key, K otherKey);

    // ===============================================================
    /**
     * 将 member 元素及其 score 值加入到有序集 key 当中
     * @param key
     * @param value
     * @param score
     * @return
     */
    boolean zAdd(K key, V value, double score);

    /**
     * 批量添加，如果元素已经存在，会更新分值
     * Adds all elements in the specified set to this sorted set.
     * @param key
     * @param tuples
     * @return
     */
    long zAdd(K key, Set<ZSetOperations.TypedTuple<V>> tuples);

    /**
     * 从有序集合中删除元素
     * @param key
     * @param values
     * @return
     */
    long zRemove(K key, V... values);

    /**
     * 获取指定分数范围的元素
     * @param key
     * @param min
     * @param max
     * @return
     */
    Set<V> zRangeByScore(K key, double min, double max);

}
