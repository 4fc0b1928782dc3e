/*
 * Flags each row whose hrdiintstatus is not "0" or "1" and names it by source system and source
 * system key; MidTableModifySaveOp registers this check for modify-save.
 */
package kd.hdtc.hrdi.opplugin.web.middle.validate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * @description 集成状态限制校验器
 */
public class MidTableIntStatusValidator extends HDTCDataBaseValidator {
    /**
     * %1$s and %2$s are filled with the source system and then the source system key.
     */
    private final String errorMsg = ResManager.loadKDString("%1$s_%2$s：集成状态不为待同步或同步失败，无法修订。", "MidTableIntStatusValidator_0", "hdtc-hrdi-opplugin", new Object[0]);

    @Override
    public void validate() {
        // The base class checks run first.
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        doIntStatusValidate(dataEntities);
    }

    private void doIntStatusValidate(ExtendedDataEntity[] dataEntities) {
        // Status is compared as a string, so null or any other code fails the check.
        List<String> needIntStatusList = Arrays.asList("0", "1");
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            String intStatus = entity.getString("hrdiintstatus");
            if(!needIntStatusList.contains(intStatus)){
                String sourceSys = entity.getString("hrdisourcesys");
                String sourceSysKey = entity.getString("hrdisourcesyskey");
                // The source system fills %1$s and the key fills %2$s.
                this.addErrorMessage(dataEntity, String.format(Locale.ROOT, this.errorMsg, sourceSys,sourceSysKey ));
            }
        }
    }
}
