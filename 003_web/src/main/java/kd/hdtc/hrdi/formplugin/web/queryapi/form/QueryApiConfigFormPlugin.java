/*
 * Drives a query API configuration form: the user picks a main entity, links more entities in a
 * relation entry, then chooses query and order fields in a field picker dialog. A query entity as
 * main entity sets config type 2 and fills the relation entry from its join relations, while any
 * other entity sets type 1. Next on the first tab parses the form data, caches the entity list,
 * field list and field tree map as JSON in the page cache, prunes stale rows and prefills fields.
 * The picker returns comma-separated full field numbers, which closedCallBack turns into entry
 * rows. Save sets the business app, config type and relation field names.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi.form;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.mulentities.QSConditionRow;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.mulentities.QuerySourceJoinRelation;
import kd.bos.entity.property.RefProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdi.business.domain.queryapi.bo.QueryApiEntityInfoParseBo;
import kd.hdtc.hrdi.common.queryapi.model.QueryEntityModel;
import kd.hdtc.hrdi.common.queryapi.model.QueryFieldModel;
import kd.hdtc.hrdi.common.util.StringValidateUtil;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 查询api配置界面插件
 *
 */
public class QueryApiConfigFormPlugin extends QueryApiConfigBaseCommonFormPlugin implements CellClickListener, BeforeF7SelectListener {


    /**
     * 查询实体信息字段列表
     */
    private static final List<String> QUERY_ENTITY_FIELD_LIST = ImmutableList.of(
            "fieldnumber", "fieldname", "fieldalias", "fielddescription", "fullfieldnumber",
            "fieldvaluetype", "fieldtype", "comboitemmap", "queryentitynumber", "queryentityname");

    /**
     * 排序实体信息字段列表
     */
    private static final List<String> ORDER_ENTITY_FIELD_LIST = ImmutableList.of("orderfieldnumber",
            "orderfieldname", "orderfielddescription", "orderrule", "orderfullfieldnumber");


    /**
     * Connects controls to the handlers below: relation-entry cell clicks to cellClick, the query
     * and order field toolbars to itemClick, the right entity field to beforeF7Select, and the
     * four wizard buttons to beforeClick. The base registration runs first.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 给分录控件添加单元格监听
        EntryGrid relEntryGrid = getView().getControl("relentryentity");
        relEntryGrid.addCellClickListener(this);
        // 给工具条添加监听
        this.addItemClickListeners("queryfieldtoolbarap");
        this.addItemClickListeners("orderfieldtoolbarap");
        BasedataEdit rightEntityObjFieldEdit = this.getView().getControl("rightentityobj");
        rightEntityObjFieldEdit.addBeforeF7SelectListener(this);
        this.addClickListeners("btnnext", "btnprev","btnupdate","btnclose");
    }

    /**
     * A copy is opened with the custom param iscopy set to true. It gets a blank query config
     * number and ispublishapi reset to 0, and all other bound values are kept.
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        Boolean isCopy = getView().getFormShowParameter().getCustomParam("iscopy");
        // The param is a Boolean that is null when absent, so the null test runs before the value
        // is unboxed.
        if(isCopy !=null && isCopy){
            getView().getModel().setValue("queryconfignumber","");
            getView().getModel().setValue("ispublishapi","0");
        }
    }

    /**
     * Dispatches value changes by property name to the four handlers below. Each handler reads
     * only the first ChangeData of the change set. Changes to any other property are ignored here.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propertyName = propertyChangedArgs.getProperty().getName();
        switch (propertyName) {
            case "mainentityobj":
                onMainEntityObjChange(propertyChangedArgs);
                break;
            case "rightentityobj":
                onRightEntityObjChange(propertyChangedArgs);
                break;
            case "fieldalias":
                onFieldAliasChange(propertyChangedArgs);
                break;
            case "requestmethod":
                onQueryMethodChange(propertyChangedArgs);
                break;
            default:
                break;
        }
    }

    /**
     * When the request method becomes 0, every row of the request entry gets mulvalue 0. Any other
     * value leaves the request rows as they are.
     */
    private void onQueryMethodChange(PropertyChangedArgs propertyChangedArgs) {
        ChangeData[] changeSet = propertyChangedArgs.getChangeSet();
        if (ArrayUtils.isEmpty(changeSet)) {
            return;
        }
        ChangeData changeData = changeSet[0];
        String newValue = (String)changeData.getNewValue();
        // StringUtils.equals compares with null handling, so clearing the method does not throw
        // and touches no rows.
        if (StringUtils.equals("0",newValue)) {
            DynamicObjectCollection requestEntry = this.getModel().getDataEntity(true)
                    .getDynamicObjectCollection("requestentryentity");
            requestEntry.forEach(dyn -> dyn.set("mulvalue","0"));
        }
    }

    /**
     * 右实体对象发生变化后重置对应分录的数据
     *
     * @param propertyChangedArgs 属性更改事件参数
     */
    private void onRightEntityObjChange(PropertyChangedArgs propertyChangedArgs) {
        // A new right entity makes the chosen right field point at the wrong entity, so only that
        // row's rightentityfield is blanked. The row index comes from the change data, and then
        // the relation grid is refreshed.
        ChangeData[] changeSet = propertyChangedArgs.getChangeSet();
        if (ArrayUtils.isEmpty(changeSet)) {
            return;
        }
        ChangeData changeData = changeSet[0];
        // 仅仅重置分录实体的值
        getModel().setValue("rightentityfield", "", changeData.getRowIndex());
        getView().updateView("relentryentity");
    }

