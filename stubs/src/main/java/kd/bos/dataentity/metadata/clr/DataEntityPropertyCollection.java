/* Stands in for the host platform: the properties of a row type in their order; a property is also found by its key, a base-data field's "_id" companion too. */
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

	private static final long serialVersionUID = 1L;
	private final transient Map<String, IDataEntityProperty> byName = new LinkedHashMap<>();
	private final transient Map<String, DynamicProperty> companions = new LinkedHashMap<>();

	/** Adds a property; the row type is the only one that adds or replaces them. */
	@Override
	public boolean add(IDataEntityProperty property) {
		byName.put(property.getName(), property);
		return super.add(property);
	}

	@Override
	public IDataEntityProperty set(int index, IDataEntityProperty property) {
		byName.put(property.getName(), property);
		return super.set(index, property);
	}

	public boolean containsKey(String name) {
		return byName.containsKey(name);
	}

	/** The property with this key, or null; "x_id" of a base-data field x is the property of its referred pk. */
	public IDataEntityProperty get(String name) {
		IDataEntityProperty property = byName.get(name);
		if (property != null) {
			return property;
		}
		IDataEntityProperty base = name.endsWith("_id") ? get(name.substring(0, name.length() - 3)) : null;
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
