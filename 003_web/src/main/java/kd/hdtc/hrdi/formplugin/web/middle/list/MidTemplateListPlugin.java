/*
 * Drives a middle-table data list, ordering rows newest id first and checking a permission item,
 * looked up from the operate key, before each operation runs. For selected rows it then opens
 * either a batch-modify dialog or the integration log list filtered to the row's batch number.
 * After a successful retry it opens a progress dialog with the ids that succeeded. When the
 * batch-modify dialog closes, it shows the returned result page and refreshes the list. The two
 * domain services are fetched once per plugin instance and shared by these handlers.
 */
package kd.hdtc.hrdi.formplugin.web.middle.list;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.OperationResultUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.common.intgovern.constants.IntSourceConstants;

public class MidTemplateListPlugin extends HDTCDataBaseList {
    private final IIntSourceDomainService iIntSourceDomainService = ServiceFactory.getService(IIntSourceDomainService.class);
    private final IBaseCommonDomainService iBaseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        // Sorting by id descending puts the most recently created rows first; the order is set
        // before the inherited filter handling runs.
        setFilterEvent.setOrderBy("id desc");
        super.setFilter(setFilterEvent);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        // Registers the batch_modify item for click events before the inherited listeners are
        // added.
        this.addItemClickListeners("batch_modify");
        super.registerListener(eventObject);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        super.beforeDoOperation(beforeDoOperationEventArgs);
        FormOperate formOperate = (FormOperate) beforeDoOperationEventArgs.getSource();
        String operateKey = formOperate.getOperateKey();
        // Permission is checked first; on denial checkPerm has already cancelled the operation and
        // shown the error, so no row handling runs.
        boolean checkPerm = checkPerm(operateKey, beforeDoOperationEventArgs);
        if (checkPerm) {
            ListSelectedRowCollection listSelectedData = beforeDoOperationEventArgs.getListSelectedData();
            // With no rows selected neither dialog opens and the operation goes on unchanged.
            if (!CollectionUtils.isEmpty(listSelectedData)) {
                Object[] primaryKeyValues = listSelectedData.getPrimaryKeyValues();
                switch (operateKey) {
                    case "batch_modify":
                        // The list's bill form id names the middle-table entity the dialog will
                        // modify.
                        openBatchModify(primaryKeyValues, ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId());
                        break;
                    case "viewintlog":
                        // Only the first selected row is used, even when several are selected.
                        ListSelectedRow listSelectedRow = listSelectedData.get(0);
                        // The primary key must be a Long; the cast unboxes it.
                        long primaryKeyValue = (long) listSelectedRow.getPrimaryKeyValue();
                        viewIntLog(primaryKeyValue);
                    default:
                        // do nothing.
                }
            }
        }
    }

    private boolean checkPerm(String operateKey, BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        long userId = RequestContext.get().getCurrUserId();
        // Operate keys absent from the map have no permission item, so they pass without a check
        // and the method returns true.
        String permItemId = IntSourceConstants.OPERATE_KEY_PERM_ID_MAP.get(operateKey);
        if (StringUtils.isNotEmpty(permItemId)) {
            // Every mapped key is checked against the hrdi_intsource entity, not against the
            // list's own entity.
            boolean hasSpecificPerm = PermissionServiceHelper.hasSpecificPerm(userId, "hrdi_intsource", permItemId);
            if (!hasSpecificPerm) {
                DynamicObject perm = iBaseCommonDomainService.queryOneById("perm_permitem", "name", permItemId);
                // A missing permission item leaves the name blank in the message instead of
                // failing.
                String permName = perm == null ? "" : perm.getString("name");
                this.getView().showErrorNotification(String.format(Locale.ROOT, ResManager.loadKDString("无“HR集成资源”的%s权限，请联系管理员。", "MidTemplateFormPlugin_0", "hdtc-hrdi-formplugin", new Object[0]), permName));
                // Cancelling stops the platform from running the operation; returning false also
                // makes beforeDoOperation skip the row handling.
                beforeDoOperationEventArgs.setCancel(true);
                return false;
            }
        }
        return true;
    }

    /**
     * 查看集成日志
     */
    private void viewIntLog(long primaryKeyValue) {
        String formId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
        // Only the batch number field is loaded; if the row no longer exists the map is empty and
        // nothing opens.
        Map<Long, DynamicObject> middleDataMap = iBaseCommonDomainService.queryByIdList(formId, "hrdibatchnumber", Collections.singletonList(primaryKeyValue));
        if (CollectionUtils.isNotEmpty(middleDataMap)) {
            String batchNumber = middleDataMap.get(primaryKeyValue).getString("hrdibatchnumber");
            ListShowParameter lsp = new ListShowParameter();
            lsp.setFormId("bos_list");
            lsp.setBillFormId("hrdi_intlog");
            lsp.setHasRight(true);
            lsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // Combines the current page id, the row key and the log form, e.g. page "abc" and row
            // 42 give "abc_42-hrdi_intlog", so each row gets its own page id.
            String pageId = this.getView().getPageId() + '_' + primaryKeyValue + '-' + "hrdi_intlog";
            lsp.setPageId(pageId);
            // The integration source is found by this middle entity number; when none matches, no
            // log list is opened.
            DynamicObject[] intSources = iIntSourceDomainService.queryIntSourceByMidEntityNumbers(Collections.singletonList(formId));
            if (ArrayUtils.isNotEmpty(intSources)) {
                // Only the first matching source supplies the caption and the filter.
                String intSourceName = intSources[0].getString("name");
                String title = String.format(Locale.ROOT, ResManager.loadKDString("%s向内集成日志列表", "IntSourceListPlugin_6", "hdtc-hrdi-formplugin", new Object[0]), intSourceName);
                lsp.setCaption(title);
                QFilter intSourceFilter = new QFilter("intsource", "=", intSources[0].getLong("id"));
                QFilter batchNumberFilter = new QFilter("batchnumber", "=", batchNumber);
                lsp.getListFilterParameter().setFilter(intSourceFilter);
                // The log list shows only entries that match both this source id and the row's
                // batch number.
                lsp.getListFilterParameter().setFilter(batchNumberFilter.and(intSourceFilter));
                this.getView().showForm(lsp);
            }
        }
    }

    /**
     * 打开批量修改界面
     */
    private void openBatchModify(Object[] primaryKeys, String dataFormId) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId("hrdi_midbatchmodify");
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        fsp.setCustomParam("primaryKeys", primaryKeys);
        fsp.setCustomParam("dataFormId", dataFormId);
        // This action id routes the dialog's close event to closedCallBack.
        fsp.setCloseCallBack(new CloseCallBack(this, "batch_modify_action_id"));
        fsp.setHasRight(true);
        this.getView().showForm(fsp);
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // Only a successful retry opens the progress dialog; a failed or null result does nothing
        // here.
        if (StringUtils.equals("retry", operateKey) && operationResult != null && operationResult.isSuccess()) {
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            showProgressForm(successPkIds);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if ("batch_modify_action_id".equals(closedCallBackEvent.getActionId())) {
            Object returnData = closedCallBackEvent.getReturnData();
            // A null return skips the result page, but the refresh below still runs.
            if (returnData != null) {
                FormShowParameter parameters = OperationResultUtils.getShowOperationResultPageParameter(returnData.toString());
                if (parameters != null) {
                    this.getView().showForm(parameters);
                }
            }
            // The list refreshes whenever the batch-modify dialog closes, so the edits show up.
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * Opens the hrdi_midtableprogress modal, passing the retried ids as intMidIds and the list's
     * bill form id as midTableNumber.
     */
    private void showProgressForm(List<Object> successPkIds) {
        FormShowParameter showParameter = new FormShowParameter();
        // The cast requires this plugin's view to be a list view.
        ListView listView = (ListView) this.getView();
        showParameter.setFormId("hrdi_midtableprogress");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("intMidIds", successPkIds);
        showParameter.setCustomParam("midTableNumber", listView.getBillFormId());
        this.getView().showForm(showParameter);
    }
}
