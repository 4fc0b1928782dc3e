/* Stands in for the host platform: which properties of a row the user changed since it was loaded or saved. */
package kd.bos.dataentity.entity;

import java.util.Set;
import java.util.TreeSet;

public class DataEntityState {

	private final Set<Integer> bizChanged = new TreeSet<>();

	/** Marks or clears the change of the property with this ordinal. */
	public void setBizChanged(int ordinal, boolean changed) {
		if (changed) {
			bizChanged.add(ordinal);
		} else {
			bizChanged.remove(ordinal);
		}
	}

	/** The ordinals of the changed properties. */
	public Set<Integer> getBizChangedOrdinals() {
		return bizChanged;
	}
}