    /**
     * 查询字段别名变更
     *
     * @param propertyChangedArgs 属性更改参数
     */
    private void onFieldAliasChange(PropertyChangedArgs propertyChangedArgs) {
        ChangeData[] changeSet = propertyChangedArgs.getChangeSet();
        if (ArrayUtils.isEmpty(changeSet)) {
            return;
        }
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        // 变更前保存的数据
        String oldQueryFieldAlias = (String) changeData.getOldValue();
        // 需要变更后的数据
        String newQueryFieldAlias = (String) changeData.getNewValue();
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("queryentryentity");
        // Each row is compared with the new alias, skipping the edited row. For example, with
        // aliases a, b, c and row 2 changed from c to a, row 0 clashes, so row 2 goes back to c
        // and the loop stops.
        int entryCurrentRowIndex = changeData.getRowIndex();
        for (int i = 0; i < entryEntity.size(); i++) {
            String currentFieldAlias = entryEntity.get(i).getString("fieldalias");
            // The edited row is excluded so its own new value does not count as a clash.
            if (entryCurrentRowIndex != i && currentFieldAlias.equals(newQueryFieldAlias)) {
                //不为被修改行，却存有新alias，则提示不允许重名，并将被修改行别名恢复为旧值
                getView().showTipNotification(ResManager.loadKDString("不允许与其他参数别名重名，请重新修改。", "QueryApiConfigFormPlugin_5", "hdtc-hrdi-formplugin", new Object[0]));
                // The old alias is written back in init mode, so the restore does not raise
                // another fieldalias change and run this check again.
                getModel().beginInit();
                entryEntity.get(entryCurrentRowIndex).set("fieldalias", oldQueryFieldAlias);
                getModel().endInit();
                // The grid is refreshed by hand so the restored alias becomes visible.
                getView().updateView("queryentryentity");
                return;
            }
        }
        // A special character only raises a tip and the alias is kept, unlike a duplicate, which
        // is reverted.
        if (StringValidateUtil.containsSpecialCharacter(newQueryFieldAlias)){
            getView().showTipNotification(String.format(
                    Locale.ROOT,
                    ResManager.loadKDString("查询字段参数别名（%s）包含中文或除下划线外的特殊符号，请修正。", "QueryApiConfigFormPlugin_6", "hdtc-hrdi-formplugin", new Object[0]),
                    newQueryFieldAlias));
        }
    }

    /**
     * 主实体对象值发生改变，如果为高级查询实体，则设置为高级查询
     *
     * @param propertyChangedArgs 属性更改事件参数
     */
    private void onMainEntityObjChange(PropertyChangedArgs propertyChangedArgs) {
        // With no previous main entity the change applies at once. Otherwise the user must confirm
        // first, because confirming clears every entry. The old id is put in the page cache so
        // confirmCallBack can restore it on cancel. The decision itself is made in
        // confirmCallBack.
        ChangeData[] changeSet = propertyChangedArgs.getChangeSet();
        if (ArrayUtils.isEmpty(changeSet)) {
            return;
        }
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        // 变更前保存的数据
        DynamicObject oldMainEntityObj = (DynamicObject) changeData.getOldValue();

        if (oldMainEntityObj != null) {
            this.getView().showConfirm(
                    ResManager.loadKDString("修改主实体对象会导致多实体分录及相关字段配置清空，是否继续？", "QueryApiConfigFormPlugin_3",
                            "hdtc-hrdi-formplugin", new Object[0]),
                    MessageBoxOptions.OKCancel, ConfirmTypes.Default,
                    new ConfirmCallBackListener("mainEntityObjChangeConfirmActionId", this));
            // 缓存旧的主实体ID，取消时恢复
            getPageCache().put("oldMainEntityObjId", oldMainEntityObj.getString("id"));
        } else {
            doQueryEntityHandle();
        }
    }

    /**
     * Applies the current main entity. A plain entity gets config type 1 and a blank config
     * number. A query entity gets type 2, its own id as config number, and relation rows built
     * from its joins. A cleared main entity changes nothing.
     */
    private void doQueryEntityHandle() {
        DynamicObject mainEntity = (DynamicObject) getModel().getValue("mainentityobj");
        if (mainEntity == null) {
            return;
        }
        String newEntity = mainEntity.getString("id");
        // The metadata type, not the basedata row, tells a query entity apart from a plain one.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(newEntity);
        // 主实体不是查询实体时，重置查询配置类型和查询配置编号
        if (!(mainEntityType instanceof QueryEntityType)) {
            getModel().setValue("queryconfigtype", "1");
            getModel().setValue("queryconfignumber", "");
            return;
        }
        QueryEntityType queryEntityType = (QueryEntityType) mainEntityType;
        // 设置为查询配置界面类型
        commonFieldHandleByQueryEntity(newEntity);
        // 构建多实体分录
        buildRelEntryByQueryEntity(queryEntityType);
    }

    /**
     * 主实体对象为高级查询实体则作为公共字段处理
     *
     * @param newEntity 新实体ID
     */
    private void commonFieldHandleByQueryEntity(String newEntity) {
        getModel().setValue("queryconfigtype", "2");
        getModel().setValue("queryconfignumber", newEntity);
    }

    /**
     * 根据高级查询实体的关联关系构建多实体分录
     *
     * @param queryEntityType 查询实体类对象
     */
    private void buildRelEntryByQueryEntity(final QueryEntityType queryEntityType) {
        // Each join relation can hold several condition rows, and each condition row becomes one
        // entry row, numbered in order across all relations. For example, relations with 2 and 1
        // conditions give rows 0, 1 and 2. The counter is an AtomicInteger because the lambda
        // cannot change a local int.
        List<QuerySourceJoinRelation> joinRelationList = queryEntityType.getJoinRelations();
        TableValueSetter setter = new TableValueSetter();
        AtomicInteger index = new AtomicInteger();
        joinRelationList.forEach(relation -> relation.getCondition().forEach(qsConditionRow -> {
            this.buildEntryValueSetter(setter, relation, qsConditionRow, index.get());
            index.getAndIncrement();
        }));
        // Rows are created in one batch in init mode, so setting rightentityobj does not run
        // onRightEntityObjChange and blank the right field that was just set.
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        getModel().beginInit();
        model.batchCreateNewEntryRow("relentryentity", setter);
        getModel().endInit();
        this.getView().updateView("relentryentity");
    }

