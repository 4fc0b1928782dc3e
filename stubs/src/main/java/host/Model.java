/* Stands in for the host platform: the data model of an open form. */
package host;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.property.*;

public class Model extends AbstractFormDataModel {

	private final Form view;
	private final MainEntityType type;
	private DynamicObject data;
	private boolean initing;
	private boolean changed;

	public Model(Form view, MainEntityType type) {
		this.view = view;
		this.type = type;
		this.data = new DynamicObject(type);
	}

	/**
	 * Gives only an empty row and clears the changed flag, unlike the platform's model, which also
	 * fills the field defaults and raises the create-data events to the plugins.
	 */
	public void createNewData() {
		data = new DynamicObject(type);
		changed = false;
	}

	public void load(Object pk) {
		DynamicObject loaded = Store.load(type.getName(), pk);
		if (loaded == null) {
			throw new IllegalArgumentException("no " + type.getName() + " row " + pk);
		}
		data = loaded;
		changed = false;
	}

	/** The entry that holds the field, or null for a header field. */
	public String entryOf(String key) {
		if (type.getProperty(key) != null) {
			return null;
		}
		for (IDataEntityProperty property : type.getProperties()) {
			if (property instanceof EntryProp && ((EntryProp) property).getItemType().getProperty(key) != null) {
				return property.getName();
			}
		}
		return null;
	}

	public IDataEntityProperty property(String key) {
		String entry = entryOf(key);
		IDataEntityProperty property = entry == null ? type.getProperty(key)
				: ((EntryProp) type.getProperty(entry)).getItemType().getProperty(key);
		if (property == null) {
			throw new IllegalArgumentException(type.getName() + " has no field " + key);
		}
		return property;
	}

	private DynamicObject holder(String key, int row) {
		String entry = entryOf(key);
		if (entry == null) {
			return data;
		}
		DynamicObjectCollection rows = getEntryEntity(entry);
		if (row < 0) {
			row = Math.max(view.focusRow(entry), 0);
		}
		return row < rows.size() ? rows.get(row) : null;
	}

	@Override
	public Object getValue(String key) {
		return getValue(key, -1);
	}

	@Override
	public Object getValue(String key, int row) {
		property(key);
		DynamicObject holder = holder(key, row);
		return holder == null ? null : holder.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		setValue(key, value, -1);
	}

