/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

	default void beforeClick(BeforeClickEvent evt) {
	}

	default void click(EventObject evt) {
	}
}
