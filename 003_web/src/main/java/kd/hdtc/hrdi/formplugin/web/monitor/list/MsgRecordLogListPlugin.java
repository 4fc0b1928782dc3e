/*
 * Backs the message receive record list. After a successful retry it opens a modal progress dialog
 * with the ids that succeeded, and a hyperlink click opens the shared log detail dialog with
 * log_type "2".
 */
package kd.hdtc.hrdi.formplugin.web.monitor.list;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;

/**
 * @Description 信息接收记录
 */
public class MsgRecordLogListPlugin extends HDTCDataBaseList {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A null or failed result opens nothing, and only the ids that succeeded are passed on.
        if (StringUtils.equals("retry", operateKey) && operationResult != null && operationResult.isSuccess()) {
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            this.showProgressForm(successPkIds);
        }
    }

    /**
     * The progress form reads the retried ids from the msgRecordLogIds custom parameter.
     */
    private void showProgressForm(List<Object> successPkIds) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrdi_msgrecordlogprocess");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("msgRecordLogIds", successPkIds);
        this.getView().showForm(showParameter);
    }
    
    /**
     * Cancels the default hyperlink action and opens hrdi_intlogdetail with the clicked row's
     * primary key. Log type "2" here, against "1" in the integration log list, tells the shared
     * form which kind of record it shows.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        args.setCancel(true);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrdi_intlogdetail");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        BillListHyperLinkClickEvent event = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        showParameter.getCustomParams().put("id", event.getCurrentRow().getPrimaryKeyValue());
        showParameter.getCustomParams().put("log_type", "2");
        this.getView().showForm(showParameter);
    }
}
