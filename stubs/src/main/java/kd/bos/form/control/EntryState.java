/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

/** Which row of an entry grid has the focus, -1 when none has, and which rows are selected. */
public class EntryState {

	private int focusRow = -1;
	private int[] selectedRows = new int[0];

	public int[] getSelectedRows() {
		return selectedRows;
	}

	public void setSelectedRows(int[] selectedRows) {
		this.selectedRows = selectedRows;
	}

	public int getFocusRow() {
		return focusRow;
	}

	public void setFocusRow(int focusRow) {
		this.focusRow = focusRow;
	}
}
