/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;

/** A grid of entry rows: its focus row, its row-click and data-bind listeners. */
public class AbstractGrid extends Control {

	private final EntryState entryState = new EntryState();
	private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
	private final List<EntryGridBindDataListener> bindDataListeners = new ArrayList<>();
	private final List<CellClickListener> cellClickListeners = new ArrayList<>();

	public EntryState getEntryState() {
		return entryState;
	}

	public void addRowClickListener(RowClickEventListener listener) {
		rowClickListeners.add(listener);
	}

	public void addDataBindListener(EntryGridBindDataListener listener) {
		bindDataListeners.add(listener);
	}

	public void addCellClickListener(CellClickListener listener) {
		cellClickListeners.add(listener);
	}

	public int[] getSelectRows() {
		return entryState.getSelectedRows();
	}

	/** A user's click on a cell: its row is clicked, then the cell listeners hear it. */
	public void cellClick(int row, String fieldKey, boolean doubleClick) {
		rowClick(row, doubleClick);
		CellClickEvent evt = new CellClickEvent(this, fieldKey);
		for (CellClickListener listener : new ArrayList<>(cellClickListeners)) {
			if (doubleClick) {
				listener.cellDoubleClick(evt);
			} else {
				listener.cellClick(evt);
			}
		}
	}

	/** A user's click on a row: the row takes the focus and is the one selected, and the listeners hear it. */
	public void rowClick(int row, boolean doubleClick) {
		entryState.setFocusRow(row);
		entryState.setSelectedRows(new int[] {row});
		RowClickEvent evt = new RowClickEvent(this, row);
		for (RowClickEventListener listener : new ArrayList<>(rowClickListeners)) {
			if (doubleClick) {
				listener.entryRowDoubleClick(evt);
			} else {
				listener.entryRowClick(evt);
			}
		}
	}

	/** The grid shows its rows. */
	public void bindData(List<RowDataEntity> rows) {
		EntryGridBindDataEvent evt = new EntryGridBindDataEvent(this, rows);
		for (EntryGridBindDataListener listener : new ArrayList<>(bindDataListeners)) {
			listener.entryGridBindData(evt);
		}
	}
}
