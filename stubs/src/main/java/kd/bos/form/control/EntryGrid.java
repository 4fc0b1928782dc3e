/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.report.CellStyle;

public class EntryGrid extends AbstractGrid {

	private List<CellStyle> cellStyles = new ArrayList<>();

	public void setCellStyle(List<CellStyle> cellStyles) {
		this.cellStyles = cellStyles;
		host.Journal.add(getKey() + " styles " + cellStyles);
	}

	/** Chooses the rows and focuses one of them. */
	public void selectRows(int[] rows, int focusRow) {
		getEntryState().setSelectedRows(rows);
		getEntryState().setFocusRow(focusRow);
		host.Journal.add(getKey() + " selected rows " + java.util.Arrays.toString(rows));
	}

	public List<CellStyle> getCellStyles() {
		return cellStyles;
	}
}
