package cn.zenmerex.common.database.handler;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.util.Map;

import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象的元对象处理器
 * 自定义实体的注解字段 官方提示不推荐继承该类 建议实现该接口来达到更多自定义的目的
 */
public abstract class AbstractMetaObjectHandler implements MetaObjectHandler {

    private static final Logger log = LoggerFactory.getLogger(AbstractMetaObjectHandler.class);

    /**
     * Writes every returned entry onto the entity being inserted. Subclasses decide which fields
     * are filled.
     */
    @Override
    public void insertFill(MetaObject metaObject) {
        // insertProperties must not return null, or forEach throws. Keys are entity property names
        // such as those in MeteorDbConstants. An empty map leaves the entity unchanged.
        Map<String, Object> map = insertProperties(metaObject);
        map.forEach((key, value) -> setFieldValByName(key, value, metaObject));
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        // 创建一个局部变量 map 并调用 updateProperties() 方法，获取存储实体类在数据更新时需要填充的数据信息
        Map<String, Object> map = updateProperties(metaObject);

        // 然后通过 Java 8 的新特性，使用 forEach() 方法遍历上面的 map，将需要填充的属性和对应的属性值赋值给元对象的对应属性
        map.forEach((key, value) -> setFieldValByName(key, value, metaObject));
    }

    /**
     * 实体对象在插入新数据时需要填充的属性以及对应属性值
     * @param metaObject MetaObject 对象，表示实体对象在数据库中的元数据信息
     * @return 实体对象在数据插入时需要填充的属性以及对应的属性值，以 Map 类型返回
     */
    public abstract Map<String, Object> insertProperties(MetaObject metaObject);

    /**
     * 实体对象在更新时需要填充的属性以及对应属性值
     * @param metaObject 元对象
     * @return 一个包含实体对象属性名称和对应属性值的Map集合
     */
    public abstract Map<String, Object> updateProperties(MetaObject metaObject);
}
