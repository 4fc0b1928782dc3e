/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

public class BigIntProp extends FieldProp {

	public BigIntProp() {
		super(Long.class);
	}
}
