/*
 * Stops two rows of the request entry grid from using the same request parameter number. When
 * paramnumber changes, the new value is compared with paramnumber on every other row of
 * requestentryentity. On a match, the user sees an error, the edited row's value is cleared and
 * the grid is refreshed.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;

public class QueryApiValidateFormPlugin extends HDTCDataBaseEdit {
    private final String PARAM_EXIST_ERROR = ResManager.loadKDString("请求参数不允许重复", "QueryApiValidateFormPlugin_0", "hdtc-hrdi-formplugin", new Object[0]);
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propName = args.getProperty().getName();
        switch (propName) {
            case "paramnumber":
                // Only paramnumber changes are checked; every other property falls through to the
                // empty default.
                paramNumberValidateHandle(args.getChangeSet());
                break;
            default:
        }
    }

    private void paramNumberValidateHandle(ChangeData[] changeSet) {
        if (changeSet == null || changeSet.length == 0) {
            return;
        }
        // Only the first change in the set is checked.
        ChangeData changeData = changeSet[0];
        // 校验数据：请求参数在其他分录行中已经存在
        if (isExist(changeData)) {
            this.getView().showErrorNotification(PARAM_EXIST_ERROR);
            // The cleared value is blank, which isExist treats as clashing with nothing.
            getModel().setValue("paramnumber", "", changeData.getRowIndex());
            this.getView().updateView("requestentryentity");
        }
    }

    private boolean isExist(ChangeData changeData) {
        String newValue = (String) changeData.getNewValue();
        // A blank number clashes with nothing.
        if (StringUtils.isEmpty(newValue)) {
            return false;
        }
        int rowIndex = changeData.getRowIndex();
        DynamicObjectCollection requestEntry = this.getModel().getDataEntity(true).getDynamicObjectCollection("requestentryentity");
        for (DynamicObject request : requestEntry) {
            // seq starts at 1 but the row index starts at 0, so the row with seq 3 is index 2.
            // That row is skipped so the edited row is not compared with itself.
            if (request.getInt("seq") - 1 != rowIndex) {
                if (StringUtils.equals(newValue, request.getString("paramnumber"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
