/*
 * Builds one UPDATE script for the batchUpdate method, once per mapper at startup. Every non-key
 * column gets a CASE that branches over all list items by primary key, and the WHERE clause limits
 * the update to those ids. The text is assembled from MyBatis-Plus script helpers and registered
 * as an update statement that returns the affected row count.
 */
package cn.zenmerex.common.database.injector;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.sql.SqlScriptUtils;

import java.util.stream.Collectors;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * 根据主键批量更新，一条 UPDATE 语句：
 * SET column = CASE WHEN id = ? THEN ? ... END ... WHERE id IN (...)，值为 null 的字段保持原值
 */
public class BatchUpdate extends AbstractMethod {

    public BatchUpdate() {
        super("batchUpdate");
    }

    @Override
    public MappedStatement injectMappedStatement(Class<?> mapperClass, Class<?> modelClass, TableInfo tableInfo) {
        String keyColumn = tableInfo.getKeyColumn();
        // Each item's key placeholder, reused both in every WHEN test and in the IN list.
        String keyParam = SqlScriptUtils.safeParam("item." + tableInfo.getKeyProperty());
        String sets = tableInfo.getFieldList().stream().map(field -> {
            // A null property renders the column's own name as the new value, so that row keeps
            // its stored value; for example, a null name gives THEN name.
            String value = SqlScriptUtils.convertChoose("item." + field.getProperty() + " != null",
                    SqlScriptUtils.safeParam("item." + field.getEl()), field.getColumn());
            // For items with ids 1 and 2 this yields name = CASE WHEN id = #{item.id} THEN ...
            // WHEN id = #{item.id} THEN ... END, with each foreach pass binding the next item.
            String whens = SqlScriptUtils.convertForeach(
                    "WHEN " + keyColumn + " = " + keyParam + " THEN " + value, "list", null, "item", SPACE);
            return field.getColumn() + " = CASE " + whens + " END";
        }).collect(Collectors.joining(COMMA));
        String ids = SqlScriptUtils.convertForeach(keyParam, "list", null, "item", COMMA);
        String sql = String.format("<script>UPDATE %s SET %s WHERE %s IN (%s)</script>",
                tableInfo.getTableName(), sets, keyColumn, ids);
        SqlSource sqlSource = super.createSqlSource(configuration, sql, modelClass);
        return this.addUpdateMappedStatement(mapperClass, modelClass, methodName, sqlSource);
    }
}
