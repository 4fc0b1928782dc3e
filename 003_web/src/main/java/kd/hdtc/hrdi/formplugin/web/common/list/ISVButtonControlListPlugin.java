/*
 * After data binding, hides the buttons named by needHideButtons, tblnew and tbldel by default,
 * whenever ISVServiceHelper.isKingdeeISV reports that the current ISV is not the platform's.
 */
package kd.hdtc.hrdi.formplugin.web.common.list;

import java.util.EventObject;

import kd.bos.servicehelper.ISVServiceHelper;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;

/**
 * 菜单按钮控制插件，非平台 ISV 时隐藏指定的操作按钮
 *
 */
public class ISVButtonControlListPlugin extends HDTCDataBaseList {

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // 如果不是平台 ISV，将创建和删除按钮隐藏
        if (!ISVServiceHelper.isKingdeeISV()) {
            this.hideButtons();
        }
    }

    private void hideButtons() {
        getView().setVisible(Boolean.FALSE, this.needHideButtons());
    }

    /**
     * 获取需要隐藏的按钮
     *
     */
    protected String[] needHideButtons() {
        return new String[] {"tblnew", "tbldel"};
    }
}
