/*
 * Edit form plugin for a middle-table configuration whose tree entry lists the fields of a bound
 * business entity. Clicking a row's default-value cell opens either a base-data F7 list or a text
 * default-value modal. closedCallBack then writes the chosen value back to that row. After a
 * successful save, it generates the middle-table entity metadata for this template and republishes
 * the open API for the bound entity. Each row finds its owning entity by walking pid links through
 * the inherited treeEntryMap, so field rows and entity rows must share that map.
 */
package kd.hdtc.hrdi.formplugin.web.middle.form;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.enums.MetadataOperateTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.business.domain.middle.bo.MidTableConfigBo;
import kd.hdtc.hrdi.common.config.HRDIBaseConfig;
import kd.hdtc.hrdi.formplugin.web.utils.HrdiPermHelper;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.common.constants.newhismodel.EnumEntityTpl;

/**
 * 中间表实体模板编辑插件
 */

public class MidTableConfigEditPlugin extends MidTableConfigTplEditPlugin{

	/**
	 * Services are fetched from their factories once per plugin instance, when the field
	 * initializers run.
	 */
	private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);
	private final IHRDIBaseConfigDomainService baseConfigDomainService = kd.hdtc.hrdi.business.common.ServiceFactory.getService(IHRDIBaseConfigDomainService.class);
	private final IIntSourceDomainService sourceDomainService = kd.hdtc.hrdi.business.common.ServiceFactory.getService(IIntSourceDomainService.class);
	/**
	 * Localized message prefix; generate() appends the joined failure messages to it.
	 */
	private final String RES_GEN_ERROR = ResManager.loadKDString("动态生成中间表实体失败:", "HRDIMidTableConfigEdit_0",
			"hdtc-hrdi-formplugin", new Object[0]);
	private final String RES_SAVE_TEMP_FIRST = ResManager.loadKDString("请先保存模板", "HRDIMidTableConfigEdit_2",
			"hdtc-hrdi-formplugin", new Object[0]);
	private final IBaseCommonDomainService iBaseCommonDomainService = kd.hdtc.hrdi.business.common.ServiceFactory.getService(IBaseCommonDomainService.class);

	/**
	 * Takes the template object built by the parent and points it at this form and its entry
	 * table, so later processing uses this page's identifiers.
	 */
	@Override
	protected MidTableConfigBo createMidTableConfigBo(DynamicObject bizObj, DynamicObjectType dynamicObjectType){
		MidTableConfigBo configBo =  super.createMidTableConfigBo(bizObj, dynamicObjectType);
		configBo.setPage("hrdi_midtableconfig");
		configBo.setPageEntry("t_hrdi_midtableentry");
		return configBo;
	}

	@Override
	public void registerListener(EventObject evt) {
		super.registerListener(evt);
		// Registers the defaultvalue cell so that clicking it reaches click() below.
		addClickListeners(new String[]{"defaultvalue"});
	}

	@Override
	public void afterBindData(EventObject evt) {
		// The preset config is compared with "0" exactly; any other value, including null, leaves
		// midentitynumber visible.
		super.afterBindData(evt);
		//判断是否存中间表数据
		String saveMidTableData = baseConfigDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.IS_SAVE_MIDTABLE_DATA);
		//若不存，则隐藏中间表实体id
		if("0".equals(saveMidTableData)){
			getView().setVisible(Boolean.FALSE,"midentitynumber");
		}
		// The tree entry is rebuilt only when an entity is bound and the inherited view-status
		// check passes.
		DynamicObject dynamicObject = getModel().getDataEntity().getDynamicObject("entityobj");
		if (dynamicObject != null && checkViewStatus()) {
			//设置单据体
			setTreeEntryEntity(dynamicObject, true);
		}
		// Default values may be set only on field rows. rowIndex counts rows in collection order,
		// which must match the grid's row indexes for the right cells to be disabled.
		DynamicObjectCollection treeEntry = getView().getModel().getDataEntity(true).getDynamicObjectCollection("treeentryentity");
		int rowIndex = 0;
		for(DynamicObject dyn : treeEntry){
			if(!dyn.getBoolean("isfield")){
				getView().setEnable(Boolean.FALSE, rowIndex, new String[]{"defaultvalue"});
			}
			rowIndex++;
		}

	}

	/**
	 * 后置按钮操作事件-保存事件
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		// 保存事件
		if ("save".equals(args.getOperateKey()) && args.getOperationResult() != null && args.getOperationResult().isSuccess()){
			// Runs only after a successful save, so the template id used for generation is
			// already assigned.
			doAfterSave();
		}
	}

	/**
	 *  中间表模板保存的时候，生成中间表实体，并重新发布对应实体的API元数据
	 */
	private void doAfterSave(){
		// 生成中间表实体
		generate();
		//发布针对单个实体的元数据API
		publishApi();
	}

	/**
	 * 发布api元数据
	 */
	private void publishApi(){
		// The bound entity id is read as a string and wrapped in a one-element list because the
		// publish service takes a list.
		String bizEntity = getView().getModel().getDataEntity().getString("entityobj.id");
		List<String> bizEntityList = Lists.newArrayListWithExpectedSize(1);
		bizEntityList.add(bizEntity);
		sourceDomainService.publishOpenApiByEntityNumber(bizEntityList);
	}

	/**
	 * 单个生成中间表实体
	 */
	private void generate(){
		// The template id is nonzero here because this runs only after a successful save.
		long id = getModel().getDataEntity().getLong("id");
		// A one-id set is passed to the batch builder; the loop still handles each returned entry.
		Map<Long, MetadataGenParam> metadataGenParamMap = configService.batchBuildGenParam(ImmutableSet.of(id));
		for (Map.Entry<Long, MetadataGenParam> entry : metadataGenParamMap.entrySet()){
			// Each parameter is marked as a page save before generation. A failure does not throw;
			// it shows the messages joined by commas, e.g. ["a","b"] gives prefix + "a,b".
			entry.getValue().setMetadataOperateTypeEnum(MetadataOperateTypeEnum.PAGE_SAVE);
			MetadataGenResult result = dynamicMetadataApplicationService.generate(entry.getValue());
			if (!result.isSuccess()){
				String msg = RES_GEN_ERROR + String.join(",", result.getMsgList());
				getView().showMessage(msg);
			}
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		final String propertyName = e.getProperty().getName();
		// Only the first change set entry's row is used, so a change is treated as affecting one
		// row.
		final int row = e.getChangeSet()[0].getRowIndex();
		// Changing the referenced property clears the default value, because the stored text was
		// built from the old property's values.
		if ("referenceprop".equals(propertyName)){
			getView().getModel().setValue("defaultvalue", "", row);
		}else if ("isintegrationfield".equals(propertyName)){
			// After an isintegrationfield change, the default is cleared unless the template
			// requires the field. In that case the row was kept mandatory and its default stays.
			if (!cancelMustInput(row)){
				getView().getModel().setValue("defaultvalue", "", row);
			}

		}
	}

	/**
	 * Returns false when the row is still marked mandatory. Otherwise it asks the template rule.
	 * If the field is required, it reverts ismustinput to true, shows an error and returns true.
	 */
	@Override
	protected Boolean isCancelConfigTplMustField(int row) {
		boolean mustInput = (boolean)getModel().getValue("ismustinput", row);
		if (mustInput){
			return Boolean.FALSE;
		}
		boolean cancelMustInput = cancelMustInput(row);
		if (cancelMustInput){
			OrmLocaleValue fieldName = (OrmLocaleValue)getModel().getValue("entityname", row);
			String fieldNameStr = fieldName.getLocaleValue();
			// Strips one trailing asterisk from the display name, e.g. "Name*" becomes "Name",
			// before the name is put into the error text.
			if (!StringUtils.isEmpty(fieldNameStr) && fieldNameStr.endsWith("*")){
				fieldNameStr = fieldNameStr.substring(0, fieldNameStr.length() - 1);
			}
			getView().showErrorNotification(String.format(Locale.ROOT, CANCEL_MUST_INPUT_FIELD_ERROR, fieldNameStr));
			getModel().setValue("ismustinput", true, row);
		}
		return cancelMustInput;
	}

	/**
	 * Asks the config service whether the template makes this field, identified by its
	 * numberalias, mandatory for the bound entity. Expects entityobj to be set.
	 */
	private boolean cancelMustInput(int row){
		String fieldAlias = (String)getModel().getValue("numberalias", row);
		DynamicObject entityObjDyn = getModel().getDataEntity().getDynamicObject("entityobj");
		String entityId = entityObjDyn.getString("id");
		return configService.isConfigTplMustInput(entityId, fieldAlias);
	}

	/**
	 * Returns the first selected row of the tree grid, so a row must be selected before this is
	 * called.
	 */
	private int getSelectRow(){
		TreeEntryGrid treeEntryGrid = getView().getControl("treeentryentity");
		int[] selectRows = treeEntryGrid.getSelectRows();
		return selectRows[0];
	}

	/**
	 * A base-data row opens the F7 with its current default values preselected. It opens nothing
	 * if the row's property is not base data. Any other row opens the text default-value modal.
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		final int row = getSelectRow();
		if ((boolean) getView().getModel().getValue("isbasedata", row)) {
			IBasedataField baseDataFieldProp = getBaseDataFieldProp(row);
			if (baseDataFieldProp == null){
				return;
			}
			showF7(baseDataFieldProp, getPkIdByDefaultValue(baseDataFieldProp.getBaseEntityId(), row));
		}else {
			showDefaultValue(row);
		}
	}

	/**
	 * 弹出基础资料表单
	 */
	private void showF7(IBasedataField property, Object[] selectPkIds) {
		// The "defaultvalueF7" action id lets closedCallBack tell this result apart from the text
		// modal. Multi-select follows whether the property is a multi base-data field.
		ListShowParameter listShowParameter = buildF7ShowParameter(property.getBaseEntityId(),
				property instanceof MulBasedataProp, selectPkIds, new CloseCallBack(this, "defaultvalueF7"));
		listShowParameter.setHasRight(true);
		StyleCss style = new StyleCss();
		style.setWidth("800");
		style.setHeight("600");
		// Replaces the 960 by 580 inline style set by the builder with 800 by 600.
		listShowParameter.getOpenStyle().setInlineStyleCss(style);
		getView().showForm(listShowParameter);
	}

	/**
	 * 展示默认值
	 */
	private void showDefaultValue(int row){
		// The modal is given the row's field number and the number of the entity row it belongs
		// to, found by walking up the tree.
		String fieldNumber = (String)getModel().getValue("entitynumber", row);
		DynamicObject entryDyn = getModel().getDataEntity(true).getDynamicObjectCollection("treeentryentity").get(row);
		DynamicObject entityDyn = getEntityDyn(entryDyn);
		String entityNumber = entityDyn.getString("entitynumber");
		FormShowParameter showParameter = buildDefaultValueShowParameter(entityNumber, fieldNumber, new CloseCallBack(this, "defaultvalue"));
		getView().showForm(showParameter);
	}

	private FormShowParameter buildDefaultValueShowParameter(String entityNumber, String fieldNumber, CloseCallBack callBack){
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("hrdi_defaultvalue");
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		showParameter.setCloseCallBack(callBack);
		showParameter.setShowTitle(true);
		showParameter.setCustomParam("entityNumber", entityNumber);
		showParameter.setCustomParam("fieldNumber", fieldNumber);
		return showParameter;
	}

	/**
	 * 构造弹出F7表单
	 * @return kd.bos.list.ListShowParameter
	 */
	private ListShowParameter buildF7ShowParameter(String billFormId, boolean multiSelect, Object[] selectPkIds, CloseCallBack callBack){
		// Builds a modal lookup list of billFormId records.
		ListShowParameter listShowParameter = new ListShowParameter();
		listShowParameter.setFormId("bos_listf7");
		listShowParameter.setBillFormId(billFormId);
		listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		StyleCss inlineStyleCss = new StyleCss();
		inlineStyleCss.setHeight("960");
		inlineStyleCss.setWidth("580");
		listShowParameter.getOpenStyle().setInlineStyleCss(inlineStyleCss);
		listShowParameter.setMultiSelect(false);
		listShowParameter.setLookUp(true);
		listShowParameter.setShowApproved(true);
		listShowParameter.setShowUsed(true);
		listShowParameter.setCloseCallBack(callBack);
		listShowParameter.setShowTitle(false);
		listShowParameter.setShowFilter(false);
		// Overrides the earlier false, so the final selection mode follows the multiSelect
		// argument.
		listShowParameter.setMultiSelect(multiSelect);
		// 已选行
		if(selectPkIds != null){
			listShowParameter.setSelectedRows(selectPkIds);
		}
		// For entities on a history template, the list is limited to current-version records with
		// the history data-status filter. Any existing filter parameter is reused, or a new one is
		// created.
		if (hisEntity(billFormId)){
			ListFilterParameter listFilterParameter = listShowParameter.getListFilterParameter();
			if (listFilterParameter == null){
				listFilterParameter = new ListFilterParameter();
			}
			listFilterParameter.setFilter(QFilterConstants.Q_CURRENTVERSION);
			listFilterParameter.getQFilters().add(QFilterConstants.Q_HISDATASTATUS);
			listShowParameter.setListFilterParameter(listFilterParameter);
		}

		return listShowParameter;
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);

		// 获取各类操作的对象，有新增、删除、复制等
		FormOperate formOp = (FormOperate) args.getSource();
		// 操作对应的名字，如新增为 "add"
		String operateKey = formOp.getOperateKey();
		// showlog is always cancelled so its standard operation never runs. The log opens only
		// when the user has view permission on hrdi_midtableconfig.
		if ("showlog".equals(operateKey)){
			args.setCancel(true);
			// 有查看权限，点击跳转
			if (HrdiPermHelper.hasViewPermission("hrdi_midtableconfig")){
				openMidTableGenLog();
			}
		}
	}

	/**
	 * 打开中间表生成日志
	 */
	private void openMidTableGenLog(){
		// 未保存的模板id为0
		if (Objects.equals(getModel().getValue("id"), 0L)) {
			// An unsaved template has id 0 and no generation log yet, so the user is asked to save
			// first.
			getView().showErrorNotification(RES_SAVE_TEMP_FIRST);
			return;
		}
		ListShowParameter lsp = new ListShowParameter();
		// The list form id is taken from the cached list-form config of the log entity, and the
		// records shown are the log entity's.
		lsp.setFormId(FormMetadataCache.getListFormConfig("hrdi_midtablecreatelog_ly").getF7ListFormId());
		lsp.setBillFormId("hrdi_midtablecreatelog_ly");
		ListFilterParameter listFilterParameter = new ListFilterParameter();
		// Only log records whose objnumber equals this template's midentitynumber are listed. The
		// template id also goes along as a custom parameter.
		listFilterParameter.setFilter(getCusFilter());
		lsp.setListFilterParameter(listFilterParameter);
		lsp.getCustomParams().put("templateId", getModel().getValue("id"));
		StyleCss css = new StyleCss();
		css.setWidth("900px");
		css.setHeight("620px");
		lsp.getOpenStyle().setInlineStyleCss(css);
		lsp.getOpenStyle().setClientShowType(ShowType.Modal);
		getView().showForm(lsp);
	}

	private QFilter getCusFilter() {
		return new QFilter("objnumber", "=", getModel().getValue("midentitynumber"));
	}

	/**
	 * True when the entity's inheritance template is anything other than the common template.
	 */
	private boolean hisEntity(String baseEntityId){
		String entityTpl = HisModelController.getInstance().entityInhRelation(baseEntityId);
		return !EnumEntityTpl.COMMON_TPL.getNumber().equals(entityTpl);
	}

	/**
	 * 弹出页面返回值，设置默认值
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);

		// Null return data means the popup closed without a choice, so the row keeps its value.
		Object returnDataObj = closedCallBackEvent.getReturnData();
		if (returnDataObj == null){
			return;
		}
		// The F7 branch writes to the currently selected row. The text branch sets defaultvalue
		// without a row index.
		if ("defaultvalueF7".equals(closedCallBackEvent.getActionId())) {
			//选择基础资料
			ListSelectedRowCollection returnData = (ListSelectedRowCollection)returnDataObj;
			List<Object> pkValueList = Lists.newArrayListWithExpectedSize(returnData.size());
			returnData.forEach(rowData -> pkValueList.add(rowData.getPrimaryKeyValue()));
			// The row is re-read from the current selection, so the selection must not change
			// while the F7 is open.
			int row = getSelectRow();
			getView().getModel().setValue("defaultvalue", getDefaultValueByPkId(pkValueList, row), row);
			//更新单元格
			getView().updateView("defaultvalue", row);
		}else if ("defaultvalue".equals(closedCallBackEvent.getActionId())){
			// 文本默认值
			getView().getModel().setValue("defaultvalue", returnDataObj);
		}
	}

	/**
	 * 根据主键id获取基础资料有引用属性的值
	 * @return 逗号拼接的引用属性值
	 */
	private String getDefaultValueByPkId(List<Object> pkValueList, int row){
		// Looks up the referenced property value of each chosen record and joins them with commas.
		// For example, records whose property values are "A" and "B" give "A,B", in the order the
		// query map returns them.
		IBasedataField baseDataFieldProp = getBaseDataFieldProp(row);
		String refProp = (String) getView().getModel().getValue("referenceprop", row);
		Map<Object, DynamicObject> dynMap = iBaseCommonDomainService.queryDataByIdList(baseDataFieldProp.getBaseEntityId(), refProp, pkValueList);
		List<String> valueList = dynMap.values().stream().map(dyn -> dyn.getString(refProp)).collect(Collectors.toList());
		return String.join(",", valueList);
	}

	/**
	 * 根据引用字段值获取基础资料主键id，设置到F7界面的selectPkIds参数
	 * @param entityId 基础资料实体标识
	 * @param row 基础资料字段所在行
	 * @return java.lang.Object[]
	 */
	private Object[] getPkIdByDefaultValue(String entityId, int row){
		// Reverses getDefaultValueByPkId: the comma-separated text is split, e.g. "A,B", and
		// records whose referenced property is in that list supply the ids to preselect. Empty
		// text returns null, so nothing is preselected.
		String defaultValue = (String)getView().getModel().getValue("defaultvalue", row);
		if (StringUtils.isEmpty(defaultValue)){
			return null;
		}
		String[] defaultValues = defaultValue.split(",");
		String refProp = (String) getView().getModel().getValue("referenceprop", row);
		QFilter filter = new QFilter(refProp, "in", Arrays.asList(defaultValues));
		Map<Object, DynamicObject> idDynMap = iBaseCommonDomainService.queryByFilters(entityId, "id", new QFilter[]{filter});
		return idDynMap .keySet().toArray(new Object[0]);
	}

	/**
	 * 获取该行字段对应的基础资料属性，非基础资料字段返回null
	 */
	protected IBasedataField getBaseDataFieldProp(final int row){
		// The row's own entitynumber is looked up among all fields of its owning entity. Only
		// single or multi base-data properties are returned.
		DynamicObject entryDyn = getModel().getDataEntity(true).getDynamicObjectCollection("treeentryentity").get(row);
		DynamicObject pDyn = getEntityDyn(entryDyn);
		String entityNumber = pDyn.getString("entitynumber");
		MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
		IDataEntityProperty property = mainEntityType.getAllFields().get(entryDyn.getString("entitynumber"));
		if(!(property instanceof MulBasedataProp) && !(property instanceof BasedataProp)) {
			return null;
		}
		return (IBasedataField)property;
	}

	/**
	 * Fills treeEntryMap on first use, then follows pid links recursively. A row with pid 0 or
	 * less is the entity row itself. For example, a field with pid 5 resolves to row 5, whose pid
	 * is 0.
	 */
	private DynamicObject getEntityDyn(DynamicObject entryDyn){
		if (CollectionUtils.isEmpty(treeEntryMap)){
			initTreeEntryMap();
		}
		long pid = entryDyn.getLong("pid");
		if (pid > 0L){
			DynamicObject pDyn = treeEntryMap.get(pid);
			return getEntityDyn(pDyn);
		}
		return entryDyn;
	}
}
