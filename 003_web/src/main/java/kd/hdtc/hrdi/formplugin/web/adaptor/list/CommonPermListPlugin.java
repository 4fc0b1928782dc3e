/*
 * Guards the list's new, modify, delete, disable and enable operations: before one runs, it is
 * cancelled unless the current user is an admin user. A cancelled operation also shows an error
 * naming the form and the localized operation name. All other operation keys pass through
 * untouched.
 */
package kd.hdtc.hrdi.formplugin.web.adaptor.list;

import com.google.common.collect.ImmutableList;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;

public class CommonPermListPlugin extends HDTCDataBaseList {

    private static final List<String> NEED_CHECK_PERM_OPERATE_LIST = ImmutableList.of("new", "modify", "delete", "disable", "enable");

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        super.beforeDoOperation(beforeDoOperationEventArgs);
        String operateKey = ((FormOperate)beforeDoOperationEventArgs.getSource()).getOperateKey();
        // Because of short-circuit evaluation, checkPerm and its notification run only for the
        // five listed keys.
        if(NEED_CHECK_PERM_OPERATE_LIST.contains(operateKey) && !checkPerm(beforeDoOperationEventArgs)){
            beforeDoOperationEventArgs.setCancel(true);
        }
    }

    private boolean checkPerm(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        long userId = RequestContext.get().getCurrUserId();
        boolean adminUser = PermissionServiceHelper.isAdminUser(userId);
        if(!adminUser){
            String entityName = getView().getFormShowParameter().getFormName();
            String operateName = ((FormOperate)beforeDoOperationEventArgs.getSource()).getOperateName().getLocaleValue();
            // Format slot one receives the form name and slot two the operation's localized name.
            getView().showErrorNotification(String.format(ResManager.loadKDString("无“%1$s”的%2$s权限，请联系管理员。","CommonPermListPlugin_0","hdtc-hrdi-formplugin",new Object[0]),entityName,operateName));
            return false;
        }
        return true;
    }
}