    /**
     * Fills entry row index from one condition. The relation's entity becomes the left side and
     * its related entity the right side, and the left and right condition items give the field
     * keys. The name columns first receive the same keys, and save swaps them for field names
     * where the cached field list has a match.
     */
    private void buildEntryValueSetter(TableValueSetter setter, QuerySourceJoinRelation relation,
            QSConditionRow qsConditionRow, int index) {
        // 左实体
        setter.set("leftentityobj", relation.getEntityNumber(), index);
        setter.set("leftentityfield", qsConditionRow.getLeftItem().toString(), index);
        setter.set("leftentityfieldname", qsConditionRow.getLeftItem().toString(), index);
        // 默认仅支持等于
        setter.set("logicalrel", "=", index);
        // 右实体
        setter.set("rightentityobj", relation.getRelEntityNumber(), index);
        setter.set("rightentityfield", qsConditionRow.getRightItem().toString(), index);
        setter.set("rightentityfieldname", qsConditionRow.getRightItem().toString(), index);
    }

    /**
     * Checks each wizard step when Next is clicked. The tab index comes from the page cache as the
     * string 0, 1 or 2, and other buttons or tabs run only the base handling.
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        String key = ((Control) evt.getSource()).getKey();
        //获取当前tab index:0-第一页，1-第二页，2-第三页
        String tabIndex = getPageCache().get("wizardTabIndex");
        if ("btnnext".equals(key) && "0".equals(tabIndex)) {
            DynamicObject mainEntityObj = this.getModel().getDataEntity().getDynamicObject("mainentityobj");
            if (mainEntityObj == null) {
                this.getView()
                        .showTipNotification(ResManager.loadKDString("主实体对象不能为空，请填写。", "QueryApiConfigFormPlugin_9", "hdtc-hrdi-formplugin", new Object[0]));
                evt.setCancel(true);
            }
            // First page: the whole data entity is parsed once into the query entity type, the
            // entity models and the field models. All three results, plus the entity-to-field-tree
            // map, are stored as JSON for the field picker and later steps.
            QueryApiEntityInfoParseBo queryApiEntityInfoParseBo = new QueryApiEntityInfoParseBo(this.getModel().getDataEntity(true));
            QueryEntityType queryEntityType = queryApiEntityInfoParseBo.getQueryEntityType();
            //build和缓存所有实体
            List<QueryEntityModel> queryEntityModelList = queryApiEntityInfoParseBo.getQueryEntityModelList(queryEntityType);
            // These keys hold the state shared with the add-field buttons and the fill methods, so
            // the first Next has to run before fields can be picked.
            getPageCache().put("allQueryEntityInfoList", JSONObject.toJSONString(queryEntityModelList));
            getPageCache().put("allQueryFieldInfoList", JSONObject.toJSONString(queryApiEntityInfoParseBo.getQueryFieldModelList()));
            getPageCache().put("allQueryFieldTreeNodeMap", JSONObject.toJSONString(queryApiEntityInfoParseBo.getEntityNumberAndFieldTreeNodeListMap()));
            //删除不在当前查询实体范围内的查询字段和排序字段
            deleteQueryEntryEntityCollection(queryEntityModelList);
            //带出一次字段
            fillQueryFieldByQueryEntity(queryEntityType);
        } else if ("btnnext".equals(key) && "1".equals(tabIndex)) {
            //检验查询字段不能为空
            DynamicObjectCollection queryEntryEntity = getModel().getEntryEntity("queryentryentity");
            // Second page: at least one query field is required, and when addorderfield is ticked
            // at least one order field too. Both checks run, so one click can show both tips and
            // cancel once.
            if (CollectionUtils.isEmpty(queryEntryEntity)) {
                this.getView()
                        .showTipNotification(
                                ResManager.loadKDString("查询字段不能为空，请配置。", "QueryApiConfigFormPlugin_7", "hdtc-hrdi-formplugin", new Object[0]));
                evt.setCancel(true);
            }
            //检验：如果勾选了新增排序字段，则排序字段不能为空
            boolean addOrderField = this.getModel().getDataEntity().getBoolean("addorderfield");
            DynamicObjectCollection orderEntryEntity = getModel().getEntryEntity("orderentryentity");
            if (addOrderField && CollectionUtils.isEmpty(orderEntryEntity)) {
                this.getView()
                        .showTipNotification(
                                ResManager.loadKDString("当添加排序字段“是”时，排序字段不能为空。", "QueryApiConfigFormPlugin_8", "hdtc-hrdi-formplugin", new Object[0]));
                evt.setCancel(true);
            }
        }
    }

    /**
     * Removes query rows whose queryentitynumber is not among the parsed entities. Then it removes
     * order rows whose orderfullfieldnumber has no entry in the full field map. So once a joined
     * entity is dropped, its fields leave both entries.
     */
    private void deleteQueryEntryEntityCollection(List<QueryEntityModel> queryEntityModelList) {
        Set<String> entityNumberSet = queryEntityModelList.stream().map(QueryEntityModel::getEntityNumber).collect(Collectors.toSet());
        DynamicObjectCollection queryEntryEntity = getModel().getEntryEntity("queryentryentity");
        // Indexes are collected first and deleted in one call, so removing rows cannot shift the
        // positions still being scanned.
        List<Integer> needDelIdxList= Lists.newArrayListWithExpectedSize(16);
        for (int i = 0; i < queryEntryEntity.size(); i++) {
            String entityNumber = queryEntryEntity.get(i).getString("queryentitynumber");
            if (!entityNumberSet.contains(entityNumber)) {
                needDelIdxList.add(i);
            }
        }
        deleteEntryEntityRows(needDelIdxList,"queryentryentity");
        //排序字段entry，字段所在实体被删除了，那么该实体字段取不到，就删除
        DynamicObjectCollection orderDynColl = getModel().getEntryEntity("orderentryentity");
        Map<String, QueryFieldModel> allQueryFieldInfoMap = getAllQueryFieldInfoMap();
        List<Integer> needDelOrderIdxList= Lists.newArrayListWithExpectedSize(16);
        for (int i = 0; i < orderDynColl.size(); i++) {
            String orderFullNumber = orderDynColl.get(i).getString("orderfullfieldnumber");
            QueryFieldModel queryFieldModel = allQueryFieldInfoMap.get(orderFullNumber);
            if (queryFieldModel == null) {
                needDelOrderIdxList.add(i);
            }
        }
        deleteEntryEntityRows(needDelOrderIdxList,"orderentryentity");
    }

