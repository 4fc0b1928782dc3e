/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/** What a list is opened with: the list form, the entity whose rows it shows and its filter. */
public class ListShowParameter extends FormShowParameter {

	private String billFormId;
	private ListFilterParameter listFilterParameter = new ListFilterParameter();
	private boolean multiSelect;
	private boolean showTitle = true;
	private Object[] selectedRows;

	public String getBillFormId() {
		return billFormId;
	}

	public void setBillFormId(String billFormId) {
		this.billFormId = billFormId;
	}

	public ListFilterParameter getListFilterParameter() {
		return listFilterParameter;
	}

	public void setListFilterParameter(ListFilterParameter listFilterParameter) {
		this.listFilterParameter = listFilterParameter;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	/** The pks of the rows the list opens with chosen. */
	public Object[] getSelectedRows() {
		return selectedRows;
	}

	public void setSelectedRows(Object[] selectedRows) {
		this.selectedRows = selectedRows;
	}
}
