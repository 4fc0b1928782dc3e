/*
 * Edit-form logic for a real-time integration config that ties its required fields to the entity
 * type and the integration type. Changing the entity type resets the business-message field,
 * presets it for type 2, and then sets the integration type. A change to the integration type
 * decides whether business operations (bizop) or business messages (bizmessage) are required, and
 * clears the other field. The button on the bizop text field opens a modal operation picker for
 * the chosen entity object, and the values it returns are joined into bizop. Choosing an entity
 * object copies its code and name onto the form.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdi.common.intgovern.constants.IntegratedConfConstants;
import kd.hdtc.hrdi.formplugin.web.common.form.AbstractBaseDataEditPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description: 实时集成配置编辑插件
 **/
public class IntegratedConfEditPlugin extends AbstractBaseDataEditPlugin implements BeforeF7SelectListener {

    /***
     * 注册事件监听器
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Clicks on the bizop field's button reach click(), which opens the operation picker.
        TextEdit textEdit = this.getView().getControl("bizop");
        textEdit.addButtonClickListener(this);
        // Only the entityobj lookup is routed to beforeF7Select, which just sets the caption of
        // the selection dialog.
        BasedataEdit entityEdit = this.getView().getControl("entityobj");
        entityEdit.addBeforeF7SelectListener(this);
    }

    /***
     * 关联数据事件监听
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        super.beforeF7Select(beforeF7SelectEvent);
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        if (StringUtils.equals(fieldKey, "entityobj")) {
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            // The caption is loaded as a localized resource string, so it follows the user's
            // language.
            String title = ResManager.loadKDString("实体对象", "IntegratedConfEditPlugin_2", "hdtc-hrdi-formplugin", new Object[0]);
            formShowParameter.setCaption(title);
        }
    }

    /***
     * 类型字段特殊处理
     */
    private void entityTypeHandle() {
        // In view mode the method returns early and keeps the full item list.
        if (OperationStatus.VIEW.getValue() == this.getView().getFormShowParameter().getStatus().getValue()) {
            return;
        }
        ComboEdit comboEdit = this.getControl("entitytype");
        // Rebuilds the dropdown from the property's metadata items minus value 1. New choices
        // therefore exclude type 1, while a record that already stores 1 is still handled by
        // afterBindData.
        List<ValueMapItem> valueMapItemList = ((ComboProp) comboEdit.getProperty()).getComboItems();
        List<ComboItem> itemList = new ArrayList<>(10);
        for (ValueMapItem valueMapItem : valueMapItemList) {
            if (StringUtils.equals("1", valueMapItem.getValue())) {
                continue;
            }
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(valueMapItem.getName());
            comboItem.setValue(valueMapItem.getValue());
            itemList.add(comboItem);
        }
        comboEdit.setComboItems(itemList);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // Runs on every bind, so the dropdown is filtered as soon as the form opens in an editable
        // state.
        entityTypeHandle();
        String entityType = ConvertUtils.toString(this.getModel().getValue("entitytype"));
        // Types 1 and 2 make bizmessage required; any other value, including an empty type, makes
        // bizop required. Example: type 3 leaves bizop required and bizmessage optional.
        if (!HRStringUtils.equals(entityType, "1")
                && !HRStringUtils.equals(entityType, "2")) {
            ((FieldEdit) this.getView().getControl("bizmessage")).setMustInput(false);
            ((FieldEdit) this.getView().getControl("bizop")).setMustInput(true);
        } else {
            ((FieldEdit) this.getView().getControl("bizop")).setMustInput(false);
            ((FieldEdit) this.getView().getControl("bizmessage")).setMustInput(true);
        }
    }

    /**
     * 点击事件处理操作
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        // checkEmpty is evaluated only for the bizop key, and the picker opens only when it
        // returns true.
        if ("bizop".equalsIgnoreCase(key) && checkEmpty()) {
            selectOperate();
        }
    }

    /**
     * 检查是否为空 ,为空提示
     */
    private boolean checkEmpty() {
        // With no entity object, the method shows a tip and returns false; otherwise it returns
        // true with no side effect.
        if (this.getModel().getValue("entityobj") == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择实体对象", "IntegratedConfEditPlugin_0", "hdtc-hrdi-formplugin", new Object[0]));
            return false;
        }
        return true;
    }

