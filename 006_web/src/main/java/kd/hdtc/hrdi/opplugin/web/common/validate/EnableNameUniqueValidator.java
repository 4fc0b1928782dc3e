/*
 * Runs the same name uniqueness check as its parent but supplies a different message, one saying
 * that the name already exists and cannot be enabled.
 */
package kd.hdtc.hrdi.opplugin.web.common.validate;

import kd.bos.dataentity.resource.ResManager;

/**
 *
 * 启用时数据校验器
 *
 */
public class EnableNameUniqueValidator extends NameUniqueValidator {
    @Override
    public void validate() {
        initErrorMsg();
        validateNameUnique();
    }

    @Override
    public void initErrorMsg() {
        nameErrorMsg = ResManager.loadKDString("“名称” 值 %s 已存在，不能启用",
                "IntRelationEnableNameUniqueValidator_0", "hdtc-hrdi-opplugin", new Object[0]);
    }
}
