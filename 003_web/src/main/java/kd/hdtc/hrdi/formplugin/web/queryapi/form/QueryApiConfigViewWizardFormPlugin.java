/*
 * Controls wizard navigation over the tabs of the "guidecontent" control. The zero-based position
 * of the current tab is kept in the page cache as "wizardTabIndex", which is reset to "0" before
 * binding. Next and previous move one tab, and every click then recomputes button visibility from
 * that cached index. Index 0 hides previous; index 2 hides next and shows save unless the form is
 * in view status.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi.form;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 新建、修改向导
 */
public class QueryApiConfigViewWizardFormPlugin extends HDTCDataBaseEdit {

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // Start state: previous, update and save are hidden and "wizardap" is disabled, so the
        // user starts on the first tab with only next available.
        this.getView().setVisible(Boolean.FALSE, "btnprev", "btnupdate", "btnsave");
        this.getView().setEnable(Boolean.FALSE, "wizardap");
        this.getView().getPageCache().put("wizardTabIndex", "0");
    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        this.addClickListeners("btnnext", "btnprev", "btnupdate", "btnclose");
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control)evt.getSource()).getKey();
        switch (key) {
            case "btnnext":
                doStepAction(this.getView(), true);
                break;
            case "btnprev":
                previous();
                break;
            default:
        }
        // Runs after every registered click, including update and close, so visibility always
        // matches the cached index.
        handleCtrlVisible(this.getView());
    }

    /**
     * 上一步
     */
    private void previous() {
        doStepAction(getView(), false);
    }

    /**
     * 根据页签状态，显示控件
     *
     * @param formView
     */
    private void handleCtrlVisible(IFormView formView) {
        final String tabIndex = formView.getPageCache().get("wizardTabIndex");
        if (HRStringUtils.equals("0", tabIndex)) {
            // 第一页页签隐藏上一步
            formView.setVisible(Boolean.FALSE, "btnprev");
        } else {
            formView.setVisible(Boolean.TRUE, "btnprev");
        }
        if (HRStringUtils.equals("2", tabIndex)) {
            // 第3页页签隐藏下一步、显示保存，视图状态下不显示
            formView.setVisible(Boolean.FALSE, "btnnext");
            if (!OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())) {
                formView.setVisible(Boolean.TRUE, "btnsave");
            }
        } else {
            // 非第3页页签 显示下一步、隐藏保存
            formView.setVisible(Boolean.TRUE, "btnnext");
            formView.setVisible(Boolean.FALSE, "btnsave");
        }
    }

    /**
     * Finds the current tab's position and activates its neighbour, then caches the new index. For
     * example, with tabs [a, b, c] and b current, moving forward activates c and stores "2".
     * Moving past either end throws IndexOutOfBoundsException. If the current tab is not found,
     * nothing is activated and "0" is stored.
     */
    public static void doStepAction(IFormView formView, boolean forward) {
        Tab tab = formView.getControl("guidecontent");
        String currentTab = tab.getCurrentTab();
        int tabIndex = 0;

        for (int i = 0; i < tab.getItems().size(); i++) {
            Control control = tab.getItems().get(i);
            if (control.getKey().equals(currentTab)) {
                if (forward) {
                    tab.activeTab(tab.getItems().get(i + 1).getKey());
                    tabIndex = i + 1;
                } else {
                    tab.activeTab(tab.getItems().get(i - 1).getKey());
                    tabIndex = i - 1;
                }
                break;
            }
        }
        // Stored as a string because the page cache holds strings; beforeClick and
        // handleCtrlVisible compare it against "0", "1" and "2".
        formView.getPageCache().put("wizardTabIndex", tabIndex + "");
    }
}
