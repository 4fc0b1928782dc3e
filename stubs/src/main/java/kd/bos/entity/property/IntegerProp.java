/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {

	public IntegerProp() {
		super(Integer.class);
	}
}
