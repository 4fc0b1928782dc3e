/* Stands in for the host platform: which history-model template an entity inherits, from its metadata ("entityTpl"). */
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

	/** The number of the entity's template; the plain template when its metadata names none. */
	public String entityInhRelation(String entityNumber) {
		FormMeta meta = Metadata.find(entityNumber);
		String tpl = meta == null ? null : meta.source.getString("entityTpl");
		return tpl == null ? EnumEntityTpl.COMMON_TPL.getNumber() : tpl;
	}
}
