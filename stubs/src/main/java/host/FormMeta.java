/* Stands in for the host platform: one form's or entity's metadata, read from metadata/<number>.json. */
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.mulentities.QSConditionRow;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.mulentities.QuerySourceJoinRelation;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.*;

/**
 * The metadata file holds: name, kind (basedata, bill, form or query), modelType, bizappid, pk ("string" for
 * text keys), hisModel (the template number of a history-model entity), fields (key -> type, or {type, entity,
 * items, default, name, max, typeField}), entries (key -> {fields}), base (the entity whose rows a layout shows),
 * f7ListFormId, controls (key -> type, or {type, items, operation}), formPlugins, listPlugins, importPlugins,
 * listColumns, operationColumn (the list's operation links) and operations (key -> {type, name, entry, plugins,
 * validators}). Field types: text, largetext, mulilang, integer, long, bigint, decimal, boolean, date, datetime,
 * time, combo, mulcombo, itemclasstype, itemclass (its entity named by the typeField's value), basedata, user,
 * mulbasedata. A query entity also holds joins ([{entity, relEntity, conditions: [[left field, right field]]}])
 * and selectFields ([alias]).
 */
public class FormMeta {

	public final String number;
	public final String name;
	public final String modelType;
	public final String bizappId;
	public final String designId;
	public final MainEntityType entityType;
	public final List<String> formPlugins;
	public final List<String> listPlugins;
	public final List<String> listColumns;
	public final List<String> importPlugins;
	/** The operations of the list's operation column. */
	public final List<String> operationColumn;
	public final Map<String, OpMeta> operations = new LinkedHashMap<>();
	public final JSONObject controls;
	public final JSONObject source;

	/** An operation: its type and the plugins and validators bound to it. */
	public static class OpMeta {
		public String key;
		public String type;
		public String name;
		/** The entry a newentry, deleteentry or move operation works on. */
		public String entry;
		public List<String> plugins = new ArrayList<>();
		public List<String> validators = new ArrayList<>();
	}

	public FormMeta(String number, JSONObject json) {
		this.number = number;
		this.source = json;
		this.name = json.getString("name") == null ? number : json.getString("name");
		String kind = json.getString("kind");
		this.modelType = json.getString("modelType") != null ? json.getString("modelType")
				: "basedata".equals(kind) ? "BaseFormModel" : "bill".equals(kind) ? "BillFormModel" : "DynamicFormModel";
		this.bizappId = json.getString("bizappid");
		this.designId = json.getString("id") != null ? json.getString("id") : "meta-" + number;
		this.entityType = "basedata".equals(kind) ? new BasedataEntityType(number)
				: "query".equals(kind) ? queryEntityType(number, json) : new MainEntityType(number);
		entityType.setDisplayName(new LocaleString(name));
		addPk(entityType, "string".equals(json.getString("pk")));
		addFields(entityType, json.getJSONObject("fields"));
		JSONObject entries = json.getJSONObject("entries");
		if (entries != null) {
			for (String entryKey : entries.keySet()) {
				EntryType entryType = new EntryType(entryKey);
				addPk(entryType, false);
				IntegerProp seq = new IntegerProp();
				seq.setName("seq");
				entryType.addProperty(seq);
				addFields(entryType, entries.getJSONObject(entryKey).getJSONObject("fields"));
				EntryProp entry = new EntryProp();
				entry.setName(entryKey);
				entry.setItemType(entryType);
				entityType.addProperty(entry);
			}
		}
		this.formPlugins = strings(json.getJSONArray("formPlugins"));
		this.listPlugins = strings(json.getJSONArray("listPlugins"));
		this.listColumns = strings(json.getJSONArray("listColumns"));
		this.importPlugins = strings(json.getJSONArray("importPlugins"));
		this.operationColumn = strings(json.getJSONArray("operationColumn"));
		this.controls = json.getJSONObject("controls") == null ? new JSONObject(true) : json.getJSONObject("controls");
		JSONObject ops = json.getJSONObject("operations");
		if (ops != null) {
			for (String key : ops.keySet()) {
				Object value = ops.get(key);
				OpMeta op = new OpMeta();
				op.key = key;
				if (value instanceof JSONObject) {
					JSONObject o = (JSONObject) value;
					op.type = o.getString("type");
					op.name = o.getString("name");
					op.entry = o.getString("entry");
					op.plugins = strings(o.getJSONArray("plugins"));
					op.validators = strings(o.getJSONArray("validators"));
				} else {
					op.type = String.valueOf(value);
				}
				if (op.name == null) {
					op.name = key;
				}
				operations.put(key, op);
			}
		}
	}

