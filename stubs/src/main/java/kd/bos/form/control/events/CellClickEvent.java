/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control.events;

import java.util.EventObject;

/** A click on a cell of an entry grid. */
public class CellClickEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final String fieldKey;

	public CellClickEvent(Object source, String fieldKey) {
		super(source);
		this.fieldKey = fieldKey;
	}

	public String getFieldKey() {
		return fieldKey;
	}
}
