/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel.events;

/** Rows were added to an entry. */
public class AfterAddRowEventArgs {

	public AfterAddRowEventArgs(String entryKey, int[] rowIndexes) {
	}
}
