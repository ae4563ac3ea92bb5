/*
 * A Spring Boot test of the fill handler, the injected batch mapper methods and TxThreadPoolUtil,
 * run against a nested test application. Each TxService scenario runs in one transaction that
 * first inserts a before row, so the row count afterwards shows whether the whole transaction
 * committed or rolled back. Tests bind a mock request to the thread to supply a token. After each
 * test both the request and the table are cleared, so neither users nor rows carry over.
 */
package cn.zenmerex.common.database;

import cn.hutool.jwt.JWTUtil;
import cn.zenmerex.common.database.handler.MeteorMetaObjectHandler;
import cn.zenmerex.common.database.mapper.MeteorBaseMapper;
import cn.zenmerex.common.database.mp.BaseEntity;
import cn.zenmerex.common.database.util.TxThreadPoolUtil;
import cn.zenmerex.common.model.R;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.reflection.SystemMetaObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * No web server starts; the request context is set by hand in authorize.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
class MeteorDatabaseTest {

    /**
     * Boot configuration for the test context: MapperScan registers the nested TestUserMapper, and
     * Import adds TxService as a bean.
     */
    @SpringBootApplication
    @MapperScan(basePackageClasses = MeteorDatabaseTest.class)
    @Import(TxService.class)
    static class TestApplication {
    }

    /**
     * Maps to the test table with an auto-increment id and inherits the audit columns.
     */
    @TableName("meteor_test_user")
    static class TestUser extends BaseEntity {
        @TableId(type = IdType.AUTO)
        Long id;
        String name;

        TestUser(String name) {
            this.name = name;
        }

        TestUser() {
        }
    }

    /**
     * Extends MeteorBaseMapper, so the injector adds the batch methods to this mapper.
     */
    interface TestUserMapper extends MeteorBaseMapper<TestUser> {
    }

    @Service
    static class TxService {
        @Autowired
        TestUserMapper mapper;

        /**
         * Runs through the Spring proxy in one transaction; the test expects the before row and
         * the batch inserts to be undone together when any item fails.
         */
        @Transactional
        public R<Object> insertThenBatch(List<String> names, List<String> done) {
            mapper.insert(new TestUser("before"));
            // The item bad throws, so the list x, bad, y checks that the batch stops at the first
            // failure; done records the items that finished.
            return TxThreadPoolUtil.batchExecute(o -> {
                if ("bad".equals(o)) {
                    throw new IllegalStateException("bad item");
                }
                mapper.insert(new TestUser((String) o));
                done.add((String) o);
            }, names);
        }

        @Transactional
        public R<Object> insertThenExecute(TxThreadPoolUtil.VoidExecute f) {
            mapper.insert(new TestUser("before"));
            // The task runs through TxThreadPoolUtil.execute inside the same transaction as the
            // before row.
            return TxThreadPoolUtil.execute(f);
        }
    }

    @Autowired
    TestUserMapper mapper;

    @Autowired
    TxService txService;

    @AfterEach
    void clean() {
        // Unbinds the mock request so a token cannot leak into the next test.
        RequestContextHolder.resetRequestAttributes();
        // A null wrapper removes every row, which keeps the row counts in later tests exact.
        mapper.delete(null);
    }

    /**
     * Binds a mock request carrying the given Authorization header to the current thread, where
     * TokenUtil reads it.
     */
    private static void authorize(String header) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", header);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @Test
    void insertFillsAuditFieldsAndCreatorFromToken() {
        // The payload holds userId 42 as an Integer; TokenUtil converts it to 42L.
        String token = JWTUtil.createToken(Map.of("userId", 42), "secret".getBytes());
        authorize("Bearer " + token);
        TestUser bearer = new TestUser("bearer");
        mapper.insert(bearer);
        // The same token without the prefix covers the bare header form.
        authorize(token);
        TestUser raw = new TestUser("raw");
        TestUser kept = new TestUser("kept");
        // A creator set before insert must survive the fill.
        kept.setCreator(7L);
        mapper.insertBatchSomeColumn(List.of(raw, kept));
        // With no request bound, the expected creator is 0.
        RequestContextHolder.resetRequestAttributes();
        TestUser anonymous = new TestUser("anonymous");
        mapper.insert(anonymous);

        TestUser stored = mapper.selectById(bearer.id);
        assertEquals(42L, stored.getCreator());
        // Both timestamps come from the same insert fill, so they must match.
        assertEquals(stored.getCreateTime(), stored.getUpdateTime());
        assertEquals(0, stored.getDeleted());
        assertEquals(0, stored.getVersion());
        // Read from the in-memory objects, which the fill writes into during insert.
        assertEquals(List.of(42L, 7L, 0L), List.of(raw.getCreator(), kept.getCreator(), anonymous.getCreator()));
    }

    static class Plain {
        LocalDateTime createTime;
        Long creator;
    }

