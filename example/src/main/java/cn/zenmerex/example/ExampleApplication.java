/*
 * Spring Boot command-line application that uses three shared modules once and then exits. It
 * batch-inserts two rows through a MyBatis-Plus mapper and logs each row with the fields inherited
 * from BaseEntity. It also writes and reads a Redis value and calls a method guarded by
 * @RedisLock. main hands the exit code from SpringApplication.exit to System.exit, so the process
 * stops once run returns.
 */
package cn.zenmerex.example;

import cn.zenmerex.common.database.mapper.MeteorBaseMapper;
import cn.zenmerex.common.database.mp.BaseEntity;
import cn.zenmerex.common.launch.constants.AppConstants;
import cn.zenmerex.common.redis.annotation.RedisLock;
import cn.zenmerex.common.redis.dao.IRedisDao;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;

/**
 * 示例服务：依赖三个公共模块，各用一次后退出
 */
@SpringBootApplication
@MapperScan(basePackageClasses = ExampleApplication.class)
public class ExampleApplication implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(ExampleApplication.class);

    @TableName("example_user")
    public static class ExampleUser extends BaseEntity {
        @TableId(type = IdType.AUTO)
        public Long id;
        public String name;
    }

    public interface ExampleUserMapper extends MeteorBaseMapper<ExampleUser> {
    }

    @Component
    public static class Greeter {
        @Autowired
        private IRedisDao<Object, String> redisDao;

        /**
         * The lock key comes from the name argument. greet checks the matching
         * "meteor:redis_lock:" key to report whether the lock exists while it runs.
         */
        @RedisLock(key = "#name")
        public String greet(String name) {
            return "hello " + name + ", lock held: " + redisDao.existsKey("meteor:redis_lock:" + name);
        }
    }

    @Autowired
    private ExampleUserMapper mapper;

    @Autowired
    private IRedisDao<Object, String> redisDao;

    @Autowired
    private Greeter greeter;

    public static void main(String[] args) {
        System.exit(SpringApplication.exit(SpringApplication.run(ExampleApplication.class, args)));
    }

    @Override
    public void run(String... args) {
        ExampleUser alice = new ExampleUser();
        alice.name = "alice";
        ExampleUser bob = new ExampleUser();
        bob.name = "bob";
        // The insert logs the row count it returns. selectList with a null wrapper adds no
        // conditions, so rows left from earlier runs are logged too.
        log.info("batch insert rows: {}", mapper.insertBatchSomeColumn(List.of(alice, bob)));
        for (ExampleUser user : mapper.selectList(null)) {
            log.info("row id={} name={} createTime={} updateTime={} deleted={} version={} creator={}", user.id,
                    user.name, user.getCreateTime(), user.getUpdateTime(), user.getDeleted(), user.getVersion(),
                    user.getCreator());
        }
        // The value is stored with a 60-second expiry and read back at once as a String.
        redisDao.set("meteor-example:app", AppConstants.APP_SYSTEM_NAME, 60L);
        log.info("redis get: {}", redisDao.get("meteor-example:app", String.class));
        log.info("@RedisLock: {}", greeter.greet("example"));
        log.info("application name: {}", AppConstants.APP_GATEWAY_NAME);
    }
}
