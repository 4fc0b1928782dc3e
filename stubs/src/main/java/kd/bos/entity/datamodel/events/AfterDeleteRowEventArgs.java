/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.EntryProp;

/** Rows of an entry were deleted. */
public class AfterDeleteRowEventArgs {

	private final EntryProp entryProp;

	public AfterDeleteRowEventArgs(EntryProp entryProp) {
		this.entryProp = entryProp;
	}

	public EntryProp getEntryProp() {
		return entryProp;
	}
}
