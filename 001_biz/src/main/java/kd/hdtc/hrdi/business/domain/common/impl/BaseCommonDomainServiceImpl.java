/*
 * Generic query helpers over any entity, given by its entity number. Map-returning methods load
 * full objects and key them by id or another long field, keeping load order in a LinkedHashMap.
 * The "original" variants use QueryServiceHelper and return flat query rows. The single-key and
 * list variants delegate to the more general methods, so changing a general method also changes
 * its callers.
 */
package kd.hdtc.hrdi.business.domain.common.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;

/**
 * 通用数据查询服务实现
 */
public class BaseCommonDomainServiceImpl implements IBaseCommonDomainService {

    @Override
    public Map<Long, DynamicObject> queryByIdList(String entityNumber, String fields, Collection<Long> idList, String keyField) {
        DynamicObject[] dys = BusinessDataServiceHelper.load(entityNumber, fields, new QFilter[] {new QFilter("id", "in", idList)});
        Map<Long, DynamicObject> result = new LinkedHashMap<>(dys.length);
        for (DynamicObject dy : dys) {
            result.put(dy.getLong(keyField), dy);
        }
        return result;
    }

    @Override
    public Map<Long, DynamicObject> queryByIdList(String entityNumber, String fields, Collection<Long> idList) {
        return queryByIdList(entityNumber, fields, idList, "id");
    }

    @Override
    public Map<Object, DynamicObject> queryDataByIdList(String entityNumber, String fields, List<Object> idList) {
        // Builds an id "in" filter and reuses the filter-based loader, so the result is keyed by
        // primary key.
        return queryByFilters(entityNumber, fields, new QFilter[] {new QFilter("id", "in", idList)});
    }

    @Override
    public Map<Object, DynamicObject> queryByFilters(String entityNumber, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>(16);
        for (DynamicObject dy : BusinessDataServiceHelper.load(entityNumber, fields, filters)) {
            result.put(dy.getPkValue(), dy);
        }
        return result;
    }

    /**
     * When several rows match the id, only the first is returned. When none match, the result is
     * null.
     */
    @Override
    public DynamicObject queryOneById(String entityNumber, String fields, Object id) {
        DynamicObject[] dys = BusinessDataServiceHelper.load(entityNumber, fields, new QFilter[] {new QFilter("id", "=", id)});
        return dys.length == 0 ? null : dys[0];
    }

    @Override
    public DynamicObjectCollection queryOriginalEnableDataByName(String entityNumber, List<String> nameList, List<Long> excludeIdList) {
        return queryEnableData(entityNumber, "name", nameList, excludeIdList);
    }

    @Override
    public DynamicObjectCollection queryOriginalEnableDataByNumber(String entityNumber, List<String> numberList, List<Long> excludeIdList) {
        return queryEnableData(entityNumber, "number", numberList, excludeIdList);
    }

    /**
     * Finds enabled rows whose field value is in values, leaving out excludeIdList. The rows carry
     * only id and the matched field, which is name or number.
     */
    private DynamicObjectCollection queryEnableData(String entityNumber, String field, List<String> values, List<Long> excludeIdList) {
        QFilter filter = new QFilter(field, "in", values);
        // The result of and is not assigned back, so these two steps depend on and adding the
        // condition to filter itself.
        filter.and(new QFilter("enable", "=", "1"));
        filter.and(new QFilter("id", "not in", excludeIdList));
        return QueryServiceHelper.query(entityNumber, "id," + field, new QFilter[] {filter});
    }

    @Override
    public DynamicObject[] queryOriginalArray(String entityNumber, String fields, QFilter[] filters) {
        // Rows come back as query results copied into an array, not as fully loaded objects.
        return QueryServiceHelper.query(entityNumber, fields, filters).toArray(new DynamicObject[0]);
    }

    @Override
    public List<String> queryBizAppIds(String entityNumber) {
        // Null bizapp values are dropped, and repeated ids appear once, in the order they were
        // first seen.
        return Arrays.stream(queryOriginalArray(entityNumber, "bizapp", null)).map(dy -> dy.getString("bizapp"))
                .filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

}
