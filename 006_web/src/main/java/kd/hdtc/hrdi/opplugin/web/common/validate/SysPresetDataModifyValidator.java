package kd.hdtc.hrdi.opplugin.web.common.validate;

import java.util.Arrays;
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
    private final IBaseCommonDomainService commonDomainService = (IBaseCommonDomainService) ServiceFactory.getService(IBaseCommonDomainService.class);

    private final String ErrorMsg = ResManager.loadKDString("系统预置数据不允许修改！", "SysPresetDataModifyValidator_1", "hdtc-hrdi-opplugin", new Object[0]);

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        String entityName = dataEntities[0].getDataEntity().getDataEntityType().getName();
        // Each id must appear only once: Collectors.toMap throws IllegalStateException on a
        // repeated key.
        Map<Long, ExtendedDataEntity> dataEntityMap = Arrays.stream(dataEntities)
                .collect(Collectors.toMap(data -> data.getDataEntity().getLong("id"), data -> data));
        // Only id and issyspreset are loaded, which is all this check needs.
        Map<Long, DynamicObject> dbDataMap = commonDomainService.queryByIdList(entityName, "id,issyspreset", dataEntityMap.keySet(), "id");
        dbDataMap.forEach((id, dbDyn) -> {
            ExtendedDataEntity dataEntitie = dataEntityMap.get(id);
            // Boolean.TRUE.equals also treats a null flag as not preset.
            if (dbDyn != null && Boolean.TRUE.equals(dbDyn.getBoolean("issyspreset"))) {
                addErrorMessage(dataEntitie, ErrorMsg);
            }
        });
    }
}
