package cn.zenmerex.common.database.contstants;

/**
 * mybatis数据库相关常量
 */
public interface MeteorDbConstants {
    /**
     * 创建时间字段名
     */
    String CREATE_TIME = "createTime";
    /**
     * 更新时间字段名
     */
    String UPDATE_TIME = "updateTime";
    /**
     * 实体是否被禁用
     */
    String ENABLED = "enabled";
    /**
     * 是否删除
     */
    String DELETE = "deleted";
    /**
     * 乐观锁
     */
    String VERSION = "version";
    /**
     * 创建人
     */
    String CREATOR = "creator";

    /**
     * 备注
     */
    String REMARK = "remark";
}
