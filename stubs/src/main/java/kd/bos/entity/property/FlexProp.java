/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

public class FlexProp extends FieldProp {

	public FlexProp() {
		super(DynamicObject.class);
	}
}