    /**
     * Unboxes the index list into the int array that deleteEntryRows takes. An empty list skips
     * the call.
     */
    private void deleteEntryEntityRows(List<Integer> needDelIdxList,String entryEntityKey) {
        if (CollectionUtils.isNotEmpty(needDelIdxList)) {
            int[] needDelIdxs = new int[needDelIdxList.size()];
            for (int i = 0; i < needDelIdxs.length; i++) {
                needDelIdxs[i] = needDelIdxList.get(i);
            }
            getModel().deleteEntryRows(entryEntityKey, needDelIdxs);
        }
    }

    /**
     * Prefills the query entry once from the query entity's select fields. Each select field's
     * alias is looked up in the field map.
     */
    private void fillQueryFieldByQueryEntity(final QueryEntityType queryEntityType) {
        // Only a query entity has select fields to copy, and only into an empty field entry, so a
        // later Next does not add them again; otherwise no rows are added.
        if (queryEntityType == null || CollectionUtils.isNotEmpty(getModel().getEntryEntity("queryentryentity"))) {
            return;
        }
        // Select fields whose alias has no model in this map are skipped, so the entry can get
        // fewer rows than there are select fields.
        Map<String, QueryFieldModel> allQueryFieldInfoMap = getAllQueryFieldMap();
        List<QuerySelectField> selectFields = queryEntityType.getSelectFields();
        List<QueryFieldModel> queryFieldModelList =  new ArrayList<>(10);
        selectFields.forEach(field -> {
            QueryFieldModel queryFieldModel = allQueryFieldInfoMap.get(field.getAlias());
            if (queryFieldModel != null) {
                queryFieldModelList.add(queryFieldModel);
            }
        });
        buildQueryFieldEntry(queryFieldModelList);
    }

    /**
     * Creates one query row per model, in list order. The alias starts as the query field number
     * and the description as the field name. Combo items are stored as a JSON string, or as an
     * empty string when the model has none.
     */
    private void buildQueryFieldEntry(List<QueryFieldModel> queryFieldModelList) {
        TableValueSetter valueSetter = new TableValueSetter();
        int index = 0;
        for (QueryFieldModel queryFieldModel : queryFieldModelList) {
            String comboItem = CollectionUtils.isEmpty(queryFieldModel.getComboItemList()) ? "" : JSONObject.toJSONString(queryFieldModel.getComboItemList());
            valueSetter.set("fieldnumber", queryFieldModel.getQueryFieldNumber(), index);
            valueSetter.set("fieldname", queryFieldModel.getFieldName(), index);
            valueSetter.set("fieldalias", queryFieldModel.getQueryFieldNumber(), index);
            valueSetter.set("fielddescription", queryFieldModel.getFieldName(), index);
            valueSetter.set("fullfieldnumber", queryFieldModel.getFullFieldNumber(), index);
            valueSetter.set("fieldvaluetype", queryFieldModel.getValueType(), index);
            valueSetter.set("fieldtype", queryFieldModel.getFieldType(), index);
            valueSetter.set("comboitemmap", comboItem, index);
            valueSetter.set("queryentitynumber", queryFieldModel.getEntityNumber(), index);
            valueSetter.set("queryentityname", queryFieldModel.getEntityName(), index);
            index++;
        }
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        // Batch creation in init mode keeps each new fieldalias from running onFieldAliasChange
        // for every row.
        model.beginInit();
        model.batchCreateNewEntryRow("queryentryentity", valueSetter);
        model.endInit();
        this.getView().updateView("queryentryentity");
    }


