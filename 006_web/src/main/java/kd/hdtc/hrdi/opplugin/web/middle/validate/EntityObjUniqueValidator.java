/*
 * Keeps the entity object (entityobj) of a rule unique among enabled rules. validate delegates to
 * validateDBEntityObj. That method first flags second and later rows in the batch that share an
 * entityobj id. It then asks the scene rule service for enabled rules on the same entity objects,
 * passing the ids of the batch rows, and flags the matching batch row for each rule returned.
 * addErrorMsg fills the row's own entity name into the message.
 */
package kd.hdtc.hrdi.opplugin.web.middle.validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.IIntSceneRuleDomainService;

/**
 * @description 实体对象已存在规则
 */

public class EntityObjUniqueValidator extends HDTCDataBaseValidator {

    private IIntSceneRuleDomainService sceneRuleService = ServiceFactory.getService(IIntSceneRuleDomainService.class);

    @Override
    public Set<String> preparePropertys() {
        Set<String> properties = super.preparePropertys();
        properties.add("entityobj");
        return properties;
    }

    @Override
    public void validate() {
        // 保存校验数据中 单据体是否有相同类型实体
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // 1.查询数据库是否已存在相同实体
        validateDBEntityObj(dataEntities);
    }

    /**
     * 1.校验数据库是否已存在相同实体
     * @param dataEntities 规则
     */
    private void validateDBEntityObj(ExtendedDataEntity[] dataEntities) {
        List<Long> ids = new ArrayList<>();
        String errorMsg = ResManager.loadKDString("实体对象(%s)已存在已启用规则,请修改", "EntityObjUniqueValidator_0", "hdtc-hrdi-opplugin", new Object[0]);
        // The map is keyed by entityobj id and holds the first batch row seen for each entity.
        Map<String,ExtendedDataEntity> dataEntitiesMap = new HashMap<>(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dyn = dataEntity.getDataEntity();
            String entityId = dyn.getString("entityobj.id");
            // For example, if rows A and B both reference entity E1, A is stored, B gets the
            // error, and B's id is not added to ids.
            if(dataEntitiesMap.get(entityId) != null){
                this.addErrorMsg(dataEntity,errorMsg);
                continue;
            }
            dataEntitiesMap.put(entityId,dataEntity);
            ids.add(dyn.getLong("id"));
        }
        // 查询底层规则
        DynamicObject[] dbSceneRules = this.sceneRuleService.getEnabledSceneRule(dataEntitiesMap.keySet(),ids);
        for (DynamicObject dbSceneRule : dbSceneRules) {
            String entityId = dbSceneRule.getString("entityobj.id");
            this.addErrorMsg(dataEntitiesMap.get(entityId), errorMsg);
        }
    }

    private void addErrorMsg(ExtendedDataEntity dataEntity, String errorMsg) {
        DynamicObject dyn = dataEntity.getDataEntity();
        // The name comes from the row being flagged and fills the single %s in the message.
        String entityName = dyn.getString("entityobj.name");
        this.addErrorMessage(dataEntity, String.format(Locale.ROOT, errorMsg,entityName));
    }
}
