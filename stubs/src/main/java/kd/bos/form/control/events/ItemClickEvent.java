/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control.events;

import java.util.EventObject;

/** A click on a toolbar item. */
public class ItemClickEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final String itemKey;

	public ItemClickEvent(Object source, String itemKey, String operationKey) {
		super(source);
		this.itemKey = itemKey;
	}

	public String getItemKey() {
		return itemKey;
	}
}
