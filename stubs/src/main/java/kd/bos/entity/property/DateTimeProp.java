/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

import java.util.Date;

public class DateTimeProp extends FieldProp {

	public DateTimeProp() {
		super(Date.class);
	}
}
