/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The nodes checked in a tree, in the order they were checked. */
public class TreeState {

	private final Set<String> checked = new LinkedHashSet<>();

	/** A copy of the checked node ids. */
	public List<String> getCheckedNodeIds() {
		return new ArrayList<>(checked);
	}

	Set<String> checked() {
		return checked;
	}
}
