package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;

/**
 * Guide dialog for a new relation. On ensure it hands its data entity back to the parent.
 */
public class IntRelationGuideAddFormPlugin extends HDTCDataBaseEdit {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if(operateKey.equals("change")){
            this.getModel().setValue("is_in",!this.isIn());
        }else if(operateKey.equals("ensure")){
            this.getView().returnDataToParent(this.getModel().getDataEntity());
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        // Matches both in_sourcesys and out_sourcesys. The other field is picked from is_in.
        if(name.endsWith("sourcesys")){
            //修改来源系统时同步修改目标系统
            String prefix = this.isIn() ? "out_" : "in_";
            String fieldName = prefix + "sourcesys";
            // beginInit/endInit suppress change events, so the mirrored set does not re-enter this
            // handler. updateView refreshes the display.
            this.getModel().beginInit();
            this.getModel().setValue(fieldName,args.getChangeSet()[0].getNewValue());
            this.getModel().endInit();
            this.getView().updateView(fieldName);
        }
    }

    private boolean isIn(){
        return (boolean) this.getModel().getDataEntity().getBoolean("is_in");
    }

}
