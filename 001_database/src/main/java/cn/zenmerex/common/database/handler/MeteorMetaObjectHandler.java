/*
 * Fills audit columns during MyBatis-Plus inserts and updates: the parent class takes the map
 * returned here and writes each entry onto the entity by property name. An insert of a BaseEntity
 * gets one shared timestamp for both createTime and updateTime, the normal deleted code, version
 * 0, and a creator taken from the token user if none is already set. An update only refreshes
 * updateTime.
 */
package cn.zenmerex.common.database.handler;

import cn.zenmerex.common.database.contstants.MeteorDbConstants;
import cn.zenmerex.common.database.mp.BaseEntity;
import cn.zenmerex.common.enums.DeletedType;
import cn.zenmerex.common.model.UserInfo;
import cn.zenmerex.common.web.util.TokenUtil;

import com.baomidou.mybatisplus.core.MybatisConfiguration;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

/**
 * 默认的数据字段填充处理器
 */
@ConditionalOnClass(MybatisConfiguration.class)
public class MeteorMetaObjectHandler extends AbstractMetaObjectHandler {

    private static final Logger log = LoggerFactory.getLogger(MeteorMetaObjectHandler.class);

    /**
     * Returns an empty map when metaObject is null or wraps something other than a BaseEntity, so
     * the parent's forEach fills nothing for such objects.
     */
    @Override
    public Map<String, Object> insertProperties(MetaObject metaObject) {
        // 创建一个用于存储属性值的HashMap对象map，初始化容量为8
        Map<String, Object> map = new HashMap<>(8);

        if (Objects.nonNull(metaObject) && metaObject.getOriginalObject() instanceof BaseEntity) {
            // 获取当前操作的实体对象
            BaseEntity entity = (BaseEntity) metaObject.getOriginalObject();
            // 获取当前时间
            LocalDateTime now = LocalDateTime.now();
            // 将创建时间和修改时间设置为当前时间
            map.put(MeteorDbConstants.CREATE_TIME, now);
            // Reusing the single now value makes createTime and updateTime identical on a new row.
            map.put(MeteorDbConstants.UPDATE_TIME, now);
            // 设置删除标志位为正常状态
            map.put(MeteorDbConstants.DELETE, DeletedType.NORMAL.getCode());
            // 设置乐观锁版本号为0
            map.put(MeteorDbConstants.VERSION, 0);

            // 创建人为空时，设置为当前用户ID，无当前用户则为0
            UserInfo userInfo = TokenUtil.getUserInfo();
            // The creator key is put only when the entity has none, so an entity already carrying
            // creator 42 keeps 42.
            if (entity.getCreator() == null) {
                if (userInfo != null) {
                    map.put(MeteorDbConstants.CREATOR, userInfo.getUserId());
                } else {
                    // 0L is used when TokenUtil returns no user info.
                    map.put(MeteorDbConstants.CREATOR, 0L);
                }
            }

        }
        return map;

    }

    /**
     * Applies to every entity type, with no BaseEntity check, and never reads metaObject.
     */
    @Override
    public Map<String, Object> updateProperties(MetaObject metaObject) {
        // 创建一个HashMap对象map，并设置初始容量为1
        Map<String, Object> map = new HashMap<>(1);
        // 将map中"updateTime"键的值更新为当前时间
        map.put(MeteorDbConstants.UPDATE_TIME, LocalDateTime.now());
        return map;
    }

}
