/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/** A base-data field is about to show its F7 list; listeners may narrow it. */
public class BeforeF7SelectEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final IDataEntityProperty property;
	private final ListShowParameter formShowParameter;
	private int row;

	/** The entry row of the field, or 0 for a header field. */
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public BeforeF7SelectEvent(Object source, IDataEntityProperty property, ListShowParameter formShowParameter) {
		super(source);
		this.property = property;
		this.formShowParameter = formShowParameter;
	}

	public IDataEntityProperty getProperty() {
		return property;
	}

	public FormShowParameter getFormShowParameter() {
		return formShowParameter;
	}

	public void addCustomQFilter(QFilter filter) {
		formShowParameter.getListFilterParameter().getQFilters().add(filter);
	}
}
