/*
 * Prevents turning off the integration flag on fields that a preset scene rule requires.
 * doValidate gathers the entityobj ids of the batch. It fetches a map from entity id to a
 * comma-separated list of required qualified field names. For each row whose list is non-empty,
 * validateMidTableIntFields walks the treeentryentity tree and builds an "entity.field" name for
 * each field node through getField. An error is added when that name is required but the node's
 * isintegrationfield is false.
 */
package kd.hdtc.hrdi.opplugin.web.middle.validate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.IIntSceneRuleDomainService;

/**
 * @description 中间表集成字段规则校验器
 */
public class MidTableIntFieldValidator extends HDTCDataBaseValidator {
    private final IIntSceneRuleDomainService sceneRuleService =
            ServiceFactory.getService(IIntSceneRuleDomainService.class);

    /**
     * %1$s receives the field's display name and %2$s the entity object's name.
     */
    private final String errorMsg = ResManager.loadKDString("%1$s为实体对象(%2$s)集成必须的字段，不能去掉",
            "MidTableIntFieldValidator_0", "hdtc-hrdi-opplugin", new Object[0]);

    @Override
    public void validate() {
        // The base class checks run before the field rule check.
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        doValidate(dataEntities);
    }

    private void doValidate(ExtendedDataEntity[] dataEntities) {
        Set<String> entitySet = new HashSet<>();
        // A set is used so each entity object is sent to the service once.
        Arrays.stream(dataEntities).forEach(dataEntity -> entitySet.add(dataEntity.getDataEntity().getString("entityobj.id")));
        Map<String, String> sceneRuleFieldsMap = sceneRuleService.getPresetSceneRuleFields(entitySet);

        for (ExtendedDataEntity dataEntity : dataEntities) {
            String entityId = dataEntity.getDataEntity().getString("entityobj.id");
            String sceneRuleField = sceneRuleFieldsMap.get(entityId);
            // Entities with no preset required fields are skipped entirely.
            if (StringUtils.isEmpty(sceneRuleField)) {
                continue;
            }
            validateMidTableIntFields(dataEntity, sceneRuleField);
        }
    }

    private void validateMidTableIntFields(ExtendedDataEntity dataEntity, String fields) {
        DynamicObject midTableDyn = dataEntity.getDataEntity();
        DynamicObjectCollection entryColl = midTableDyn.getDynamicObjectCollection("treeentryentity");
        String entityName = midTableDyn.getString("entityobj.name");
        // Entries are indexed by id for parent lookups in getField; when ids are duplicated, the
        // first entry is kept.
        Map<Long, DynamicObject> treeEntryMap = entryColl.stream().collect(Collectors.toMap(entry -> entry.getLong("id"),
                entry -> entry, (o1, o2) -> o1));

        for (DynamicObject dyn : entryColl) {
            // Only nodes flagged isfield are checked; the other nodes serve as parents for naming.
            if (!dyn.getBoolean("isfield")) {
                continue;
            }
            String field = this.getField(dyn, treeEntryMap);
            boolean isIntField = dyn.getBoolean("isintegrationfield");
            // An error is raised only when the qualified field name is one of the comma-separated
            // preset fields and the row is not marked as an integration field.
            if (!Arrays.asList(fields.split(",")).contains(field) || isIntField) {
                continue;
            }

            String fieldName = dyn.getString("entityname");
            // A trailing "*" is stripped from the display name, for example "Name*" becomes
            // "Name".
            if (!StringUtils.isEmpty(fieldName) && fieldName.endsWith("*")) {
                fieldName = fieldName.substring(0, fieldName.length() - 1);
            }

            this.addErrorMessage(dataEntity, String.format(Locale.ROOT, this.errorMsg, fieldName, entityName));
        }
    }

    private String getField(DynamicObject dyn, Map<Long, DynamicObject> treeEntryMap) {
        Long pid = dyn.getLong("pid");
        String field = dyn.getString("entitynumber");
        DynamicObject pDyn = treeEntryMap.get(pid);
        // Header fields sit under a "billhead" node, so the lookup goes one level higher to
        // qualify them by the entity. For example, "number" under billhead under "emp" gives
        // "emp.number", while "x" under entry node "ent1" gives "ent1.x".
        if ("billhead".equals(pDyn.getString("entitynumber"))) {
            pDyn = treeEntryMap.get(pDyn.getLong("pid"));
        }

        String entity = pDyn.getString("entitynumber");
        return entity + '.' + field;
    }
}
