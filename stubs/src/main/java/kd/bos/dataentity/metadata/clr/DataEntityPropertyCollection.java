/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** The properties of a row type in their order; a property can also be found by its key. */
public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

	private static final long serialVersionUID = 1L;

	/** The property with this key, or null. */
	public IDataEntityProperty get(String name) {
		for (IDataEntityProperty property : this) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}
}