    @Test
    void insertFillSkipsOtherEntities() {
        Plain plain = new Plain();
        // Calls the handler directly on an object that is not a BaseEntity; properties with
        // matching names must stay null.
        new MeteorMetaObjectHandler().insertFill(SystemMetaObject.forObject(plain));
        assertNull(plain.createTime);
        assertNull(plain.creator);
    }

    @Test
    void updateRefreshesUpdateTime() {
        TestUser user = new TestUser("u");
        mapper.insert(user);
        // Only id and name are set, yet the stored createTime must survive while updateTime moves
        // past it.
        TestUser change = new TestUser("v");
        change.id = user.id;
        mapper.updateById(change);
        TestUser stored = mapper.selectById(user.id);
        assertEquals("v", stored.name);
        assertTrue(stored.getUpdateTime().isAfter(stored.getCreateTime()));
    }

    @Test
    void batchInsertsFillEveryRow() {
        // The return values are affected row counts: 2 for the two-item list and 1 for the single
        // item.
        assertEquals(2, mapper.insertBatchSomeColumn(List.of(new TestUser("a"), new TestUser("b"))));
        assertEquals(1, mapper.batchInsert(List.of(new TestUser("c"))));
        List<TestUser> rows = mapper.selectList(null);
        // The assertion relies on rows coming back in insertion order.
        assertEquals(List.of("a", "b", "c"), rows.stream().map(u -> u.name).toList());
        // With no request bound, every row expects creator 0, version 0 and a filled updateTime.
        assertTrue(rows.stream().allMatch(u -> u.getCreator() == 0L && u.getVersion() == 0 && u.getUpdateTime() != null));
    }

    @Test
    void batchUpdateUpdatesEachRowById() {
        mapper.insertBatchSomeColumn(List.of(new TestUser("a"), new TestUser("b"), new TestUser("c")));
        List<TestUser> rows = mapper.selectList(null);
        rows.get(0).name = "a2";
        // A null name must leave b in place through the CASE fallback.
        rows.get(1).name = null;
        // Row a's updateTime from the insert, compared after the batch update.
        LocalDateTime created = rows.get(0).getUpdateTime();
        // Only a and b are passed, so 2 rows are affected; c lies outside the IN list.
        assertEquals(2, mapper.batchUpdate(rows.subList(0, 2)));
        List<TestUser> stored = mapper.selectList(null);
        assertEquals(List.of("a2", "b", "c"), stored.stream().map(u -> u.name).toList());
        assertTrue(stored.get(0).getUpdateTime().isAfter(created));
        // Row c was untouched, so its updateTime must not change.
        assertEquals(rows.get(2).getUpdateTime(), stored.get(2).getUpdateTime());
    }

    @Test
    void batchPhysicalDeleteRemovesRowsById() {
        mapper.insertBatchSomeColumn(List.of(new TestUser("a"), new TestUser("b"), new TestUser("c")));
        List<TestUser> rows = mapper.selectList(null);
        // Deletes a and c by id: 2 rows are removed and only b remains.
        assertEquals(2, mapper.batchPhysicalDelete(List.of(rows.get(0).id, rows.get(2).id)));
        assertEquals(List.of("b"), mapper.selectList(null).stream().map(u -> u.name).toList());
    }

    @Test
    void executeWaitsForTaskAndRollsBackOnFailure() {
        List<String> ran = new ArrayList<>();
        // The task records the thread it ran on, which must differ from the test thread. One entry
        // right after the return shows that execute waited for the task.
        assertFalse(txService.insertThenExecute(() -> ran.add(Thread.currentThread().getName())).isFailure());
        assertFalse(ran.contains(Thread.currentThread().getName()));
        assertEquals(1, ran.size());
        // A failing task yields a failed result carrying the exception message. Only the first
        // call's before row remains, which shows this second transaction rolled back.
        R<Object> result = txService.insertThenExecute(() -> {
            throw new IllegalStateException("bad task");
        });
        assertEquals("bad task", result.getMessage());
        assertEquals(1, mapper.selectCount(null));
    }

    @Test
    void batchExecuteStopsAtFirstFailureAndRollsBack() {
        List<String> done = new ArrayList<>();
        // The item bad stops the batch: only x finished and y never ran. A count of 0 means both
        // the before row and x were undone.
        R<Object> result = txService.insertThenBatch(List.of("x", "bad", "y"), done);
        assertTrue(result.isFailure());
        assertEquals("bad item", result.getMessage());
        assertEquals(List.of("x"), done);
        assertEquals(0, mapper.selectCount(null));

        // A batch with no failure commits the before row plus x and y, three rows in all.
        assertFalse(txService.insertThenBatch(List.of("x", "y"), new ArrayList<>()).isFailure());
        assertEquals(3, mapper.selectCount(null));
    }
}
