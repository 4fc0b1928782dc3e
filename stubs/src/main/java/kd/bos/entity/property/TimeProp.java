/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

public class TimeProp extends FieldProp {

	public TimeProp() {
		super(Integer.class);
	}
}