    private void selectOperate() {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("hrdi_bizoplist");
        // Passes the entity id and the current comma-joined bizop text as custom parameters named
        // entityid and bizop.
        formShowParameter.setCustomParam("entityid", this.getModel().getDataEntity().getString("entityobj.id"));
        formShowParameter.setCustomParam("bizop", this.getModel().getValue("bizop"));
        // The callback id bizop lets closedCallBack tell this picker's result apart from other
        // closed forms.
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "bizop"));
        this.getView().showForm(formShowParameter);
    }

    /***
     * 此方法用于处理表单关闭的返回处理
     * @param evt:事件对象
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        // Closing the picker without return data leaves bizop unchanged.
        if (evt.getReturnData() != null) {
            String actionId = evt.getActionId();
            if ("bizop".equalsIgnoreCase(actionId)) {
                // The return data is cast to a list of strings. Joining them with commas replaces
                // the whole previous value, for example [a, b] becomes a,b.
                List<String> returnData = (ArrayList<String>) evt.getReturnData();
                this.getModel().setValue("bizop", String.join(",", returnData));
            }
        }
    }

    /***
     * 此方法用于处理属性改变
     * @param propertyChangedArgs:属性更改参数，包含有关属性更改的信息
     */
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propertyName = propertyChangedArgs.getProperty().getName();
        if (HRStringUtils.equals(propertyName, "entityobj")) {

            // Copies the entity object's code and name, overwriting any typed values; clearing the
            // entity object clears both fields.
            DynamicObject entityObject = (DynamicObject) this.getModel().getValue("entityobj");
            if (null == entityObject) {
                this.getModel().setValue("number", null);
                this.getModel().setValue("name", null);
            } else {
                this.getModel().setValue("number", entityObject.getString("number"));
                this.getModel().setValue("name", entityObject.getString("name"));
            }
        } else if (HRStringUtils.equals(propertyName, "entitytype")) {
            doEntityTypeChange();
        } else if (HRStringUtils.equals(propertyName, "inttype")) {
            //集成类型修改
            String integratedType = ConvertUtils.toString(this.getModel().getValue("inttype"));
            //消息推送
            if (HRStringUtils.equals(integratedType, "1")) {
                // Type 1 makes bizmessage required and clears bizop; any other type, including an
                // empty one, makes bizop required and clears bizmessage.
                TextEdit textOpEdit = this.getView().getControl("bizop");
                textOpEdit.setMustInput(false);
                MulBasedataEdit messageEdit = this.getView().getControl("bizmessage");
                messageEdit.setMustInput(true);
                this.getModel().setValue("bizop", null);
            } else {
                MulBasedataEdit messageEdit = this.getView().getControl("bizmessage");
                messageEdit.setMustInput(false);
                TextEdit textOpEdit = this.getView().getControl("bizop");
                textOpEdit.setMustInput(true);
                this.getModel().setValue("bizmessage", null);
            }
        }
    }
    
    /**
     * Makes bizmessage editable and empty, then picks the integration type. Entity type 2 presets
     * and locks bizmessage with PERSON_MSG_PUBLISH_SET and keeps integration type 1. Entity type 3
     * gives integration type 2. Every other entity type gives integration type 1.
     */
    private void doEntityTypeChange() {
        String entityType = ConvertUtils.toString(this.getModel().getValue("entitytype"));
        this.getView().setEnable(true, "bizmessage");
        this.getModel().setValue("bizmessage", null);
        String intType = "1";
        switch (entityType) {
            case "2":
                this.getModel().setValue("bizmessage", IntegratedConfConstants.PERSON_MSG_PUBLISH_SET.toArray());
                this.getView().setEnable(false, "bizmessage");
                break;
            case "3":
                intType = "2";
                break;
            default:
                break;
        }
        // inttype is set last so that, when its change is raised, its rules run after bizmessage
        // is preset. For entity type 2, that branch clears bizop and keeps the preset messages.
        this.getModel().setValue("inttype", intType);
    }

}
