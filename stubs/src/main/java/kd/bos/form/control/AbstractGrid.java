/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;

/** A grid of entry rows: its focus row, its row-click and data-bind listeners. */
public class AbstractGrid extends Control {

	private final EntryState entryState = new EntryState();
	private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
	private final List<EntryGridBindDataListener> bindDataListeners = new ArrayList<>();

	public EntryState getEntryState() {
		return entryState;
	}

	public void addRowClickListener(RowClickEventListener listener) {
		rowClickListeners.add(listener);
	}

	public void addDataBindListener(EntryGridBindDataListener listener) {
		bindDataListeners.add(listener);
	}

	/** A user's click on a row: the row takes the focus and the listeners hear it. */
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