	/** The type of a control, from the controls section, the fields or the entries; null when there is none. */
	public String controlType(String key) {
		Object control = controls.get(key);
		if (control instanceof JSONObject) {
			return ((JSONObject) control).getString("type");
		} else if (control != null) {
			return control.toString();
		}
		return null;
	}

	private static QueryEntityType queryEntityType(String number, JSONObject json) {
		QueryEntityType type = new QueryEntityType(number);
		for (Object item : json.getJSONArray("joins")) {
			JSONObject join = (JSONObject) item;
			QuerySourceJoinRelation relation = new QuerySourceJoinRelation(join.getString("entity"), join.getString("relEntity"));
			for (Object condition : join.getJSONArray("conditions")) {
				relation.getCondition().add(new QSConditionRow(((JSONArray) condition).get(0), ((JSONArray) condition).get(1)));
			}
			type.getJoinRelations().add(relation);
		}
		strings(json.getJSONArray("selectFields")).forEach(alias -> type.getSelectFields().add(new QuerySelectField(alias)));
		return type;
	}

	private static void addPk(DynamicObjectType type, boolean text) {
		FieldProp pk = text ? new VarcharProp() : new LongProp();
		pk.setName("id");
		type.addProperty(pk);
	}

	private static void addFields(DynamicObjectType type, JSONObject fields) {
		if (fields == null) {
			return;
		}
		for (String key : fields.keySet()) {
			Object spec = fields.get(key);
			JSONObject o = spec instanceof JSONObject ? (JSONObject) spec : new JSONObject();
			String kind = spec instanceof JSONObject ? o.getString("type") : String.valueOf(spec);
			DynamicProperty property = newProperty(kind, o);
			property.setName(key);
			if (o.getString("name") != null) {
				property.setDisplayName(new LocaleString(o.getString("name")));
			}
			type.addProperty(property);
		}
	}

	private static DynamicProperty newProperty(String kind, JSONObject o) {
		switch (kind) {
			case "text":
				TextProp text = new TextProp();
				if (o.getInteger("max") != null) {
					text.setMaxLenth(o.getInteger("max"));
				}
				return text;
			case "largetext":
				return new LargeTextProp();
			case "mulilang":
				MuliLangTextProp mulilang = new MuliLangTextProp();
				if (o.getInteger("max") != null) {
					mulilang.setMaxLenth(o.getInteger("max"));
				}
				return mulilang;
			case "integer":
				return new IntegerProp();
			case "long":
				return new LongProp();
			case "bigint":
				return new BigIntProp();
			case "decimal":
				return new DecimalProp();
			case "boolean":
				return new BooleanProp();
			case "date":
				return new DateProp();
			case "datetime":
				return new DateTimeProp();
			case "time":
				return new TimeProp();
			case "combo":
			case "mulcombo":
			case "itemclasstype":
				ComboProp combo = "combo".equals(kind) ? new ComboProp() : "mulcombo".equals(kind) ? new MulComboProp() : new ItemClassTypeProp();
				JSONObject items = o.getJSONObject("items");
				if (items != null) {
					items.forEach((value, caption) -> combo.getComboItems().add(new ValueMapItem(value, String.valueOf(caption))));
				}
				combo.setDefValue(o.get("default"));
				return combo;
			case "itemclass":
				ItemClassProp itemClass = new ItemClassProp();
				itemClass.setTypePropName(o.getString("typeField"));
				return itemClass;
			case "basedata":
			case "user":
				BasedataProp basedata = "user".equals(kind) ? new UserProp() : new BasedataProp();
				basedata.setBaseEntityId("user".equals(kind) ? "bos_user" : o.getString("entity"));
				return basedata;
			case "mulbasedata":
				MulBasedataProp mulBasedata = new MulBasedataProp();
				mulBasedata.setBaseEntityId(o.getString("entity"));
				return mulBasedata;
			default:
				throw new IllegalArgumentException("unknown field type " + kind);
		}
	}

	private static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<>();
		if (array != null) {
			array.forEach(item -> list.add(String.valueOf(item)));
		}
		return list;
	}
}
