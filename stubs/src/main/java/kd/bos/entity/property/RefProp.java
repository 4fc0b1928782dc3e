/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A property of the referred entity that a base-data field carries along. */
public class RefProp extends DynamicProperty {

	public RefProp(IDataEntityProperty referred) {
		super(referred.getPropertyType());
		setName(referred.getName());
		setDisplayName(referred.getDisplayName());
	}
}
