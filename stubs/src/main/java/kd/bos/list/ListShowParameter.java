/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/** What a list is opened with: the list form, the entity whose rows it shows and its filter. */
public class ListShowParameter extends FormShowParameter {

	private String billFormId;
	private ListFilterParameter listFilterParameter = new ListFilterParameter();
	private boolean multiSelect = true;
	private boolean lookUp;
	private boolean showApproved;
	private boolean showUsed;
	private boolean showFilter = true;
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

	/** Whether a choice in the list may take several rows. */
	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setLookUp(boolean lookUp) {
		this.lookUp = lookUp;
	}

	public void setShowApproved(boolean showApproved) {
		this.showApproved = showApproved;
	}

	public void setShowUsed(boolean showUsed) {
		this.showUsed = showUsed;
	}

	public void setShowFilter(boolean showFilter) {
		this.showFilter = showFilter;
	}

	/** The pks of the rows chosen when the list opens. */
	public Object[] getSelectedRows() {
		return selectedRows;
	}

	public void setSelectedRows(Object[] selectedRows) {
		this.selectedRows = selectedRows;
	}
}
