/*
 * Blocks changes to records whose stored copy is marked as system preset. Incoming rows are
 * grouped by id, and id and issyspreset are loaded for those ids from the entity type of the first
 * row. The same error is then added to every row that shares a preset id.
 */
package kd.hdtc.hrdi.opplugin.web.common.validate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;

/**
 *
 * 系统预置数据修改校验器
 *
 */
public class SysPresetDataModifyValidator extends HDTCDataBaseValidator {
    private final IBaseCommonDomainService commonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    /**
     * The message is loaded once, when the validator is created, and is reused for every flagged
     * row.
     */
    private final String errorMsg = ResManager.loadKDString("系统预置数据不允许修改！", "SysPresetDataModifyValidator_1", "hdtc-hrdi-opplugin", new Object[0]);

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        String entityName = dataEntities[0].getDataEntity().getDataEntityType().getName();
        // Rows are grouped by id, so new rows (all id 0) and a repeated id are all kept.
        Map<Long, List<ExtendedDataEntity>> dataEntityMap = Arrays.stream(dataEntities)
                .collect(Collectors.groupingBy(data -> data.getDataEntity().getLong("id")));
        // Result is keyed by id. Only ids that appear in this map are checked, and a null value
        // for an id is skipped.
        Map<Long, DynamicObject> dbDataMap = commonDomainService.queryByIdList(entityName, "id,issyspreset", dataEntityMap.keySet(), "id");
        dbDataMap.forEach((id, dbDyn) -> {
            if (dbDyn != null && Boolean.TRUE.equals(dbDyn.getBoolean("issyspreset"))) {
                // Every row grouped under the preset id is flagged; for example, two incoming rows
                // both with id 7 each get the error.
                dataEntityMap.get(id).forEach(dataEntitie -> addErrorMessage(dataEntitie, errorMsg));
            }
        });
    }
}
