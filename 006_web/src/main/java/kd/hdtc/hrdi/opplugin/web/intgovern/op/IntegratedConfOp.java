/*
 * Fills derived fields on real-time integration configs before saving, after registering an import
 * validator. Name and number are always overwritten from the linked business object, inttype is
 * derived from entitytype, and entity type "2" gets a default set of business-message rows.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.id.ID;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.common.intgovern.constants.IntegratedConfConstants;
import kd.hdtc.hrdi.opplugin.web.intgovern.validate.IntegratedConfImportValidator;

/**
 * @description 实时集成配置
 */
public class IntegratedConfOp extends HDTCDataBaseOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
		addValidatorsEventArgs.addValidator(new IntegratedConfImportValidator());
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs beforeOperationArgs) {
		DynamicObject[] dataEntities = beforeOperationArgs.getDataEntities();
		for (DynamicObject dynamicObject : dataEntities) {
			// 设置名称
			dynamicObject.set("name", dynamicObject.getDynamicObject("entityobj").getString("name"));
			dynamicObject.set("number", dynamicObject.getDynamicObject("entityobj").getString("number"));
			String entityType = dynamicObject.getString("entitytype");
			// Any entitytype other than "3", null included, gives inttype "1"; "3" gives "2".
			String intType = "1";
			if (StringUtils.equals("3", entityType)) {
				intType = "2";
			}
			dynamicObject.set("inttype", intType);
			if(StringUtils.equals("2", entityType)){
				fillPersonAttachTypeMsg(dynamicObject);
			}
		}
	}

	/**
	 * A non-empty bizmessage is left as it is, so rows already entered are kept; an empty one gets
	 * one row per id in PERSON_MSG_PUBLISH_SET.
	 */
	private void fillPersonAttachTypeMsg(DynamicObject realTimeConfig) {
		DynamicObjectCollection msgCollection = realTimeConfig.getDynamicObjectCollection("bizmessage");
		if(CollectionUtils.isNotEmpty(msgCollection)){
			return;
		}
		// Ids are generated in one batch sized to the set, and index walks them in step with the
		// loop, so each row gets its own pkid.
		long[] ids = ID.genLongIds(IntegratedConfConstants.PERSON_MSG_PUBLISH_SET.size());
		int index = 0;
		for (Long baseDataId : IntegratedConfConstants.PERSON_MSG_PUBLISH_SET) {
			DynamicObject msgPublisher = msgCollection.addNew();
			msgPublisher.set("pkid", ids[index++]);
			msgPublisher.set("fbasedataid", baseDataId);
			msgPublisher.set("fbasedataid_id", baseDataId);
		}
	}
}