    /**
     * Restricts the right entity F7 by id. The main entity and every left and right entity already
     * in the relation rows are excluded, so one entity cannot be joined twice. When nothing is set
     * yet, no filter is added and all entities are offered.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // 右实体只能选择主实体及分录中未引用过的实体
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        if (StringUtils.equals(fieldKey, "rightentityobj")) {
            Set<String> entryObjIdSet = Sets.newHashSetWithExpectedSize(16);
            DynamicObject mainEntityObj = this.getModel().getDataEntity().getDynamicObject("mainentityobj");
            if (mainEntityObj != null) {
                entryObjIdSet.add(mainEntityObj.getString("id"));
            }
            DynamicObjectCollection dynColl = this.getModel().getEntryEntity("relentryentity");
            for (DynamicObject row : dynColl) {
                DynamicObject leftEntryObj = row.getDynamicObject("leftentityobj");
                if (leftEntryObj != null) {
                    entryObjIdSet.add(leftEntryObj.getString("id"));
                }
                DynamicObject rightEntryObj = row.getDynamicObject("rightentityobj");
                if (rightEntryObj != null) {
                    entryObjIdSet.add(rightEntryObj.getString("id"));
                }
            }
            if (CollectionUtils.isNotEmpty(entryObjIdSet)) {
                QFilter entityObjIdFilter = new QFilter("id", "not in", entryObjIdSet);
                beforeF7SelectEvent.addCustomQFilter(entityObjIdFilter);
            }
        }
    }

    /**
     * Handles three operations. Adding a relation row is validated, deleting one may become a
     * confirm, and save fills derived values before it runs. Other operation keys only reach the
     * base handling.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        if (operateKey.equals("rel_newentry")) {
            // 多实体分录的新增事件
            relEntryNewValidate(args);
        } else if (operateKey.equals("rel_deleteentry")) {
            // 多实体分录的删除事件
            relEntryDeleteHandle(args);
        }else  if ("save".equals(operateKey)) {
            //保存前设置所属业务应用、查询配置类型及多实体分录的实体字段名称
            setAppIdAndEntityFieldName();
        }
    }

    /**
     * 保存前设置所属业务应用，并更新多实体分录的实体字段名称
     * 主实体不是查询实体时：
     * 1、没有多实体分录，则查询配置类型为0
     * 2、存在多实体分录，则查询配置类型为1
     */
    private void setAppIdAndEntityFieldName() {
        // With a main entity set, the business app is copied from its bizappid. Only a plain
        // entity has its config type recomputed, to 0 with no relation rows or 1 with some. A
        // query entity keeps type 2, set when it was chosen.
        DynamicObject entityObj = getModel().getDataEntity().getDynamicObject("mainentityobj");
        DynamicObjectCollection dynColl = this.getModel().getEntryEntity("relentryentity");
        DynamicObject queryApiConfig = this.getModel().getDataEntity(true);
        if (entityObj != null) {
            queryApiConfig.set("bizapp", entityObj.getDynamicObject("bizappid"));
            String newEntity = entityObj.getString("id");
            MainEntityType mainEntityType = MetadataUtils.getMainEntityType(newEntity);
            if (!(mainEntityType instanceof QueryEntityType)) {
                if (CollectionUtils.isEmpty(dynColl)) {
                    queryApiConfig.set("queryconfigtype","0");
                }else{
                    queryApiConfig.set("queryconfigtype","1");
                }
            }
        }
        // For each relation row with both entities set, the lookup key is the entity number, a dot
        // and the field key. For example, entity number x with field y looks up x.y. A hit writes
        // that field's name, and a miss keeps the stored key.
        Map<String, QueryFieldModel> allQueryFieldInfoMap = getAllQueryFieldInfoMap();
        dynColl.forEach(dyn ->{
            DynamicObject leftEntityObj = dyn.getDynamicObject("leftentityobj");
            String leftEntityField = dyn.getString("leftentityfield");
            DynamicObject rightEntityObj = dyn.getDynamicObject("rightentityobj");
            String rightEntityField = dyn.getString("rightentityfield");
            if (leftEntityObj != null && rightEntityObj != null) {
                String leftFullFieldNumber = leftEntityObj.getString("number") + "." + leftEntityField;
                QueryFieldModel leftQueryFieldModel = allQueryFieldInfoMap.get(leftFullFieldNumber);
                if (leftQueryFieldModel != null) {
                    dyn.set("leftentityfieldname", leftQueryFieldModel.getFieldName());
                }
                String rightFullFieldNumber =  rightEntityObj.getString("number") + "." + rightEntityField;
                QueryFieldModel rightQueryFieldModel = allQueryFieldInfoMap.get(rightFullFieldNumber);
                if (rightQueryFieldModel != null) {
                    dyn.set("rightentityfieldname",rightQueryFieldModel.getFieldName());
                }
            }
        });
    }

    /**
     * 多实体关系分录的删除事件，选中首行时弹确认框，点击是后清空所有分录
     *
     * @param args 删除方法事件参数
     */
    private void relEntryDeleteHandle(BeforeDoOperationEventArgs args) {
        // Does nothing when the entry is empty or no row is selected. Only a selection that
        // includes row 0 is intercepted; for example, selecting rows 2 and 3 deletes just those
        // rows normally.
        DynamicObjectCollection dynColl = this.getModel().getEntryEntity("relentryentity");
        EntryGrid entryGrid = this.getView().getControl("relentryentity");
        int[] selectRows = entryGrid.getSelectRows();
        if (dynColl.size() <= 0 || selectRows.length <= 0) {
            return;
        }
        for (int idx : selectRows) {
            if (idx == 0) {
                // 首行被删除，则所有实体关系分录均被删除
                this.getView()
                        .showConfirm(
                                ResManager.loadKDString("首行被删除，则所有实体关系分录均被删除，是否继续？”，如果选择是，则将多实体关系分录清空。",
                                        "QueryApiConfigFormPlugin_2", "hdtc-hrdi-formplugin", new Object[0]),
                                MessageBoxOptions.OKCancel, ConfirmTypes.Default,
                                new ConfirmCallBackListener(
                                        "rel_deleteentry", this));
                // Cancelling stops the platform delete. If the user answers Yes, confirmCallBack
                // clears all three entries and the condition text, not only the relation rows.
                args.setCancel(true);
                return;
            }
        }
    }

