/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

/** An entry grid that shows its rows as a tree (by id and pid). */
public class TreeEntryGrid extends EntryGrid {

	private boolean collapse = true;

	/** Whether the nodes show folded; false unfolds them all. */
	public void setCollapse(boolean collapse) {
		this.collapse = collapse;
		host.Journal.add(getKey() + (collapse ? " folded" : " unfolded"));
	}

	/** The indexes of the chosen rows. */
	public int[] getSelectRows() {
		return getEntryState().getSelectedRows();
	}
}
