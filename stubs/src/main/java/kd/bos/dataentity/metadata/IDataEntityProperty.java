/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {

	String getName();

	LocaleString getDisplayName();

	Class<?> getPropertyType();

	IDataEntityType getParent();

	/** The position of the property in its entity. */
	int getOrdinal();
}
