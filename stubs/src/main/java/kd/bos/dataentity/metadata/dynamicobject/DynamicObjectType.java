/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;

/** The type of a row: its properties by key. */
public class DynamicObjectType implements IDataEntityType {

	private final String name;
	private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

	public DynamicObjectType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public DataEntityPropertyCollection getProperties() {
		return properties;
	}

	/** The entity's own property of the key (a base-data field's "_id" companion is not one). */
	public IDataEntityProperty getProperty(String key) {
		return properties.containsKey(key) ? properties.get(key) : null;
	}

	public IDataEntityProperty getPrimaryKey() {
		return properties.get("id");
	}

	public void addProperty(DynamicProperty property) {
		property.setParent(this);
		IDataEntityProperty old = getProperty(property.getName());
		property.setOrdinal(old == null ? properties.size() : old.getOrdinal());
		if (old == null) {
			properties.add(property);
		} else {
			properties.set(old.getOrdinal(), property);
		}
	}

	/** The value a new row holds for the property. */
	public Object defaultValue(IDataEntityProperty property) {
		if (property == getPrimaryKey() && property instanceof LongProp) {
			return 0L;
		} else if (property instanceof EntryProp) {
			return new DynamicObjectCollection(((EntryProp) property).getItemType());
		} else if (property instanceof MulBasedataProp) {
			return new DynamicObjectCollection();
		} else if (property instanceof ComboProp) {
			return ((ComboProp) property).getDefValue();
		} else if (property instanceof BooleanProp) {
			return ((BooleanProp) property).getDefValue();
		} else if (property instanceof TextProp && property.getPropertyType() == String.class) {
			return "";
		}
		return null;
	}
}
