/* Stands in for the host platform: the data store, one table a entity (pk -> row), kept in memory. */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

/** A row is kept as plain values: a reference as the referred row's pk, an entry as its rows. */
public final class Store {

	private static final int REF_DEPTH = 3;
	private static final Map<String, Map<Object, Map<String, Object>>> TABLES = new ConcurrentHashMap<>();

	private Store() {
	}

	public static DynamicObject newObject(String entity) {
		return new DynamicObject(Metadata.get(entity).entityType);
	}

	/** The row with this pk, or null. */
	public static DynamicObject load(String entity, Object pk) {
		Map<String, Object> row = table(entity).get(normalizePk(entity, pk));
		return row == null ? null : toObject(Metadata.get(entity).entityType, row, REF_DEPTH);
	}

	/** The rows that pass every filter, in the given order ("a.b asc,c desc"). */
	public static List<DynamicObject> query(String entity, QFilter[] filters, String orderBy) {
		List<DynamicObject> rows = new ArrayList<>();
		FormMeta meta = Metadata.get(entity);
		for (Map<String, Object> row : new ArrayList<>(table(entity).values())) {
			DynamicObject obj = toObject(meta.entityType, row, REF_DEPTH);
			if (filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(obj))) {
				rows.add(obj);
			}
		}
		if (orderBy != null && !orderBy.trim().isEmpty()) {
			Comparator<DynamicObject> order = null;
			for (String part : orderBy.split(",")) {
				String[] words = part.trim().split("\\s+");
				Comparator<DynamicObject> c = (a, b) -> compare(first(a, words[0]), first(b, words[0]));
				if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
					c = c.reversed();
				}
				order = order == null ? c : order.thenComparing(c);
			}
			rows.sort(order);
		}
		return rows;
	}

	/** Stores the row, giving it and its entry rows an id when they have none; returns the pk. */
	public static Object save(DynamicObject obj) {
		String entity = obj.getDataEntityType().getName();
		Map<String, Object> row = toRow(obj);
		table(entity).put(row.get("id"), row);
		return row.get("id");
	}

	/** The entity-object row of a form: its number, name, app and model type. */
	static void saveEntityObject(FormMeta meta) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("id", meta.number);
		row.put("number", meta.number);
		row.put("name", new LocaleString(meta.name));
		row.put("bizappid", meta.bizappId);
		row.put("modeltype", meta.modelType);
		table(Metadata.ENTITY_OBJECT).put(meta.number, row);
	}

	public static boolean delete(String entity, Object pk) {
		return table(entity).remove(normalizePk(entity, pk)) != null;
	}

	public static void clear() {
		TABLES.clear();
	}

	/** The rows of the entity; a layout whose metadata names a base entity shows the rows of that entity. */
	private static Map<Object, Map<String, Object>> table(String entity) {
		FormMeta meta = Metadata.find(entity);
		String base = meta == null ? null : meta.source.getString("base");
		return TABLES.computeIfAbsent(base == null ? entity : base, k -> new LinkedHashMap<>());
	}

	static Object normalizePk(String entity, Object pk) {
		if (pk instanceof DynamicObject) {
			pk = ((DynamicObject) pk).getPkValue();
		}
		FormMeta meta = Metadata.find(entity);
		if (pk != null && meta != null && meta.entityType.getPrimaryKey() instanceof LongProp && !(pk instanceof Long)) {
			return Long.valueOf(pk.toString());
		}
		return pk;
	}

	private static Map<String, Object> toRow(DynamicObject obj) {
		DynamicObjectType type = obj.getDataEntityType();
		Map<String, Object> row = new LinkedHashMap<>();
		Object pk = obj.getPkValue();
		if (pk == null || Long.valueOf(0L).equals(pk) || "".equals(pk)) {
			pk = type.getPrimaryKey() instanceof LongProp ? (Object) ID.genLongId() : String.valueOf(ID.genLongId());
			obj.set("id", pk);
		}
		for (IDataEntityProperty property : type.getProperties()) {
			Object value = obj.get(property.getName());
			if (property instanceof EntryProp) {
				List<Map<String, Object>> rows = new ArrayList<>();
				int seq = 1;
				for (DynamicObject entryRow : (DynamicObjectCollection) value) {
					entryRow.set("seq", seq++);
					rows.add(toRow(entryRow));
				}
				value = rows;
			} else if (property instanceof MulBasedataProp) {
				List<Object> pks = new ArrayList<>();
				for (DynamicObject item : (DynamicObjectCollection) value) {
					Object ref = item.containsProperty("fbasedataid") ? item.get("fbasedataid") : item;
					pks.add(ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref);
				}
				value = pks;
			} else if (value instanceof DynamicObject) {
				value = ((DynamicObject) value).getPkValue();
			} else if (value instanceof LocaleString) {
				value = new LocaleString(((LocaleString) value).getLocaleValue());
			}
			row.put(property.getName(), value);
		}
		return row;
	}

	@SuppressWarnings("unchecked")
	private static DynamicObject toObject(DynamicObjectType type, Map<String, Object> row, int depth) {
		DynamicObject obj = new DynamicObject(type);
		for (IDataEntityProperty property : type.getProperties()) {
			Object value = row.get(property.getName());
			if (property instanceof EntryProp) {
				DynamicObjectCollection rows = obj.getDynamicObjectCollection(property.getName());
				if (value != null) {
					for (Map<String, Object> entryRow : (List<Map<String, Object>>) value) {
						rows.add(toObject(rows.getDynamicObjectType(), entryRow, depth));
					}
				}
				continue;
			} else if (property instanceof MulBasedataProp) {
				DynamicObjectCollection items = obj.getDynamicObjectCollection(property.getName());
				if (value != null) {
					for (Object pk : (List<Object>) value) {
						DynamicObject item = new DynamicObject(null);
						item.set("fbasedataid", reference(((MulBasedataProp) property).getBaseEntityId(), pk, depth));
						item.set("fbasedataid_id", pk);
						items.add(item);
					}
				}
				continue;
			} else if (property instanceof ItemClassProp && value != null) {
				value = reference((String) row.get(((ItemClassProp) property).getTypePropName()), value, depth);
			} else if (property instanceof BasedataProp && value != null) {
				value = reference(((BasedataProp) property).getBaseEntityId(), value, depth);
			} else if (property instanceof MuliLangTextProp && value != null) {
				OrmLocaleValue text = new OrmLocaleValue();
				if (value instanceof LocaleString) {
					text.putAll((LocaleString) value);
				} else {
					text.put(LocaleString.CURRENT, value.toString());
				}
				value = text;
			}
			obj.set(property.getName(), value);
		}
		return obj;
	}

	/** The referred row, read to a bounded depth; deeper, or when it is gone, a row that holds only its pk. */
	private static DynamicObject reference(String entity, Object pk, int depth) {
		FormMeta meta = Metadata.find(entity);
		Map<String, Object> row = meta == null ? null : table(entity).get(normalizePk(entity, pk));
		if (row != null && depth > 0) {
			return toObject(meta.entityType, row, depth - 1);
		}
		DynamicObject ref = new DynamicObject(meta == null ? null : meta.entityType);
		ref.set("id", pk);
		return ref;
	}

	/** The values at a dotted path: references are followed, entries and multi-references give one value a row. */
	public static List<Object> values(DynamicObject obj, String path) {
		List<Object> current = new ArrayList<>();
		current.add(obj);
		for (String part : path.split("\\.")) {
			List<Object> next = new ArrayList<>();
			for (Object value : current) {
				if (value instanceof DynamicObject) {
					Object stepped = step((DynamicObject) value, part);
					if (stepped instanceof DynamicObjectCollection) {
						next.addAll((DynamicObjectCollection) stepped);
					} else {
						next.add(stepped);
					}
				}
			}
			current = next;
		}
		List<Object> result = new ArrayList<>();
		for (Object value : current) {
			if (value instanceof DynamicObject && ((DynamicObject) value).containsProperty("fbasedataid")) {
				value = ((DynamicObject) value).get("fbasedataid");
			}
			result.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue()
					: value instanceof ILocaleString ? ((ILocaleString) value).getLocaleValue() : value);
		}
		return result;
	}

	private static Object step(DynamicObject row, String part) {
		if (!row.containsProperty(part) && row.containsProperty("fbasedataid")) {
			row = row.getDynamicObject("fbasedataid");
		}
		if (row == null) {
			return null;
		}
		if (part.endsWith("_id") && !row.containsProperty(part)) {
			Object ref = row.get(part.substring(0, part.length() - 3));
			return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
		}
		return "id".equals(part) ? row.getPkValue() : row.get(part);
	}

	private static Object first(DynamicObject obj, String path) {
		List<Object> values = values(obj, path);
		return values.isEmpty() ? null : values.get(0);
	}

	/** Orders two plain values: numbers by value, anything else by its text; null first. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}
}
