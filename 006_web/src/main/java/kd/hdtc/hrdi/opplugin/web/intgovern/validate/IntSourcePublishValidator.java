/*
 * Guards publishing a write API for an integration source by checking each row for an existing
 * mid-table entity, an enabled state and a linked mid-table configuration. The three checks run in
 * order without stopping early, so one row can collect up to three messages.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.validate;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * 发布写入API校验
 *
 */
public class IntSourcePublishValidator extends HDTCDataBaseValidator {

    private final String publishErrorMsg = ResManager.loadKDString("还未配置集成中间表配置，无法发布写入API。", "IntSourcePublishValidator_0", "hdtc-hrdi-opplugin");
    private final String enableErrorMsg = ResManager.loadKDString("禁用状态数据无法发布写入API。", "IntSourcePublishValidator_1", "hdtc-hrdi-opplugin");
    /**
     * Takes the entity object name as %s; the message asks the user to re-save the field
     * configuration so that the mid table gets generated.
     */
    private final String midTableErrorMsg = ResManager.loadKDString("中间表不存在，请到集成字段配置中查找实体[%s]对应的数据，点开编辑界面重新保存，"
            + "确保对应中间表已经生成。", "IntSourcePublishValidator_2", "hdtc-hrdi-opplugin");

    /**
     * Requests entityobj, midtableconfig and enable so the checks below can read them.
     */
    @Override
    public Set<String> preparePropertys() {
        Set<String> properties = super.preparePropertys();
        properties.add("entityobj");
        properties.add("midtableconfig");
        properties.add("enable");
        return properties;
    }

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        Arrays.stream(dataEntities).forEach(dy -> {
            // 中间表校验
            midTableEntityValidate(dy);

            // 启用校验
            enableValidate(dy);

            // 发布状态校验
            publishValidate(dy);
        });
    }

    // 中间表校验
    private void midTableEntityValidate(ExtendedDataEntity dy) {
        DynamicObject intSource = dy.getDataEntity();
        // Looks up, in metadata, the entity number stored on the linked mid-table configuration;
        // when it is missing, the row is flagged with the entity object's name.
        if (!MetadataUtils.isExist(intSource.getString("midtableconfig.midentitynumber"))) {
            addErrorMessage(dy, String.format(Locale.ROOT, midTableErrorMsg, intSource.getString("entityobj.name")));
        }
    }

    // 发布状态校验
    private void publishValidate(ExtendedDataEntity dy) {
        DynamicObject dataEntity = dy.getDataEntity();
        DynamicObject midTableConfig = dataEntity.getDynamicObject("midtableconfig");
        // No linked mid-table configuration means there is nothing to publish.
        if (Objects.isNull(midTableConfig)) {
            addErrorMessage(dy, publishErrorMsg);
        }
    }

    // 启用校验
    private void enableValidate(ExtendedDataEntity dy) {
        DynamicObject dataEntity = dy.getDataEntity();
        String enable = dataEntity.getString("enable");
        // Passes when enable is "1"; other values get the disabled-state message.
        if (!"1".endsWith(enable)) {
            addErrorMessage(dy, enableErrorMsg);
        }
    }
}
