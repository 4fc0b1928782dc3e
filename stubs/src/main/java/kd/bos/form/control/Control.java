/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;

/** A control of a form, known by its key. */
public class Control {

	private String key;
	protected final List<ClickListener> clickListeners = new ArrayList<>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void addClickListener(ClickListener listener) {
		clickListeners.add(listener);
	}

	/** A user's click: each click listener hears beforeClick, then, unless one cancelled it, the click. */
	public void click() {
		BeforeClickEvent before = new BeforeClickEvent(this);
		for (ClickListener listener : new ArrayList<>(clickListeners)) {
			listener.beforeClick(before);
		}
		if (before.isCancel()) {
			host.Journal.add("click " + key + " cancelled");
			return;
		}
		EventObject evt = new EventObject(this);
		for (ClickListener listener : new ArrayList<>(clickListeners)) {
			listener.click(evt);
		}
	}
}
