/*
 * Hides the buttons returned by needHideButtons once data is bound, unless
 * ISVServiceHelper.isKingdeeISV returns true.
 */
package kd.hdtc.hrdi.formplugin.web.common.form;

import java.util.EventObject;

import kd.bos.servicehelper.ISVServiceHelper;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;

/**
 * @Description isv按钮控制
 */
public class ISVButtonControlEditPlugin extends HDTCDataBaseEdit {
    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        if (!ISVServiceHelper.isKingdeeISV()) {
            this.hideButtons();
        }
    }

    private void hideButtons() {
        getView().setVisible(false, this.needHideButtons());
    }

    /**
     * Subclasses can override this to hide other keys; the default hides only "btnsave".
     */
    protected String[] needHideButtons() {
        return new String[]{"btnsave"};
    }

}