    /**
     * Handles both confirms by callback id. Yes on the delete confirm clears everything. On the
     * main entity confirm, Cancel writes the cached old id back in init mode, so
     * onMainEntityObjChange does not run and ask again. Any other result clears all entries and
     * applies the new main entity.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "rel_deleteentry")) {
            if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                clearAllEntryEntity();
            }
        } else if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "mainEntityObjChangeConfirmActionId")) {
            if (messageBoxClosedEvent.getResult() == MessageBoxResult.Cancel) {
                String oldMainEntityObjId = getPageCache().get("oldMainEntityObjId");
                getModel().beginInit();
                getModel().setValue("mainentityobj", oldMainEntityObjId);
                getModel().endInit();
                getView().updateView("mainentityobj");
            }else {
                clearAllEntryEntity();
                doQueryEntityHandle();
            }
        }
    }

    /**
     * 清空所有分录数据
     */
    private void clearAllEntryEntity() {
        // Empties the relation, query and order entries and the conditionvalue big text, so no
        // field chosen for the previous entities survives.
        clearEntryEntity("relentryentity");
        clearEntryEntity("queryentryentity");
        clearEntryEntity("orderentryentity");
        // 清空条件配置
        DynamicObjectUtils.setBigText(getModel().getDataEntity(),"conditionvalue","");
    }

    /**
     * Deletes every row by passing all indexes from 0 to size minus 1. An empty entry passes an
     * empty array.
     */
    private void clearEntryEntity(String entryEntityKey) {
        DynamicObjectCollection dynColl = this.getModel().getEntryEntity(entryEntityKey);
        int[] selectRows = new int[dynColl.size()];
        // 删除分录的所有行
        for (int i = 0; i < dynColl.size(); i++) {
            selectRows[i] = i;
        }
        getModel().deleteEntryRows(entryEntityKey, selectRows);
    }


    /**
     * After a relation row is added, the last row, which is the new one, gets the main entity as
     * its left entity. The collection is written back in init mode and the grid is refreshed. An
     * empty entry is left alone.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (operateKey.equals("rel_newentry")) {
            DynamicObjectCollection dynColl = this.getModel().getEntryEntity("relentryentity");
            if (dynColl.size() <= 0) {
                return;
            }
            DynamicObject mainEntityObj = this.getModel().getDataEntity().getDynamicObject("mainentityobj");
            dynColl.get(dynColl.size() - 1).set("leftentityobj", mainEntityObj);
            getModel().beginInit();
            getModel().setValue("relentryentity", dynColl);
            getModel().endInit();
            this.getView().updateView("relentryentity");
        }
    }

    /**
     * Both toolbar buttons open the same picker with the cached entities and field tree. The
     * button key also serves as the close callback id, and it decides which entry's current fields
     * are sent as already selected.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // 查询字段的添加
        if ("btn_queryfield_new".equals(itemKey)) {
            showQuerySelectFieldForm(
                    getAllQueryEntityModelList(),
                    getAllQueryFieldTreeNodeMap(),
                    itemKey,
                    initAndGetSelectFullFieldNumberSet("queryentryentity"));

        } else if ("btn_order_new".equals(itemKey)) {
            showQuerySelectFieldForm(
                    getAllQueryEntityModelList(),
                    getAllQueryFieldTreeNodeMap(),
                    itemKey,
                    initAndGetSelectFullFieldNumberSet("orderentryentity"));
        }
    }

    /**
     * Collects the full field numbers already present in the query entry, or in the order entry
     * for that key, in row order. They are stored as JSON under a key per entry, which
     * fillQueryFields and fillOrderFields later pass to getSelectFullFieldNumberSet to skip
     * duplicates. So this runs before the picker opens.
     */
    protected Set<String> initAndGetSelectFullFieldNumberSet(String entryEntity) {
        String selectFieldKey = "selectQueryFieldSet";
        String fieldName = "fullfieldnumber";
        if (entryEntity.equals("orderentryentity")) {
            selectFieldKey = "selectOrderFieldSet";
            fieldName = "orderfullfieldnumber";
        }
        Set<String>  selectQueryFieldSet = Sets.newLinkedHashSetWithExpectedSize(16);
        DynamicObjectCollection entryEntityCollection = getModel().getEntryEntity(entryEntity);
        for (DynamicObject entry : entryEntityCollection) {
            selectQueryFieldSet.add(entry.getString(fieldName));
        }
        getPageCache().put(selectFieldKey, JSONObject.toJSONString(selectQueryFieldSet));
        return selectQueryFieldSet;
    }

    /**
     * The action id is the button key given to the picker. Its return data is read as a
     * comma-separated string of full field numbers, and any other callback only reaches the base
     * handling.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if (actionId.equals("btn_queryfield_new")) {
            fillQueryFields((String) closedCallBackEvent.getReturnData());
        } else if (actionId.equals("btn_order_new")) {
            fillOrderFields((String) closedCallBackEvent.getReturnData());
        }
    }


    /**
     * Before a field cell in the relation entry is edited, the combo for that column is loaded
     * with the fields of the row's left or right entity. Clicks on other columns do nothing here.
     */
    @Override
    public void cellClick(CellClickEvent evt) {
        String fieldKey = evt.getFieldKey();
        if (HRStringUtils.equals(fieldKey, "leftentityfield")) {
            setFieldComboItems("leftentityobj", fieldKey);
        } else if (HRStringUtils.equals(fieldKey, "rightentityfield")) {
            setFieldComboItems("rightentityobj", fieldKey);
        }
    }

    /**
     * A double click is handled the same as a single click, so the combo is also filled on that
     * path.
     */
    @Override
    public void cellDoubleClick(CellClickEvent cellClickEvent) {
        this.cellClick(cellClickEvent);
    }

