/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control.events;

import java.util.EventObject;

public class RowClickEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public RowClickEvent(Object source, int row) {
		super(source);
	}
}
