/*
 * Reads the enabled integration scene rules of the hrdi_intscenerule entity. Each rule's reference
 * field is combined with its entity id into an "entity.field" key. getPresetSceneRuleFields builds
 * one comma-joined list of these keys per entity, and isExistIntScene tests a single key against
 * that list.
 */
package kd.hdtc.hrdi.business.domain.adaptor.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdi.business.domain.adaptor.IIntSceneRuleDomainService;

/**
 * 集成场景规则领域服务实现：场景规则按其参照字段识别业务数据，该字段为集成所需
 */
public class IntSceneRuleDomainServiceImpl implements IIntSceneRuleDomainService {

    private static final String INT_SCENE_RULE = "hrdi_intscenerule";

    @Override
    public DynamicObject[] getEnabledSceneRule(Set<String> entityIds, List<Long> excludeIds) {
        // Chains three conditions: the entity is in the set, the rule is enabled, and the id is
        // not in excludeIds.
        QFilter filter = new QFilter("entityobj", "in", entityIds).and(new QFilter("enable", "=", "1"))
                .and(new QFilter("id", "not in", excludeIds));
        return BusinessDataServiceHelper.load(INT_SCENE_RULE, "id,entityobj,writetype,referencefield,ruleentry", new QFilter[] {filter});
    }

    @Override
    public Boolean isExistIntScene(String entityId, String entityDotField) {
        // Entities without any enabled rule are missing from the map, so fields is null and the
        // answer is false.
        String fields = getPresetSceneRuleFields(Collections.singleton(entityId)).get(entityId);
        // The match is exact on whole entries. For entity E with reference fields a and b, the
        // list is "E.a,E.b", so "E.a" gives true and "E.c" gives false.
        return fields != null && Arrays.asList(fields.split(",")).contains(entityDotField);
    }

    @Override
    public Map<String, String> getPresetSceneRuleFields(Set<String> entityIds) {
        Map<String, String> fieldsMap = new LinkedHashMap<>(entityIds.size());
        QFilter filter = new QFilter("entityobj", "in", entityIds).and(QFilterConstants.Q_ENABLE);
        for (DynamicObject rule : QueryServiceHelper.query(INT_SCENE_RULE, "entityobj,referencefield", new QFilter[] {filter})) {
            String referenceField = rule.getString("referencefield");
            // Rules with an empty reference field add nothing and are skipped.
            if (StringUtils.isEmpty(referenceField)) {
                continue;
            }
            String entityId = rule.getString("entityobj");
            // The first rule stores "E.a". The next rule for the same entity appends to it, giving
            // "E.a,E.b". The keys keep the order in which entities first appear in the query.
            fieldsMap.merge(entityId, entityId + '.' + referenceField, (a, b) -> a + ',' + b);
        }
        return fieldsMap;
    }

}