    /**
     * 打开查询字段选择界面
     *
     * @param queryEntityModelList             所有实体树列表
     * @param entityNumberAndQueryFieldListMap 实体列表
     * @param actionId                         行为标识
     * @param selectFullFieldNumberSet         已选字段的完整编号
     */
    private void showQuerySelectFieldForm(List<QueryEntityModel> queryEntityModelList,
                                          Map<String, List<TreeNode>> entityNumberAndQueryFieldListMap, String actionId, Set<String> selectFullFieldNumberSet) {
        // The picker receives the field tree map and the entity list as JSON, with multi-select
        // on. The already selected full field numbers are joined with commas into nodeids. Only
        // the order picker gets its own caption.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrdi_queryfieldf7");
        showParameter.getCustomParams().put("queryFieldList", JSONObject.toJSONString(entityNumberAndQueryFieldListMap));
        showParameter.getCustomParams().put("queryEntityList", JSONObject.toJSONString(queryEntityModelList));
        showParameter.getCustomParams().put("ismulti", "true");
        // 已选字段
        showParameter.getCustomParams().put("nodeids", String.join(",", selectFullFieldNumberSet));
        // 设置回调这个表单返回的数据,这里设置回调到本插件方法
        showParameter.setCloseCallBack(new CloseCallBack(this, actionId));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        if ("btn_order_new".equals(actionId)) {
            String caption = ResManager.loadKDString("排序字段选择", "QueryApiConfigFormPlugin_4", "hdtc-hrdbs-formplugin", new Object[0]);
            showParameter.setCaption(caption);
        }
        getView().showForm(showParameter);
    }

    /**
     * Blocks a new relation row when no main entity is set or when ten rows already exist. For
     * example, with 10 rows the size check is true and the add is cancelled, and with 9 it goes
     * ahead. Both checks can fail on one click and show both errors.
     */
    private void relEntryNewValidate(BeforeDoOperationEventArgs args) {
        // 主实体对象非空
        DynamicObject mainEntityObj = this.getModel().getDataEntity().getDynamicObject("mainentityobj");
        if (mainEntityObj == null) {
            args.setCancel(true);
            getView().showErrorNotification(ResManager.loadKDString("请先填写主实体对象。", "QueryApiConfigFormPlugin_0", "hdtc-hrdi-formplugin", new Object[0]));
        }
        // 关系分录校验
        DynamicObjectCollection dynColl = this.getModel().getEntryEntity("relentryentity");
        if (dynColl.size() >= 10) {
            args.setCancel(true);
            getView().showErrorNotification(
                    ResManager.loadKDString("多实体关系分录限制不能超过10条，无法增行！", "QueryApiConfigFormPlugin_1", "hdtc-hrdi-formplugin", new Object[0]));
        }
    }

    /**
     * Adds each picked field that is known, not complex and not already an order row, with rule
     * asc. Then it deletes order rows that are no longer picked, so the entry follows the picker's
     * selection. For example, rows a and b with return b,c give rows b and c: c is added and a is
     * removed.
     */
    private void fillOrderFields(String selectFullFieldNumbers) {
        if (StringUtils.isEmpty(selectFullFieldNumbers)) {
            return;
        }
        Map<String, QueryFieldModel> allQueryFieldInfoMap = getAllQueryFieldInfoMap();
        String[] fullFieldNumbers = selectFullFieldNumbers.split(",");
        TableValueSetter vs = generateTableValueSetter(ORDER_ENTITY_FIELD_LIST);
        // 获取已存在的排序字段
        Set<String> selectOrderFieldSet = getSelectFullFieldNumberSet("selectOrderFieldSet");
        for (String fullFieldNumber : fullFieldNumbers) {
            QueryFieldModel queryFieldModel = allQueryFieldInfoMap.get(fullFieldNumber);
            // 复杂字段不允许作为排序字段
            if (queryFieldModel != null && !queryFieldModel.isComplexType() && !selectOrderFieldSet.contains(fullFieldNumber)) {
                // The values follow ORDER_ENTITY_FIELD_LIST, so the third value, the full field
                // name, becomes orderfielddescription.
                vs.addRow(queryFieldModel.getQueryFieldNumber(),
                        queryFieldModel.getFieldName(),
                        queryFieldModel.getFullFieldName(),
                        "asc",
                        queryFieldModel.getFullFieldNumber());
            }
        }
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        model.beginInit();
        model.batchCreateNewEntryRow("orderentryentity", vs);
        model.endInit();
        this.getView().updateView("orderentryentity");
        deleteNoCheckField(fullFieldNumbers,"orderentryentity","orderfullfieldnumber");
    }

