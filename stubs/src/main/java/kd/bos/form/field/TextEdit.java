/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.field;

import kd.bos.form.control.events.ClickListener;

/** A text editor; its button's clicks reach the listeners added here. */
public class TextEdit extends FieldEdit {

	public void addButtonClickListener(ClickListener listener) {
		addClickListener(listener);
	}
}
