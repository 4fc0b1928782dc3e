/*
 * Drives the edit form of an integration relation, keeping the integration type, the scheme, the
 * number and the name consistent with the chosen source, system, direction and mode.
 * beforeBindData caches the saved inttype and filters the type combo. Each propertyChanged branch
 * then resets the fields that depend on the changed one and refilters through setIntTypeItemList
 * and setIntTypeAndScm, both of which read the category cached by getCategory. A save in mode "2"
 * and direction "2" with no integrated configuration is held back by a confirm dialog, and
 * confirmCallBack reruns the save behind a one-shot page-cache flag. beforeF7Select narrows the
 * scheme lookup by the current type and mode.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntEntityCategoryDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntRelationDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IntegratedConfDomainService;
import kd.hdtc.hrdi.common.enums.BizCategoryEnum;
import kd.hdtc.hrdi.common.intgovern.constants.IntRelationConstants;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class IntRelationEditPlugin extends HDTCDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Domain services are resolved once per plugin instance through ServiceFactory. The source
     * service builds default numbers and names, the relation service lists schemes to exclude, the
     * conf service looks up the integrated configuration and the category service classifies the
     * source entity.
     */
    private final IIntSourceDomainService iIntSourceDomainService = ServiceFactory.getService(IIntSourceDomainService.class);
    private final IIntRelationDomainService iIntRelationDomainService = ServiceFactory.getService(IIntRelationDomainService.class);
    private final IntegratedConfDomainService integratedConfDomainService = ServiceFactory.getService(IntegratedConfDomainService.class);
    private final IIntEntityCategoryDomainService categoryDomainService = ServiceFactory.getService(IIntEntityCategoryDomainService.class);

    /**
     * The save confirm dialog gets relationSaveTipMsg as its first text and this message as its
     * second, with %1$s replaced by the entity name in beforeDoOperation.
     */
    private final String relationSaveErrorMsg = ResManager.loadKDString("检测到实体“%1$s”未配置实时集成配置，请先配置，否则向外集成无法进行！", "IntRelationEditPlugin_0", "hdtc-hrdi-formplugin" ,new Object[0]);
    private final String relationSaveTipMsg = ResManager.loadKDString("有警告消息需要您确认，是否继续？", "IntRelationEditPlugin_1", "hdtc-hrdi-formplugin" ,new Object[0]);

    /**
     * Captions that setSourceSysCaption puts on the sourcesys control: targetSys for direction "2"
     * and sourceSys for any other direction.
     */
    private final String sourceSys = ResManager.loadKDString("来源系统", "IntRelationEditPlugin_2", "hdtc-hrdi-formplugin" ,new Object[0]);
    private final String targetSys = ResManager.loadKDString("目标系统", "IntRelationEditPlugin_3", "hdtc-hrdi-formplugin" ,new Object[0]);

    /**
     * Page-cache key of the entity category, read by getCategory and cleared by clearCategoryCache.
     */
    private static final String ENTITY_CATEGORY = "entity_catetory";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Registers this plugin as the F7 listener of intscm, so beforeF7Select can filter the
        // scheme lookup each time it opens.
        BasedataEdit fieldEdit = this.getView().getControl("intscm");
        fieldEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        String intMode = this.getModel().getDataEntity().getString("intmode");
        String intDirection = this.getModel().getDataEntity().getString("intdirection");
        String dbIntType = this.getModel().getDataEntity().getString("inttype");
        // The stored type must be cached before setIntTypeItemList runs, because that method reads
        // it back to decide whether isc_apic_for_external_api stays in the combo. The caption is
        // set here too, so a saved record in direction "2" opens with the target-system label.
        this.getPageCache().put("inttype", dbIntType);
        this.setIntTypeItemList(intDirection, intMode);
        this.setSourceSysCaption(intDirection);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((FormOperate)args.getSource()).getOperateKey();
        if (HRStringUtils.equals(operateKey, "save")) {
            // Only save is intercepted. A present intsource flag means the user already confirmed
            // the warning, so the flag is removed and this one save goes through unchecked; the
            // next save checks again.
            if (this.getView().getPageCache().get("intsource") != null) {
                this.getView().getPageCache().remove("intsource");
            } else {
                DynamicObject intSource = (DynamicObject)this.getModel().getValue("intsource");
                // Without a source there is no entity to check; the save itself refuses the row.
                if (intSource == null) {
                    return;
                }
                // The entity id comes from the source's entityobj and is the key that queryConf
                // uses to find the integrated configuration.
                Object entityId = intSource.getDynamicObject("entityobj").getPkValue();
                Object entityName = intSource.getDynamicObject("entityobj").getString("name");
                DynamicObject intConfDyn = this.integratedConfDomainService.queryConf(entityId);
                String intDirection = this.getModel().getDataEntity().getString("intdirection");
                String intMode = this.getModel().getDataEntity().getString("intmode");
                // Only mode "2" with direction "2" needs the configuration. For example, mode "2",
                // direction "2" and an empty queryConf result show the dialog and cancel this
                // save, while mode "1" or direction "1" saves without asking.
                if ("2".equals(intMode) && "2".equals(intDirection) && HRObjectUtils.isEmpty(intConfDyn)) {
                    this.getView().showConfirm(this.relationSaveTipMsg, String.format(Locale.ROOT, this.relationSaveErrorMsg, entityName), MessageBoxOptions.OKCancel, ConfirmTypes.Default, new ConfirmCallBackListener("intsource", this));
                    args.setCancel(true);
                }
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Only a Yes result from the dialog opened under callback id intsource counts; any other
        // result leaves the save cancelled. The flag is set before invokeOperation so that
        // beforeDoOperation skips the check on the rerun.
        if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "intsource") && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            this.getView().getPageCache().put("intsource", "true");
            this.getView().invokeOperation("save");
        }
    }

    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propertyName = propertyChangedArgs.getProperty().getName();
        // Dispatches on the field name and ignores all other fields. Handlers set further fields
        // through the model; for example, onIntModeChange writes intscm and may write inttype.
        switch (propertyName) {
            case "intsource":
                this.onIntSourceChange(propertyChangedArgs);
                break;
            case "sourcesys":
                this.onSourceSysChange(propertyChangedArgs);
                break;
            case "intdirection":
                this.onIntDirectionChange(propertyChangedArgs);
                break;
            case "intmode":
                this.onIntModeChange(propertyChangedArgs);
                break;
            case "inttype":
                this.onIntTypeChange(propertyChangedArgs);
            default:
        }
    }

    private void onIntTypeChange(PropertyChangedArgs propertyChangedArgs) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        String newIntType = (String)changeData.getNewValue();
        // Choosing open_apiservice presets the scheme to IntRelationConstants.BASE_DATA_API_ID;
        // any other type leaves intscm as it is.
        if ("open_apiservice".equals(newIntType)) {
            this.getView().getModel().setValue("intscm", IntRelationConstants.BASE_DATA_API_ID);
        }

    }

    private void onIntModeChange(PropertyChangedArgs propertyChangedArgs) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        String newIntMode = (String)changeData.getNewValue();
        String intDirection = this.getModel().getDataEntity().getString("intdirection");
        if ("1".equals(newIntMode)) {
            this.getModel().setValue("realintmode", null);
            this.getModel().setValue("msgpublisher", null);
        } else {
            this.getModel().setValue("realintmode", "1");
        }

        // The scheme is cleared on every mode change because beforeF7Select filters schemes by
        // mode, so the old choice may no longer qualify. The combo is then refiltered and a
        // default type is picked for the new mode.
        this.getModel().setValue("intscm", null);
        this.getView().updateView("intscm");
        this.setIntTypeItemList(intDirection, newIntMode);
        this.setIntTypeAndScm(intDirection, newIntMode);
    }

    /**
     * Rebuilds the inttype combo from all items of the property minus an exclusion set.
     * isc_apic_for_external_api is hidden unless the record was loaded with it. Mode "2" with
     * direction "2" hides isc_data_copy_trigger and keeps open_apiservice only for the base-data
     * category; every other pairing hides open_apiservice. For example, direction "1" with mode
     * "1" on a record without a stored type hides both isc_apic_for_external_api and
     * open_apiservice.
     */
    private void setIntTypeItemList(String intDirection, String intMode) {
        ComboEdit comboEdit = this.getControl("inttype");
        List<ValueMapItem> comboItemList = ((ItemClassTypeProp)comboEdit.getProperty()).getComboItems();
        Set<String> excludeValueSet = new HashSet<>(16);
        String dbIntType = this.getPageCache().get("inttype");
        if (!"isc_apic_for_external_api".equals(dbIntType)) {
            excludeValueSet.add("isc_apic_for_external_api");
        }

        if ("2".equals(intMode) && "2".equals(intDirection)) {
            excludeValueSet.add("isc_data_copy_trigger");
            if (!BizCategoryEnum.BASE_DATA.getCode().equals(this.getCategory())) {
                excludeValueSet.add("open_apiservice");
            }
        } else {
            excludeValueSet.add("open_apiservice");
        }

        List<ComboItem> itemList = this.getComboItems(comboItemList, excludeValueSet);
        comboEdit.setComboItems(itemList);
    }

    /**
     * Picks a default type only for mode "2" with direction "2": open_apiservice for the base-data
     * category, otherwise isc_service_flow. For any other pairing inttype is left untouched. When
     * open_apiservice is picked, intscm is preset as well, matching what onIntTypeChange sets.
     */
    private void setIntTypeAndScm(String intDirection, String intMode) {
        String defaultValue = null;
        if ("2".equals(intMode) && "2".equals(intDirection)) {
            if (!BizCategoryEnum.BASE_DATA.getCode().equals(this.getCategory())) {
                defaultValue = "isc_service_flow";
            } else {
                defaultValue = "open_apiservice";
            }
        }

        if (StringUtils.isNotEmpty(defaultValue)) {
            this.getView().getModel().setValue("inttype", defaultValue);
        }

        if ("open_apiservice".equals(defaultValue)) {
            this.getView().getModel().setValue("intscm", IntRelationConstants.BASE_DATA_API_ID);
        }

    }

    /**
     * Returns the cached category code, or computes it from the source's entityobj.id through the
     * category service and caches it. With no source it returns null and caches nothing, which the
     * callers treat as not base data. The cached code stays until clearCategoryCache runs, so a
     * source change must clear it first.
     */
    private String getCategory() {
        String category = this.getPageCache().get(ENTITY_CATEGORY);
        if (StringUtils.isNotEmpty(category)) {
            return category;
        } else {
            DynamicObject intSource = this.getModel().getDataEntity().getDynamicObject("intsource");
            if (intSource == null) {
                return null;
            } else {
                String bizEntity = intSource.getString("entityobj.id");
                BizCategoryEnum categoryEnum = this.categoryDomainService.getCategoryByEntityNumber(bizEntity);
                this.getPageCache().put(ENTITY_CATEGORY, categoryEnum.getCode());
                return categoryEnum.getCode();
            }
        }
    }

    private void clearCategoryCache() {
        // Overwrites the entry with null, so getCategory no longer finds a non-empty code and asks
        // the service again.
        this.getPageCache().put(ENTITY_CATEGORY, null);
    }

    /**
     * Copies each value-map item not in excludeValueSet into a ComboItem with the same caption and
     * value, keeping the property's item order.
     */
    private List<ComboItem> getComboItems(List<ValueMapItem> comboItemList, Set<String> excludeValueSet) {
        List<ComboItem> items = new ArrayList<>(10);
        comboItemList.forEach((valueMapItem) -> {
            if (!excludeValueSet.contains(valueMapItem.getValue())) {
                ComboItem comboItem = new ComboItem();
                comboItem.setCaption(valueMapItem.getName());
                comboItem.setValue(valueMapItem.getValue());
                items.add(comboItem);
            }

        });
        return items;
    }

    private void onIntDirectionChange(PropertyChangedArgs propertyChangedArgs) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        String oldIntDirection = (String)changeData.getOldValue();
        String newIntDirection = (String)changeData.getNewValue();
        this.setSourceSysCaption(newIntDirection);
        this.getView().updateView("sourcesys");
        // setIntMode may force the mode to "1", so intmode is read only after that call.
        this.setIntMode(newIntDirection);
        boolean oldIsIn = "1".equals(oldIntDirection);
        boolean newIsIn = "1".equals(newIntDirection);
        String newIntMode = this.getModel().getDataEntity().getString("intmode");
        DynamicObject sourceSys = this.getModel().getDataEntity().getDynamicObject("sourcesys");
        DynamicObject intSourceDyn = this.getModel().getDataEntity().getDynamicObject("intsource");
        // Number and name are rebuilt from the same source and system with the old and new
        // direction flags. They change only if they still equal what the old direction would have
        // produced.
        this.resetNumberOnIntSourceChange(oldIsIn, newIsIn, intSourceDyn, sourceSys);
        this.resetNameOnIntSourceChange(oldIsIn, newIsIn, intSourceDyn, sourceSys);
        // Type and scheme are cleared because the allowed type list depends on direction.
        // setIntTypeAndScm then refills them only when the new pairing has a default.
        this.getModel().setValue("inttype", null);
        this.getModel().setValue("intscm", null);
        this.setIntTypeItemList(newIntDirection, newIntMode);
        this.setIntTypeAndScm(newIntDirection, newIntMode);
    }

    private void setSourceSysCaption(String intDirection) {
        String caption = this.sourceSys;
        if ("2".equals(intDirection)) {
            caption = this.targetSys;
        }

        BasedataEdit edit = this.getView().getControl("sourcesys");
        edit.setCaption(new LocaleString(caption));
    }

    private void setIntMode(String intDirection) {
        // Direction "1" forces mode "1"; direction "2" keeps whatever mode is already set.
        if ("1".equals(intDirection)) {
            this.getView().getModel().setValue("intmode", "1");
        }

    }

    private void onIntSourceChange(PropertyChangedArgs propertyChangedArgs) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        DynamicObject oldIntSource = (DynamicObject)changeData.getOldValue();
        DynamicObject newIntSource = (DynamicObject)changeData.getNewValue();
        String intDirection = this.getModel().getDataEntity().getString("intdirection");
        String intMode = this.getModel().getDataEntity().getString("intmode");
        DynamicObject sourceSys = this.getModel().getDataEntity().getDynamicObject("sourcesys");
        boolean isIn = "1".equals(intDirection);
        // Number and name follow the new source only if they still hold the value generated from
        // the old source, or if the old source generated nothing.
        this.resetNumberOnIntSourceChange(isIn, oldIntSource, newIntSource, sourceSys);
        this.resetNameOnIntSourceChange(isIn, oldIntSource, newIntSource, sourceSys);
        // The category is cleared before refiltering because it was derived from the previous
        // source's entity.
        this.clearCategoryCache();
        this.setIntTypeItemList(intDirection, intMode);
        this.setIntTypeAndScm(intDirection, intMode);
    }

    /**
     * For example, if the old source yields N1 and the field still holds N1, the field becomes the
     * number for the new source; if the user typed N9, N9 is kept. An empty result for the old
     * source always allows the reset.
     */
    private void resetNumberOnIntSourceChange(boolean isIn, DynamicObject oldIntSource, DynamicObject newIntSource, DynamicObject sourceSys) {
        String oldNumber = this.iIntSourceDomainService.getIntRelationNumber(isIn, oldIntSource, sourceSys);
        String currentOldNumber = this.getModel().getDataEntity().getString("number");
        if (StringUtils.isEmpty(oldNumber) || oldNumber.equals(currentOldNumber)) {
            String newNumber = this.iIntSourceDomainService.getIntRelationNumber(isIn, newIntSource, sourceSys);
            this.getModel().setValue("number", newNumber);
        }

    }

    /**
     * Compares against the number that the old direction flag gives for the unchanged source and
     * system, and regenerates with the new flag only on a match.
     */
    private void resetNumberOnIntSourceChange(boolean oldIsIn, boolean newIsIn, DynamicObject intSource, DynamicObject sourceSys) {
        String oldNumber = this.iIntSourceDomainService.getIntRelationNumber(oldIsIn, intSource, sourceSys);
        String currentOldNumber = this.getModel().getDataEntity().getString("number");
        if (oldNumber.equals(currentOldNumber)) {
            String newNumber = this.iIntSourceDomainService.getIntRelationNumber(newIsIn, intSource, sourceSys);
            this.getModel().setValue("number", newNumber);
        }

    }

    /**
     * Same rule as the number: the name is regenerated for the new direction only while it still
     * equals the old direction's generated name.
     */
    private void resetNameOnIntSourceChange(boolean oldIsIn, boolean newIsIn, DynamicObject intSource, DynamicObject sourceSys) {
        String oldName = this.iIntSourceDomainService.getIntRelationName(oldIsIn, intSource, sourceSys);
        String currentOldName = this.getModel().getDataEntity(true).getString("name");
        if (oldName.equals(currentOldName)) {
            String newName = this.iIntSourceDomainService.getIntRelationName(newIsIn, intSource, sourceSys);
            this.getModel().setValue("name", newName);
        }

    }

    /**
     * Regenerates the name when the name generated from the old source is empty or still equals
     * the current name.
     */
    private void resetNameOnIntSourceChange(boolean isIn, DynamicObject oldIntSource, DynamicObject newIntSource, DynamicObject sourceSys) {
        String oldName = this.iIntSourceDomainService.getIntRelationName(isIn, oldIntSource, sourceSys);
        String currentOldName = this.getModel().getDataEntity(true).getString("name");
        if (StringUtils.isEmpty(oldName) || oldName.equals(currentOldName)) {
            String newName = this.iIntSourceDomainService.getIntRelationName(isIn, newIntSource, sourceSys);
            this.getModel().setValue("name", newName);
        }

    }

    private void onSourceSysChange(PropertyChangedArgs propertyChangedArgs) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        DynamicObject oldSourceSys = (DynamicObject)changeData.getOldValue();
        DynamicObject newSourceSys = (DynamicObject)changeData.getNewValue();
        String intDirection = this.getModel().getDataEntity(true).getString("intdirection");
        DynamicObject intSource = this.getModel().getDataEntity(true).getDynamicObject("intsource");
        boolean isIn = "1".equals(intDirection);
        // Here the reset tests the current value instead: an empty number or name is always
        // filled, and otherwise it is replaced only if it equals what the old system produced.
        this.resetNumberOnSourceSysChange(isIn, intSource, oldSourceSys, newSourceSys);
        this.resetNameOnSourceSysChange(isIn, intSource, oldSourceSys, newSourceSys);
    }

    private void resetNumberOnSourceSysChange(boolean isIn, DynamicObject intSource, DynamicObject oldSourceSys, DynamicObject newSourceSys) {
        String oldNumber = this.iIntSourceDomainService.getIntRelationNumber(isIn, intSource, oldSourceSys);
        String currentOldNumber = this.getModel().getDataEntity(true).getString("number");
        if (StringUtils.isEmpty(currentOldNumber) || oldNumber.equals(currentOldNumber)) {
            String newNumber = this.iIntSourceDomainService.getIntRelationNumber(isIn, intSource, newSourceSys);
            this.getModel().setValue("number", newNumber);
        }

    }

    private void resetNameOnSourceSysChange(boolean isIn, DynamicObject intSource, DynamicObject oldSourceSys, DynamicObject newSourceSys) {
        String oldName = this.iIntSourceDomainService.getIntRelationName(isIn, intSource, oldSourceSys);
        String currentOldName = this.getModel().getDataEntity(true).getString("name");
        if (StringUtils.isEmpty(currentOldName) || oldName.equals(currentOldName)) {
            String newName = this.iIntSourceDomainService.getIntRelationName(isIn, intSource, newSourceSys);
            this.getModel().setValue("name", newName);
        }

    }

    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        if (StringUtils.equals(fieldKey, "intscm")) {
            String intMode = this.getModel().getDataEntity().getString("intmode");
            List<String> initModeList = Lists.newArrayListWithCapacity(16);
            String intType = this.getModel().getDataEntity().getString("inttype");
            QFilter intModeFilter = null;
            List<Object> intScmIdList = new ArrayList<>(16);
            // Trigger-based type: the lookup offers triggers of type auto, plus manual unless the
            // mode is "1".
            if (intType.equals("isc_data_copy_trigger")) {
                initModeList.add("auto");
                if (!"1".equals(intMode)) {
                    initModeList.add("manual");
                }

                intModeFilter = new QFilter("trigger_type", "in", initModeList);
                // Scheme ids that queryAllEnableIntScmIdList returns for this type are collected
                // so the lookup can leave them out.
                intScmIdList = this.iIntRelationDomainService.queryAllEnableIntScmIdList(null, "isc_data_copy_trigger");
            } else if (intType.equals("isc_service_flow")) {
                // Service flow: init mode TIMER, plus MANUAL unless the mode is "1".
                initModeList.add("TIMER");
                if (!"1".equals(intMode)) {
                    initModeList.add("MANUAL");
                }

                intModeFilter = new QFilter("init_mode", "in", initModeList);
                intScmIdList = this.iIntRelationDomainService.queryAllEnableIntScmIdList(null, "isc_service_flow");
            } else {
                // Any other type switches the lookup to the hrdi_external_api_f7 list form and
                // builds no mode filter.
                ListShowParameter listShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
                listShowParameter.setFormId("hrdi_external_api_f7");
            }

            DynamicObject intScm = this.getModel().getDataEntity().getDynamicObject("intscm");
            // The record's own scheme is removed from the exclusion list so the current choice
            // stays selectable. For example, a list of 10 and 20 with current scheme 20 filters
            // out only 10.
            if (intScm != null) {
                intScmIdList.remove(intScm.get("id"));
            }

            // The lookup then shows only rows outside the exclusion list that also match the mode
            // filter.
            QFilter intScmFilter = new QFilter("id", "not in", intScmIdList);
            beforeF7SelectEvent.addCustomQFilter(intScmFilter);
            beforeF7SelectEvent.addCustomQFilter(intModeFilter);
        }
    }

}
