/*
 * Backs the edit form for a mid-table configuration template. Choosing an entity object rebuilds
 * the "treeentryentity" field tree through the config domain service and derives the mid-table
 * name. Ticking or unticking the integration or must-input flag on a tree row cascades down to
 * child rows and up to parent rows. Unticking a field that an integration scene requires is
 * rejected and reverted. Up/down moves next to id or pid rows are cancelled. The lazily built
 * treeEntryMap (row id to row) is shared by the parent lookups.
 */
package kd.hdtc.hrdi.formplugin.web.middle.form;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.IIntSceneRuleDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigTplDomainService;
import kd.hdtc.hrdi.business.domain.middle.bo.MidTableConfigBo;
import kd.hdtc.hrdi.formplugin.web.common.form.AbstractBaseDataEditPlugin;

/**
 * hdtc-hrdi-formplugin
 * 中间表配置模板编辑插件
 *
 */
public class MidTableConfigTplEditPlugin extends  AbstractBaseDataEditPlugin {
    private static final Log log = LogFactory.getLog(MidTableConfigTplEditPlugin.class);
    protected final IMidTableConfigDomainService configService = ServiceFactory.getService(IMidTableConfigDomainService.class);
    protected final IMidTableConfigTplDomainService configTplDomainService = ServiceFactory.getService(IMidTableConfigTplDomainService.class);
    private final IIntSceneRuleDomainService sceneRuleService = ServiceFactory.getService(IIntSceneRuleDomainService.class);


    /**
     * Shown as a tip when an up/down move would shift a row whose number is "id" or ends with
     * ".id" or ".pid".
     */
    private final String RES_REMOVE_ERROR = ResManager
            .loadKDString("移动属性不能改变内码属性的位置",
                    "MidTableConfigTplEditPlugin_0",
                    "hdtc-hrdi-formplugin", new Object[0]);
    /**
     * Formatted with two arguments, the field's display name and then the entity object's name.
     */
    protected final String CANCEL_SCENE_FIELD_ERROR = ResManager
            .loadKDString("%1$s为实体对象(%2$s)集成必须的字段，不能去掉",
                    "MidTableConfigTplEditPlugin_1",
                    "hdtc-hrdi-formplugin", new Object[0]);
    protected final String CANCEL_MUST_INPUT_FIELD_ERROR = ResManager
            .loadKDString("字段（%s）为产品必录字段，不能改为非必录",
                    "MidTableConfigTplEditPlugin_3",
                    "hdtc-hrdi-formplugin", new Object[0]);

