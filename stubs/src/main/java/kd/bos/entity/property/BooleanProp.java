/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

	private Object defValue = Boolean.FALSE;

	public BooleanProp() {
		super(Boolean.class);
	}

	public Object getDefValue() {
		return defValue;
	}
}
