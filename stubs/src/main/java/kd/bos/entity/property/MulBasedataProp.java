/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

public class MulBasedataProp extends FieldProp {

	public MulBasedataProp() {
		super(Object.class);
	}
}
