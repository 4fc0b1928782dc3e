/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

/** The type of an entity's header row, with its entries. */
public class MainEntityType extends EntityType {

	private LocaleString displayName;

	public MainEntityType(String name) {
		super(name);
	}

	public LocaleString getDisplayName() {
		return displayName;
	}

	public void setDisplayName(LocaleString displayName) {
		this.displayName = displayName;
	}

	public IDataEntityProperty findProperty(String key) {
		return getProperty(key);
	}

	/** Every field by key, the entries' fields included. */
	public Map<String, IDataEntityProperty> getAllFields() {
		Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
		collect(this, fields);
		return fields;
	}

	private static void collect(EntityType type, Map<String, IDataEntityProperty> fields) {
		for (IDataEntityProperty property : type.getProperties()) {
			if (property instanceof EntryProp) {
				collect((EntityType) ((EntryProp) property).getItemType(), fields);
			} else {
				fields.putIfAbsent(property.getName(), property);
			}
		}
	}
}
