package kd.hdtc.hrdi.business.common.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 单实体数据服务：只包装一个实体的读写
 */
public interface IHRDIEntityService {

    /**
     * 按主键查询一条数据
     *
     * @param fields 查询字段
     * @param id 主键
     * @return 数据，不存在时为null
     */
    DynamicObject queryOne(String fields, Object id);

    /**
     * 按条件查询一条数据
     *
     * @param fields 查询字段
     * @param filters 过滤条件
     * @return 第一条符合条件的数据，没有时为null
     */
    DynamicObject queryOne(String fields, QFilter[] filters);

    /**
     * 按条件查询数据（字段平铺，引用字段取其主键）
     *
     * @param fields 查询字段
     * @param filters 过滤条件，可为空
     * @return 数据列表
     */
    List<DynamicObject> queryOriginalList(String fields, QFilter[] filters);

    /**
     * 生成实体的空数据
     *
     * @return 空数据
     */
    DynamicObject generateEmptyDynamicObject();

    /**
     * 保存数据
     *
     * @param dynamicObject 数据
     */
    void save(DynamicObject dynamicObject);

}
