/*
 * Runs the guide dialog that comes before adding relations: it toggles the direction, mirrors a
 * chosen system into the opposite system field, and on ensure returns its data and opens the
 * batch-add form. afterDoOperation handles the change and ensure operations, propertyChanged keeps
 * in_sourcesys and out_sourcesys aligned, and getBatchAddParameter packs is_in, the system ids and
 * the source ids into one JSON custom param.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.common.pojo.GuideAddRelationField;

/**
 * Guide dialog for a new relation. On ensure it hands its data entity back to the parent and opens
 * the batch-add form with the choice.
 */
public class IntRelationGuideAddFormPlugin extends HDTCDataBaseEdit {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // change flips is_in; any key other than change or ensure is ignored.
        if(operateKey.equals("change")){
            this.getModel().setValue("is_in",!this.isIn());
        }else if(operateKey.equals("ensure")){
            // The data entity goes back to the parent before the batch-add form is opened from
            // this view.
            this.getView().returnDataToParent(this.getModel().getDataEntity());
            this.getView().showForm(this.getBatchAddParameter());
        }
    }

    /**
     * The batch-add form reads the guide's choice from its guideAddRelationFieldInfo param.
     */
    private FormShowParameter getBatchAddParameter() {
        DynamicObject guide = this.getModel().getDataEntity();
        GuideAddRelationField field = new GuideAddRelationField();
        field.setIsIn(this.isIn());
        // Each system id is read only when its base data is set, so an empty field passes null.
        field.setInSourceSysId(guide.getDynamicObject("in_sourcesys") == null ? null : guide.getLong("in_sourcesys.id"));
        field.setOutSourceSysId(guide.getDynamicObject("out_sourcesys") == null ? null : guide.getLong("out_sourcesys.id"));
        // intsource is a multi-select collection; each row's fbasedataid_id is collected in row
        // order.
        field.setIntSourceIdList(guide.getDynamicObjectCollection("intsource").stream()
                .map(intSource -> intSource.getLong("fbasedataid_id")).collect(Collectors.toList()));
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hrdi_intrelationbatchadd");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("guideAddRelationFieldInfo", JSON.toJSONString(field));
        return parameter;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        // Any field whose name ends in sourcesys triggers the copy. With is_in true the new value
        // goes to out_sourcesys, otherwise to in_sourcesys. beginInit and endInit wrap the set so
        // it is applied as initialisation, and updateView then refreshes that control.
        if(name.endsWith("sourcesys")){
            //修改来源系统时同步修改目标系统
            String prefix = this.isIn() ? "out_" : "in_";
            String fieldName = prefix + "sourcesys";
            this.getModel().beginInit();
            this.getModel().setValue(fieldName,args.getChangeSet()[0].getNewValue());
            this.getModel().endInit();
            this.getView().updateView(fieldName);
        }
    }

    private boolean isIn(){
        return this.getModel().getDataEntity().getBoolean("is_in");
    }

}
