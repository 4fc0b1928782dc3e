/*
 * Embeds a list page in this form's flexpanelap container as soon as data binding starts, and
 * closes this form when that page is closed. Subclasses choose the page's form and bill form ids
 * in fillParameter. The base sets the remaining options, including the custom param isc_type = 3
 * and a close callback with action "close" that routes back to closedCallBack.
 */
package kd.hdtc.hrdi.formplugin.web.ext.isc.form;

import java.util.EventObject;

import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;

/**
 * 打开集成平台的列表页面
 *
 */
public abstract class AbstractOpenIscPageEditPlugin extends HDTCDataBaseEdit {

    private static final String TARGET_KEY = "flexpanelap";

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        this.showIscListPage();
    }

    private void showIscListPage() {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setSendToClient(true);
        listShowParameter.setHasRight(true);
        listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        listShowParameter.setCustomParam("isc_type", 3);
        CloseCallBack closeCallBack = new CloseCallBack(this, "close");
        listShowParameter.setCloseCallBack(closeCallBack);
        // Runs after the defaults so a subclass may replace them, but before the target key, which
        // therefore always stays flexpanelap.
        this.fillParameter(listShowParameter);
        listShowParameter.getOpenStyle().setTargetKey(TARGET_KEY);
        this.getView().showForm(listShowParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        this.getView().close();
    }

    /**
     * 填充参数
     */
    protected abstract void fillParameter(ListShowParameter listShowParameter);
}
