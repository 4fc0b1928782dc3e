package kd.hdtc.hrdi.business.domain.common;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * 通用数据查询服务
 */
public interface IBaseCommonDomainService {

    /**
     * 按id查询数据
     *
     * @param entityNumber 实体编码
     * @param fields 查询字段
     * @param idList id集合
     * @param keyField 作为key的字段
     * @return key字段值与数据的映射
     */
    Map<Long, DynamicObject> queryByIdList(String entityNumber, String fields, Collection<Long> idList, String keyField);

    /**
     * 按id查询数据
     *
     * @param entityNumber 实体编码
     * @param fields 查询字段
     * @param idList id集合
     * @return id与数据的映射
     */
    Map<Long, DynamicObject> queryByIdList(String entityNumber, String fields, Collection<Long> idList);

    /**
     * 按主键查询数据
     *
     * @param entityNumber 实体编码
     * @param fields 查询字段
     * @param idList 主键集合
     * @return 主键与数据的映射
     */
    Map<Object, DynamicObject> queryDataByIdList(String entityNumber, String fields, List<Object> idList);

    /**
     * 按条件查询数据
     *
     * @param entityNumber 实体编码
     * @param fields 查询字段
     * @param filters 过滤条件
     * @return 主键与数据的映射
     */
    Map<Object, DynamicObject> queryByFilters(String entityNumber, String fields, QFilter[] filters);

    /**
     * 按主键查询一条数据
     *
     * @param entityNumber 实体编码
     * @param fields 查询字段
     * @param id 主键
     * @return 数据，不存在时为null
     */
    DynamicObject queryOneById(String entityNumber, String fields, Object id);

    /**
     * 查询名称相同的已启用数据
     *
     * @param entityNumber 实体编码
     * @param nameList 名称集合
     * @param excludeIdList 排除的id
     * @return 数据集合
     */
    DynamicObjectCollection queryOriginalEnableDataByName(String entityNumber, List<String> nameList, List<Long> excludeIdList);

    /**
     * 查询编码相同的已启用数据
     *
     * @param entityNumber 实体编码
     * @param numberList 编码集合
     * @param excludeIdList 排除的id
     * @return 数据集合
     */
    DynamicObjectCollection queryOriginalEnableDataByNumber(String entityNumber, List<String> numberList, List<Long> excludeIdList);

    /**
     * 按条件查询数据
     *
     * @param entityNumber 实体编码
     * @param fields 查询字段
     * @param filters 过滤条件，可为空
     * @return 数据数组
     */
    DynamicObject[] queryOriginalArray(String entityNumber, String fields, QFilter[] filters);

    /**
     * 查询实体数据所属的应用（去重）
     *
     * @param entityNumber 带bizapp字段的实体编码
     * @return 应用id
     */
    List<String> queryBizAppIds(String entityNumber);

}
