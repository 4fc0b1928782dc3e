/*
 * Runs only the inherited combination-uniqueness check on enable, after initErrorMsg sets its
 * three-placeholder message saying the combination blocks enabling.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.validate;

import kd.bos.dataentity.resource.ResManager;

/**
 * @description 启用的时候校验
 */
public class IntRelationEnableValidator extends IntRelationSaveValidator {
	@Override
	public void validate() {
		initErrorMsg();
		validateCombinationUnique();
	}

	@Override
	public void initErrorMsg() {
		combinationUniqueErrorMsg = ResManager.loadKDString("“来源/目标系统”值“%1$s”、“集成方向”值“%2$s”、“HR集成资源”值“%3$s”组合不唯一，不能启用", "IntRelationBatchAddValidator_6",
			"hdtc-hrdi-opplugin", new Object[0]);
	}
}
