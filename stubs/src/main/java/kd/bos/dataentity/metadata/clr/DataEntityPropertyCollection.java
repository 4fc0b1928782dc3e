/* Stands in for the host platform: the properties of an entity by key, a base-data field with its "_id" companion. */
package kd.bos.dataentity.metadata.clr;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;

public class DataEntityPropertyCollection extends LinkedHashMap<String, IDataEntityProperty> {

	private static final long serialVersionUID = 1L;
	private final transient Map<String, DynamicProperty> companions = new LinkedHashMap<>();

	/** The property of the key; "x_id" of a base-data field x is the property of its referred pk. */
	@Override
	public IDataEntityProperty get(Object key) {
		IDataEntityProperty property = super.get(key);
		String name = String.valueOf(key);
		if (property != null || !name.endsWith("_id")) {
			return property;
		}
		IDataEntityProperty base = super.get(name.substring(0, name.length() - 3));
		if (!(base instanceof BasedataProp)) {
			return null;
		}
		return companions.computeIfAbsent(name, k -> {
			DynamicProperty companion = new DynamicProperty(Object.class);
			companion.setName(k);
			companion.setOrdinal(-base.getOrdinal() - 1);
			return companion;
		});
	}
}
