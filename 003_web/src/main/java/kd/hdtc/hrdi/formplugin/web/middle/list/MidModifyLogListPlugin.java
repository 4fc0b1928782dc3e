/*
 * Manages the revision log list. It decides whether change recording is enabled for the listed
 * bill form, and on that basis shows or hides the "log" button and drops the "viewlogap" column
 * when recording is off. The logview and viewonelog operations open a list of the modify-log
 * entity in a new main tab. That list is filtered by the bill form and optionally by one record,
 * and it receives caption, appId, formId, tab "1" and pkid as parameters, which
 * MidLogDetailViewListPlugin reads. The enablement check runs in both beforeBindData and
 * beforeCreateListColumns, and each run queries the parameters again.
 */
package kd.hdtc.hrdi.formplugin.web.middle.list;

import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.param.AppParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;
import kd.hdtc.hrdi.common.middle.constants.BatchModifyConstants;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 修订日志列表
 */
public class MidModifyLogListPlugin extends HDTCDataBaseList {

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // Button visibility is set before data binding, so the "log" button matches the current
        // parameters each time the list binds.
        setButtonStatus();
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        ListShowParameter listShowParameter = (ListShowParameter)this.getView().getFormShowParameter();
        if (StringUtils.equals("logview", operateKey)) {
            // A key of 0 means no record filter, so every log of the bill form is listed.
            this.viewLog(listShowParameter.getBillFormId(),0);
        } else if (StringUtils.equals("viewonelog", operateKey)) {
            ListSelectedRowCollection listSelectedData = args.getListSelectedData();
            // Uses the first selected row; the cast to long expects the primary key to be a Long.
            ListSelectedRow listSelectedRow = listSelectedData.get(0);
            long primaryKeyValue = (long)listSelectedRow.getPrimaryKeyValue();
            this.viewLog(listShowParameter.getBillFormId(),primaryKeyValue);
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        List<IListColumn> columnList = args.getListColumns();
        // 获取后台配置是否记录修改日志
        boolean isRecordChanged = getRecordChanged();
        // Columns are left untouched when recording is enabled.
        if (!isRecordChanged){
            Iterator<IListColumn> it = columnList.iterator();
            // 移除查看整体日志字段
            while (it.hasNext()) {
                IListColumn column = it.next();
                if (StringUtils.equals(column.getListFieldKey(),"viewlogap")) {
                    // Removal goes through the iterator, so the column list is not modified in a
                    // way that breaks the loop.
                    it.remove();
                }
            }
        }
    }

    // 查看日志功能
    private void viewLog(String billFormId, long primaryKeyValue) {
        ListShowParameter lsp = new ListShowParameter();
        lsp.setFormId("bos_list");
        lsp.setBillFormId(BatchModifyConstants.MODIFY_LOG_ENTITY_NUMBER);
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        // bizobj is matched against the list's bill form id, e.g. every log of that form when no
        // record is given.
        QFilter bizObjFilter = new QFilter("bizobj", "=", billFormId);
        if (primaryKeyValue != 0) {
            // A prefix match: key 123 gives the pattern "123%", which accepts any modifybillid
            // beginning with 123.
            bizObjFilter.and(new QFilter("modifybillid", "like", primaryKeyValue + "%"));
        }
        listFilterParameter.setFilter(bizObjFilter);
        lsp.setListFilterParameter(listFilterParameter);
        FormShowParameter listShowParameter = this.getView().getFormShowParameter();
        lsp.setCustomParam("caption", listShowParameter.getCaption());
        lsp.setCustomParam("appId", listShowParameter.getAppId());
        lsp.setCustomParam("formId", ((ListShowParameter) listShowParameter).getBillFormId());
        lsp.setCustomParam("tab", "1");
        lsp.setCustomParam("pkid", primaryKeyValue);
        lsp.setHasRight(true);
        // The page id combines this page and the record key, so each record, and the whole-form
        // view with key 0, opens its own tab.
        String pageId = this.getView().getPageId() + "_" + primaryKeyValue;
        lsp.setPageId(pageId);
        lsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(lsp);
    }

    // 判断是否记录修改过
    private boolean getRecordChanged() {
        // 先加载系统默认参数，再加载自定义参数，自定义参数可以覆盖默认参数
        Map<String, Object> systemParam = getConfigParams();
        // Recording counts as disabled when the system parameter has no changecheck value.
        boolean isRecordChange = false;
        if (!Objects.isNull(systemParam.get("changecheck"))) {
            isRecordChange = (boolean)systemParam.get("changecheck");
        }

        ListShowParameter listShowParameter = (ListShowParameter)this.getView().getFormShowParameter();
        // 加载HBSS参数服务
        Map<String,Object> params = (Map<String, Object>)HRMServiceHelper.invokeBizService(
                "hrmp", "hbss",
                "IHBSSService", "getParamByEntity", new Object[] {
                        listShowParameter.getBillFormId()});
        // A null or empty result keeps the system value.
        if (CollectionUtils.isEmpty(params)) {
            return isRecordChange;
        }
        String isOpen = (String) params.get("isopen");
        // The override applies only when isopen is "1". For example, system true with isopen "1"
        // and changecheck false gives false, while isopen "0" keeps true.
        if (StringUtils.equals(isOpen,"1")){
            isRecordChange = (boolean) params.get("changecheck");
        }
        return  isRecordChange;
    }

    // 获取系统的配置参数
    private Map<String, Object> getConfigParams() {
        long orgId = RequestContext.get().getOrgId();
        // When the request context carries no org (0), a fixed org id is used so the parameters
        // can still be loaded.
        if (orgId == 0){
            orgId = 100000L;
        }
        AppParam appParam = new AppParam("XYRL3+A8Z+Z",orgId);
        // Parameters are read through the platform's cached loader rather than queried on each
        // call.
        return  SystemParamServiceHelper.loadAppParameterFromCache(appParam);
    }

    // 设置按钮的状态
    private void setButtonStatus() {
        boolean isRecordChanged = getRecordChanged();
        if (isRecordChanged){
            this.getView().setVisible(Boolean.TRUE,new String[] {"log"});
        }else {
            this.getView().setVisible(Boolean.FALSE,new String[] {"log"});
        }
    }
}