	@Override
	public void setValue(String key, Object value, int row) {
		IDataEntityProperty property = property(key);
		DynamicObject holder = holder(key, row);
		if (holder == null) {
			throw new IllegalArgumentException("no row " + row + " for " + key);
		}
		Object newValue = property instanceof ItemClassProp && value != null && !(value instanceof DynamicObject)
				? Store.load(holder.getString(((ItemClassProp) property).getTypePropName()), value) : convert(property, value);
		Object oldValue = holder.get(key);
		if (same(oldValue, newValue)) {
			return;
		}
		holder.set(key, newValue);
		changed = true;
		String entryKey = entryOf(key);
		data.getDataEntityState().setBizChanged((entryKey == null ? property : type.getProperty(entryKey)).getOrdinal(), true);
		int rowIndex = entryOf(key) == null ? 0 : getEntryEntity(entryOf(key)).indexOf(holder);
		Journal.add(key + (entryOf(key) == null ? "" : "[" + rowIndex + "]") + " = " + Form.text(newValue));
		if (!initing) {
			view.propertyChanged(property, new ChangeData(rowIndex, holder, oldValue, newValue));
		}
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof DynamicObject && b instanceof DynamicObject) {
			return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
		}
		if (a instanceof DynamicObjectCollection || b instanceof DynamicObjectCollection) {
			return false;
		}
		return Objects.equals(a, b);
	}

	static Object convert(IDataEntityProperty property, Object value) {
		return convert(property, value, true);
	}

	/** The value in the type the field holds: a reference is read from the store by its pk, or only holds the pk. */
	static Object convert(IDataEntityProperty property, Object value, boolean read) {
		if (value == null || "".equals(value) && !(property instanceof TextProp) && !(property instanceof ComboProp)) {
			return property instanceof MulBasedataProp ? new DynamicObjectCollection() : null;
		}
		if (property instanceof BasedataProp) {
			return value instanceof DynamicObject ? value : reference(((BasedataProp) property).getBaseEntityId(), value, read);
		} else if (property instanceof MulBasedataProp) {
			DynamicObjectCollection items = new DynamicObjectCollection();
			for (Object pk : value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value) {
				DynamicObject item = new DynamicObject(null);
				DynamicObject ref = pk instanceof DynamicObject ? (DynamicObject) pk : reference(((MulBasedataProp) property).getBaseEntityId(), pk, read);
				item.set("fbasedataid", ref);
				item.set("fbasedataid_id", ref == null ? pk : ref.getPkValue());
				items.add(item);
			}
			return items;
		} else if (property instanceof MuliLangTextProp) {
			return value instanceof ILocaleString ? value : new OrmLocaleValue(value.toString());
		} else if (property instanceof LongProp || property instanceof BigIntProp) {
			return value instanceof Long ? value : Long.valueOf(value.toString());
		} else if (property instanceof IntegerProp || property instanceof TimeProp) {
			return value instanceof Integer ? value : Integer.valueOf(value.toString());
		} else if (property instanceof DecimalProp) {
			return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
		} else if (property instanceof BooleanProp) {
			return value instanceof Boolean ? value : "1".equals(value.toString()) || Boolean.parseBoolean(value.toString());
		} else if ((property instanceof DateProp || property instanceof DateTimeProp) && !(value instanceof Date)) {
			try {
				String text = value.toString();
				return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
			} catch (ParseException e) {
				throw new IllegalArgumentException("not a date: " + value, e);
			}
		} else if (property instanceof TextProp || property instanceof ComboProp) {
			return value.toString();
		}
		return value;
	}

	private static DynamicObject reference(String entity, Object pk, boolean read) {
		if (read) {
			return Store.load(entity, pk);
		}
		DynamicObject ref = new DynamicObject(null);
		ref.set("id", Store.normalizePk(entity, pk));
		return ref;
	}

	@Override
	public int getEntryRowCount(String entryKey) {
		return getEntryEntity(entryKey).size();
	}

	@Override
	public int createNewEntryRow(String entryKey) {
		return batchCreateNewEntryRow(entryKey, 1)[0];
	}

	@Override
	public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
		int[] indexes = new int[setter.getRows().size()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = createNewEntryRow(entryKey);
			DynamicObject row = getEntryEntity(entryKey).get(indexes[i]);
			for (Map.Entry<String, Object> value : setter.getRows().get(i).entrySet()) {
				row.set(value.getKey(), convert(property(value.getKey()), value.getValue()));
			}
		}
		return indexes;
	}

	@Override
	public int[] batchCreateNewEntryRow(String entryKey, int count) {
		DynamicObjectCollection entry = getEntryEntity(entryKey);
		int[] rows = new int[count];
		for (int i = 0; i < count; i++) {
			entry.addNew().set("seq", entry.size());
			rows[i] = entry.size() - 1;
		}
		changed = true;
		if (!initing) {
			view.afterAddRow(entryKey, rows);
		}
		return rows;
	}

	@Override
	public void deleteEntryRow(String entryKey, int row) {
		deleteEntryRows(entryKey, new int[] {row});
	}

	/** Deletes the rows, numbers the rest again and tells the plugins. */
	@Override
	public void deleteEntryRows(String entryKey, int[] rowIndexes) {
		DynamicObjectCollection rows = getEntryEntity(entryKey);
		int[] sorted = rowIndexes.clone();
		Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--) {
			rows.remove(sorted[i]);
		}
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).set("seq", i + 1);
		}
		changed = true;
		Journal.add(entryKey + " rows " + Arrays.toString(sorted) + " deleted");
		view.afterDeleteRow((EntryProp) type.getProperty(entryKey));
	}

	@Override
	public int getEntryCurrentRowIndex(String entryKey) {
		return Math.max(view.focusRow(entryKey), 0);
	}

	@Override
	public void beginInit() {
		initing = true;
	}

	@Override
	public void endInit() {
		initing = false;
	}

	@Override
	public boolean getDataChanged() {
		return changed;
	}

	@Override
	public void deleteEntryData(String entryKey) {
		getEntryEntity(entryKey).clear();
	}

	@Override
	public DynamicObjectCollection getEntryEntity(String entryKey) {
		if (!(type.getProperty(entryKey) instanceof EntryProp)) {
			throw new IllegalArgumentException(type.getName() + " has no entry " + entryKey);
		}
		return data.getDynamicObjectCollection(entryKey);
	}

	@Override
	public DynamicObject getEntryRowEntity(String entryKey, int row) {
		return getEntryEntity(entryKey).get(row);
	}

	@Override
	public void setDataChanged(boolean changed) {
		this.changed = changed;
		if (!changed) {
			data.getDataEntityState().getBizChangedOrdinals().clear();
		}
	}

	/** The keys of the header properties the user changed. */
	public List<String> changedKeys() {
		List<String> keys = new ArrayList<>();
		for (int ordinal : data.getDataEntityState().getBizChangedOrdinals()) {
			for (IDataEntityProperty property : type.getProperties()) {
				if (property.getOrdinal() == (ordinal < 0 ? -ordinal - 1 : ordinal)) {
					keys.add(property.getName() + (ordinal < 0 ? "_id" : ""));
				}
			}
		}
		return keys;
	}

	@Override
	public DynamicObject getDataEntity() {
		return data;
	}

	/**
	 * Ignores includeEntry and returns the same row as getDataEntity(), entries included, whereas
	 * on the platform the flag decides whether entry rows that are not yet loaded get loaded.
	 */
	@Override
	public DynamicObject getDataEntity(boolean includeEntry) {
		return data;
	}
}
