/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A field of an entity; each field kind fixes the Java type of its value. */
public class FieldProp extends DynamicProperty {

	public FieldProp(Class<?> propertyType) {
		super(propertyType);
	}
}
