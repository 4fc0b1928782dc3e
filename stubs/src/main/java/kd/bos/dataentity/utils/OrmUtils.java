/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public final class OrmUtils {

	private OrmUtils() {
	}

	/** The row type that stands for a class. */
	public static DynamicObjectType getDataEntityType(Class<?> clazz) {
		return new DynamicObjectType(clazz.getName());
	}
}
