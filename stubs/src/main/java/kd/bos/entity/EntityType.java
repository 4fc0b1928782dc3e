/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityType extends DynamicObjectType {

	public EntityType(String name) {
		super(name);
	}
}
