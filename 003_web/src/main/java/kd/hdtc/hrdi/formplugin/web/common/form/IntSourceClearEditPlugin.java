/*
 * A clearing form for integration mid-table data. beforeDoOperation cancels any operation for a
 * user that PermissionServiceHelper does not report as an admin, and shows a message naming the
 * form and the operation. afterDoOperation collects the "fbasedataid_id" value of each row in the
 * "entityobj" collection and passes that list to clearByEntityObj. Neither handler checks the
 * operation key, so the permission rule applies to every operation on this form, and so does the
 * clear call whenever afterDoOperation runs.
 */
package kd.hdtc.hrdi.formplugin.web.common.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.application.service.middle.IMidTableConfigApplicationService;
import kd.hdtc.hrdi.business.common.ServiceFactory;

/**
 * @Description 业务集成-中间表-清理界面插件
 */
public class IntSourceClearEditPlugin extends HDTCDataBaseEdit {

    private final IMidTableConfigApplicationService applicationService = ServiceFactory.getService(IMidTableConfigApplicationService.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Cancelling here stops the operation for a non-admin user; the error notification is
        // shown inside checkPerm.
        if (!this.checkPerm(args)) {
            args.setCancel(true);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // This does not check the operation key or its result before clearing.
        DynamicObjectCollection entityObjects = getModel().getDataEntity().getDynamicObjectCollection("entityobj");
        // 10 is only an initial capacity hint; the list grows to any number of rows.
        List<String> entityList = new ArrayList<>(10);
        entityObjects.forEach(dyn -> {
            entityList.add(dyn.getString("fbasedataid_id"));
        });
        // If no entities are selected, an empty list is passed.
        applicationService.clearByEntityObj(entityList);
    }

    private boolean checkPerm(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        // 校验权限
        long userId = RequestContext.get().getCurrUserId();
        boolean adminUser = PermissionServiceHelper.isAdminUser(userId);
        if (!adminUser) {
            String entityName = getView().getFormShowParameter().getFormName();
            // The event source is cast to FormOperate to get the localized operation name for the
            // message.
            String operateName = ((FormOperate) beforeDoOperationEventArgs.getSource()).getOperateName().getLocaleValue();
            this.getView().showErrorNotification(
                String.format(ResManager.loadKDString("无“%1$s”的%2$s权限，请联系管理员。", "CommonPermListPlugin_0", "hdtc-hrdi-formplugin"),
                    entityName, operateName));
            return false;
        }
        return true;
    }
}