    /**
     * The same flow as fillOrderFields, for the query entry. Picked fields that are known, not
     * complex and new are appended, and then rows missing from the return are deleted. An empty
     * return changes nothing, including the deletions.
     */
    private void fillQueryFields(String selectFullFieldNumbers) {
        if (StringUtils.isEmpty(selectFullFieldNumbers)) {
            return;
        }
        Map<String, QueryFieldModel> allQueryFieldInfoMap = getAllQueryFieldInfoMap();
        String[] fullFieldNumbers = selectFullFieldNumbers.split(",");
        TableValueSetter vs = generateTableValueSetter(QUERY_ENTITY_FIELD_LIST);
        // 获取已存在的查询字段
        Set<String> selectQueryFieldSet = getSelectFullFieldNumberSet("selectQueryFieldSet");
        for (String fullFieldNumber : fullFieldNumbers) {
            QueryFieldModel queryFieldModel = allQueryFieldInfoMap.get(fullFieldNumber);
            // 复杂字段不允许添加
            if (queryFieldModel != null && !queryFieldModel.isComplexType() && !selectQueryFieldSet.contains(fullFieldNumber) ) {
                // Positional values in QUERY_ENTITY_FIELD_LIST order: fieldnumber and fieldalias
                // both get the query field number, fielddescription the full field name, and
                // comboitemmap the JSON combo list or an empty string.
                vs.addRow(
                        queryFieldModel.getQueryFieldNumber(),
                        queryFieldModel.getFieldName(),
                        queryFieldModel.getQueryFieldNumber(),
                        queryFieldModel.getFullFieldName(),
                        queryFieldModel.getFullFieldNumber(),
                        queryFieldModel.getValueType(),
                        queryFieldModel.getFieldType(),
                        CollectionUtils.isEmpty(queryFieldModel.getComboItemList()) ? "" : JSONObject.toJSONString(queryFieldModel.getComboItemList()),
                        queryFieldModel.getEntityNumber(),
                        queryFieldModel.getEntityName());
            }
        }
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        model.beginInit();
        model.batchCreateNewEntryRow("queryentryentity", vs);
        model.endInit();
        this.getView().updateView("queryentryentity");
        deleteNoCheckField(fullFieldNumbers,"queryentryentity","fullfieldnumber");
    }

    /**
     * Deletes the rows whose full field number column is not in the returned array. Rows with
     * complex or unknown fields are kept if they are in the array.
     */
    private void deleteNoCheckField(String[] fullFieldNumbers,String entryEntityKey,String fullFieldNumberName) {
        DynamicObjectCollection entryEntity = getModel().getEntryEntity(entryEntityKey);
        Set<String> fullFieldNumberSet = new HashSet<>(Arrays.asList(fullFieldNumbers));
        List<Integer> needDelIdxList = Lists.newArrayListWithExpectedSize(16);
        for (int i = 0; i < entryEntity.size(); i++) {
            if (!fullFieldNumberSet.contains(entryEntity.get(i).getString(fullFieldNumberName))) {
                needDelIdxList.add(i);
            }
        }
        deleteEntryEntityRows(needDelIdxList,entryEntityKey);
    }

    /**
     * Declares the columns in list order, which fixes what each positional value passed to addRow
     * later means.
     */
    private TableValueSetter generateTableValueSetter(List<String> entityFieldList) {
        TableValueSetter vs =  new TableValueSetter();
        entityFieldList.forEach(entityField -> vs.addField(entityField));
        return vs;
    }


    /**
     * 通过实体字段设置下拉值
     *
     * @param entityObjFieldName 实体字段对象
     * @param fieldName          下拉字段标识
     */
    private void setFieldComboItems(String entityObjFieldName, String fieldName) {
        // Reads the relation entry's current row, so the combo reflects the entity of the row just
        // clicked. A row without that entity leaves the combo as it was.
        int currentIndex = getModel().getEntryCurrentRowIndex("relentryentity");
        DynamicObjectCollection relEntryEntity = this.getModel().getDataEntity(true).getDynamicObjectCollection("relentryentity");
        DynamicObject relEntryOne = relEntryEntity.get(currentIndex);
        if (!ObjectUtils.isEmpty(relEntryOne)) {

            DynamicObject entityObj = relEntryOne.getDynamicObject(entityObjFieldName);
            if (entityObj != null) {
                List<ComboItem> comboItemList = getEntityFieldComboFieldVal(entityObj.getString("number"));
                ComboEdit keyFieldEdit = this.getControl(fieldName);
                keyFieldEdit.setComboItems(comboItemList);
            }
        }
    }


    /**
     * 根据实体编码获取业务字段
     *
     * @param entityNumber 实体编码
     * @return 根据实体编码获取的业务字段
     */
    public List<ComboItem> getEntityFieldComboFieldVal(String entityNumber) {
        // Builds combo choices for an entity's fields. The built-in id comes first, then each
        // Field with a non-empty field name. A basedata field with key k adds k.id plus k and a
        // dot before each ref prop name. Any other field adds its key. Caption and value are the
        // same text, and an entity with no field items gives an empty list, without id.
        List<EntityItem<?>> entityFieldItems = MetadataUtils.getEntityFieldItems(entityNumber);
        if (CollectionUtils.isEmpty(entityFieldItems)) {
            return new ArrayList<>();
        }
        List<ComboItem> comboItems = Lists.newArrayListWithExpectedSize(entityFieldItems.size());
        //id内置字段单独处理
        ComboItem idItem = new ComboItem();
        idItem.setCaption(new LocaleString("id"));
        idItem.setValue("id");
        comboItems.add(idItem);
        entityFieldItems.forEach(pro -> {
            // Items that are not a Field, or have an empty field name, add no choice.
            if (pro instanceof Field && StringUtils.isNotEmpty(((Field) pro).getFieldName())) {
                if (pro instanceof BasedataField) {
                    ComboItem refIdItem = new ComboItem();
                    refIdItem.setCaption(new LocaleString(pro.getKey() + "." + "id"));
                    refIdItem.setValue(pro.getKey() + "." + "id");
                    comboItems.add(refIdItem);
                    List<RefProp> refProps = ((BasedataField) pro).getRefProps();
                    refProps.forEach(refProp -> {
                        ComboItem comboItem = new ComboItem();
                        comboItem.setCaption(new LocaleString(pro.getKey() + "." + refProp.getName()));
                        comboItem.setValue(pro.getKey() + "." + refProp.getName());
                        comboItems.add(comboItem);
                    });
                } else {
                    ComboItem comboItem = new ComboItem();
                    comboItem.setCaption(new LocaleString(pro.getKey()));
                    comboItem.setValue(pro.getKey());
                    comboItems.add(comboItem);
                }
            }
        });
        return comboItems;
    }

}
