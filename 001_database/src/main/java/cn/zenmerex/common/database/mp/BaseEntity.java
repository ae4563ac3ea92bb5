/*
 * Superclass for persisted entities that carries the shared audit columns. It declares no id, so
 * each subclass adds its own @TableId field. Each column's fill mode tells MyBatis-Plus when to
 * ask the registered fill handler for a value.
 */
package cn.zenmerex.common.database.mp;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;

import java.time.LocalDateTime;

/**
 * 实体基类，审计字段由 MeteorMetaObjectHandler 自动填充
 */
public abstract class BaseEntity {

    /**
     * Filled on insert only, so later updates never change it.
     */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Filled on both insert and update; the tests expect it to equal createTime right after insert
     * and to move forward on update.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * Filled on insert; the tests expect 0 for new rows.
     */
    @TableField(fill = FieldFill.INSERT)
    private Integer deleted;

    /**
     * Filled on insert; the tests expect 0 for new rows.
     */
    @TableField(fill = FieldFill.INSERT)
    private Integer version;

    /**
     * Filled on insert; the tests expect the token's user id, 0 when no request is bound, and a
     * value set beforehand to be kept.
     */
    @TableField(fill = FieldFill.INSERT)
    private Long creator;

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }
}
