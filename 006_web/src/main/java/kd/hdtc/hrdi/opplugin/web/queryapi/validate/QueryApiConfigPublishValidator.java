/*
 * Blocks publishing of configs that are not enabled. It adds entityobj, midtableconfig and enable
 * to the loaded properties. It reports an error for every record whose enable value is anything
 * other than "1".
 */
package kd.hdtc.hrdi.opplugin.web.queryapi.validate;

import java.util.Arrays;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * 查询配置实体发布页面验证
 *
 */
public class QueryApiConfigPublishValidator extends HDTCDataBaseValidator {

    private final String enableErrorMsg = ResManager.loadKDString("禁用状态数据无法发布写入API。"
            , "IntSourcePublishValidator_1", "hdtc-hrdi-opplugin", new Object[0]);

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
        Arrays.stream(dataEntities).forEach(this::enableValidate);
    }

    private void enableValidate(ExtendedDataEntity dy) {
        DynamicObject dataEntity = dy.getDataEntity();
        String enable = dataEntity.getString("enable");
        // The literal is on the left, so a null enable value also fails and gets the error.
        if (!"1".equals(enable)) {
            addErrorMessage(dy, enableErrorMsg);
        }
    }
}
