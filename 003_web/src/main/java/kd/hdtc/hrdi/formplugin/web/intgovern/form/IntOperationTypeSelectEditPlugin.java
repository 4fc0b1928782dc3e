/*
 * Shows a dialog listing the operation types available to one entity and returns the chosen row to
 * the parent form. afterCreateNewData reads the entity's design metadata from the entityid custom
 * parameter and gathers the app numbers of its business app and each of that app's ancestors. It
 * then loads the operation types for that model type, sorts them by seq and writes one entry row
 * for each. The OK button or a row double click sends the focused row's values back, toggles the
 * parent's entity-operation fields and closes the dialog.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.OperationType;
import kd.bos.entity.operate.OperationTypeCache;
import kd.bos.entity.operate.OperationTypes;
import kd.bos.form.IFormView;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.DesignMeta;
import kd.bos.metadata.entity.operation.OperationTypeLoader;
import kd.bos.metadata.form.DesignFormMeta;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.hdtc.hrdbs.common.util.StringUtils;

public class IntOperationTypeSelectEditPlugin extends AbstractFormPlugin implements ClickListener, RowClickEventListener {

    /**
     * Parent form field keys that are shown only when the returned operation is an entity
     * operation.
     */
    private final String[] entityOpParams = {"fvalidruledes", "fservice", "fserviceplugin", "fservicedesc"};

    /**
     * Registering these listeners is what routes the OK click to click and row double clicks to
     * entryRowDoubleClick.
     */
    public void initialize() {
        Button btn = this.getView().getControl("btnok");
        btn.addClickListener(this);
        EntryGrid entryGrid = this.getView().getControl("EntryEntity");
        entryGrid.addRowClickListener(this);
    }

    public void afterCreateNewData(EventObject eventObject) {
        String entityId = this.getView().getFormShowParameter().getCustomParam("entityid");
        if (StringUtils.isEmpty(entityId)) {
            return;
        }
        DesignMeta designMeta = (DesignMeta)BusinessDataReader.read(entityId, OrmUtils.getDataEntityType(DesignFormMeta.class), false);
        String modelType = designMeta.getModelType();
        // Any model type starting with ParameterFormModel loads the operation types of
        // DynamicFormModel instead.
        if (modelType.startsWith("ParameterFormModel")) {
            modelType = "DynamicFormModel";
        }

        String entityNumber = designMeta.getNumber();
        List<String> appNumbers = new ArrayList<>(10);
        String bizAppId = designMeta.getBizappId();
        if (StringUtils.isNotBlank(bizAppId)) {
            this.getParentAppNumbers(bizAppId, appNumbers);
        }

        OperationTypes opTypes = OperationTypeLoader.loadAll(modelType, appNumbers, entityNumber);
        opTypes.getOpTypes().sort(Comparator.comparingLong(OperationType::getSeq));
        int rowCount = this.getModel().getEntryRowCount("entryentity");
        // This step only adds rows: with 0 rows and 12 operation types, 12 rows are created before
        // the loop fills rows 0 to 11.
        if (rowCount < opTypes.getOpTypes().size()) {
            this.getModel().batchCreateNewEntryRow("entryentity", opTypes.getOpTypes().size() - rowCount);
        }

        for(int i = 0; i < opTypes.getOpTypes().size(); ++i) {
            OperationType opType = opTypes.getOpTypes().get(i);
            this.getModel().setValue("fid", opType.getSeq(), i);
            this.getModel().setValue("ftype", opType.getId(), i);
            this.getModel().setValue("fname", opType.getName().toString(), i);
            // The code column takes the description when there is one and otherwise repeats the
            // name.
            this.getModel().setValue("fcode", opType.getDesc() == null ? opType.getName().toString() : opType.getDesc().toString(), i);
        }

    }

    /**
     * Appends this app's number, then recurses on its parent id, so the list runs from the app up
     * to the root; for example, app A under parent B, where B has no parent, yields [A, B]. A
     * missing app record or a blank parent id ends the walk.
     */
    private void getParentAppNumbers(String bizAppId, List<String> appNumbers) {
        DynamicObject appDynamicObject = BizAppServiceHelp.getParentIdAndNumberByAppId(bizAppId);
        if (appDynamicObject != null) {
            String number = appDynamicObject.getString("number");
            if (StringUtils.isNotBlank(number)) {
                appNumbers.add(number);
            }

            String parentId = appDynamicObject.getString("parentid");
            if (StringUtils.isNotBlank(parentId)) {
                this.getParentAppNumbers(parentId, appNumbers);
            }
        }

    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control)evt.getSource()).getKey();
        if (key.equalsIgnoreCase("btnok")) {
            this.returnDataToParent();
        }

    }

    private void returnDataToParent() {
        AbstractGrid grid = this.getView().getControl("entryentity");
        // The focus row is negative when no row is selected, which leads to the tip instead of a
        // return.
        int rowKey = grid.getEntryState().getFocusRow();
        IDataModel model = this.getModel();
        if (rowKey >= 0) {
            Map<String, Object> op = Maps.newHashMapWithExpectedSize(3);
            op.put("FCode", model.getValue("ftype", rowKey));
            op.put("FName", model.getValue("fname", rowKey));
            op.put("FType", model.getValue("ftype", rowKey));
            IFormView parentFormView = this.getView().getParentView();
            // The parent field visibility is updated before the dialog closes, and only when a
            // type id was read from the row.
            String operateName = (String)op.get("FCode");
            if (operateName != null) {
                parentFormView.setVisible(OperationTypeCache.isEntityOperation(operateName), this.entityOpParams);
            }

            this.getView().returnDataToParent(op);
            this.getView().close();
        } else {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择操作", "OperationTypeSelectPlugin_0", "bos-designer-plugin", new Object[0]));
        }

    }

    public void entryRowDoubleClick(RowClickEvent evt) {
        this.returnDataToParent();
    }

}
