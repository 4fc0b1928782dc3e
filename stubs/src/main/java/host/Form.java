/* Stands in for the host platform: an open form, its plugins, controls and events in the host's order. */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.IPageCache;
import kd.bos.form.PageCache;
import kd.bos.form.container.Tab;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.EntryState;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.ShowType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class Form implements IFormView {

	private static Form top;

	protected final FormMeta meta;
	protected final FormShowParameter param;
	protected final Form parent;
	protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
	protected final Model model;
	private final IPageCache pageCache = new PageCache();
	private final Map<String, Control> controls = new LinkedHashMap<>();
	private final Map<String, Boolean> visible = new LinkedHashMap<>();
	private final Map<String, Boolean> enabled = new LinkedHashMap<>();
	private final List<String> messages = new ArrayList<>();
	private final String pageId;
	private Object returnData;
	private boolean closed;
	private ConfirmCallBackListener confirm;
	/** The form that was in front before this one was opened on its own; it comes back when this one closes. */
	private Form below;
	private final List<Object> clientData = new ArrayList<>();
	/** The client proxy; what it sends to a custom control is recorded. */
	private final IClientViewProxy clientProxy = new IClientViewProxy() {
		@Override
		public void invokeControlMethod(String key, String methodName, Object... args) {
			clientData.add(args.length == 1 ? args[0] : Arrays.asList(args));
			Journal.add(key + "." + methodName + " " + JSON.toJSONString(args.length == 1 ? args[0] : args));
		}

		@Override
		public EntryState getEntryState(String entryKey) {
			return ((AbstractGrid) getControl(entryKey)).getEntryState();
		}

		@Override
		public void addAction(String actionName, Object param) {
			Journal.add("client " + actionName + " " + param);
		}
	};
	/** The field of the parent an F7 list fills, or the filter field of the parent list it narrows. */
	protected String f7Field;

	protected Form(FormMeta meta, FormShowParameter param, Form parent) {
		this.meta = meta;
		this.param = param;
		this.parent = parent;
		this.model = new Model(this, meta.entityType);
		this.pageId = param.getPageId() != null ? param.getPageId() : String.valueOf(ID.genLongId());
	}

	/** Opens a form as the host does; null when a plugin refused it in preOpenForm. */
	public static Form open(FormShowParameter param, Form parent) {
		boolean list = param instanceof ListShowParameter;
		FormMeta meta = Metadata.get(list ? ((ListShowParameter) param).getBillFormId() : param.getFormId());
		param.setFormName(meta.name);
		if (param.getCaption() == null) {
			param.setCaption(meta.name);
		}
		if (param.getAppId() == null) {
			param.setAppId(meta.bizappId);
		}
		if (param.getPkId() != null && param.getStatus() == OperationStatus.ADDNEW) {
			param.setStatus(OperationStatus.EDIT);
		}
		Form view = list ? new ListForm(meta, (ListShowParameter) param, parent) : new Form(meta, param, parent);
		for (String className : list ? meta.listPlugins : meta.formPlugins) {
			AbstractFormPlugin plugin = (AbstractFormPlugin) TypesContainer.newInstance(className);
			plugin.setView(view);
			view.plugins.add(plugin);
		}
		PreOpenFormEventArgs pre = new PreOpenFormEventArgs(param);
		view.plugins.forEach(p -> p.preOpenForm(pre));
		if (pre.isCancel()) {
			Journal.add("not opened " + param.getFormId() + ": " + pre.getCancelMessage());
			if (parent != null) {
				parent.messages.add(pre.getCancelMessage());
			}
			return null;
		}
		view.below = parent == null ? top : null;
		top = view;
		Journal.add("opened " + view.describe());
		view.plugins.forEach(AbstractFormPlugin::initialize);
		view.plugins.forEach(p -> p.registerListener(new EventObject(view)));
		view.loadData();
		view.plugins.forEach(p -> p.beforeBindData(new EventObject(view)));
		view.bindData();
		view.plugins.forEach(p -> p.afterBindData(new EventObject(view)));
		view.model.setDataChanged(false);
		return view;
	}

	static void reset() {
		top = null;
	}

	/** The form the user sees now: the last one opened and not closed. */
	public static Form top() {
		return top;
	}

	protected void loadData() {
		if (param.getPkId() != null) {
			model.load(param.getPkId());
			plugins.forEach(p -> p.afterLoadData(new EventObject(this)));
		} else {
			model.createNewData();
			BizDataEventArgs args = new BizDataEventArgs(this);
			plugins.forEach(p -> p.createNewData(args));
			plugins.forEach(p -> p.afterCreateNewData(new EventObject(this)));
		}
	}

	protected void bindData() {
		for (IDataEntityProperty property : meta.entityType.getProperties()) {
			if (property instanceof EntryProp) {
				bindEntry(property.getName());
			}
		}
	}

	private void bindEntry(String entryKey) {
		Control control = getControl(entryKey);
		if (control instanceof AbstractGrid) {
			List<RowDataEntity> rows = new ArrayList<>();
			List<DynamicObject> data = model.getEntryEntity(entryKey);
			for (int i = 0; i < data.size(); i++) {
				rows.add(new RowDataEntity(i, data.get(i)));
			}
			((AbstractGrid) control).bindData(rows);
		}
	}

	protected String describe() {
		return param.getFormId() + (param.getPkId() == null ? "" : " row " + param.getPkId());
	}

	protected void propertyChanged(IDataEntityProperty property, ChangeData change) {
		PropertyChangedArgs args = new PropertyChangedArgs(property, new ChangeData[] {change});
		plugins.forEach(p -> p.propertyChanged(args));
	}

	protected int focusRow(String entryKey) {
		Control control = getControl(entryKey);
		return control instanceof AbstractGrid ? ((AbstractGrid) control).getEntryState().getFocusRow() : 0;
	}

	/** The user puts the focus on a row of an entry, as an edit of one of its cells does. */
	public void focus(String entryKey, int row) {
		((AbstractGrid) getControl(entryKey)).getEntryState().setFocusRow(row);
	}

	protected void afterDeleteRow(EntryProp entry) {
		AfterDeleteRowEventArgs args = new AfterDeleteRowEventArgs(entry);
		plugins.forEach(p -> p.afterDeleteRow(args));
	}

	@Override
	public IDataModel getModel() {
		return model;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Control> T getControl(String key) {
		String lower = key.toLowerCase(Locale.ROOT);
		Control control = controls.get(lower);
		if (control == null) {
			control = newControl(lower);
			if (control == null) {
				return null;
			}
			control.setKey(lower);
			controls.put(lower, control);
		}
		return (T) control;
	}

	private Control newControl(String key) {
		String type = "billlistap".equals(key) ? "billlist" : meta.controlType(key);
		if (type != null) {
			switch (type) {
				case "tab":
					Tab tab = new Tab();
					for (Object item : ((JSONObject) meta.controls.get(key)).getJSONArray("items")) {
						Control page = new Control();
						page.setKey(item.toString());
						tab.getItems().add(page);
					}
					return tab;
				case "toolbar":
					return new Toolbar();
				case "button":
					return new Button();
				case "treeentrygrid":
					return new TreeEntryGrid();
				case "treeview":
					return new TreeView();
				case "progressbar":
					return new kd.bos.form.control.ProgressBar();
				case "label":
					return new kd.bos.form.control.Label();
				case "billlist":
					return new BillList();
				default:
					return new Control();
			}
		}
		if (meta.entityType.getProperty(key) instanceof EntryProp) {
			return new EntryGrid();
		}
		try {
			IDataEntityProperty property = model.property(key);
			FieldEdit edit = property instanceof ComboProp ? new ComboEdit() : property instanceof TextProp ? new TextEdit()
					: property instanceof BasedataProp ? new BasedataEdit() : property instanceof MulBasedataProp ? new MulBasedataEdit() : new FieldEdit();
			edit.setProperty(property);
			return edit;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public String getEntityId() {
		return meta.number;
	}

	@Override
	public String getPageId() {
		return pageId;
	}

	@Override
	public FormShowParameter getFormShowParameter() {
		return param;
	}

	@Override
	public Form getParentView() {
		return parent;
	}

	@Override
	public IPageCache getPageCache() {
		return pageCache;
	}

	@Override
	public void showForm(FormShowParameter parameter) {
		Journal.add("show " + parameter.getFormId() + (parameter instanceof ListShowParameter
				? " of " + ((ListShowParameter) parameter).getBillFormId() : "") + " (" + parameter.getOpenStyle().getShowType()
				+ (parameter.getOpenStyle().getTargetKey() == null ? "" : " in " + parameter.getOpenStyle().getTargetKey()) + ")"
				+ (parameter.getCustomParams().isEmpty() ? "" : " " + parameter.getCustomParams()));
		// In this stub the child form opens and runs its whole lifecycle, preOpenForm through
		// afterBindData, before showForm returns, so code after the call already finds it as
		// Form.top(). In the platform, showForm only asks the client to open the form afterwards.
		open(parameter, this);
	}

	@Override
	public void setVisible(Boolean value, String... keys) {
		for (String key : keys) {
			visible.put(key.toLowerCase(Locale.ROOT), value);
		}
		Journal.add((value ? "shown " : "hidden ") + String.join(", ", keys));
	}

	@Override
	public void setEnable(Boolean value, String... keys) {
		for (String key : keys) {
			enabled.put(key.toLowerCase(Locale.ROOT), value);
		}
		Journal.add((value ? "enabled " : "disabled ") + String.join(", ", keys));
	}

	@Override
	public void setEnable(Boolean value, int row, String... keys) {
		for (String key : keys) {
			enabled.put(key.toLowerCase(Locale.ROOT) + "#" + row, value);
		}
		Journal.add((value ? "enabled " : "disabled ") + String.join(", ", keys) + " of row " + row);
	}

	@Override
	public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener) {
		showConfirm(message, "", options, confirmType, listener, null);
	}

	@Override
	public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener) {
		showConfirm(message, detail, options, confirmType, listener, null);
	}

	/** Shows the question; the answer comes with answerConfirm. */
	@Override
	public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener,
			Map<Integer, String> buttonNames) {
		this.confirm = listener;
		messages.add(message);
		Journal.add("confirm: " + message + (detail == null || detail.isEmpty() ? "" : " (" + detail + ")")
				+ (buttonNames == null ? "" : " " + buttonNames.values()));
	}

	/** A user's answer to the confirm shown last: its listener's plugin hears it. */
	public void answerConfirm(MessageBoxResult result) {
		ConfirmCallBackListener listener = confirm;
		confirm = null;
		if (listener == null) {
			throw new IllegalStateException("no confirm is shown");
		}
		((AbstractFormPlugin) listener.getPlugin()).confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), result));
	}

	@Override
	public void sendFormAction(IFormView view) {
		// Only a journal line in this stub: the given view's pending changes reach no client,
		// whereas the platform pushes them to that view's page.
		Journal.add("sent to the client");
	}

	void afterAddRow(String entryKey, int[] rows) {
		AfterAddRowEventArgs args = new AfterAddRowEventArgs(entryKey, rows);
		plugins.forEach(p -> p.afterAddRow(args));
	}

	/** Whether the control is shown; a control no plugin hid is. */
	public boolean isVisible(String key) {
		return visible.getOrDefault(key.toLowerCase(Locale.ROOT), true);
	}

	public boolean isEnabled(String key) {
		return enabled.getOrDefault(key.toLowerCase(Locale.ROOT), true);
	}

	public boolean isEnabled(String key, int row) {
		return enabled.getOrDefault(key.toLowerCase(Locale.ROOT) + "#" + row, isEnabled(key));
	}

	@Override
	public void updateView() {
		bindData();
	}

	@Override
	public void updateView(String key) {
		// Only an entry key rebinds its grid here, and a field key does nothing, while the
		// platform also refreshes the shown value of a field.
		if (meta.entityType.getProperty(key) instanceof EntryProp) {
			bindEntry(key);
		}
	}

	@Override
	public void updateView(String key, int row) {
		// Only a journal line in this stub; the row's cells are not rebound from the model as the
		// platform's row refresh would do.
		Journal.add(key + " of row " + row + " shown again");
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> serviceClass) {
		return serviceClass == IClientViewProxy.class ? (T) clientProxy : null;
	}

	@Override
	public void showMessage(String message) {
		message("message", message);
	}

	@Override
	public void updateControlMetadata(String key, Map<String, Object> metadata) {
		// The metadata changes nothing in this stub; the platform applies it to the control on the
		// client.
		Journal.add(key + " shows " + metadata);
	}

	@Override
	public void returnDataToParent(Object data) {
		this.returnData = data;
		Journal.add("returns " + data);
	}

	@Override
	public void close() {
		if (closed) {
			return;
		}
		BeforeClosedEvent beforeClosed = new BeforeClosedEvent(this);
		plugins.forEach(p -> p.beforeClosed(beforeClosed));
		// The cancel flag a plugin may set in beforeClosed is never read here, so the form always
		// closes. The platform keeps a form open when beforeClosed is cancelled.
		closed = true;
		List<String> changed = this instanceof ListForm || "DynamicFormModel".equals(meta.modelType) ? new ArrayList<>() : model.changedKeys();
		Journal.add("closed " + param.getFormId() + (changed.isEmpty() ? "" : " with unsaved changes to " + String.join(", ", changed)));
		if (top == this) {
			top = parent != null ? parent : below;
		}
		if (f7Field != null && returnData instanceof ListSelectedRowCollection && !((ListSelectedRowCollection) returnData).isEmpty()) {
			parent.f7Returned(f7Field, (ListSelectedRowCollection) returnData);
		}
		CloseCallBack callBack = param.getCloseCallBack();
		if (parent != null && callBack != null && callBack.getPlugin() instanceof AbstractFormPlugin) {
			((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(parent, callBack.getActionId(), returnData));
		}
	}

	public boolean isClosed() {
		return closed;
	}

	/** Runs an operation as the host does: beforeDoOperation, the operation, afterDoOperation; null when cancelled. */
	@Override
	public OperationResult invokeOperation(String operateKey) {
		FormMeta.OpMeta op = meta.operations.get(operateKey);
		if (op == null) {
			throw new IllegalArgumentException(meta.number + " has no operation " + operateKey);
		}
		DefaultEntityOperate source = new DefaultEntityOperate(operateKey, op.name, op.type, this);
		BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(source);
		prepare(before);
		for (AbstractFormPlugin plugin : plugins) {
			plugin.beforeDoOperation(before);
		}
		if (before.isCancel()) {
			Journal.add("operation " + operateKey + " cancelled");
			return null;
		}
		OperationResult result = run(op, source.getOption());
		if (result != null) {
			Journal.add("operation " + operateKey + ": " + result);
			result.getAllErrorInfo().forEach(messages::add);
		}
		AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(source, operateKey, result);
		for (AbstractFormPlugin plugin : plugins) {
			plugin.afterDoOperation(after);
		}
		return result;
	}

	protected void prepare(BeforeDoOperationEventArgs before) {
	}

	protected OperationResult run(FormMeta.OpMeta op, OperateOption option) {
		switch (op.type) {
			case "moveentryup":
			case "moveentrydown":
				moveEntryRows(op.entry, "moveentryup".equals(op.type));
				return null;
			case "close":
				close();
				return null;
			case "refresh":
				if (model.getDataEntity().getPkValue() != null && Store.load(meta.number, model.getDataEntity().getPkValue()) != null) {
					model.load(model.getDataEntity().getPkValue());
				}
				bindData();
				return null;
			case "new":
				model.createNewData();
				plugins.forEach(p -> p.afterCreateNewData(new EventObject(this)));
				bindData();
				return null;
			case "newentry":
				model.createNewEntryRow(op.entry);
				updateView(op.entry);
				return null;
			case "deleteentry":
				model.deleteEntryRows(op.entry, ((AbstractGrid) getControl(op.entry)).getEntryState().getSelectedRows());
				updateView(op.entry);
				return null;
			default:
				OperationResult result = OperationServiceHelper.executeOperate(op.key, meta.number,
						new DynamicObject[] {model.getDataEntity()}, option);
				if (result.isSuccess() && "save".equals(op.type)) {
					param.setStatus(OperationStatus.EDIT);
					model.setDataChanged(false);
				}
				return result;
		}
	}

	/** Moves each selected row of the entry one place up or down, where there is a place. */
	private void moveEntryRows(String entryKey, boolean up) {
		AbstractGrid grid = getControl(entryKey);
		List<DynamicObject> rows = model.getEntryEntity(entryKey);
		int[] selected = grid.getEntryState().getSelectedRows().clone();
		Arrays.sort(selected);
		for (int k = 0; k < selected.length; k++) {
			int index = selected[up ? k : selected.length - 1 - k];
			int other = up ? index - 1 : index + 1;
			if (other >= 0 && other < rows.size()) {
				rows.set(index, rows.set(other, rows.get(index)));
				selected[up ? k : selected.length - 1 - k] = other;
			}
		}
		grid.getEntryState().setSelectedRows(selected);
		Journal.add(entryKey + " rows moved " + (up ? "up" : "down") + " to " + Arrays.toString(selected));
		bindEntry(entryKey);
	}

	/** A user's click on a button or a field's button; a button bound to an operation runs it. */
	public void click(String key) {
		Control control = getControl(key);
		if (control == null) {
			throw new IllegalArgumentException(meta.number + " has no control " + key);
		}
		control.click();
		Object spec = meta.controls.get(key.toLowerCase(Locale.ROOT));
		if (spec instanceof JSONObject && ((JSONObject) spec).getString("operation") != null) {
			invokeOperation(((JSONObject) spec).getString("operation"));
		}
	}

	/** A user's click on a field's F7 button: its listeners may narrow the list, which then opens. */
	public void f7(String key) {
		BasedataEdit edit = getControl(key);
		IDataEntityProperty property = model.property(key);
		ListShowParameter list = new ListShowParameter();
		list.setFormId("bos_listf7");
		list.setBillFormId(property instanceof ItemClassProp ? (String) model.getValue(((ItemClassProp) property).getTypePropName())
				: property instanceof BasedataProp ? ((BasedataProp) property).getBaseEntityId() : ((MulBasedataProp) property).getBaseEntityId());
		list.getOpenStyle().setShowType(ShowType.Modal);
		list.setMultiSelect(property instanceof MulBasedataProp);
		BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, property, list);
		String entry = model.entryOf(key);
		event.setRow(entry == null ? 0 : Math.max(focusRow(entry), 0));
		edit.beforeF7Select(event);
		showF7(list, key);
	}

	protected void showF7(ListShowParameter list, String field) {
		showForm(list);
		if (top != this && top.parent == this) {
			top.f7Field = field;
		}
	}

	/** The rows chosen in an F7 list come back: a multi-reference field takes them all, any other field the first. */
	protected void f7Returned(String field, ListSelectedRowCollection rows) {
		model.setValue(field, model.property(field) instanceof MulBasedataProp ? Arrays.asList(rows.getPrimaryKeyValues())
				: rows.get(0).getPrimaryKeyValue());
	}

	/** A user's click on a node of a tree control. */
	public void treeNodeClick(String treeKey, String nodeId) {
		TreeView tree = getControl(treeKey);
		tree.treeNodeClick(nodeId);
	}

	/** A user's click on a toolbar item: itemClick, then the item's operation. */
	public void itemClick(String toolbarKey, String itemKey) {
		Toolbar toolbar = getControl(toolbarKey);
		JSONObject items = ((JSONObject) meta.controls.get(toolbarKey)).getJSONObject("items");
		String operation = items == null ? null : items.getString(itemKey);
		if (!toolbar.itemClick(itemKey, operation)) {
			Journal.add("item " + itemKey + " cancelled");
			return;
		}
		if (operation != null) {
			invokeOperation(operation);
		}
	}

	/** A user's click (or double-click) on an entry row, or on the cell of a field in it. */
	public void rowClick(String entryKey, int row, String fieldKey, boolean doubleClick) {
		if (row < 0 || row >= model.getEntryRowCount(entryKey)) {
			throw new IllegalArgumentException(entryKey + " has no row " + row);
		}
		AbstractGrid grid = getControl(entryKey);
		if (fieldKey == null) {
			grid.rowClick(row, doubleClick);
		} else {
			grid.cellClick(row, fieldKey, doubleClick);
		}
	}

	/** What the form sent to its custom controls, in order. */
	public List<Object> getClientData() {
		return clientData;
	}

	/** An event a custom control sends: the plugins hear it. */
	public void customEvent(String key, String eventName, String eventArgs) {
		CustomEventArgs args = new CustomEventArgs(getControl(key), eventName, eventArgs);
		plugins.forEach(p -> p.customEvent(args));
	}

	@Override
	public void showTipNotification(String message) {
		message("tip", message);
	}

	@Override
	public void showErrorNotification(String message) {
		message("error", message);
	}

	@Override
	public void showSuccessNotification(String message) {
		message("success", message);
	}

	protected void message(String kind, String message) {
		messages.add(message);
		Journal.add(kind + ": " + message);
	}

	/** The notifications and messages the form showed. */
	public List<String> getMessages() {
		return messages;
	}

	public Object getReturnData() {
		return returnData;
	}

	public FormMeta getMeta() {
		return meta;
	}

	/** A value as the start prints it. */
	public static String text(Object value) {
		if (value instanceof DynamicObject) {
			DynamicObject obj = (DynamicObject) value;
			Object number = obj.containsProperty("number") ? obj.get("number") : null;
			return obj.getPkValue() + (number == null ? "" : " (" + text(number) + ")");
		} else if (value instanceof ILocaleString) {
			return ((ILocaleString) value).getLocaleValue();
		} else if (value instanceof List) {
			List<String> items = new ArrayList<>();
			((List<?>) value).forEach(item -> items.add(item instanceof DynamicObject && ((DynamicObject) item).containsProperty("fbasedataid")
					? text(((DynamicObject) item).get("fbasedataid")) : text(item)));
			return items.toString();
		} else if (value instanceof Object[]) {
			return Arrays.toString((Object[]) value);
		}
		return String.valueOf(value);
	}
}
