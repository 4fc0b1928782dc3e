/*
 * List-page logic for integration sources: before an operation runs, it opens related list pages
 * in new tabs (middle table, ID mapping, mapping log, query API), and after a successful operation
 * it refreshes the list or opens a progress dialog. When the middle table entity's metadata is
 * missing, viewMidTable cancels the operation, asks for confirmation and stores the config id in
 * the page cache. confirmCallBack later reads that id back to regenerate the entity. packageData
 * hides the middle-table and ID-mapping actions on rows that have no middle table config.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.list;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.bos.list.column.ListOperationColumnDesc;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.datamapping.entity.DataMappingFactory;
import kd.hdtc.hrdi.business.domain.intgovern.entity.IIntSourceEntityService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;

public class IntSourceListPlugin extends HDTCDataBaseList {
    private final IIntSourceEntityService intSourceEntityService =
            ServiceFactory.getService(IIntSourceEntityService.class);
    private final IMidTableConfigDomainService midTableConfigDomainService =
            ServiceFactory.getService(IMidTableConfigDomainService.class);
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService =
            kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    /**
     * Both messages are resolved when the plugin is created; on failure, RES_GEN_ERROR is prefixed
     * directly to the generator's comma-joined messages.
     */
    private final String RES_GEN_ERROR = ResManager.loadKDString("动态生成中间表实体失败",
            "IntSourceListPlugin_3", "hdtc-hrdi-formplugin", new Object[0]);
    private final String RES_GEN_INFO = ResManager.loadKDString("动态生成中间表实体成功",
            "IntSourceListPlugin_4", "hdtc-hrdi-formplugin", new Object[0]);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        super.beforeDoOperation(beforeDoOperationEventArgs);
        // Assumes the event source is a FormOperate, which is the case for list operations
        // dispatched to this hook.
        FormOperate formOperate = (FormOperate) beforeDoOperationEventArgs.getSource();
        String operateKey = formOperate.getOperateKey();
        ListSelectedRowCollection listSelectedData = beforeDoOperationEventArgs.getListSelectedData();
        ListSelectedRow listSelectedRow;
        if (StringUtils.equals("viewmidtable", operateKey)) {
            // Only the first selected row is used; any other selected rows are ignored for this
            // operation.
            listSelectedRow = listSelectedData.get(0);
            // The primary key is unboxed from Long, so the list's key type must be a long id.
            long primaryKeyValue = (Long) listSelectedRow.getPrimaryKeyValue();
            viewMidTable(primaryKeyValue, beforeDoOperationEventArgs);
        } else if (StringUtils.equals("viewidmapping", operateKey)) {
            // Mapping view handles exactly one row; with several selected it only shows a tip and
            // opens nothing.
            if (listSelectedData.size() > 1) {
                getView().showTipNotification(ResManager.loadKDString("不支持批量查询映射关系，请重新选择数据。",
                        "IntSourceListPlugin_10", "hdtc-hrdi-formplugin", new Object[0]));
            } else {
                listSelectedRow = listSelectedData.get(0);
                long primaryKeyValue = (long) listSelectedRow.getPrimaryKeyValue();
                viewIdMapping(primaryKeyValue);
            }
        } else if (StringUtils.equals("viewmappinglog", operateKey)) {
            Object[] primaryKeyValues = listSelectedData.getPrimaryKeyValues();
            // The page id is built from the first selected id, e.g. "P_123" for page P and first
            // row 123, so reopening with the same first row targets the same tab, while the filter
            // below covers every selected id.
            String pageId = this.getView().getPageId() + "_" + primaryKeyValues[0];
            QFilter entityObjIdFilter = new QFilter("datamaprecord.intsource", "in", primaryKeyValues);
            // 映射日志
            viewListPage("hrdi_datamappinglog", "bos_list", pageId, null, entityObjIdFilter);
        } else if (StringUtils.equals("viewqueryapi", operateKey)) {
            Object[] primaryKeyValues = listSelectedData.getPrimaryKeyValues();
            String pageId = this.getView().getPageId() + "_" + primaryKeyValues[0];
            // Only the first selected source is read, to get its entity object id; the query API
            // list is then filtered on mainentityobj equal to that id.
            String selectProperties = String.join(",", "id", "name","entityobj.id");
            DynamicObject intSource = intSourceEntityService.queryOne(selectProperties,primaryKeyValues[0]);
            QFilter entityObjIdFilter = new QFilter("mainentityobj","=",intSource.get("entityobj.id"));
            // 查询API列表页
            viewListPage("hrdi_queryapiconfig", "hrdi_intsourcetreelist", pageId, null, entityObjIdFilter);
        }
    }

    /**
     * Opens a modal progress form that receives the ids whose sync succeeded and a freshly
     * generated long batch number, so each run gets its own batch.
     */
    private void showProgressForm(List<Object> successPkIds) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrdi_mappingprogress");
        showParameter.setCaption(ResManager.loadKDString("同步初始化映射关系", "IntSourceListPlugin_5", "hdtc-hrdi-formplugin", new Object[0]));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("intSourceIds", successPkIds);
        showParameter.setCustomParam("batchnumber", ID.genLongId());
        this.getView().showForm(showParameter);
    }

    /**
     * 查看列表页面
     *
     * @param billFormId 主表实体
     * @param formId     表单标识
     * @param pageId     页标识
     * @param title      title
     * @param qFilter    查询过滤条件
     */
    private void viewListPage(String billFormId, String formId, String pageId, String title, QFilter qFilter) {
        ListShowParameter lsp = new ListShowParameter();
        lsp.setFormId(formId);
        lsp.setBillFormId(billFormId);
        lsp.setHasRight(true);
        lsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        lsp.setPageId(pageId);
        // Caption is set only for a non-empty title; both callers pass null, so the target form
        // keeps its default caption.
        if (StringUtils.isNotEmpty(title)) {
            lsp.setCaption(title);
        }
        // A null filter leaves the list unfiltered.
        if (qFilter != null) {
            lsp.getListFilterParameter().setFilter(qFilter);
        }
        this.getView().showForm(lsp);
    }


    /**
     * 查看映射关系
     *
     * @param primaryKeyValue intSourceId
     */
    private void viewIdMapping(long primaryKeyValue) {
        String selectProperties = String.join(",", "id", "name", "entityobj.id", "midtableconfig.id");
        // A missing record (null) silently opens nothing.
        DynamicObject intSource = intSourceEntityService.queryOne(selectProperties, primaryKeyValue);
        if (intSource != null) {
            String entityNumber = intSource.getString("entityobj.id");
            // The entity object id is used as the entity number, and the factory derives the ID
            // mapping entity's number from it.
            String idMappingEntityNumber = (new DataMappingFactory()).getIdMappingEntityNumber(entityNumber);
            ListShowParameter lsp = new ListShowParameter();
            lsp.setFormId("bos_list");
            lsp.setBillFormId(idMappingEntityNumber);
            lsp.setHasRight(true);
            // The page id combines this page, the source id and the mapping entity, e.g.
            // "P_123-xyz", so each source gets its own mapping tab.
            String pageId = this.getView().getPageId() + "_" + primaryKeyValue
                    + "-" + idMappingEntityNumber;
            lsp.setPageId(pageId);
            String title = String.format(Locale.ROOT, ResManager.loadKDString("%s数据映射关系",
                    "IntSourceListPlugin_7", "hdtc-hrdi-formplugin", new Object[0]), intSource.getString("name"));
            lsp.setCaption(title);
            lsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // Restricts mapping rows to those whose entityobjid equals this source's entity
            // number.
            QFilter entityObjIdFilter = new QFilter("entityobjid", "=", entityNumber);
            lsp.getListFilterParameter().setFilter(entityObjIdFilter);
            this.getView().showForm(lsp);
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Drops the viewintlog column before the list columns are built, so it never appears on
        // this list.
        args.getListColumns().removeIf(listColumn -> "viewintlog".equals(listColumn.getListFieldKey()));
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // Publish and cancel only trigger a refresh when the operation result exists and reports
        // success; failures leave the list as is.
        if (StringUtils.equals("publish_in_openapi", operateKey)
                && operationResult != null && operationResult.isSuccess()) {
            this.getView().invokeOperation("refresh");
        } else if (StringUtils.equals("cancel_openapi", operateKey)
                && operationResult != null && operationResult.isSuccess()) {
            this.getView().invokeOperation("refresh");
        } else if (StringUtils.equals("syncinitmapping", operateKey) &&
                operationResult != null && operationResult.isSuccess()) {
            // Only ids that succeeded are passed to the progress form.
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            showProgressForm(successPkIds);
        }
    }

    /**
     * 查询中间表
     *
     * @param primaryKeyValue primaryKeyValue
     */
    private void viewMidTable(long primaryKeyValue, BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        String selectProperties = String.join(",", "id", "name", "midtableconfig.midentitynumber", "midtableconfig.id");
        DynamicObject intSource = intSourceEntityService.queryOne(selectProperties, primaryKeyValue);
        if (intSource != null) {
            String entityNumber = intSource.getString("midtableconfig.midentitynumber");
            // Checks whether metadata for the configured middle entity number exists; if it does,
            // the middle table list is opened, otherwise regeneration is offered.
            if (MetadataUtils.isExist(entityNumber)) {
                String midTableNumber = intSource.getString("midtableconfig.midentitynumber");
                ListShowParameter lsp = new ListShowParameter();
                lsp.setFormId("bos_list");
                lsp.setBillFormId(midTableNumber);
                lsp.setHasRight(true);
                String pageId = this.getView().getPageId() + "_" + primaryKeyValue
                        + "-" + midTableNumber;
                lsp.setPageId(pageId);
                String title = String.format(Locale.ROOT, ResManager.loadKDString("%s中间表列表",
                        "IntSourceListPlugin_8", "hdtc-hrdi-formplugin", new Object[0]),
                        intSource.getString("name"));
                lsp.setCaption(title);
                lsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(lsp);
            } else {
                // 提示窗口
                ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("generateMidTableActionId", this);
                Map<Integer, String> btnNameMaps = Maps.newHashMapWithExpectedSize(16);
                btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消",
                        "IntSourceListPlugin_0", "hdtc-hrdi-formplugin", new Object[0]));
                btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("重新生成",
                        "IntSourceListPlugin_1", "hdtc-hrdi-formplugin", new Object[0]));
                String title = ResManager.loadKDString("检测HR集成资源的中间表还未生成，请重新生成中间表。", "IntSourceListPlugin_2",
                        "hdtc-hrdi-formplugin", new Object[0]);
                this.getView().showConfirm(title, "", MessageBoxOptions.OKCancel,
                        ConfirmTypes.Default, callBackListener, btnNameMaps);
                // The config id is cached as a string because the page cache stores strings;
                // confirmCallBack parses it back to long.
                long midTableConfigId = intSource.getLong("midtableconfig.id");
                this.getPageCache().put("cacheMidTableConfigId", midTableConfigId + "");
                // Cancelling stops the viewmidtable operation from continuing while the confirm
                // box is shown.
                beforeDoOperationEventArgs.setCancel(true);
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Acts only on this dialog's callback and the Yes button, which is labelled as regenerate.
        if (StringUtils.equals("generateMidTableActionId", messageBoxClosedEvent.getCallBackId())
                && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            String midTableConfigId = this.getPageCache().get("cacheMidTableConfigId");
            // An empty cache entry means no pending regeneration, so nothing happens.
            if (StringUtils.isNotEmpty(midTableConfigId)) {
                Map<Long, MetadataGenParam> metadataGenParamMap =
                        midTableConfigDomainService.batchBuildGenParam(ImmutableSet.of(Long.parseLong(midTableConfigId)));
                for (Map.Entry<Long, MetadataGenParam> entry : metadataGenParamMap.entrySet()) {
                    MetadataGenResult result = dynamicMetadataApplicationService.generate(entry.getValue());
                    // A failed generation shows the error and skips the success notice; each entry
                    // reports its own outcome.
                    if (!result.isSuccess()) {
                        String msg = RES_GEN_ERROR
                                + String.join(",", result.getMsgList());
                        getView().showErrorNotification(msg);
                        continue;
                    }
                    getView().showSuccessNotification(RES_GEN_INFO);
                }
            }

        }
    }

    /**
     * Runs per formatted cell; only operation-column cells are processed, and rows with a middle
     * table config keep all their actions.
     */
    public void packageData(PackageDataEvent event) {
        Object source = event.getSource();
        if (!(source instanceof ListOperationColumnDesc)) {
            return;
        }
        DynamicObject rowData = event.getRowData();
        DynamicObject midTableDyn = rowData.getDynamicObject("midtableconfig");
        if (midTableDyn != null) {
            return;
        }
        // For operation columns the formatted value is treated as the list of action items, which
        // are hidden in place by setting visibility.
        List<OperationColItem> itemList = (List<OperationColItem>) event.getFormatValue();
        // 不存在中间表则隐藏查看中间表和查看映射关系功能
        for (OperationColItem item : itemList) {
            if ("viewmidtable".equals(item.getOperationKey())) {
                item.setVisible(false);
            }
            if ("viewidmapping".equals(item.getOperationKey())) {
                item.setVisible(false);
            }
        }
    }
}
