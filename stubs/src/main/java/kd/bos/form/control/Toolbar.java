/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

/** A toolbar; its items are bound to operations in the form's metadata. */
public class Toolbar extends Control {

	private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

	public void addItemClickListener(ItemClickListener listener) {
		itemClickListeners.add(listener);
	}

	/** A user's click on an item: each listener hears it. */
	public void itemClick(String itemKey, String operationKey) {
		ItemClickEvent evt = new ItemClickEvent(this, itemKey, operationKey);
		for (ItemClickListener listener : new ArrayList<>(itemClickListeners)) {
			listener.itemClick(evt);
		}
	}
}
