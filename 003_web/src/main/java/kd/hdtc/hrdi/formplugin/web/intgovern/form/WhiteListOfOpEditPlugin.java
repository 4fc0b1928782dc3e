/*
 * Edits an operation white-list entry, where the operation type is picked in a dialog rather than
 * typed in. The button on the "optype" field opens the modal form "hrdi_optypeselect" and passes
 * it the form metadata id of the current entity. When that dialog closes with data, its FCode and
 * FName fill number, name and optype. Clearing optype empties number and name again.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 操作白名单表单插件
 *
 */
public class WhiteListOfOpEditPlugin extends HDTCDataBaseEdit {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // The listener goes on the text field's button, so a button press on optype arrives in
        // click with source key "optype".
        TextEdit textEdit = this.getView().getControl("optype");
        textEdit.addButtonClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param evt 事件对象
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String controlKey = source.getKey();
        if ("optype".equalsIgnoreCase(controlKey)) {
            // 选择操作类型
            selectOperateType();
        }
    }

    /**
     * 选择操作类型
     */
    private void selectOperateType() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId("hrdi_optypeselect");
        // The entity number is turned into its form metadata id before it is passed to the dialog
        // as "entityid".
        String entityid = MetadataDao.getIdByNumber(this.getView().getEntityId(),
                MetaCategory.Form);
        parameter.setCustomParam("entityid", entityid);
        // The action id must match the one closedCallBack checks, or the picked value is never
        // written back.
        parameter.setCloseCallBack(new CloseCallBack(this, "selectOperateType"));
        this.getView().showForm(parameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        // No return data, such as a dialog closed without a choice, leaves the fields unchanged.
        if (evt.getReturnData() == null) {
            return;
        }
        String actionId = evt.getActionId();
        if ("selectOperateType".equalsIgnoreCase(actionId)) {
            // 回填选中的操作类型
            Map op = (Map) evt.getReturnData();
            // FCode is written to both number and optype, so both fields hold the same code after
            // a pick.
            this.getModel().setValue("number", op.get("FCode"));
            this.getModel().setValue("name", op.get("FName"));
            this.getModel().setValue("optype", op.get("FCode"));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propName = propertyChangedArgs.getProperty().getName();
        // Only a change to optype is handled, and only an empty value clears number and name; a
        // new non-empty value leaves them as they are.
        if (HRStringUtils.equals(propName, "optype")) {
            String optype = ConvertUtils.toString(getModel().getValue("optype"));
            if (HRStringUtils.isEmpty(optype)) {
                getModel().setValue("number", null);
                getModel().setValue("name", null);
            }
        }
    }
}
