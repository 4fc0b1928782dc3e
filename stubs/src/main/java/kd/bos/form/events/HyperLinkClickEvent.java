/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.events;

import java.util.EventObject;

/** A click on a hyperlink cell: its field. */
public class HyperLinkClickEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final String fieldName;

	public HyperLinkClickEvent(Object source, String fieldName, int rowIndex) {
		super(source);
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
