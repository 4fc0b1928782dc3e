/*
 * Guards resync of table rows. A row fails if its status is "2" or "-1", if its is_exception flag
 * is set, or if it is not the latest version within its group of source system key plus source
 * system. preparePropertys loads the fields these checks read. validate builds one
 * MidTableDataVersionValidateBo from the whole batch and then runs both checks for each row.
 */
package kd.hdtc.hrdi.opplugin.web.middle.validate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.domain.middle.bo.MidTableDataVersionValidateBo;

/**
 * @description 重新同步的数据需要校验是否是最新的数据校验器
 */
public class MidTableRetryValidator extends HDTCDataBaseValidator {

    private final String errorMsg = ResManager.loadKDString("数据状态不为待同步或同步失败，不能重新同步",
            "MidTableRetryValidator_0", "hdtc-hrdi-opplugin", new Object[0]);
    private final String exceptionMsg = ResManager.loadKDString("服务异常的数据不允许重新同步,请到集成日志中重试",
            "MidTableRetryValidator_1", "hdtc-hrdi-opplugin", new Object[0]);
    /**
     * Here the key fills %1$s and the system fills %2$s, the opposite order from
     * MidTableIntStatusValidator.
     */
    private final String lastVersionMsg = ResManager.loadKDString(
            "来源系统唯一标识+来源系统(%1$s+%2$s)已有最新同步成功数据，不允许重新同步",
            "MidTableRetryValidator_2", "hdtc-hrdi-opplugin", new Object[0]);

    @Override
    public Set<String> preparePropertys() {
        Set<String> properties = super.preparePropertys();
        properties.add("hrdiintstatus");
        properties.add("is_exception");
        properties.add("hrdisourcesys");
        properties.add("hrdisourcesyskey");
        properties.add("hrdimodifydate");
        return properties;
    }

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        List<DynamicObject> dynList = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .collect(Collectors.toList());
        // The version checker is built once from all batch rows and reused for every row's check.
        MidTableDataVersionValidateBo validateBo = new MidTableDataVersionValidateBo(dynList);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // Both checks run for each row, so one row can collect a status or exception error and
            // a version error.
            doIntStatusValidate(dataEntity);
            doLastVersionValidate(dataEntity, validateBo);
        }
    }

    private void doLastVersionValidate(ExtendedDataEntity dataEntity, MidTableDataVersionValidateBo validateBo) {
        // 校验当前分组（来源系统唯一标识  + 来源系统）下是否存在最新版本，存在则不允许重新同步
        DynamicObject dyn = dataEntity.getDataEntity();
        if(!validateBo.isLastVersion(dyn)){
            String msg = String.format(Locale.ROOT, lastVersionMsg,
                    dyn.getString("hrdisourcesyskey"), dyn.getString("hrdisourcesys"));
            this.addErrorMessage(dataEntity, msg);
        }
    }

    private void doIntStatusValidate(ExtendedDataEntity dataEntity) {
        // 校验是否非 待同步或同步失败 ，不允许重新同步
        DynamicObject entity = dataEntity.getDataEntity();
        String intStatus = entity.getString("hrdiintstatus");
        boolean exception = entity.getBoolean("is_exception");
        // Only status "2" or "-1" is rejected here; other values, including null, go on to the
        // exception check.
        if("2".equals(intStatus) || "-1".equals(intStatus)){
            this.addErrorMessage(dataEntity, errorMsg);
            // Returning early keeps a status-rejected row from also getting the exception message.
            return;
        }
        if(exception){
            this.addErrorMessage(dataEntity, exceptionMsg);
        }
    }
}
