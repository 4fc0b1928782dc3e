/*
 * Edit-form logic for a real-time integration source that keeps three linked fields consistent:
 * the middle-table config, the entity object and the code/name pair. Choosing a config copies its
 * entity object onto the form and fills an empty code or name from the config. Choosing an entity
 * object looks up an enabled config bound to it, then fills an empty code or name from that
 * config, or from the entity object when no config is found. The config lookup is narrowed to the
 * chosen entity object, and saving copies the entity object's application into bizapp.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import java.util.Collections;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.middle.entity.IMidTableConfigEntityService;
import kd.hdtc.hrdi.formplugin.web.common.form.AbstractBaseDataEditPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 实时集成源数据类型编辑界面插件
 */
public class IntSourceEditPlugin extends AbstractBaseDataEditPlugin implements BeforeF7SelectListener {

    /**
     * Domain service for middle-table configs, used only by onEntityObjChange to find an enabled
     * config bound to the chosen entity object.
     */
    private final IMidTableConfigEntityService iMidTableConfigEntityService = ServiceFactory.getService(IMidTableConfigEntityService.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Both lookups send their pre-selection event to this plugin's beforeF7Select, but only
        // the midtableconfig lookup gets an extra filter there; entityobj passes through
        // unchanged.
        BasedataEdit fieldEdit = this.getView().getControl("midtableconfig");
        fieldEdit.addBeforeF7SelectListener(this);
        BasedataEdit entityObjEdit = this.getControl("entityobj");
        entityObjEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        super.beforeF7Select(beforeF7SelectEvent);
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        if (StringUtils.equals(fieldKey, "midtableconfig")) {
            // Reads the entity object currently on the form; when none is chosen the id is empty,
            // no filter is added and the config lookup is not narrowed here.
            String entityObjId = this.getModel().getDataEntity(true).getString("entityobj.id");
            if (StringUtils.isNotEmpty(entityObjId)) {
                QFilter entityObjIdFilter = new QFilter("entityobj.id", "in", entityObjId);
                beforeF7SelectEvent.addCustomQFilter(entityObjIdFilter);
            }
        }
    }

    /**
     * Routes field changes by property name; changes to any other field are ignored by this
     * plugin.
     */
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propertyName = propertyChangedArgs.getProperty().getName();
        switch (propertyName) {
            case "midtableconfig":
                onMidTableConfigChange(propertyChangedArgs);
                break;
            case "entityobj":
                onEntityObjChange(propertyChangedArgs);
                break;
            default:
                break;
        }
    }

    /**
     * 若编码为空，编码带出选择中间表的编码，名称为空，则名称带出中间表的名称
     */
    private void onMidTableConfigChange(PropertyChangedArgs propertyChangedArgs) {
        // Only the first entry of the change set is read; clearing the config (null) leaves code,
        // name and entity object as they were.
        DynamicObject midTableConfig = (DynamicObject) propertyChangedArgs.getChangeSet()[0].getNewValue();
        if (midTableConfig != null) {
            String number = getModel().getDataEntity().getString("number");
            if (HRStringUtils.isEmpty(number)) {
                String midConfigNumber = midTableConfig.getString("number");
                getModel().setValue("number", midConfigNumber);
            }
            String name = getModel().getDataEntity().getString("name");
            if (HRStringUtils.isEmpty(name)) {
                String midConfigName = midTableConfig.getString("name");
                getModel().setValue("name", midConfigName);
            }
            // The entity object is always overwritten with the config's own, even when the form
            // held a different one; when that change is handled, the match check in
            // onEntityObjChange keeps this config instead of looking up another.
            DynamicObject entityObj = midTableConfig.getDynamicObject("entityobj");
            getModel().setValue("entityobj",entityObj);
        }
    }

    /**
     * 若编码/名称为空，根据实体对象匹配中间表，若根据实体对象没有找到对应的中间表，编码/名称带为实体对象的编码/名称
     */
    private void onEntityObjChange(PropertyChangedArgs propertyChangedArgs) {
        // A cleared entity object (null) skips the whole block below, so config, code and name
        // keep their current values.
        DynamicObject entityObj = (DynamicObject) propertyChangedArgs.getChangeSet()[0].getNewValue();
        String number = getModel().getDataEntity().getString("number");
        String name = getModel().getDataEntity().getString("name");
        if (entityObj != null) {
            String queryFields = String.join(",", "id", "number", "name", "entityobj", "midentitynumber");
            // A config already chosen for this entity object stays. Otherwise only enabled configs
            // bound to this entity id match, and queryOne yields a single row even if several match.
            DynamicObject midTableDyn = getModel().getDataEntity().getDynamicObject("midtableconfig");
            if (midTableDyn == null || !StringUtils.equals(entityObj.getString("id"), midTableDyn.getString("entityobj.id"))) {
                QFilter entityFilter = new QFilter("entityobj", "in", Collections.singleton(entityObj.getString("id")));
                midTableDyn = iMidTableConfigEntityService.queryOne(queryFields, new QFilter[]{QFilterConstants.Q_ENABLE, entityFilter});
            }
            //中间表
            getModel().setValue("midtableconfig", midTableDyn);
            // Example: with an empty code and a config found, the code becomes the config's code;
            // with no config, it becomes the entity object's code; a code already typed is never
            // replaced. Name follows the same rule.
            if (HRStringUtils.isEmpty(number)) {
                if (midTableDyn != null) {
                    getModel().setValue("number", midTableDyn.getString("number"));
                } else {
                    getModel().setValue("number", entityObj.getString("number"));
                }
            }
            if (HRStringUtils.isEmpty(name)) {
                if (midTableDyn != null) {
                    getModel().setValue("name", midTableDyn.getString("name"));
                } else {
                    getModel().setValue("name", entityObj.getString("name"));
                }
            }
            // Refreshes the whole view so the config, code and name set above appear together.
            this.getView().updateView();
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        super.beforeDoOperation(beforeDoOperationEventArgs);
        //保存将应用赋值为实体应用
        if ("save".equals(((DefaultEntityOperate) beforeDoOperationEventArgs.getSource()).getOperateKey())) {
            // Read from the model at save time, so bizapp follows whichever entity object is
            // chosen last; with no entity object, bizapp is left untouched.
            DynamicObject entityObj = this.getModel().getDataEntity().getDynamicObject("entityobj");
            if (entityObj != null) {
                getModel().setValue("bizapp", entityObj.getDynamicObject("bizappid"));
            }
        }
    }
}
