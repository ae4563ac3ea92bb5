package cn.zenmerex.common.database.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 自定义mapper
 */
public interface MeteorBaseMapper<T> extends BaseMapper<T> {
    /**
     * 批量插入(可定制批量插入某几个字段)
     *
     * @param list 待插入实体对象列表
     * @return 成功的条数
     */
    Integer insertBatchSomeColumn(@Param("list") Collection<T> list);


    /**
     * 批量插入（默认批量插入的字段）
     *
     * @param list 待插入实体对象列表
     * @return 成功的条数
     */
    @Deprecated
    Integer batchInsert(@Param("list") Collection<T> list);

    /**
     * 批量更新（根据主键更新字段）
     *
     * @param list 待更新实体对象列表
     * @return 成功的条数
     */
    int batchUpdate(@Param("list") List<T> list);

    /**
     * 批量删除（根据主键删除）
     *
     * @param idList 待删除id列表
     * @return 成功的条数
     */
    @Deprecated
    int batchPhysicalDelete(@Param("list") Collection<? extends Serializable> idList);


}
