/*
 * Drives a batch-add form that turns a list of integration sources, passed in as a JSON custom
 * parameter, into rows of either the inbound ("in_") or the outbound ("out_") relation entry; the
 * header boolean in_or_out decides which prefix every handler uses. beforeBindData builds one
 * prefilled row per source id and stores the direction and source system on the header. While the
 * user edits, property changes keep the number, name, mode and scheme fields consistent, and the
 * scheme picker is filtered per row. On "batch_add", rows that need a missing integration
 * configuration trigger a confirm dialog; confirming sets a page-cache flag and reinvokes the
 * operation, which then skips the check once. After the operation, errors are shown in a result
 * page or the form closes.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.pojo.OperationResultInfo;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.OperationResultUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntRelationDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceSysDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IntegratedConfDomainService;
import kd.hdtc.hrdi.common.exception.HRDIBizException;
import kd.hdtc.hrdi.common.intgovern.constants.IntRelationConstants;
import kd.hdtc.hrdi.common.pojo.GuideAddRelationField;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class IntRelationBatchAddFormPlugin extends HDTCDataBaseEdit implements BeforeF7SelectListener {


    private static final Log LOG = LogFactory.getLog(IntRelationBatchAddFormPlugin.class);
    private final IIntSourceDomainService iIntSourceDomainService = ServiceFactory.getService(IIntSourceDomainService.class);
    private final IIntSourceSysDomainService iIntSourceSysDomainService = ServiceFactory.getService(IIntSourceSysDomainService.class);
    private final IntegratedConfDomainService integratedConfDomainService = ServiceFactory.getService(IntegratedConfDomainService.class);
    private final IIntRelationDomainService iIntRelationDomainService = ServiceFactory.getService(IIntRelationDomainService.class);
    /**
     * Dialog detail text; its %1$s placeholder receives the comma-joined names of entities that
     * lack an integration configuration.
     */
    private final String relationSaveErrorMsg = ResManager.loadKDString("检测到实体“%1$s”未配置实时集成配置，请先配置，否则向外集成无法进行！", "IntRelationBatchAddFormPlugin_1", "hdtc-hrdi-formplugin", new Object[0]);
    /**
     * Dialog message shown with relationSaveErrorMsg when at least one row fails the configuration
     * check.
     */
    private final String relationSaveTipMsg = ResManager.loadKDString("有警告消息需要您确认，是否继续？", "IntRelationBatchAddFormPlugin_2", "hdtc-hrdi-formplugin", new Object[0]);

    /**
     * Hooks this plugin into the scheme pickers of both entries and turns off F7 batch fill on
     * both source fields; each control is null-checked, so either entry may be absent from the
     * form.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit inIntScm = this.getView().getControl("in_intscm");
        if (inIntScm != null) {
            inIntScm.addBeforeF7SelectListener(this);
        }

        BasedataEdit outIntScm = this.getView().getControl("out_intscm");
        if (outIntScm != null) {
            outIntScm.addBeforeF7SelectListener(this);
        }
        BasedataEdit inInteSource = this.getView().getControl("in_intsource");
        if (inInteSource != null) {
            inInteSource.setF7BatchFill(false);
        }
        BasedataEdit outInteSource = this.getView().getControl("out_intsource");
        if (outInteSource != null) {
            outInteSource.setF7BatchFill(false);
        }
    }

    /**
     * For "batch_add" with a result, a non-empty message is parsed into an OperationResultInfo and
     * shown in a result page, while an empty message means success and closes the form. Every
     * other operation, and "batch_add" with a null result, instead rewrites the source system of
     * all rows.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        //批量新增操作之后，处理错误信息
        if ("batch_add".equals(args.getOperateKey()) && Objects.nonNull(args.getOperationResult())) {
            String message = args.getOperationResult().getMessage();
            //获取错误信息不为空弹出框显示
            if (StringUtils.isNotEmpty(message)) {
                // 解析message中的operationResultInfo对象
                OperationResultInfo operationResultInfo = OperationResultUtils.getOperationResultInfo(message);
                if (operationResultInfo != null) {
                    String title = ResManager.loadKDString("批量新增失败", "IntRelationBatchAddFormPlugin_0", "hdtc-hrdi-formplugin", new Object[0]);
                    FormShowParameter parameter = OperationResultUtils.getShowOperationResultPageParameter(title, operationResultInfo.getErrorMsgList());
                    this.getView().showForm(parameter);
                }
            } else {
                this.getView().close();
            }
        } else {
            addSourceSysToEntry();
        }


    }

    /**
     * Only "batch_add" is checked. The page-cache flag is removed before returning, so it lets
     * exactly one reinvoked run through; without the removal, every later "batch_add" would skip
     * the check. A missing guide parameter cancels the operation.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (HRStringUtils.equals(operateKey, "batch_add")) {
            String intSourceCheckFlag = this.getView().getPageCache().get("intsource");
            if (null != intSourceCheckFlag) {
                this.getView().getPageCache().remove("intsource");
                return;
            }
            GuideAddRelationField guideAddRelationField = this.getGuideAddRelationField();
            if (null == guideAddRelationField) {
                args.setCancel(true);
                return;
            }
            boolean sign;
            // Only the entry for the active direction is checked, using the guide's flag rather
            // than the header field.
            if (guideAddRelationField.getIsIn()) {
                DynamicObjectCollection inEntry = this.getModel().getDataEntity(true).getDynamicObjectCollection("in_entryentity");
                sign = this.checkIntMode(inEntry, "in_intsource");
            } else {
                DynamicObjectCollection outEntry = this.getModel().getDataEntity(true).getDynamicObjectCollection("out_entryentity");
                sign = this.checkIntMode(outEntry, "out_intsource");
            }
            // Cancelling here leaves the operation to confirmCallBack, which reinvokes it after
            // the user agrees.
            if (sign) {
                args.setCancel(true);

            }
        }
    }

    /**
     * Returns true and opens a confirm dialog if any row uses mode "2" and direction "2"
     * (outbound, as set in setEntryValue) while its entity has no integration configuration. A row
     * without a source is skipped.
     */
    private boolean checkIntMode(DynamicObjectCollection entry, String source) {
        // Collects names across all rows, so one dialog lists every offending entity, e.g. "A,B"
        // for two rows.
        boolean sign = false;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entry.size(); ++i) {
            DynamicObject dyn = entry.get(i);
            DynamicObject intSource = dyn.getDynamicObject(source);
            // A row without a source has no entity to check.
            if (intSource == null) {
                continue;
            }
            Object entityId = intSource.getDynamicObject("entityobj").getPkValue();
            Object entityName = intSource.getDynamicObject("entityobj").getString("name");
            DynamicObject intConfDyn = this.integratedConfDomainService.queryConf(entityId);
            // Direction and mode are read with the header prefix from getPrefix, while the source
            // uses the field name passed in by the caller.
            String intDirection = dyn.getString(this.getPrefix() + "intdirection");
            String intMode = dyn.getString(this.getPrefix() + "intmode");
            if ("2".equals(intMode) && "2".equals(intDirection) && HRObjectUtils.isEmpty(intConfDyn)) {
                if (sign) {
                    sb.append(",");
                }
                sb.append(entityName);
                sign = true;
            }
        }
        if (sign) {
            this.getView().showConfirm(this.relationSaveTipMsg, String.format(Locale.ROOT, this.relationSaveErrorMsg, sb.toString()), MessageBoxOptions.OKCancel, ConfirmTypes.Default, new ConfirmCallBackListener("intsource", this));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a Yes result for the "intsource" callback proceeds. It stores the flag that
     * beforeDoOperation consumes, then reruns "batch_add"; any other result leaves the operation
     * cancelled.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        if (HRStringUtils.equals(evt.getCallBackId(), "intsource") && evt.getResult() == MessageBoxResult.Yes) {
            this.getView().getPageCache().put("intsource", "true");
            this.getView().invokeOperation("batch_add");
        }

    }

    /**
     * Writes the single source system id from the guide parameter into every row of both entries,
     * whichever direction is active.
     */
    private void addSourceSysToEntry() {
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        GuideAddRelationField guideAddRelationField = this.getGuideAddRelationField();
        ImmutableList.of("in_", "out_").forEach((prefix) -> {
            DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection(prefix + "entryentity");
            entryEntity.stream().forEach((it) -> {
                it.set(prefix + "sourcesys" + "_id", this.getSourceSysId(guideAddRelationField));
            });
        });
    }

    /**
     * Picks the inbound or outbound source system id according to the guide's direction flag.
     */
    private Long getSourceSysId(GuideAddRelationField guideAddRelationField) {
        return guideAddRelationField.getIsIn() ? guideAddRelationField.getInSourceSysId() : guideAddRelationField.getOutSourceSysId();
    }

    /**
     * Derives the field prefix from the header flag set in beforeBindData, so all handlers below
     * address the entry of the active direction.
     */
    private String getPrefix() {
        return this.isIn() ? "in_" : "out_";
    }

    /**
     * Narrows the scheme picker for the row being edited. Types other than the data-copy trigger
     * and the service flow switch the picker to a different list form without filters. The two
     * known types get a mode filter and an exclusion of already used scheme ids.
     */
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        String prefix = this.getPrefix();
        int row = evt.getRow();
        DynamicObjectCollection entryCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection(prefix + "entryentity");
        if (!CollectionUtils.isEmpty(entryCollection)) {
            DynamicObject entry = entryCollection.get(row);
            if (StringUtils.equals(fieldKey, prefix + "intscm")) {
                String intMode = entry.getString(prefix + "intmode");
                List<String> initModeList = Lists.newArrayListWithCapacity(16);
                String intType = entry.getString(prefix + "inttype");
                if (!intType.equals("isc_data_copy_trigger") && !intType.equals("isc_service_flow")) {
                    ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                    listShowParameter.setFormId("hrdi_external_api_f7");
                } else {
                    QFilter initModeFilter;
                    List<Object> intScmIdList;
                    // Mode "1" allows only automatic schemes, and any other mode also allows
                    // manual ones. For example, mode "1" gives trigger_type in ["auto"], and mode
                    // "2" gives ["auto","manual"].
                    if (intType.equals("isc_data_copy_trigger")) {
                        initModeList.add("auto");
                        if (!"1".equals(intMode)) {
                            initModeList.add("manual");
                        }

                        initModeFilter = new QFilter("trigger_type", "in", initModeList);
                        intScmIdList = this.getIntScmIdList(prefix, entryCollection, "isc_data_copy_trigger");
                    } else {
                        // Service flows use their own field and upper-case values. For example,
                        // mode "1" gives init_mode in ["TIMER"].
                        initModeList.add("TIMER");
                        if (!"1".equals(intMode)) {
                            initModeList.add("MANUAL");
                        }

                        initModeFilter = new QFilter("init_mode", "in", initModeList);
                        intScmIdList = this.getIntScmIdList(prefix, entryCollection, "isc_service_flow");
                    }

                    // Removes one occurrence of the row's own current scheme id, so the exclusion
                    // list is not built from that row's present choice.
                    DynamicObject intScm = entryCollection.get(row).getDynamicObject(prefix + "intscm");
                    if (intScm != null) {
                        intScmIdList.remove(intScm.get("id"));
                    }

                    QFilter intScmFilter = new QFilter("id", "not in", intScmIdList);
                    evt.addCustomQFilter(intScmFilter);
                    evt.addCustomQFilter(initModeFilter);
                }
            }

        }
    }

    /**
     * Builds the exclusion list from the ids returned by the domain service for this type, plus
     * the scheme of every row of the same type in the entry. The service's list is extended in
     * place and returned.
     */
    private List<Object> getIntScmIdList(String prefix, DynamicObjectCollection entryCollection, String intType) {
        List<Object> intScmIdList = this.iIntRelationDomainService.queryAllEnableIntScmIdList(null, intType);
        entryCollection.stream().filter(entryRow -> intType.equals(entryRow.getString(prefix + "inttype"))).forEach((entryRow) -> {
            DynamicObject intScm = entryRow.getDynamicObject(prefix + "intscm");
            if (intScm != null) {
                intScmIdList.add(intScm.get("id"));
            }

        });
        return intScmIdList;
    }

    /**
     * Reacts only to fields of the active prefix; changes to the other entry's fields are ignored.
     */
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propertyName = propertyChangedArgs.getProperty().getName();
        String prefix = this.getPrefix();
        if (propertyName.equals(prefix + "intsource")) {
            boolean isIn = this.isIn();
            this.resetNameAndNumber(propertyChangedArgs, isIn, prefix);
        } else if (propertyName.equals(prefix + "intmode")) {
            this.onIntModeChange(propertyChangedArgs);
        } else if (propertyName.equals(prefix + "inttype")) {
            this.onIntTypeChange(propertyChangedArgs);
        }

    }

    /**
     * The scheme field is re-enabled on every type change, so leaving "open_apiservice" unlocks it
     * again. Choosing "open_apiservice" locks the field and sets it to the fixed base-data API id
     * through setValue without a row index.
     */
    private void onIntTypeChange(PropertyChangedArgs propertyChangedArgs) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        String newIntType = (String) changeData.getNewValue();
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex(this.getPrefix() + "entryentity");
        this.getView().setEnable(true, entryCurrentRowIndex, new String[]{this.getPrefix() + "intscm"});
        if ("open_apiservice".equals(newIntType)) {
            this.getView().setEnable(false, entryCurrentRowIndex, new String[]{this.getPrefix() + "intscm"});
            this.getView().getModel().setValue(this.getPrefix() + "intscm", IntRelationConstants.BASE_DATA_API_ID);
        }

    }

    /**
     * Mode "2" forces realintmode to "1" on the current row. Other modes leave realintmode as it
     * is.
     */
    private void onIntModeChange(PropertyChangedArgs propertyChangedArgs) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        String newIntMode = (String) changeData.getNewValue();
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex(this.getPrefix() + "entryentity");
        if ("2".equals(newIntMode)) {
            this.getModel().setValue(this.getPrefix() + "realintmode", "1", entryCurrentRowIndex);
        }

    }

    /**
     * Regenerates number and name from the new source only when the user has not customised them.
     * For example, if the old source produced "X" and the row still holds "X", or either value is
     * empty, the row gets the number for the new source; if the user typed "Y", "Y" is kept. The
     * name follows the same rule independently.
     */
    private void resetNameAndNumber(PropertyChangedArgs propertyChangedArgs, boolean inOrOut, String prefix) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        DynamicObject entry = changeData.getDataEntity();
        if (entry != null) {
            DynamicObject oldIntSource = (DynamicObject) changeData.getOldValue();
            DynamicObject sourceSys = entry.getDynamicObject(prefix + "sourcesys");
            String oldNumber = this.iIntSourceDomainService.getIntRelationNumber(inOrOut, oldIntSource, sourceSys);
            String currentOldNumber = entry.getString(prefix + "number");
            DynamicObject newIntSource = (DynamicObject) changeData.getNewValue();
            if (oldNumber.equals(currentOldNumber) || StringUtils.isEmpty(oldNumber) || StringUtils.isEmpty(currentOldNumber)) {
                String newNumber = this.iIntSourceDomainService.getIntRelationNumber(inOrOut, newIntSource, sourceSys);
                entry.set(prefix + "number", newNumber);
            }

            String oldName = this.iIntSourceDomainService.getIntRelationName(inOrOut, oldIntSource, sourceSys);
            String currentOldName = entry.getString(prefix + "name");
            if (oldName.equals(currentOldName) || StringUtils.isEmpty(oldName) || StringUtils.isEmpty(currentOldName)) {
                String newName = this.iIntSourceDomainService.getIntRelationName(inOrOut, newIntSource, sourceSys);
                entry.set(prefix + "name", newName);
            }

            // The values are set directly on the row object rather than through the model, so the
            // entry is refreshed explicitly to show them.
            this.getView().updateView(prefix + "entryentity");
        }
    }

    /**
     * Without the guide parameter, no rows are built and the header stays unset.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        DynamicObject dataEntity = this.getModel().getDataEntity();
        GuideAddRelationField guideAddRelationField = this.getGuideAddRelationField();
        if (Objects.isNull(guideAddRelationField)) {
            return;
        }
        // Loads all sources in one query; rows are then created in the order of the id list, not
        // the map.
        Map<Long, DynamicObject> intSourceIdIntSourceMap = this.iIntSourceDomainService.queryByIds(guideAddRelationField.getIntSourceIdList());
        String prefix;
        Long sourceSysId;
        if (guideAddRelationField.getIsIn()) {
            prefix = "in_";
            sourceSysId = guideAddRelationField.getInSourceSysId();
        } else {
            prefix = "out_";
            sourceSysId = guideAddRelationField.getOutSourceSysId();
        }

        DynamicObject sourceSys = this.iIntSourceSysDomainService.queryById(sourceSysId);
        DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection(prefix + "entryentity");
        int idx = 0;

        // Row indexes start at 0 and follow the order of the ids, so idx matches each new row for
        // the setEnable call on realintmode and msgpublisher.
        for (Long intSourceId : guideAddRelationField.getIntSourceIdList()) {
            DynamicObject entry = entryEntity.addNew();
            this.setEntryValue(guideAddRelationField.getIsIn(), prefix, intSourceIdIntSourceMap, sourceSys, intSourceId, entry);
            getView().setEnable(Boolean.FALSE, idx, new String[]{prefix + "realintmode", prefix + "msgpublisher"});
            idx++;
        }


        // The header direction is set only after the rows are filled, so setEntryValue takes the
        // direction as an argument instead of calling isIn().
        this.getModel().setValue("in_or_out", guideAddRelationField.getIsIn());
        this.getModel().setValue("sourcesys", sourceSysId);

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    /**
     * Re-parses the custom parameter on every call. A missing parameter is logged and yields null.
     * A JSON failure is logged and rethrown as HRDIBizException.
     */
    private GuideAddRelationField getGuideAddRelationField() {
        Object guideAddRelationFieldInfoStr = this.getView().getFormShowParameter().getCustomParam("guideAddRelationFieldInfo");
        if (guideAddRelationFieldInfoStr == null) {
            LOG.error("IntRelationBatchAddFormPlugin.beforeBindData guideAddRelationFieldInfoStr is empty");
            return null;
        } else {
            try {
                return JsonUtils.cast(guideAddRelationFieldInfoStr.toString(), GuideAddRelationField.class);
            } catch (IOException e) {
                LOG.error("IntRelationBatchAddFormPlugin.beforeBindData JsonUtils.cast error:", e);
                throw new HRDIBizException(e.getMessage());
            }
        }
    }

    /**
     * Copies the header source system into the last row of the active entry, which is taken to be
     * the row just added.
     */
    public void afterAddRow(AfterAddRowEventArgs afterAddRowEventArgs) {
        String prefix = this.getPrefix();
        DynamicObjectCollection entryCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection(prefix + "entryentity");
        this.getModel().setValue(prefix + "sourcesys", this.getModel().getDataEntity().get("sourcesys"), entryCollection.size() - 1);
    }

    /**
     * Reads the header flag, where true means inbound.
     */
    private boolean isIn() {
        return this.getModel().getDataEntity().getBoolean("in_or_out");
    }

    /**
     * Prefills a new row from its source: number and name come from the domain service, the
     * direction is 1 for inbound and 2 for outbound, and the mode (1) and type (service flow)
     * start at fixed defaults.
     */
    private void setEntryValue(boolean inOrOut, String prefix, Map<Long, DynamicObject> intSourceIdIntSourceMap, DynamicObject sourceSys, Long intSourceId, DynamicObject entry) {
        DynamicObject intSource = intSourceIdIntSourceMap.get(intSourceId);
        String number = this.iIntSourceDomainService.getIntRelationNumber(inOrOut, intSource, sourceSys);
        entry.set(prefix + "number", number);
        String name = this.iIntSourceDomainService.getIntRelationName(inOrOut, intSource, sourceSys);
        entry.set(prefix + "name", name);
        if (inOrOut) {
            entry.set(prefix + "intdirection", 1);
        } else {
            entry.set(prefix + "intdirection", 2);
        }

        entry.set(prefix + "intsource", intSource);
        entry.set(prefix + "sourcesys", sourceSys);
        entry.set(prefix + "intmode", 1);
        entry.set(prefix + "inttype", "isc_service_flow");
    }
}
