/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

import kd.bos.id.ID;

/** A text key field; a new key is generated as text. */
public class VarcharProp extends FieldProp {

	public VarcharProp() {
		super(String.class);
	}

	public Object genPKValue() {
		return String.valueOf(ID.genLongId());
	}
}
