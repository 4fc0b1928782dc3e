/*
 * Validates imported integration relations against the rules that tie integration type to
 * direction, timeliness, entity category and scheme, plus the source system's API link. Categories
 * for every record's business object are fetched in one service call before the per-record loop,
 * and each record then gets the link check and the linkage checks. Every rule adds its own
 * message, so one record can collect several.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.validate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntEntityCategoryDomainService;
import kd.hdtc.hrdi.common.enums.BizCategoryEnum;
import kd.hdtc.hrdi.common.intgovern.constants.IntRelationConstants;

/**
 * @description 保存的时候校验
 */
public class IntRelationImportSaveValidator extends HDTCDataBaseValidator {
	private final String realtimeOrinErrorMsg_API = ResManager.loadKDString("当时效性为“实时”或集成方向为”INBOUND”，集成方式不支持“外部系统API”。", "IntRelationImportSaveValidator_0", "hdtc-hrdi-opplugin", new Object[0]);
	private final String realtimeOrinErrorMsg_BaseAPI = ResManager.loadKDString("当时效性为“实时”或集成方向为”INBOUND”，集成方式不支持“基础资料API”。", "IntRelationImportSaveValidator_6", "hdtc-hrdi-opplugin", new Object[0]);
	private final String outIntTypeErrorMsg = ResManager.loadKDString("当时效性为“实时”且集成方向为”OUTBOUND”，集成方式不支持“启动方案”。", "IntRelationImportSaveValidator_7", "hdtc-hrdi-opplugin", new Object[0]);
	private final String inModeErrorMsg = ResManager.loadKDString("集成方向为”INBOUND”时，时效性不支持“实时”。", "IntRelationImportSaveValidator_2", "hdtc-hrdi-opplugin", new Object[0]);
	private final String intTypeBaseDataErrorMsg = ResManager.loadKDString("实体分类不是基础资料类型时，集成方式不支持“基础资料API”。", "IntRelationImportSaveValidator_3", "hdtc-hrdi-opplugin", new Object[0]);
	private final String baseDataApiErrorMsg = ResManager.loadKDString("集成方式为“基础资料API”，集成方案必须是“基础资料同步”。", "IntRelationImportSaveValidator_4", "hdtc-hrdi-opplugin", new Object[0]);
	private final String apiLinkConfigErrorMsg = ResManager.loadKDString("关联的目标系统“%s”未设置苍穹API连接配置！", "IntRelationImportSaveValidator_5", "hdtc-hrdi-opplugin", new Object[0]);
	private final IIntEntityCategoryDomainService categoryDomainService = ServiceFactory.getService(IIntEntityCategoryDomainService.class);

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		// Built once for the whole batch, so the category service is called once rather than per
		// record.
		Map<String, BizCategoryEnum> bizCategoryEnumMap = getCategory();
		Arrays.stream(dataEntities).forEach(dy -> {
			// 校验苍穹API连接配置
			validateApiLinkConfig(dy);

			// 校验联动关系
			validateLinkage(dy, bizCategoryEnumMap);
		});
	}

	/**
	 * 校验苍穹API连接配置
	 */
	private void validateApiLinkConfig(ExtendedDataEntity dy) {
		// Only intType open_apiservice needs apilinkconfig on the source system, and the error
		// names that system; sourcesys must be set, as it is read before intType is tested.
		DynamicObject sourceSys = dy.getDataEntity().getDynamicObject("sourcesys");
		String intType = dy.getDataEntity().getString("inttype");
		Object apiLink = sourceSys.get("apilinkconfig");
		if ("open_apiservice".equals(intType) && apiLink == null) {
			this.addErrorMessage(dy, String.format(Locale.ROOT, apiLinkConfigErrorMsg, sourceSys.getString("name")));
		}
	}

	private Map<String, BizCategoryEnum> getCategory() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		// Duplicate business object ids collapse here; they are kept as strings, the same key
		// doOutValidateLinkage looks up.
		Set<String> bizEntitySet = new HashSet<>(16);
		for (ExtendedDataEntity dataEntitie : dataEntities) {
			DynamicObject intSource = dataEntitie.getDataEntity().getDynamicObject("intsource");
			bizEntitySet.add(intSource.getString("entityobj.id"));
		}

		return categoryDomainService.getCategoryByEntityNumber(bizEntitySet);
	}

	private void validateLinkage(ExtendedDataEntity dy, Map<String, BizCategoryEnum> bizCategoryEnumMap) {
		String intDirection = dy.getDataEntity().getString("intdirection");
		String intMode = dy.getDataEntity().getString("intmode");
		String intType = dy.getDataEntity().getString("inttype");
		// Only direction "1" counts as inbound; every other value, null included, goes through the
		// outbound checks.
		boolean in = "1".equals(intDirection);      // 是否集成方向为INBOUND
		boolean realTime = "2".equals(intMode);     // 是否时效性为实时
		if (in) {
			doInValidateLinkage(dy, realTime, intType);
		} else {
			doOutValidateLinkage(dy, bizCategoryEnumMap, realTime, intType);
		}
	}

	/**
	 * The checks are independent: inbound with mode "2" and type isc_apic_for_external_api adds
	 * both inModeErrorMsg and the external-API message.
	 */
	private void doInValidateLinkage(ExtendedDataEntity dy, boolean realTime, String intType) {
		if (realTime) {
			this.addErrorMessage(dy, inModeErrorMsg);
		}
		if ("isc_apic_for_external_api".equals(intType)) {
			this.addErrorMessage(dy, realtimeOrinErrorMsg_API);
		}
		if ("open_apiservice".equals(intType)) {
			this.addErrorMessage(dy, realtimeOrinErrorMsg_BaseAPI);
		}
	}

	private void doOutValidateLinkage(ExtendedDataEntity dy, Map<String, BizCategoryEnum> bizCategoryEnumMap, boolean realTime, String intType) {
		String bizEntity = dy.getDataEntity().getDynamicObject("intsource").getString("entityobj.id");
		// Uses the entityobj.id string key getCategory collected; the category code is read for
		// every outbound record, whatever intType is.
		BizCategoryEnum bizCategory = bizCategoryEnumMap.get(bizEntity);
		long intScmId = dy.getDataEntity().getLong("intscm.id");
		if (!BizCategoryEnum.BASE_DATA.getCode().equals(bizCategory.getCode()) &&
			"open_apiservice".equals(intType)) {
			this.addErrorMessage(dy, intTypeBaseDataErrorMsg);
		}
		// E.g. an outbound open_apiservice row on a non-base-data object whose intscm id differs
		// from BASE_DATA_API_ID gets both the category message and this scheme message.
		if ("open_apiservice".equals(intType) && !IntRelationConstants.BASE_DATA_API_ID.equals(intScmId)) {
			this.addErrorMessage(dy, baseDataApiErrorMsg);
		}
		// Real-time outbound rows may not use the data-copy trigger; rows with any other mode may.
		if (realTime && "isc_data_copy_trigger".equals(intType)) {
			this.addErrorMessage(dy, outIntTypeErrorMsg);
		}
	}
}
