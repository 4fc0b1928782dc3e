/* Stands in for the host platform: the history model of an entity, from its metadata's hisModel (common when absent). */
package kd.hr.hbp.business.application.impl.newhismodel;

import host.FormMeta;
import host.Metadata;
import kd.hr.hbp.common.constants.newhismodel.EnumEntityTpl;

public final class HisModelController {

	private static final HisModelController INSTANCE = new HisModelController();

	private HisModelController() {
	}

	public static HisModelController getInstance() {
		return INSTANCE;
	}

	/** The number of the history-model template the entity is made from. */
	public String entityInhRelation(String entityNumber) {
		FormMeta meta = Metadata.find(entityNumber);
		String model = meta == null ? null : meta.source.getString("hisModel");
		return model == null ? EnumEntityTpl.COMMON_TPL.getNumber() : model;
	}
}
