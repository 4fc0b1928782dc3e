/*
 * Lists log detail entries for one business entity and opens the detail of a chosen entry. Before
 * the list opens, it renames the caption when the tab parameter is "1", as
 * MidModifyLogListPlugin.viewLog sets. It then refuses to open unless the current user has view
 * permission on the entity passed as formId within appId. After a successful viewdetails operation
 * it opens a modal detail form for the first succeeded row. The caption, appId and formId it
 * received are forwarded, so that form knows the source entity.
 */
package kd.hdtc.hrdi.formplugin.web.middle.list;

import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;
import kd.hr.hbp.common.util.HRStringUtils;

public class MidLogDetailViewListPlugin extends HDTCDataBaseList {

    @Override
    public void registerListener(EventObject eventObject) {
        // Registers for toolbar item clicks before the base registration.
        this.addItemClickListeners(new String[] {"toolbarap"});
        super.registerListener(eventObject);
    }

    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        FormShowParameter showParameter = (FormShowParameter)preOpenFormEventArgs.getSource();
        String caption = showParameter.getCustomParam("caption");
        String tab = showParameter.getCustomParam("tab");
        if (HRStringUtils.equals(tab, "1")){
            // e.g. caption "Employee" gives the title "Employee修订日志".
            String title = String.format(Locale.ROOT, ResManager.loadKDString("%s修订日志", "HRDIViewMiddleLogDetailListPlugin_1", "hdtc-hrdi-formplugin"), caption);
            showParameter.setCaption(title);
        }
        long userId = RequestContext.get().getCurrUserId();// 操作人员userId
        String appId = showParameter.getCustomParam("appId");
        String entityNumber = showParameter.getCustomParam("formId");
        // The check is against the entity whose logs are listed, not against the log entity
        // itself, so a user who cannot view that entity cannot open its logs.
        boolean hasSpecificPerm = PermissionServiceHelper.hasViewPermission(userId,appId, entityNumber);
        if (!hasSpecificPerm){
            preOpenFormEventArgs.setCancel(true);
            preOpenFormEventArgs.setCancelMessage(String.format(Locale.ROOT, ResManager.loadKDString("暂无基础资料%s的查看权限", "HRDIViewMiddleLogDetailListPlugin_5", "hdtc-hrdi-formplugin"), caption));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        // A null result, or one without a successful row, opens nothing.
        if (result != null && !result.getSuccessPkIds().isEmpty()) {
            List<Object> pkIdList = result.getSuccessPkIds();
            // Only viewdetails opens a form; every other operation key falls to the no-op default.
            switch (operateKey) {
                case "viewdetails":
                    viewDetails(pkIdList);
                    break;
                default:
                    break;
            }
        }
    }

    private void viewDetails(List<Object> pkIdList) {
        String formId = "hrdi_midlogdetail";
        Object customParam = this.getView().getFormShowParameter().getCustomParam("customLogDetailFormId");
        if (Objects.nonNull(customParam)){
            // The caller can replace the default detail form by passing customLogDetailFormId;
            // otherwise hrdi_midlogdetail is used.
            formId = (String) customParam;
        }
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId(formId);
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        // Only the first succeeded primary key is opened, even when several rows succeeded.
        fsp.setCustomParam("pkid", pkIdList.get(0));

        // 拿到从日志查询列表中传递过来的参数，并且传递给详情单据
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String caption = formShowParameter.getCustomParam("caption");
        String appId = formShowParameter.getCustomParam("appId");
        String entityNumber = formShowParameter.getCustomParam("formId");
        // 传递给弹出的form单据
        fsp.setCustomParam("caption", caption);
        fsp.setCustomParam("appId", appId);
        fsp.setCustomParam("formId", entityNumber);
        // 设置有权限
        fsp.setHasRight(true);
        // The detail form is marked as permitted because view permission on the source entity was
        // already required in preOpenForm.
        this.getView().showForm(fsp);
    }
}
