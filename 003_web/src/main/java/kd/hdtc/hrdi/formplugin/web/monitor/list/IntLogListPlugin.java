/*
 * Backs the integration log list. setFilter limits rows to parent >= 0 and, when the list is
 * opened with an intWarnLogId custom parameter, to the log numbers stored on that warning log. The
 * is-save-midtable-data config hides the viewmidtable column and the retry button when its value
 * is "0"; it is read once before columns are built and again before data binding.
 * beforePackageData marks parentless rows as service exceptions when the domain service reports an
 * error for them. The viewmidtable operation opens the linked middle-table list, a successful
 * retry opens a progress dialog, and hyperlink clicks open a detail dialog.
 */
package kd.hdtc.hrdi.formplugin.web.monitor.list;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.business.domain.middle.entity.IMidTableConfigEntityService;
import kd.hdtc.hrdi.business.domain.monitor.IIntLogDomainService;
import kd.hdtc.hrdi.business.domain.monitor.IIntWarnLogDomainService;
import kd.hdtc.hrdi.business.domain.monitor.entity.IIntLogEntityService;
import kd.hdtc.hrdi.common.config.HRDIBaseConfig;
import kd.hdtc.hrdi.common.enums.OperateStatusEnum;

/**
 * @Description 集成日志列表页面
 */
public class IntLogListPlugin extends HDTCDataBaseList {
    /**
     * Each service is taken from ServiceFactory once, when the plugin instance is constructed, and
     * reused by every event handler below.
     */
    private final IIntLogDomainService iIntLogDomainService = ServiceFactory.getService(IIntLogDomainService.class);
    private final IIntWarnLogDomainService iIntWarnLogDomainService = ServiceFactory.getService(IIntWarnLogDomainService.class);
    private final IHRDIBaseConfigDomainService configDomainService = ServiceFactory.getService(IHRDIBaseConfigDomainService.class);
    private final IMidTableConfigEntityService midTableConfigEntityService = ServiceFactory.getService(IMidTableConfigEntityService.class);
    private final IIntLogEntityService iIntLogEntityService = ServiceFactory.getService(IIntLogEntityService.class);

