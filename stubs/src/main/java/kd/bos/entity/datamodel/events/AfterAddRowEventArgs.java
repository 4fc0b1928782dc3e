/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel.events;

/** Rows were added to an entry. */
public class AfterAddRowEventArgs {

	private final String entryKey;
	private final int[] rowIndexes;

	public AfterAddRowEventArgs(String entryKey, int[] rowIndexes) {
		this.entryKey = entryKey;
		this.rowIndexes = rowIndexes;
	}

	public String getEntryKey() {
		return entryKey;
	}

	public int[] getRowIndexes() {
		return rowIndexes;
	}
}
