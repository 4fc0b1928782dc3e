/* Stands in for the host platform: the start. It loads metadata, preset data and settings, then plays a user's actions, one a line. */
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * Actions: open FORM [PK] [PARAMS] | list ENTITY [LISTFORM] | set FIELD JSON [ROW] | addrow ENTRY | delrow ENTRY ROW |
 * row ENTRY ROW [FIELD] | dblrow ENTRY ROW [FIELD] | select PK|#INDEX ... | click KEY | item TOOLBAR ITEM | op KEY |
 * link FIELD INDEX | f7 FIELD | pick | node TREE NODE | check TREE NODE ... | confirm yes|no|cancel | import ENTITY JSON-ARRAY | custom CONTROL EVENT [ARGS] | tick [PROGRESSBAR] (queued tasks run, then the bar ticks) |
 * call SERVICE METHOD JSON-ARGS | close | insert ENTITY JSON | define NUMBER JSON | user ID | show. A line that starts
 * with # is a comment.
 */
public final class Host {

	private Host() {
	}

	public static void main(String[] args) throws IOException {
		boot();
		BufferedReader in = args.length > 0 ? Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)
				: new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				List<String> shown = run(line);
				shown.addAll(0, Journal.take());
				shown.forEach(text -> System.out.println("  " + text));
			} catch (KDBizException e) {
				Journal.take().forEach(text -> System.out.println("  " + text));
				System.out.println("  error: " + e.getMessage());
			} catch (RuntimeException e) {
				Journal.take().forEach(text -> System.out.println("  " + text));
				System.out.println("  failed: " + e);
			}
		}
	}

	/** Loads the metadata, the settings and the preset data; the start and the tests begin here. */
	public static void boot() {
		Store.clear();
		Form.reset();
		ScheduleServiceHelper.clear();
		Metadata.loadAll();
		Settings.apply(Metadata.readJson("settings.json"));
		for (String name : Resources.list("data")) {
			if (name.endsWith(".json")) {
				JSONObject data = Metadata.readJson("data/" + name);
				insert(name.substring(0, name.length() - 5), data.getJSONArray("rows"));
			}
		}
		Journal.take();
	}

	/** Plays one action; gives what it has to show beside the journal. */
	public static List<String> run(String line) {
		String[] words = line.split("\\s+", 3);
		String rest = line.length() > words[0].length() ? line.substring(words[0].length()).trim() : "";
		Form view = Form.top();
		List<String> out = new ArrayList<>();
		switch (words[0]) {
			case "open":
				FormShowParameter param = new FormShowParameter();
				param.setFormId(words[1]);
				String more = words.length > 2 ? words[2] : "";
				if (!more.isEmpty() && !more.startsWith("{")) {
					param.setPkId(more.split("\\s+")[0]);
					more = more.substring(more.split("\\s+")[0].length()).trim();
				}
				if (!more.isEmpty()) {
					param.getCustomParams().putAll(JSON.parseObject(more, Feature.OrderedField));
				}
				Form.open(param, null);
				break;
			case "list":
				ListShowParameter list = new ListShowParameter();
				list.setFormId(words.length > 2 ? words[2] : "bos_list");
				list.setBillFormId(words[1]);
				Form.open(list, null);
				break;
			case "set":
				String[] parts = rest.split("\\s+", 2);
				String value = parts[1].trim();
				int row = -1;
				int space = value.lastIndexOf(' ');
				if (space > 0 && value.substring(space + 1).matches("\\d+") && isJson(value.substring(0, space))) {
					row = Integer.parseInt(value.substring(space + 1));
					value = value.substring(0, space);
					String entry = ((Model) view.getModel()).entryOf(parts[0]);
					if (entry != null) {
						view.focus(entry, row);
					}
				}
				view.getModel().setValue(parts[0], JSON.parse(value), row);
				break;
			case "addrow":
				out.add("row " + view.getModel().createNewEntryRow(words[1]));
				view.updateView(words[1]);
				break;
			case "delrow":
				view.getModel().deleteEntryRow(words[1], Integer.parseInt(words[2]));
				view.updateView(words[1]);
				break;
			case "row":
			case "dblrow":
				String[] cell = rest.split("\\s+");
				int[] selectedRows = java.util.Arrays.stream(cell).skip(1).filter(word -> word.matches("\\d+")).mapToInt(Integer::parseInt).toArray();
				String field = cell.length > selectedRows.length + 1 ? cell[selectedRows.length + 1] : null;
				view.rowClick(cell[0], selectedRows[0], field, "dblrow".equals(words[0]));
				((kd.bos.form.control.AbstractGrid) view.getControl(cell[0])).getEntryState().setSelectedRows(selectedRows);
				break;
			case "select":
				List<Object> pks = new ArrayList<>();
				for (String pk : rest.isEmpty() ? new String[0] : rest.split("\\s+")) {
					pks.add(pk.startsWith("#") ? ((ListForm) view).getRows().get(Integer.parseInt(pk.substring(1))).getPkValue() : pk);
				}
				((ListForm) view).select(pks);
				out.add("selected " + pks);
				break;
			case "click":
				view.click(words[1]);
				break;
			case "item":
				view.itemClick(words[1], words[2]);
				break;
			case "op":
				view.invokeOperation(words[1]);
				break;
			case "import":
				out.add("imported " + importRows(words[1], JSON.parseArray(words[2])));
				break;
			case "tick":
				ScheduleServiceHelper.runQueued();
				((ProgressBar) view.getControl(words.length > 1 ? words[1] : "progress")).tick();
				break;
			case "f7":
				view.f7(words[1]);
				break;
			case "pick":
				((ListForm) view).pick();
				break;
			case "node":
				view.treeNodeClick(words[1], words[2]);
				break;
			case "check":
				TreeView tree = view.getControl(words[1]);
				for (String nodeId : words[2].split("\\s+")) {
					tree.treeNodeCheck(nodeId);
				}
				break;
			case "confirm":
				view.answerConfirm(MessageBoxResult.valueOf(words[1].substring(0, 1).toUpperCase(Locale.ROOT) + words[1].substring(1).toLowerCase(Locale.ROOT)));
				break;
			case "custom":
				String[] event = rest.split("\\s+", 3);
				view.customEvent(event[0], event[1], event.length > 2 ? event[2] : null);
				break;
			case "call":
				String[] call = rest.split("\\s+", 3);
				Object returned = call(call[0], call[1], JSON.parseArray(call[2]));
				out.add("returns " + JSON.toJSONString(returned, SerializerFeature.WriteDateUseDateFormat));
				break;
			case "link":
				((ListForm) view).hyperLinkClick(words[1], Integer.parseInt(words[2]));
				break;
			case "close":
				view.close();
				break;
			case "insert":
				Object rows = JSON.parse(rest.substring(words[1].length()).trim(), Feature.OrderedField);
				out.add("inserted " + insert(words[1], rows instanceof JSONArray ? (JSONArray) rows : new JSONArray(List.of(rows))));
				break;
			case "define":
				Metadata.register(words[1], JSON.parseObject(words[2], Feature.OrderedField));
				out.add("defined " + words[1]);
				break;
			case "user":
				RequestContext.get().setCurrUserId(Long.parseLong(words[1]));
				break;
			case "show":
				out.addAll(show(view));
				break;
			default:
				throw new IllegalArgumentException("unknown action " + words[0]);
		}
		return out;
	}

	/** Calls a microservice by name, through the project's cross-app service factory, with the arguments as JSON. */
	public static Object call(String serviceName, String methodName, JSONArray args) {
		Method getService;
		try {
			getService = Class.forName("kd.hdtc.hrdi.servicehelper.ServiceFactory").getMethod("getService", String.class);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no service factory", e);
		}
		Object service = invoke(getService, null, serviceName);
		for (Method method : service.getClass().getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
				Object[] values = new Object[args.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = args.getObject(i, method.getGenericParameterTypes()[i]);
				}
				return invoke(method, service, values);
			}
		}
		throw new IllegalArgumentException(serviceName + " has no method " + methodName + " of " + args.size() + " arguments");
	}

	private static Object invoke(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isJson(String text) {
		try {
			JSON.parse(text);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Imports rows as the host does: the entity's import plugins see them before they are saved, a reference given
	 * as {"number": ...} (or {"id": ...}) is looked up, and the save operation stores them; gives its result.
	 */
	public static OperationResult importRows(String entity, JSONArray rows) {
		List<ImportBillData> billData = new ArrayList<>();
		rows.forEach(row -> billData.add(new ImportBillData((JSONObject) row)));
		for (String className : Metadata.get(entity).importPlugins) {
			((BatchImportPlugin) TypesContainer.newInstance(className)).beforeSave(billData, new ImportLogger());
		}
		List<DynamicObject> objs = new ArrayList<>();
		for (ImportBillData data : billData) {
			DynamicObject obj = Store.newObject(entity);
			for (Map.Entry<String, Object> value : data.getData().entrySet()) {
				IDataEntityProperty property = obj.getDataEntityType().getProperty(value.getKey());
				Object given = value.getValue();
				if (given instanceof JSONObject && property instanceof BasedataProp) {
					JSONObject ref = (JSONObject) given;
					String refEntity = property instanceof ItemClassProp ? data.getData().getString(((ItemClassProp) property).getTypePropName())
							: ((BasedataProp) property).getBaseEntityId();
					List<DynamicObject> found = Store.query(refEntity, new QFilter[] {ref.containsKey("id") ? new QFilter("id", "=", ref.get("id"))
							: new QFilter("number", "=", ref.getString("number"))}, null);
					given = found.isEmpty() ? null : found.get(0);
				}
				obj.set(value.getKey(), Model.convert(property, given, false));
			}
			objs.add(obj);
		}
		return OperationServiceHelper.executeOperate("save", entity, objs.toArray(new DynamicObject[0]), OperateOption.create());
	}

	/** Stores rows given as field values (a reference by its pk); gives their pks. */
	public static List<Object> insert(String entity, JSONArray rows) {
		List<Object> pks = new ArrayList<>();
		for (Object item : rows) {
			JSONObject values = (JSONObject) item;
			DynamicObject obj = Store.newObject(entity);
			for (Map.Entry<String, Object> value : values.entrySet()) {
				IDataEntityProperty property = obj.getDataEntityType().getProperty(value.getKey());
				if (property instanceof EntryProp) {
					DynamicObjectCollection entry = obj.getDynamicObjectCollection(value.getKey());
					for (Object entryItem : (JSONArray) value.getValue()) {
						DynamicObject entryRow = entry.addNew();
						((JSONObject) entryItem).forEach((k, v) -> entryRow.set(k, Model.convert(entryRow.getDataEntityType().getProperty(k), v, false)));
					}
				} else if (property == null) {
					throw new IllegalArgumentException(entity + " has no field " + value.getKey());
				} else {
					obj.set(value.getKey(), Model.convert(property, value.getValue(), false));
				}
			}
			pks.add(Store.save(obj));
		}
		return pks;
	}

	/** The current view: its values and entries, or its list rows, and its messages. */
	public static List<String> show(Form view) {
		List<String> out = new ArrayList<>();
		if (view == null) {
			out.add("no form is open");
			return out;
		}
		out.add("form " + view.describe() + (view.getParentView() == null ? "" : " over " + view.getParentView().describe()));
		if (view instanceof ListForm) {
			ListForm list = (ListForm) view;
			out.add("columns " + list.getColumns());
			for (int i = 0; i < list.getRows().size(); i++) {
				StringBuilder text = new StringBuilder("#" + i);
				for (Object column : list.getColumns()) {
					String key = column.toString();
					List<Object> values = Store.values(list.getRows().get(i), key);
					text.append(' ').append(key).append('=').append(values.size() == 1 ? Form.text(values.get(0)) : values);
				}
				out.add(text.toString());
			}
		} else {
			DynamicObject data = view.getModel().getDataEntity();
			for (IDataEntityProperty property : data.getDataEntityType().getProperties()) {
				if (property instanceof EntryProp) {
					DynamicObjectCollection rows = data.getDynamicObjectCollection(property.getName());
					out.add(property.getName() + ": " + rows.size() + " rows");
					for (int i = 0; i < rows.size(); i++) {
						StringBuilder text = new StringBuilder("  [" + i + "]");
						DynamicObject row = rows.get(i);
						row.getDataEntityType().getProperties().forEach(field -> text.append(" ").append(field.getName()).append("=").append(Form.text(row.get(field.getName()))));
						out.add(text.toString());
					}
				} else {
					out.add(property.getName() + " = " + Form.text(data.get(property.getName())));
				}
			}
		}
		out.add("messages " + view.getMessages());
		return out;
	}
}
