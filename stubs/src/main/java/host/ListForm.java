/* Stands in for the host platform: an open list of an entity's rows, with the list plugins' events. */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.BillList;
import kd.bos.list.column.ListOperationColumnDesc;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.list.ListView;
import kd.bos.form.ShowType;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class ListForm extends ListView {

	private List<DynamicObject> rows = new ArrayList<>();
	private List<IListColumn> columns = new ArrayList<>();
	private List<FilterColumn> filterColumns = new ArrayList<>();
	private final ListSelectedRowCollection selected = new ListSelectedRowCollection();
	private final Map<String, List<Object>> filterValues = new LinkedHashMap<>();
	private final List<List<OperationColItem>> operationItems = new ArrayList<>();

	ListForm(FormMeta meta, ListShowParameter param, Form parent) {
		super(meta, param, parent);
	}

	@Override
	protected void loadData() {
		model.createNewData();
		Object[] preselected = ((ListShowParameter) param).getSelectedRows();
		if (preselected != null) {
			select(Arrays.asList(preselected));
			Journal.add("preselected " + Arrays.toString(preselected));
		}
	}

	@Override
	protected void bindData() {
		refresh();
	}

	@Override
	protected String describe() {
		return param.getFormId() + " of " + meta.number;
	}

	/** Reads the rows again through the list plugins' filter, order and column events. */
	public void refresh() {
		List<String> keys = new ArrayList<>(meta.listColumns);
		if (keys.isEmpty()) {
			for (IDataEntityProperty property : meta.entityType.getProperties()) {
				if (!(property instanceof EntryProp)) {
					keys.add(property.getName());
				}
			}
		}
		List<FilterColumn> scheme = new ArrayList<>();
		List<FilterColumn> common = new ArrayList<>();
		keys.forEach(key -> {
			scheme.add(new FilterColumn(key));
			common.add(new FilterColumn(key));
		});
		FilterContainerInitArgs filterArgs = new FilterContainerInitArgs(this, scheme, common);
		List<QFilter> filters = new ArrayList<>();
		QFilter given = ((ListShowParameter) param).getListFilterParameter().getFilter();
		if (given != null) {
			filters.add(given);
		}
		filters.addAll(((ListShowParameter) param).getListFilterParameter().getQFilters());
		filterValues.forEach((path, pks) -> filters.add(new QFilter(path, "in", pks)));
		SetFilterEvent filterEvent = new SetFilterEvent(this, filters);
		List<IListColumn> listColumns = new ArrayList<>();
		keys.forEach(key -> listColumns.add(new ListColumn(key)));
		BeforeCreateListColumnsArgs columnArgs = new BeforeCreateListColumnsArgs(this, listColumns);
		for (AbstractListPlugin plugin : listPlugins()) {
			plugin.filterContainerInit(filterArgs);
		}
		for (AbstractListPlugin plugin : listPlugins()) {
			plugin.setFilter(filterEvent);
		}
		for (AbstractListPlugin plugin : listPlugins()) {
			plugin.beforeCreateListColumns(columnArgs);
		}
		this.filterColumns = filterArgs.getSchemeFilterColumns();
		this.columns = listColumns;
		this.rows = Store.query(meta.number, filters.toArray(new QFilter[0]), filterEvent.getOrderBy());
		Journal.add("list " + meta.number + ": " + rows.size() + " rows" + (filterEvent.getOrderBy() == null ? "" : " by " + filterEvent.getOrderBy()));
		DynamicObjectCollection page = new DynamicObjectCollection();
		page.addAll(rows);
		BeforePackageDataEvent beforePackage = new BeforePackageDataEvent(this, page);
		listPlugins().forEach(plugin -> plugin.beforePackageData(beforePackage));
		operationItems.clear();
		if (!meta.operationColumn.isEmpty()) {
			for (DynamicObject row : rows) {
				List<OperationColItem> items = new ArrayList<>();
				meta.operationColumn.forEach(key -> items.add(new OperationColItem(key)));
				PackageDataEvent event = new PackageDataEvent(new ListOperationColumnDesc("operatecol"), row, items);
				listPlugins().forEach(plugin -> plugin.packageData(event));
				operationItems.add(items);
			}
		}
	}

	private List<AbstractListPlugin> listPlugins() {
		List<AbstractListPlugin> list = new ArrayList<>();
		plugins.forEach(p -> {
			if (p instanceof AbstractListPlugin) {
				list.add((AbstractListPlugin) p);
			}
		});
		return list;
	}

	/** The operation links shown in each row's operation column. */
	public List<List<OperationColItem>> getOperationItems() {
		return operationItems;
	}

	public List<DynamicObject> getRows() {
		return rows;
	}

	public List<IListColumn> getColumns() {
		return columns;
	}

	public List<FilterColumn> getFilterColumns() {
		return filterColumns;
	}

	@Override
	public ListSelectedRowCollection getSelectedRows() {
		return selected;
	}

	/** A user's choice of rows, by pk; a chosen row carries its number and name. */
	public void select(List<?> pks) {
		selected.clear();
		for (Object pk : pks) {
			DynamicObject row = Store.load(meta.number, pk);
			selected.add(row == null ? new ListSelectedRow(Store.normalizePk(meta.number, pk))
					: new ListSelectedRow(row.getPkValue(), text(row, "number"), text(row, "name")));
		}
	}

	private static String text(DynamicObject row, String key) {
		return row.containsProperty(key) && row.get(key) != null ? Form.text(row.get(key)) : null;
	}

	/** A user's click on the F7 of a filter field ("bizapp.name"): the plugins may narrow it, then it opens. */
	@Override
	public void f7(String fieldName) {
		String path = fieldName.contains(".") ? fieldName.substring(0, fieldName.lastIndexOf('.')) : fieldName;
		IDataEntityProperty property = meta.entityType.getProperty(path.split("\\.")[0]);
		String entity = null;
		for (String part : path.split("\\.")) {
			property = entity == null ? property : Metadata.get(entity).entityType.getProperty(part);
			entity = ((kd.bos.entity.property.BasedataProp) property).getBaseEntityId();
		}
		BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(this, fieldName);
		for (AbstractListPlugin plugin : listPlugins()) {
			plugin.filterContainerBeforeF7Select(event);
		}
		ListShowParameter list = new ListShowParameter();
		list.setFormId(event.getBillFormId() == null ? "bos_listf7" : event.getBillFormId());
		list.setBillFormId(entity);
		list.getOpenStyle().setShowType(ShowType.Modal);
		list.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
		showF7(list, path);
	}

	@Override
	protected void f7Returned(String path, ListSelectedRowCollection rows) {
		List<Object> pks = new ArrayList<>();
		rows.forEach(row -> pks.add(row.getPrimaryKeyValue()));
		filterValues.put(path, pks);
		refresh();
	}

	/** In an F7 list: the chosen rows (the first only, unless the list allows several) go back to the field or filter that opened it. */
	public void pick() {
		ListSelectedRowCollection rows = new ListSelectedRowCollection();
		rows.addAll(((ListShowParameter) param).isMultiSelect() || selected.isEmpty() ? selected : selected.subList(0, 1));
		returnDataToParent(rows);
		close();
	}

	/** A user's click on the hyperlink of a row; unless a plugin cancels, the row opens. */
	public void hyperLinkClick(String fieldName, int rowIndex) {
		ListSelectedRow row = new ListSelectedRow(rows.get(rowIndex).getPkValue());
		BillList billList = getControl("billlistap");
		billList.setCurrentSelectedRowInfo(row);
		HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(billList, fieldName, rowIndex, row));
		for (AbstractListPlugin plugin : listPlugins()) {
			plugin.billListHyperLinkClick(args);
		}
		if (!args.isCancel()) {
			showForm(editParameter(row.getPrimaryKeyValue()));
		}
	}

	private FormShowParameter editParameter(Object pk) {
		FormShowParameter edit = new FormShowParameter();
		edit.setFormId(meta.number);
		edit.setPkId(pk);
		edit.setStatus(pk == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
		return edit;
	}

	@Override
	protected void prepare(BeforeDoOperationEventArgs before) {
		ListSelectedRowCollection copy = new ListSelectedRowCollection();
		copy.addAll(selected);
		before.setListSelectedData(copy);
	}

	@Override
	protected OperationResult run(FormMeta.OpMeta op, OperateOption option) {
		switch (op.type) {
			case "refresh":
				refresh();
				return null;
			case "new":
				showForm(editParameter(null));
				return null;
			case "modify":
				if (selected.isEmpty()) {
					message("tip", "请选择要执行的数据。");
				} else {
					showForm(editParameter(selected.get(0).getPrimaryKeyValue()));
				}
				return null;
			case "close":
				close();
				return null;
			default:
				List<DynamicObject> data = new ArrayList<>();
				for (ListSelectedRow row : selected) {
					DynamicObject obj = Store.load(meta.number, row.getPrimaryKeyValue());
					if (obj != null) {
						data.add(obj);
					}
				}
				OperationResult result = OperationServiceHelper.executeOperate(op.key, meta.number,
						data.toArray(new DynamicObject[0]), option);
				if ("delete".equals(op.type)) {
					refresh();
				}
				return result;
		}
	}
}
