/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hr.hbp.business.application.impl.newhismodel;

import host.Metadata;
import kd.hr.hbp.common.constants.newhismodel.EnumEntityTpl;

public final class HisModelController {

	private static final HisModelController INSTANCE = new HisModelController();

	private HisModelController() {
	}

	public static HisModelController getInstance() {
		return INSTANCE;
	}

	/** The template number of the entity's history model, from its metadata; the common template when it names none. */
	public String entityInhRelation(String entityNumber) {
		String tpl = Metadata.get(entityNumber).source.getString("entityTpl");
		return tpl == null ? EnumEntityTpl.COMMON_TPL.getNumber() : tpl;
	}
}
