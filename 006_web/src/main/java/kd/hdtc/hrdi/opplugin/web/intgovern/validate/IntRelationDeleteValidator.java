/*
 * Blocks deleting integration relations that are enabled: each record whose enable value is "1"
 * gets an error naming its number, and every other value, null included, passes.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.validate;

import java.util.Arrays;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * @description 删除的时候校验
 */
public class IntRelationDeleteValidator extends HDTCDataBaseValidator {
	private final String relationEnableErrorMsg = ResManager.loadKDString("%s：数据已被启用，不能删除", "IntRelationBatchAddValidator_3", "hdtc-hrdi-opplugin", new Object[0]);

	@Override
	public void validate() {
		validateEnable();
	}

	private void validateEnable() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		Arrays.stream(dataEntities).forEach(dy -> {
			DynamicObject newIntRelation = dy.getDataEntity();
			String enable = newIntRelation.getString("enable");
			if ("1".equals(enable)) {
				// 已经启用的数据不能删除
				String relationNumber = newIntRelation.getString("number");
				// The template's %s takes the relation number; Locale.ROOT keeps the formatting
				// independent of the server locale.
				String relationEnableErrorInfo = String.format(Locale.ROOT, relationEnableErrorMsg, relationNumber);
				this.addErrorMessage(dy, relationEnableErrorInfo);
			}
		});
	}
}
