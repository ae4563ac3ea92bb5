/*
 * Defines the batchPhysicalDelete mapper method by building a MyBatis script once at startup. A
 * foreach over the list parameter yields one placeholder per id, joined with commas inside the key
 * column's IN clause. The statement is registered as a delete, so the call returns the affected
 * row count.
 */
package cn.zenmerex.common.database.injector;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.sql.SqlScriptUtils;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * 根据主键批量物理删除：DELETE FROM table WHERE id IN (...)
 */
public class BatchPhysicalDelete extends AbstractMethod {

    public BatchPhysicalDelete() {
        // The name given here becomes methodName and must match the method declared on the mapper.
        super("batchPhysicalDelete");
    }

    @Override
    public MappedStatement injectMappedStatement(Class<?> mapperClass, Class<?> modelClass, TableInfo tableInfo) {
        // Example: ids [1, 3] render as two #{item} placeholders bound to 1 and 3, giving DELETE
        // FROM meteor_test_user WHERE id IN (1,3).
        String ids = SqlScriptUtils.convertForeach(SqlScriptUtils.safeParam("item"), "list", null, "item", COMMA);
        String sql = String.format("<script>DELETE FROM %s WHERE %s IN (%s)</script>",
                tableInfo.getTableName(), tableInfo.getKeyColumn(), ids);
        SqlSource sqlSource = super.createSqlSource(configuration, sql, modelClass);
        return this.addDeleteMappedStatement(mapperClass, methodName, sqlSource);
    }
}
