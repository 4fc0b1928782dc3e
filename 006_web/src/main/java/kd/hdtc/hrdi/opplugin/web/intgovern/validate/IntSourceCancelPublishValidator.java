/*
 * Guards cancelling a published write API: each row must be enabled and must currently be
 * published. Each failing check adds its own message, so one row can get both.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.validate;

import java.util.Arrays;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * 取消发布写入API校验
 *
 */
public class IntSourceCancelPublishValidator extends HDTCDataBaseValidator {

    private final String publishErrorMsg = ResManager.loadKDString("还未发布写入API，无需取消发布。", "IntSourceCancelPublishValidator_0", "hdtc-hrdi-opplugin");
    private final String enableErrorMsg = ResManager.loadKDString("禁用状态数据无法取消发布。", "IntSourceCancelPublishValidator_1", "hdtc-hrdi-opplugin");

    /**
     * Adds entityobj and enable to the fields the platform loads for the rows before validate
     * runs.
     */
    @Override
    public Set<String> preparePropertys() {
        Set<String> properties = super.preparePropertys();
        properties.add("entityobj");
        properties.add("enable");
        return properties;
    }

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Both checks run for every row, and neither stops the other.
        Arrays.stream(dataEntities).forEach(dy -> {
            // 启用校验
            enableValidate(dy);

            // 取消发布状态校验
            cancelPublishValidate(dy);
        });
    }

    // 取消发布状态校验
    private void cancelPublishValidate(ExtendedDataEntity dy) {
        DynamicObject dataEntity = dy.getDataEntity();
        // ispublishapi false means there is nothing to cancel.
        boolean publish = dataEntity.getBoolean("ispublishapi");
        if (!publish) {
            addErrorMessage(dy, publishErrorMsg);
        }
    }

    // 启用校验
    private void enableValidate(ExtendedDataEntity dy) {
        DynamicObject dataEntity = dy.getDataEntity();
        String enable = dataEntity.getString("enable");
        // The check passes when enable is "1"; other values get the disabled-state message.
        if (!"1".endsWith(enable)) {
            addErrorMessage(dy, enableErrorMsg);
        }
    }
}
