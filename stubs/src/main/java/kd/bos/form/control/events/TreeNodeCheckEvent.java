/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control.events;

import java.util.EventObject;

/** A node of a tree was checked or unchecked; the tree is the source. */
public class TreeNodeCheckEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public TreeNodeCheckEvent(Object source) {
		super(source);
	}
}
