/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

/** A toolbar; its items are bound to operations in the form's metadata. */
public class Toolbar extends Control {

	private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

	public void addItemClickListener(ItemClickListener listener) {
		itemClickListeners.add(listener);
	}

	/** A user's click on an item: each listener hears it first as beforeItemClick, then, unless one cancels, as itemClick. */
	public boolean itemClick(String itemKey, String operationKey) {
		BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey, operationKey);
		for (ItemClickListener listener : new ArrayList<>(itemClickListeners)) {
			listener.beforeItemClick(before);
		}
		if (before.isCancel()) {
			return false;
		}
		ItemClickEvent evt = new ItemClickEvent(this, itemKey, operationKey);
		for (ItemClickListener listener : new ArrayList<>(itemClickListeners)) {
			listener.itemClick(evt);
		}
		return true;
	}
}
