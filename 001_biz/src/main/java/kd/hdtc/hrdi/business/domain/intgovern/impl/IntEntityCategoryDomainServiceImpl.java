/*
 * Gives each entity object id a business category. An enabled row in hrdi_entitycategory takes
 * precedence. Otherwise an entity whose model type is BaseFormModel counts as base data and any
 * other model counts as main data. Ids missing from the entity object table also fall back to main
 * data, so every requested id ends up in the result.
 */
package kd.hdtc.hrdi.business.domain.intgovern.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.ImmutableSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdi.business.domain.intgovern.IIntEntityCategoryDomainService;
import kd.hdtc.hrdi.common.enums.BizCategoryEnum;

/**
 * 实体分类领域服务实现：以实体分类中的设置为准，未设置时基础资料模型的实体为基础资料，其余为主数据
 */
public class IntEntityCategoryDomainServiceImpl implements IIntEntityCategoryDomainService {

    @Override
    public Map<String, BizCategoryEnum> getCategoryByEntityNumber(Set<String> entityObjIds) {
        Map<String, BizCategoryEnum> result = new LinkedHashMap<>(entityObjIds.size());
        QFilter filter = new QFilter("entityobj", "in", entityObjIds).and(new QFilter("enable", "=", "1"));
        // If an entity has several enabled category rows, put lets the last row returned win.
        for (DynamicObject category : QueryServiceHelper.query("hrdi_entitycategory", "entityobj,category", new QFilter[] {filter})) {
            result.put(category.getString("entityobj"), BizCategoryEnum.getByCode(category.getString("category")));
        }
        for (DynamicObject entityObj : QueryServiceHelper.query("bos_entityobject", "id,modeltype",
                new QFilter[] {new QFilter("id", "in", entityObjIds)})) {
            // putIfAbsent leaves categories from the first query untouched. If getByCode gave null
            // for an unknown code, that null entry is filled in here, because putIfAbsent also
            // replaces null values.
            result.putIfAbsent(entityObj.getString("id"),
                    "BaseFormModel".equals(entityObj.getString("modeltype")) ? BizCategoryEnum.BASE_DATA : BizCategoryEnum.MAIN_DATA);
        }
        // Covers ids that matched no category row and no entity object row.
        entityObjIds.forEach(id -> result.putIfAbsent(id, BizCategoryEnum.MAIN_DATA));
        return result;
    }

    @Override
    public BizCategoryEnum getCategoryByEntityNumber(String entityObjId) {
        // Wraps the single id in a one-element set, so the lookup follows the same precedence
        // rules and never returns null.
        return getCategoryByEntityNumber(ImmutableSet.of(entityObjId)).get(entityObjId);
    }

}