    /**
     * Shown when rebinding finds that the rebuilt field tree differs from the saved rows and the
     * rows were merged.
     */
    private final String ENTITY_CHANGE_TIP = ResManager
            .loadKDString("当前实体对象已被修改，建议再次保存",
                    "MidTableConfigTplEditPlugin_2",
                    "hdtc-hrdi-formplugin", new Object[0]);
    /**
     * Cache of tree entry rows keyed by their "id" value; it stays null until first needed and is
     * rebuilt only when empty.
     */
    protected Map<Long, DynamicObject> treeEntryMap = null;

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Runs after the base close handling so that pending changes to the bizapp fields are not
        // counted when the form closes.
        setFieldBizChanged();
    }

    /**
     * 设置表单隐藏字段的bizChanged为false，表单数据不提交后台
     */
    private void setFieldBizChanged(){
        DynamicObject dataEntity = this.getModel().getDataEntity();
        DataEntityState dataEntityState = dataEntity.getDataEntityState();
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        // Both the bizapp property and its "bizapp_id" property are reset, each addressed by its
        // ordinal in the entity state.
        IDataEntityProperty fieldProp = properties.get("bizapp");
        dataEntityState.setBizChanged(fieldProp.getOrdinal(),false);
        IDataEntityProperty fieldIdProp = properties.get("bizapp_id");
        dataEntityState.setBizChanged(fieldIdProp.getOrdinal(),false);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        IDataModel model = this.getModel();
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        // Only the first change set entry is read; the row index matters for the tree flags and is
        // ignored for the header field entityobj.
        int row = args.getChangeSet()[0].getRowIndex();
        switch (propertyName) {
            case "entityobj":
                chooseProperties(args, model);
                // 改变表名
                changeTableName(model);
                break;
            case "isintegrationfield":
                // The cascade runs only if the untick was not rejected; a rejected untick has
                // already been reset to TRUE.
                if (!isCancelIntSceneMustField(row)) {
                    dealIntegrationAndMustData(model, proxy, propertyName, row);
                }
                break;
            case "ismustinput":
                // The hook below always answers FALSE here, so must-input changes always cascade
                // unless a subclass overrides it.
                if (!isCancelConfigTplMustField(row)) {
                    dealIntegrationAndMustData(model, proxy, propertyName, row);
                }
                break;
            default:
                break;
        }
    }

    protected Boolean isCancelConfigTplMustField(int row) {
        return Boolean.FALSE;
    }

    /**
     * Returns TRUE only when the flag was just unticked and the field path "entity.field" is used
     * by an integration scene. In that case it shows the error and restores the tick. A ticked
     * flag or a row without a resolvable parent returns FALSE.
     */
    private Boolean isCancelIntSceneMustField(int row) {
        boolean isIntegration = (Boolean) getModel().getValue("isintegrationfield", row);
        if (isIntegration) {
            return Boolean.FALSE;
        }
        String field = getField(row);
        if (StringUtils.isEmpty(field)) {
            return Boolean.FALSE;
        }

        String entityId  = this.getModel().getDataEntity().getString("entityobj.id");
        Boolean existIntScene = sceneRuleService.isExistIntScene(entityId, field);
        if (existIntScene) {
            OrmLocaleValue fieldName = (OrmLocaleValue) getModel().getValue("entityname", row);
            String entityName = this.getModel().getDataEntity().getString("entityobj.name");
            String fieldNameStr = fieldName.getLocaleValue();
            // Display names may end with a "*" marker, which is dropped before formatting; for
            // example "Name*" becomes "Name".
            if (!StringUtils.isEmpty(fieldNameStr) && fieldNameStr.endsWith("*")) {
                fieldNameStr = fieldNameStr.substring(0, fieldNameStr.length() - 1);
            }
            getView().showErrorNotification(String.format(Locale.ROOT, CANCEL_SCENE_FIELD_ERROR, fieldNameStr, entityName));
            getModel().setValue("isintegrationfield", Boolean.TRUE, row);
        }
        return existIntScene;
    }

    /**
     * 获取节点对应的实体对象
     *
     * @param row 行
     * @return 实体对象节点，找不到父节点时为null
     */
    protected DynamicObject getEntityDyn(int row) {
        // Looks up the row's parent through treeEntryMap, building the map first if it is empty.
        if (CollectionUtils.isEmpty(treeEntryMap)) {
            initTreeEntryMap();
        }
        Long pid = (Long) this.getModel().getValue("pid", row);
        DynamicObject pDyn = treeEntryMap.get(pid);
        if (pDyn == null) {
            return null;
        }
        // A "billhead" node groups header fields, so the lookup moves one more level up to the
        // entity node itself.
        if ("billhead".equals(pDyn.getString("entitynumber"))) {
            pDyn = treeEntryMap.get(pDyn.getLong("pid"));
        }
        return pDyn;
    }

    /**
     * Resolves the owning entity the same way as getEntityDyn, skipping a "billhead" parent. It
     * joins the entity number and the row number with a dot, so entity node "e1" and field "name"
     * give "e1.name". It returns null when the parent id is not in the map.
     */
    private String getField(int row) {
        if (CollectionUtils.isEmpty(treeEntryMap)) {
            initTreeEntryMap();
        }
        String field = (String) this.getModel().getValue("entitynumber", row);
        Long pid = (Long) this.getModel().getValue("pid", row);

        DynamicObject pDyn = treeEntryMap.get(pid);
        if (pDyn == null) {
            return null;
        }
        if ("billhead".equals(pDyn.getString("entitynumber"))) {
            pDyn = treeEntryMap.get(pDyn.getLong("pid"));
        }
        String entity = pDyn.getString("entitynumber");
        return entity + '.' + field;
    }

    protected void initTreeEntryMap() {
        DynamicObjectCollection treeEntryCols = this.getModel().getDataEntity(true).getDynamicObjectCollection("treeentryentity");
        // The merge function keeps the first row if two rows share an id, so duplicate ids do not
        // throw.
        treeEntryMap = treeEntryCols.stream().collect(Collectors.toMap(dyn -> dyn.getLong("id"), dyn -> dyn, (o1, o2) -> o1));
    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // The isvalidateexist flags are normalised on every bind, and the dirty flag is then reset
        // inside setValidateExist, so opening a form does not mark it changed.
        this.setValidateExist((DynamicObjectCollection) getModel().getDataEntity().get("treeentryentity"));
        setTreeEntryEntityStatus();
        this.getView().setEnable(false, "numberalias");
    }

    /**
     * isvalidateexist may stay ticked only on rows that are both basedata and integration fields.
     * For example, a basedata row with integration unticked has the flag cleared.
     */
    private void setValidateExist(List<DynamicObject> mainColl) {
        for (DynamicObject entryDyn : mainColl) {
            boolean flag = entryDyn.getBoolean("isvalidateexist") &&
                    (!entryDyn.getBoolean("isbasedata") ||
                            !entryDyn.getBoolean("isintegrationfield"));
            if (flag) {
                entryDyn.set("isvalidateexist", Boolean.FALSE);
            }
        }
        // Clears the model's dirty flag even when called on a list not yet attached to the model,
        // as setTreeEntryEntity does.
        this.getModel().setDataChanged(false);
    }

    protected Boolean checkViewStatus() {
        // TRUE whenever the form was opened in any status other than VIEW.
        return !OperationStatus.VIEW.equals(getView().getFormShowParameter().getStatus());
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Up/down clicks on this toolbar reach beforeItemClick, where they are checked.
        this.addItemClickListeners("advcontoolbarap");
        // 业务实体注册事件
        BasedataEdit entityObjEdit = this.getControl("entityobj");
        entityObjEdit.addBeforeF7SelectListener(this);
        BasedataEdit initEntityObjEdit = this.getControl("initentityobject");
        initEntityObjEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        switch (evt.getItemKey()) {
            case "entryup":
            case "entrydown":
                checkMove(evt);
                break;
            default:
                break;
        }
    }

    private void checkMove(BeforeItemClickEvent evt) {
        // 移动内码属性，提示错误，且不做任何操作
        Boolean isDownIdOrPidRow = isDownIdOrPidRow(evt);
        if (isDownIdOrPidRow) {
            this.getView().showTipNotification(RES_REMOVE_ERROR);
            evt.setCancel(isDownIdOrPidRow);
        }
    }

    /**
     * Moving up swaps with the row above, so index-1 is checked; moving down checks the selected
     * row itself. For example, moving row 3 up tests row 2. Any hit cancels the move. If a
     * selected index is 0, the method returns FALSE at once without checking the rest.
     */
    private Boolean isDownIdOrPidRow(BeforeItemClickEvent evt) {
        IDataModel model = this.getModel();
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        int[] rowsIndex = proxy.getEntryState("treeentryentity").getSelectedRows();
        for (int index : rowsIndex) {
            // 选中首行时不做校验
            if (index < 1) {
                return Boolean.FALSE;
            }
            if ("entryup".equals(evt.getItemKey())) {
                index -= 1;
            }
            String entityNumber = (String) model.getValue("entitynumber", index);
            if ("id".equals(entityNumber) || entityNumber.endsWith(".id") || entityNumber.endsWith(".pid")) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * 实现树形表格的勾选联动
     *
     * @param model         模型
     * @param propertyName  当前编辑的标识列
     * @param propertyValue 标识列的值
     * @param row           当前编辑的行号
     * @param mustFieldSet  必录字段集合，非空时子级按是否必录取值
     */
    private void checkChildren(IDataModel model, String propertyName, boolean propertyValue, int row, Set<String> mustFieldSet) {
        // Scans only the rows after the parent, matching each by its pid, so children are expected
        // to follow their parent in the entry. Only children whose value differs are changed. When
        // mustFieldSet is non-empty, a child is set to whether its numberalias is in the set, so
        // must fields stay ticked on an untick. Non-field rows recurse with the parent's original
        // value.
        long entryId = (long) model.getEntryRowEntity("treeentryentity", row).get("id");
        // 子级联动
        int count = model.getEntryRowCount("treeentryentity");
        for (int i = row + 1; i < count; i++) {
            if ((entryId == (long) model.getEntryRowEntity("treeentryentity", i).get("pid"))) {
                // 子级的值与父级不一致
                if (propertyValue != (boolean) model.getValue(propertyName, i)) {
                    boolean value = propertyValue;
                    if (CollectionUtils.isNotEmpty(mustFieldSet)) {
                        String numberAlias = (String) model.getValue("numberalias", i);
                        value = mustFieldSet.contains(numberAlias);
                    }
                    model.setValue(propertyName, value, i);
                    // 非字段进行递归，处理多级逻辑
                    if (!Boolean.TRUE.equals(model.getValue("isfield", i))) {
                        checkChildren(model, propertyName, propertyValue, i, mustFieldSet);
                    }
                }
            }
        }
    }

    private void checkParent(IDataModel model, IClientViewProxy proxy, String propertyName, boolean propertyValue, int row) {
        long parentEntryId = (long) model.getEntryRowEntity("treeentryentity", row).get("pid");
        // Walks upward to find the parent row; only a parent whose value differs from the new
        // value is considered.
        for (int i = row - 1; i >= 0; i--) {
            long entryId = (long) model.getEntryRowEntity("treeentryentity", i).get("id");
            if (parentEntryId == entryId && (propertyValue != (boolean) model.getValue(propertyName, i))) {
                int totalCount = 0;
                int checkCount = 0;
                int count = model.getEntryRowCount("treeentryentity");
                // Counts the parent's direct children, and how many of them are ticked, among the
                // rows below the parent.
                for (int j = i + 1; j < count; j++) {
                    if (entryId == (long) model.getEntryRowEntity("treeentryentity", j).get("pid")) {
                        totalCount++;
                        if (Boolean.TRUE.equals(model.getValue(propertyName,j))){
                            checkCount++;
                        }
                    }
                }
                // 设置父依赖的情况
                boolean flag = totalCount > 0 && (
                        (propertyValue && checkCount == totalCount) || (!propertyValue && checkCount < totalCount));
                if (!flag) {
                    return;
                }
                // The parent is set inside beginInit/endInit so the change does not raise a new
                // propertyChanged cascade. The value is then pushed to the client by update before
                // the walk goes further up.
                model.beginInit();
                model.setValue(propertyName, propertyValue, i);
                model.endInit();
                update(proxy, propertyName, propertyValue, i);
                checkParent(model, proxy, propertyName, propertyValue, i);
            }
        }
    }

    /**
     * Sends the client a "u" action for "treeentryentity" with one field state: row "r", value "v"
     * and field key "k". A null proxy makes it a no-op.
     */
    private void update(IClientViewProxy proxy, String propertyName, boolean propertyValue, int row) {
        if (proxy == null) {
            return;
        }
        Map<String, Object> dataMap = new HashMap<>(16);
        dataMap.put("k", "treeentryentity");

        Map<String, Object> state = new HashMap<>(16);
        state.put("r", row);
        state.put("v", propertyValue);
        state.put("k", propertyName);
        dataMap.put("fieldstates", Collections.singletonList(state));
        proxy.addAction("u", dataMap);
    }

    /**
     * Runs in this order: linked flags on the edited row first, then children (only for non-field
     * rows), then parents. Parents are therefore compared against the children's final values.
     */
    private void dealIntegrationAndMustData(IDataModel model, IClientViewProxy proxy, String propertyName, int row) {
        // 按修改的标识列分别处理联动字段
        if (StringUtils.equals("isintegrationfield", propertyName)) {
            dealDataByIsIntegration(model, row);
        } else if (StringUtils.equals("ismustinput", propertyName)) {
            dealDataByMustInput(model, row);
        }
        boolean propertyValue = (Boolean) model.getValue(propertyName, row);
        if (!Boolean.TRUE.equals(model.getValue("isfield", row))) {
            // Ticking leaves the set empty, so every child follows. Unticking loads the entity's
            // must fields so that those children stay ticked.
            Set<String> mustFieldSet = new HashSet<>(16);
            if (!propertyValue) {
                String entityObj = model.getDataEntity().getString("entityobj.id");
                mustFieldSet = configTplDomainService.getMustFieldsByBizNumber(entityObj);
            }

            checkChildren(model, propertyName, propertyValue, row, mustFieldSet);
        }
        checkParent(model, proxy, propertyName, propertyValue, row);
    }

    /**
     * A must-input field is also marked as an integration field.
     */
    private void dealDataByMustInput(IDataModel model, int row) {
        // 字段为必录，集成字段默认值为勾选
        if ((Boolean) model.getValue("ismustinput", row)
                && !(Boolean) model.getValue("isintegrationfield", row)) {
            model.setValue("isintegrationfield", Boolean.TRUE, row);
        }
    }

    /**
     * For basedata rows isvalidateexist mirrors the integration flag, and unticking integration
     * also clears must-input. This is the reverse of the rule in dealDataByMustInput.
     */
    private void dealDataByIsIntegration(IDataModel model, int row) {
        // 如果是基础资料字段，依赖关系
        boolean isIntegration = (Boolean) model.getValue("isintegrationfield", row);
        if ((Boolean) model.getValue("isbasedata", row)) {
            model.setValue("isvalidateexist", isIntegration, row);
        }
        if (!isIntegration) {
            model.setValue("ismustinput", Boolean.FALSE, row);
        }
    }

    private void chooseProperties(PropertyChangedArgs args, IDataModel model) {
        // The new entity object comes from the change set; null means the field was cleared, and
        // then all tree rows are deleted.
        DynamicObject bizObj = (DynamicObject) args.getChangeSet()[0].getNewValue();
        if (bizObj != null) {
            // With bindFlag FALSE the tree rows are replaced outright by the freshly built ones.
            setTreeEntryEntity(bizObj, Boolean.FALSE);
            setTreeEntryEntityStatus();
            // The business app is copied from the chosen entity's "bizappid".
            model.setValue("bizapp", bizObj.getDynamicObject("bizappid"));
        } else {
            model.deleteEntryData("treeentryentity");
        }
    }

    /**
     * 展开所有节点
     */
    private void setTreeEntryEntityStatus() {
        TreeEntryGrid grid = this.getControl("treeentryentity");
        grid.setCollapse(false);
        this.getView().updateView("treeentryentity");
    }

    /**
     * Builds the field tree for the entity through configService. With bindFlag FALSE the built
     * rows replace the entry. With bindFlag TRUE the current rows are kept unless checkChanged
     * finds a difference. In that case they are merged with buildEntryByOldValue and the user is
     * advised to save again. The grid view is refreshed in every case.
     */
    protected void setTreeEntryEntity(DynamicObject bizObj, Boolean bindFlag) {
        //指定实体对象的树形实体对象
        DynamicObjectType dynamicObjectType = this.getModel().getEntryEntity("treeentryentity").getDynamicObjectType();
        MidTableConfigBo configBo = createMidTableConfigBo(bizObj, dynamicObjectType);
        configService.buildFieldsTreeByEntity(configBo);
        setValidateExist(configBo.getDynamicObjectList());
        if (bindFlag) {
            DynamicObjectCollection dynamicObjectCollection = this.getModel().getDataEntity().getDynamicObjectCollection("treeentryentity");
            if (checkChanged(dynamicObjectCollection, configBo.getDynamicObjectList())) {
                List<DynamicObject> allDynList = configService.buildEntryByOldValue(dynamicObjectCollection, configBo);
                this.getModel().getDataEntity(true).set("treeentryentity", new DynamicObjectCollection(dynamicObjectType, this.getModel().getDataEntity(), allDynList));
                this.getView().showMessage(ENTITY_CHANGE_TIP);
            }
        } else {
            this.getModel().getDataEntity(true).set("treeentryentity", new DynamicObjectCollection(dynamicObjectType, this.getModel().getDataEntity(), configBo.getDynamicObjectList()));
        }
        this.getView().updateView("treeentryentity");
    }

    protected MidTableConfigBo createMidTableConfigBo(DynamicObject bizObj, DynamicObjectType dynamicObjectType) {
        // The business entity is identified by the value of its number property, not by its
        // internal id.
        String entityId = bizObj.getString(((BasedataEntityType) bizObj.getDataEntityType()).getNumberProperty());
        MidTableConfigBo configBo = new MidTableConfigBo();
        configBo.setBizEntity(entityId);
        configBo.setPage("hrdi_midtableconfigtpl");
        configBo.setPageEntry("T_HRDI_MIDTABLETPLENTRY");
        configBo.setDynamicObjectType(dynamicObjectType);
        return configBo;
    }

    /**
     * Reports a change when the row counts differ, logging both counts, or when the set of row
     * numbers differs.
     */
    private Boolean checkChanged(DynamicObjectCollection dynamicObjectCollection, List<DynamicObject> newDynamicObjectCollection) {
        if (dynamicObjectCollection.size() != newDynamicObjectCollection.size()) {
            log.error("midtable data change size: old midtbale Size:{}, new midtable Size:{}",
                    dynamicObjectCollection.size(), newDynamicObjectCollection.size());
        }
        return dynamicObjectCollection.size() != newDynamicObjectCollection.size() || checkFieldChanged(dynamicObjectCollection, newDynamicObjectCollection);
    }

    /**
     * Rows are keyed by "entitynumber". Old rows put TRUE and new rows overwrite with FALSE, so a
     * TRUE left over marks a number present only in the old rows. For example, old {a,b} and new
     * {a,c} leave b=TRUE, which counts as a change.
     */
    private Boolean checkFieldChanged(DynamicObjectCollection dynCollection, List<DynamicObject> newDynCollection) {
        int size = dynCollection.size() + newDynCollection.size();
        HashMap<String, Boolean> map = new HashMap<>(size);
        dynCollection.forEach(dyc -> setDynamicObject(map, dyc, Boolean.TRUE));
        newDynCollection.forEach(dyc -> setDynamicObject(map, dyc, Boolean.FALSE));
        if (map.entrySet().stream().anyMatch(Map.Entry::getValue)) {
            log.error("midtable different field value:{}", map.entrySet().stream().filter(Map.Entry::getValue).
                    map(Map.Entry::getKey).collect(Collectors.joining(",")));
        }
        return map.entrySet().stream().anyMatch(Map.Entry::getValue);
    }

    private void setDynamicObject(Map<String, Boolean> map, DynamicObject dyc, Boolean flag) {
        String key = dyc.getString("entitynumber");
        map.put(key, flag);
    }

    /**
     * The mid-table name is derived from the chosen entity's number and is cleared when the entity
     * is cleared.
     */
    private void changeTableName(IDataModel model) {
        if (model.getValue("entityobj") != null) {
            DynamicObject entityObj = this.getModel().getDataEntity().getDynamicObject("entityobj");
            String tableName = configService.getMidTableName(entityObj.getString("number"));
            this.getModel().setValue("midentitynumber", tableName);
        } else {
            this.getModel().setValue("midentitynumber",null);
        }
    }
}
