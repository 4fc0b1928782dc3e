/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

/** The editor of a base-data field, with its F7 list. */
public class BasedataEdit extends FieldEdit {

	private final List<BeforeF7SelectListener> listeners = new ArrayList<>();
	private boolean f7BatchFill = true;

	/** Whether choosing several rows in the F7 fills one entry row each. */
	public void setF7BatchFill(boolean f7BatchFill) {
		this.f7BatchFill = f7BatchFill;
	}

	public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
		listeners.add(listener);
	}

	public void beforeF7Select(BeforeF7SelectEvent event) {
		for (BeforeF7SelectListener listener : new ArrayList<>(listeners)) {
			listener.beforeF7Select(event);
		}
	}
}
