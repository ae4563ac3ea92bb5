/*
 * Extends the MyBatis-Plus default injector by keeping its method list and appending four more
 * statement builders. Only mapper interfaces that extend MeteorBaseMapper get them: two
 * full-column batch inserts under different method names, plus the batch update and batch physical
 * delete from this package. Other mappers get the defaults alone.
 */
package cn.zenmerex.common.database.injector;

import cn.zenmerex.common.database.mapper.MeteorBaseMapper;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.injector.DefaultSqlInjector;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.extension.injector.methods.InsertBatchSomeColumn;

import java.util.List;

import org.apache.ibatis.session.Configuration;

/**
 * 为继承 MeteorBaseMapper 的 mapper 注入批量方法
 */
public class MeteorSqlInjector extends DefaultSqlInjector {

    @Override
    public List<AbstractMethod> getMethodList(Configuration configuration, Class<?> mapperClass, TableInfo tableInfo) {
        List<AbstractMethod> methodList = super.getMethodList(configuration, mapperClass, tableInfo);
        // The check runs against the mapper interface, so any subinterface of MeteorBaseMapper,
        // such as the test's TestUserMapper, qualifies.
        if (MeteorBaseMapper.class.isAssignableFrom(mapperClass)) {
            // A null column filter means every field is inserted. The two entries differ only in
            // name, so insertBatchSomeColumn and batchInsert run the same SQL.
            methodList.add(new InsertBatchSomeColumn("insertBatchSomeColumn", null));
            methodList.add(new InsertBatchSomeColumn("batchInsert", null));
            methodList.add(new BatchUpdate());
            methodList.add(new BatchPhysicalDelete());
        }
        return methodList;
    }
}
