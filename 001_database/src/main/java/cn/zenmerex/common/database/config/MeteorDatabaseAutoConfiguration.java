/*
 * Each bean method is guarded by the interface it implements, not by its own class. Any
 * MetaObjectHandler or ISqlInjector the context already holds, of whatever class, therefore
 * suppresses the default here. The injector registered here is what gives mappers their batch
 * methods at all.
 */
package cn.zenmerex.common.database.config;

import cn.zenmerex.common.database.handler.MeteorMetaObjectHandler;
import cn.zenmerex.common.database.injector.MeteorSqlInjector;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.core.injector.ISqlInjector;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

/**
 * 数据库模块的自动配置：注册字段填充处理器与批量方法的 SQL 注入器，服务自己的实现优先
 */
@AutoConfiguration
public class MeteorDatabaseAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean(MetaObjectHandler.class)
    public MeteorMetaObjectHandler meteorMetaObjectHandler() {
        return new MeteorMetaObjectHandler();
    }

    @Bean
    @ConditionalOnMissingBean(ISqlInjector.class)
    public MeteorSqlInjector meteorSqlInjector() {
        return new MeteorSqlInjector();
    }
}
