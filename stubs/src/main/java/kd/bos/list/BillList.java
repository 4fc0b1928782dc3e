/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.Control;

/** The grid of a list; its current row is the one last clicked. */
public class BillList extends Control {

	private ListSelectedRow currentSelectedRowInfo;

	public ListSelectedRow getCurrentSelectedRowInfo() {
		return currentSelectedRowInfo;
	}

	public void setCurrentSelectedRowInfo(ListSelectedRow currentSelectedRowInfo) {
		this.currentSelectedRowInfo = currentSelectedRowInfo;
	}
}
