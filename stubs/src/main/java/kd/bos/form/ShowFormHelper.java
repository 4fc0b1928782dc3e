/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public final class ShowFormHelper {

	private ShowFormHelper() {
	}

	/** The parameter of an F7 list of the entity's rows, single or multiple choice. */
	public static ListShowParameter createShowListForm(String entityNumber, boolean isMulti) {
		ListShowParameter parameter = new ListShowParameter();
		parameter.setFormId("bos_listf7");
		parameter.setBillFormId(entityNumber);
		parameter.setMultiSelect(isMulti);
		return parameter;
	}
}
