/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

/** A list's filter field is about to show its F7 list; plugins may narrow it or show it through another form. */
public class BeforeFilterF7SelectEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final String fieldName;
	private final List<QFilter> customQFilters = new ArrayList<>();
	private String billFormId;

	public BeforeFilterF7SelectEvent(Object source, String fieldName) {
		super(source);
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void addCustomQFilter(QFilter filter) {
		customQFilters.add(filter);
	}

	public List<QFilter> getCustomQFilters() {
		return customQFilters;
	}

	public String getBillFormId() {
		return billFormId;
	}

	public void setBillFormId(String billFormId) {
		this.billFormId = billFormId;
	}
}
