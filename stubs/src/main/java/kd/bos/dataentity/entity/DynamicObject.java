/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

/** A row of an entity: values by property key, typed by the entity's metadata. */
public class DynamicObject {

	private final DynamicObjectType type;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final DataEntityState dataEntityState = new DataEntityState();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
		if (type != null) {
			for (IDataEntityProperty property : type.getProperties()) {
				values.put(property.getName(), type.defaultValue(property));
			}
		}
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	public DynamicObjectType getDynamicObjectType() {
		return type;
	}

	/** Which properties the user changed. */
	public DataEntityState getDataEntityState() {
		return dataEntityState;
	}

	/** The value of a property; a dotted key ("entityobj.number") walks through references, "id" gives the pk. */
	public Object get(String key) {
		int dot = key.indexOf('.');
		if (dot > 0 && !values.containsKey(key) && (type == null || type.getProperty(key) == null)) {
			Object ref = get(key.substring(0, dot));
			String rest = key.substring(dot + 1);
			return ref instanceof DynamicObject ? ("id".equals(rest) ? ((DynamicObject) ref).getPkValue() : ((DynamicObject) ref).get(rest)) : null;
		}
		Object value = values.get(key);
		if (value == null && type != null) {
			IDataEntityProperty property = type.getProperty(key);
			if (property instanceof EntryProp || property instanceof MulBasedataProp) {
				value = type.defaultValue(property);
				values.put(key, value);
			}
		}
		return value;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public boolean containsProperty(String key) {
		return values.containsKey(key) || type != null && type.getProperty(key) != null;
	}

	public Object getPkValue() {
		return values.get("id");
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : value == null || "".equals(value) ? 0 : Integer.parseInt(value.toString());
	}

	public long getLong(String key) {
		Object value = get(key);
		if (value instanceof DynamicObject) {
			value = ((DynamicObject) value).getPkValue();
		}
		return value instanceof Number ? ((Number) value).longValue() : value == null || "".equals(value) ? 0L : Long.parseLong(value.toString());
	}

	public boolean getBoolean(String key) {
		Object value = get(key);
		return value instanceof Boolean ? (Boolean) value : value != null && ("1".equals(value.toString()) || "true".equals(value.toString()));
	}

	public Date getDate(String key) {
		return (Date) get(key);
	}

	public DynamicObject getDynamicObject(String key) {
		return (DynamicObject) get(key);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String key) {
		return (DynamicObjectCollection) get(key);
	}

	public ILocaleString getLocaleString(String key) {
		Object value = get(key);
		return value == null || value instanceof ILocaleString ? (ILocaleString) value : new LocaleString(value.toString());
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
