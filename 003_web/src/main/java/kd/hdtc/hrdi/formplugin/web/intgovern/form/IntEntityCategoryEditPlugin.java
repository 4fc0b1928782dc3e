/*
 * Keeps an entity category's number and name in step with its entity object. It listens for F7
 * selection on the entityobj field. When entityobj changes, it copies that entity's number and
 * name, or clears both once the field is emptied.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.hdtc.hrdi.formplugin.web.common.form.AbstractBaseDataEditPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 实体分类 编辑单据动态表单插件
 *
 */
public class IntEntityCategoryEditPlugin extends AbstractBaseDataEditPlugin {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        BasedataEdit entityEdit = this.getView().getControl("entityobj");
        // Registers this plugin for before-F7 events of the entityobj selector.
        entityEdit.addBeforeF7SelectListener(this);
    }

    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propertyName = propertyChangedArgs.getProperty().getName();
        // Only entityobj changes are handled, so setting number and name below does not re-enter
        // this branch.
        if (HRStringUtils.equals(propertyName, "entityobj")) {
            // 如果实体名称为空，则清空实体编号与实体名称字段；如果不为空，则根据实体名称填充实体编号与实体名称
            DynamicObject entityObject = (DynamicObject)this.getModel().getValue("entityobj");
            if (null == entityObject) {
                this.getModel().setValue("number", null);
                this.getModel().setValue("name", null);
            } else {
                this.getModel().setValue("number", entityObject.getString("number"));
                this.getModel().setValue("name", entityObject.getString("name"));
            }
        }
    }

}
