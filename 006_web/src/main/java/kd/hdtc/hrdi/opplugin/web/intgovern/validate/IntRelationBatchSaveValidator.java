/*
 * Checks integration relations on batch save: each record must have rows in the entry list chosen
 * by in_or_out, and each row's integration type must fit its mode and direction. The entry check
 * runs first and reports empty lists; the type check then skips those records, so an empty list
 * yields one message.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.validate;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * @description 保存的时候校验
 */
public class IntRelationBatchSaveValidator extends HDTCDataBaseValidator {
	private final String entryEntityErrorMsg = ResManager.loadKDString("分录未填写", "IntRelationBatchSaveValidator_0", "hdtc-hrdi-opplugin", new Object[0]);
	private final String outIntTypeErrorMsg = ResManager.loadKDString("当时效性为“实时”且集成方向为”OUTBOUND”，集成方式不支持“启动方案”。", "IntRelationBatchSaveValidator_1", "hdtc-hrdi-opplugin", new Object[0]);
	private final String inIntTypeErrorMsg = ResManager.loadKDString("当时效性为“定时”或集成方向为”INBOUND”时，集成方式不支持“外部系统API”。", "IntRelationImportSaveValidator_1", "hdtc-hrdi-opplugin", new Object[0]);

	@Override
	public void validate() {
		validateEntryEntity();
		validateIntType();
	}

	protected void validateIntType() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		Arrays.stream(dataEntities).forEach(dy -> {
			DynamicObject newIntRelation = dy.getDataEntity();
			boolean inOrOut = newIntRelation.getBoolean("in_or_out");
			// in_or_out true reads the in_ entry list and its in_-prefixed fields; false reads the
			// out_ ones.
			String prefix = inOrOut ? "in_" : "out_";
			DynamicObjectCollection dynamicObjectCollection = newIntRelation.getDynamicObjectCollection(prefix + "entryentity");
			// Already reported by validateEntryEntity, so skipped here.
			if (CollectionUtils.isEmpty(dynamicObjectCollection)) {
				return;
			}

			dynamicObjectCollection.forEach(dd -> {
				String intDirection = dd.getString(prefix + "intdirection");
				String intMode = dd.getString(prefix + "intmode");
				String intType = dd.getString(prefix + "inttype");
				// External system API is rejected when mode is "1" (scheduled) or direction is "1"
				// (inbound), either alone. Each offending entry adds its own message.
				if (("1".equals(intMode) ||
					"1".equals(intDirection)) &&
					"isc_apic_for_external_api".equals(intType)) {
					this.addErrorMessage(dy, inIntTypeErrorMsg);
				}
				// E.g. mode "2", direction "2", type isc_data_copy_trigger adds
				// outIntTypeErrorMsg, while mode "2", direction "1" with the same type passes both
				// checks.
				if ("2".equals(intMode) &&
					"2".equals(intDirection) &&
					"isc_data_copy_trigger".equals(intType)) {
					this.addErrorMessage(dy, outIntTypeErrorMsg);
				}
			});
		});
	}

	private void validateEntryEntity() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		Arrays.stream(dataEntities).forEach(dy -> {
			DynamicObject newIntRelation = dy.getDataEntity();
			boolean inOrOut = newIntRelation.getBoolean("in_or_out");
			String prefix = inOrOut ? "in_" : "out_";
			DynamicObjectCollection dynamicObjectCollection = newIntRelation.getDynamicObjectCollection(prefix + "entryentity");
			if (CollectionUtils.isEmpty(dynamicObjectCollection)) {
				this.addErrorMessage(dy, entryEntityErrorMsg);
			}
		});
	}
}