    @Override
    public void setFilter(SetFilterEvent event) {
        // Top-level logs (parent id 0) and their child logs are listed. This filter is always
        // added, with or without the warning-log number filter below.
        QFilter parentFilter = new QFilter("parent", ">=", 0L);

        // A non-empty intWarnLogId must be a decimal long, because Long.parseLong throws
        // NumberFormatException on anything else.
        String intWarnLogIdStr = this.getView().getFormShowParameter().getCustomParam("intWarnLogId");
        if (StringUtils.isNotEmpty(intWarnLogIdStr)) {
            DynamicObject intWarnLog = this.iIntWarnLogDomainService.queryOneById(Long.parseLong(intWarnLogIdStr));
            if (intWarnLog != null) {
                String intLogNumberStr = DynamicObjectUtils.getBigText(intWarnLog, "intnumber");
                if (StringUtils.isNotEmpty(intLogNumberStr)) {
                    // The big-text field holds comma-separated log numbers, so "L1,L2" becomes
                    // number in (L1, L2); entries are not trimmed, so a space after a comma stays
                    // part of the next number.
                    String[] intLogNumbers = intLogNumberStr.split(",");
                    QFilter intLogNumberFilter = new QFilter("number", "in", intLogNumbers);
                    event.getQFilters().add(intLogNumberFilter);
                }
            }
        }
        event.getQFilters().add(parentFilter);
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // The value is also put in the page cache under is.save.midtable.data. Only the exact
        // string "0" removes the column; any other value, including null, keeps it.
        String saveMidTableData = configDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.IS_SAVE_MIDTABLE_DATA);
        this.getView().getPageCache().put("is.save.midtable.data", saveMidTableData);
        if ("0".equals(saveMidTableData)) {
            List<IListColumn> listColumnList = args.getListColumns();
            // Matching columns are collected first and removed after the loop, because removing
            // inside the for-each would throw ConcurrentModificationException.
            List<IListColumn> removeListColumnList = new ArrayList<>(16);
            for (IListColumn listColumn : listColumnList) {
                if ("viewmidtable".equals(listColumn.getListFieldKey())) {
                    removeListColumnList.add(listColumn);
                }
            }
            listColumnList.removeAll(removeListColumnList);
        }
    }

    /**
     * Runs on each page of list data before it is packaged. Rows with a null parent are top-level
     * logs, and their ids go to the domain service in one batch query. Each returned id has its
     * operatestatus replaced with the SERVICE_EXCEPTION code in this page data.
     */
    public void beforePackageData(BeforePackageDataEvent beforePackageDataEvent) {
        DynamicObjectCollection intLogCollection = beforePackageDataEvent.getPageData();
        if (CollectionUtils.isNotEmpty(intLogCollection)) {
            List<Long> parentIdList = Lists.newArrayListWithCapacity(intLogCollection.size());
            intLogCollection.forEach(dy -> {
                DynamicObject parent = dy.getDynamicObject("parent");
                if (parent == null) {
                    parentIdList.add(dy.getLong("id"));
                }
            });
            // This query is still made when parentIdList is empty, for example on a page that
            // holds only child logs.
            Set<Long> withErrorParentIntLogIdList = this.iIntLogDomainService.queryWithErrorParentIntLogIdList(parentIdList);
            intLogCollection.forEach(dd -> {
                DynamicObject parent = dd.getDynamicObject("parent");
                if (parent == null && withErrorParentIntLogIdList.contains(dd.getLong("id"))) {
                    dd.set("operatestatus", OperateStatusEnum.SERVICE_EXCEPTION.getCode());
                }
            });
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        super.beforeDoOperation(beforeDoOperationEventArgs);
        // The event source is cast to FormOperate so its operate key can be read; only
        // viewmidtable is handled here.
        FormOperate formOperate = (FormOperate)beforeDoOperationEventArgs.getSource();
        String operateKey = formOperate.getOperateKey();
        ListSelectedRowCollection listSelectedData = beforeDoOperationEventArgs.getListSelectedData();
        // 查看中间表
        if (StringUtils.equals("viewmidtable", operateKey)) {
            // Only the first selected row is used, and the cast requires the primary key to be a
            // Long.
            ListSelectedRow listSelectedRow = listSelectedData.get(0);
            long primaryKeyValue = (Long)listSelectedRow.getPrimaryKeyValue();
            this.viewMidTable(primaryKeyValue);
        }
    }


    /**
     * Loads the log's number fields and integration source, then follows intsource.midtableconfig
     * to the middle-table config. It opens that config's midentitynumber entity as a bos_list in a
     * new main tab. Nothing is shown if the log, the config reference or the reloaded config is
     * null.
     */
    private void viewMidTable(long primaryKeyValue) {
        String selectProperties = String.join(",", "id", "batchnumber", "startnumber",
                "endnumber", "selectnumber_tag", "intsource");

        DynamicObject intLog = iIntLogEntityService.queryOne(selectProperties, primaryKeyValue);
        if (intLog != null) {
            DynamicObject midTableConfig = intLog.getDynamicObject("intsource.midtableconfig");
            if (midTableConfig != null) {
                // The config is reloaded by its id with number and midentitynumber selected before
                // midentitynumber is read.
                midTableConfig = midTableConfigEntityService.queryOne("number,midentitynumber", midTableConfig.getLong("id"));
                if (midTableConfig != null) {
                    String midTableNumber = midTableConfig.getString("midentitynumber");
                    ListShowParameter lsp = new ListShowParameter();
                    lsp.getListFilterParameter().setFilter(this.buildMidTableListFilter(intLog));
                    lsp.setFormId("bos_list");
                    lsp.setBillFormId(midTableNumber);
                    lsp.setHasRight(true);
                    // The page id joins this view's page id, the log id and the entity number,
                    // e.g. "P1_1001-mid_emp", so each log and table pair gets its own page id.
                    String pageId = this.getView().getPageId() + "_" + primaryKeyValue + "-" + midTableNumber;
                    lsp.setPageId(pageId);
                    // The localized template fills %s with the integration source name;
                    // Locale.ROOT keeps the formatting independent of the server's default locale.
                    String title = String.format(Locale.ROOT, ResManager.loadKDString("%s中间表列表", "IntSourceListPlugin_8",
                            "hdtc-hrdi-formplugin", new Object[0]), intLog.getString("intsource.name"));
                    lsp.setCaption(title);
                    lsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    this.getView().showForm(lsp);
                }
            }
        }
    }

    /**
     * Explicit selected numbers take precedence over a range. "A,B" gives hrdinumber in (A, B);
     * otherwise a start of "100" and an end of "200" give hrdinumber >= "100" and <= "200",
     * compared as strings. When neither list nor both bounds are set, null is returned and used as
     * the list filter.
     */
    private QFilter buildMidTableListFilter(DynamicObject intLog) {
        String selectNumber = intLog.getString("selectnumber_tag");
        QFilter numberFilter = null;
        if (StringUtils.isNotEmpty(selectNumber)) {
            String[] numbers = selectNumber.split(",");
            numberFilter = new QFilter("hrdinumber", "in", numbers);
        } else {
            String startNumber = intLog.getString("startnumber");
            String endNumber = intLog.getString("endnumber");
            if (StringUtils.isNotEmpty(startNumber) && StringUtils.isNotEmpty(endNumber)) {
                numberFilter = new QFilter("hrdinumber", ">=", startNumber);
                QFilter endNumberFilter = new QFilter("hrdinumber", "<=", endNumber);
                // This joins the lower and upper bound into one inclusive range on numberFilter.
                numberFilter.and(endNumberFilter);
            }
        }

        return numberFilter;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // The dialog opens only for a successful retry; a null or failed result does nothing. Only
        // the ids that succeeded are passed on, which can be fewer than the rows selected.
        if (StringUtils.equals("retry", operateKey) && operationResult != null && operationResult.isSuccess()) {
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            this.showProgressForm(successPkIds);
        }

    }

    /**
     * Opens hrdi_intlogretryprogress modally and passes the retried log ids in the intLogIds
     * custom parameter.
     */
    private void showProgressForm(List<Object> successPkIds) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrdi_intlogretryprogress");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("intLogIds", successPkIds);
        this.getView().showForm(showParameter);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // The config is queried again here instead of read from the page cache. As with the
        // column, only "0" hides the retry button.
        String saveMidTableConfigValue = this.configDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.IS_SAVE_MIDTABLE_DATA);
        boolean saveMidTable = !"0".equals(saveMidTableConfigValue);
        if (!saveMidTable) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"retry"});
        }

    }

    /**
     * Cancels the default hyperlink action and opens hrdi_intlogdetail modally with the clicked
     * row's primary key as id and log_type "1". The message record list opens the same form with
     * "2".
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        args.setCancel(true);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrdi_intlogdetail");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        BillListHyperLinkClickEvent event = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        showParameter.getCustomParams().put("id", event.getCurrentRow().getPrimaryKeyValue());
        showParameter.getCustomParams().put("log_type", "1");
        getView().showForm(showParameter);
    }
}
