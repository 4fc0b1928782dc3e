/*
 * Rejects disabling any row flagged as system preset: preparePropertys ensures issyspreset is
 * loaded, and validate adds an error to each entity whose flag is true.
 */
package kd.hdtc.hrdi.opplugin.web.middle.validate;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * @description 基础资料停用校验器，预置数据不能停用
 */

public class BaseDataDisableValidator extends HDTCDataBaseValidator {

    @Override
    public Set<String> preparePropertys() {
        Set<String> propertys = super.preparePropertys();
        // The flag is added to the properties the base class prepares, so validate can read it
        // from each entity.
        propertys.add("issyspreset");
        return propertys;
    }

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // The message is loaded once before the loop, and every failing row shares it.
        String errorMsg = ResManager.loadKDString("数据为预置数据，不允许禁用", "BaseDataDisableValidator_0", "hdtc-hrdi-opplugin", new Object[0]);
        for (ExtendedDataEntity dataEntitie : dataEntities) {
            DynamicObject dataEntity = dataEntitie.getDataEntity();
            boolean isSysPreset =  dataEntity.getBoolean("issyspreset");
            if (isSysPreset) {
                this.addErrorMessage(dataEntitie, errorMsg);
            }
        }
    }
}
