/*
 * Checks imported integrated field configuration rows by entity type. Type "1" rows are always
 * rejected, and type "2" rows must leave the business operation empty. Type "3" rows must list
 * operations that exist on the entity, and any other type passes unchecked.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.validate;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * 集成字段配置校验
 *
 */
public class IntegratedConfImportValidator extends HDTCDataBaseValidator {

    private final String bizOpEmptyErrorMsg =
            ResManager.loadKDString("实体分类为基础资料时业务操作必填。", "IntegratedConfImportValidator_1", "hdtc-hrdi-opplugin");
    private final String bizOpErrorMsg = ResManager.loadKDString("业务操作（%1$s）在实体（%2$s）的操作列表中不存在，请调整。", "IntegratedConfImportValidator_2", "hdtc-hrdi-opplugin");
    private final String personAttachErrorMsg = ResManager.loadKDString("实体分类为人员附表，业务操作不需要填值。", "IntegratedConfImportValidator_3",
            "hdtc-hrdi-opplugin");
    private final String mainDataErrorMsg = ResManager.loadKDString("实体分类错误，请填写人员附表或基础资料。", "IntegratedConfImportValidator_4", "hdtc-hrdi-opplugin");

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        Arrays.stream(dataEntities).forEach(entity -> {
            DynamicObject intConfig = entity.getDataEntity();
            String entityType = intConfig.getString("entitytype");
            // The type code decides which rule applies; unknown codes fall to default and add no
            // error.
            switch (entityType) {
                case "1":
                    // 主数据
                    mainDataTypeValidate(entity);
                    break;
                case "2":
                    // 人员附表
                    personAttachTypeValidate(entity);
                    break;
                case "3":
                    // 基础资料
                    basedataTypeValidate(entity);
                    break;
                default:
                    break;
            }
        });

    }

    // 主数据校验
    private void mainDataTypeValidate(ExtendedDataEntity entity) {
        // No condition applies: every type "1" row gets the message asking for person attachment
        // or basic data.
        addErrorMessage(entity, mainDataErrorMsg);
    }

    // 人员附表校验
    private void personAttachTypeValidate(ExtendedDataEntity entity) {
        DynamicObject intConfig = entity.getDataEntity();
        String opType = intConfig.getString("bizop");
        if (StringUtils.isNotEmpty(opType)) {
            addErrorMessage(entity, personAttachErrorMsg);
        }
    }

    // 基础资料校验
    private void basedataTypeValidate(ExtendedDataEntity entity) {
        DynamicObject intConfig = entity.getDataEntity();
        // entityId holds the entity object number, which is used both for the operation lookup and
        // in the message.
        String entityId = intConfig.getString("entityobj.number");
        String opType = intConfig.getString("bizop");
        // An empty operation list is an error on its own, and returning here skips the lookup.
        if (StringUtils.isEmpty(opType)) {
            addErrorMessage(entity, bizOpEmptyErrorMsg);
            return;
        }
        // bizop is comma-separated, and each entry may carry a name after "!"; only the code
        // before it is checked. For "save!Save,audit!Audit" the codes save and audit are looked
        // up, and an entry without "!" is used whole.
        String[] ops = opType.split(",");
        Set<String> opNumberSet = MetadataUtils.getDataEntityOperate(entityId);
        Arrays.stream(ops).forEach(op -> {
            String[] opCodeNames = op.split("!");
            String opCodeName = opCodeNames[0];
            // Each missing code adds its own message, so one row can get several.
            if (!opNumberSet.contains(opCodeName)) {
                String bizOpErrorInfo = String.format(Locale.ROOT, bizOpErrorMsg, opCodeName, entityId);
                addErrorMessage(entity, bizOpErrorInfo);
            }
        });
    }
}
