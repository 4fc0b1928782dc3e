/*
 * Lists integration relations and adds two row operations, "viewmidtable" and "viewintlog", which
 * beforeDoOperation routes to their handlers. "viewmidtable" opens the middle-table entity's list
 * filtered by source system. If that entity's metadata does not exist, the operation is cancelled
 * and the user is asked whether to regenerate it. "viewintlog" opens either the inbound log list
 * or the message record log list for the relation's source and system. The config value
 * "is.save.midtable.data" is read in beforeCreateListColumns and kept in the page cache, where
 * packageData reads it per row. The page cache also holds middle-table numbers per config id and
 * the config id waiting for the regeneration answer.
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
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.IListColumn;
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
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.entity.IIntRelationEntityService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.business.domain.middle.entity.IMidTableConfigEntityService;

/**
 * 集成关系列表插件
 *
 */
public class IntRelationListPlugin extends HDTCDataBaseList {

    /**
     * Services are looked up once per plugin instance; the metadata generation service comes from
     * the hrdbs ServiceFactory, the others from the hrdi one.
     */
    private final IIntRelationEntityService intRelationEntityService = ServiceFactory.getService(IIntRelationEntityService.class);

    private final IMidTableConfigDomainService midTableConfigDomainService = ServiceFactory.getService(IMidTableConfigDomainService.class);

    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    private final IHRDIBaseConfigDomainService configDomainService = ServiceFactory.getService(IHRDIBaseConfigDomainService.class);

    private final IMidTableConfigEntityService configEntityService = ServiceFactory.getService(IMidTableConfigEntityService.class);

    /**
     * Both messages are loaded when the plugin is created; the error text is followed by the
     * generator's messages joined with commas.
     */
    private final String RES_GEN_INFO = ResManager.loadKDString("动态生成中间表实体成功", "IntSourceListPlugin_4", "hdtc-hrdi-formplugin");

    private final String RES_GEN_ERROR = ResManager.loadKDString("动态生成中间表实体失败", "IntSourceListPlugin_3", "hdtc-hrdi-formplugin");

    /**
     * 操作执行前事件
     * 
     * @param args 事件对象
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Only these two keys get extra handling here; every other operation goes through
        // super.beforeDoOperation alone.
        switch (operateKey) {
            // 查看中间表
            case "viewmidtable":
                viewMidTable(args);
                break;
            // 查看集成日志
            case "viewintlog":
                viewIntLog(args);
                break;
            default:
                break;
        }
    }

    /**
     * Only the first selected row is used, and the cast requires its primary key to be a Long.
     */
    private long getSelectedRowId(BeforeDoOperationEventArgs args) {
        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        // 获取第一条选中行
        ListSelectedRow listSelectedRow = listSelectedData.get(0);
        return (long) listSelectedRow.getPrimaryKeyValue();
    }

    private void viewMidTable(BeforeDoOperationEventArgs args) {
        long primaryKeyValue = getSelectedRowId(args);
        // 通过查询获取关联关系配置和集成源
        DynamicObject intRelation = queryIntRelation(primaryKeyValue);
        DynamicObject intSource = intRelation.getDynamicObject("intsource");
        // 判断中间表是否存在,存在则弹出列表窗口,不存在则弹窗提示用户重新生成
        if (hasMidTableMetadata(intSource)) {
            String midTableNumber = getMidTableNumber(intSource.getLong("midtableconfig.id"));
            // The page id joins this page id, the relation id and the middle-table number; e.g.
            // page "p1", id 42, number "mt" gives "p1_42-mt", so each relation opens its own tab.
            String pageId = this.getView().getPageId() + "_" + primaryKeyValue + "-"
                + midTableNumber;
            String title =
                String.format(Locale.ROOT, ResManager.loadKDString("%s中间表列表", "IntSourceListPlugin_8",
                    "hdtc-hrdi-formplugin"), intSource.getString("name"));
            String sourceSysNumber = intRelation.getDynamicObject("sourcesys")
                .getString("number");
            // Middle-table rows are matched on the source system's number, whereas viewIntLog
            // filters logs by ids.
            QFilter filter = new QFilter("hrdisourcesys", "=", sourceSysNumber);
            showListPage(midTableNumber, pageId, title, filter);
        } else {
            // 中间表不存在,取消操作并提示重新生成
            long midTableConfigId = intSource.getLong("midtableconfig.id");
            // Stored as a string in the page cache because confirmCallBack runs in a later request
            // and reads it back from there; cancelling stops the operation itself.
            getPageCache().put("cacheMidTableConfigId", midTableConfigId + "");
            args.setCancel(true);
            showConfirm();
        }
    }

    private boolean hasMidTableMetadata(DynamicObject intSource) {
        long midTableConfigId = intSource.getLong("midtableconfig.id");
        // The metadata number comes from getMidTableNumber, so existence is checked against the
        // entity named in the config.
        return MetadataUtils.isExist(getMidTableNumber(midTableConfigId));
    }

    private String getMidTableNumber(long midTableId) {
        // Numbers are cached under the bare config id string, e.g. id 1001 under "1001", so each
        // config is queried at most once per page cache.
        String midTableNumber = getPageCache().get(midTableId + "");
        if (StringUtils.isEmpty(midTableNumber)) {
            DynamicObject midTableConfig =
                configEntityService.queryOne("midentitynumber", midTableId);
            midTableNumber = midTableConfig.getString("midentitynumber");
            getPageCache().put(midTableId + "", midTableNumber);
        }
        return midTableNumber;
    }

    private DynamicObject queryIntRelation(long primaryKeyValue) {
        return intRelationEntityService.queryOne(
            "number,name,intsource,intdirection,intmode,sourcesys",
            primaryKeyValue);
    }

    private void showConfirm() {
        // This callback id must match the one confirmCallBack checks.
        ConfirmCallBackListener callBackListener =
                new ConfirmCallBackListener("generateMidTableActionId", this);
        // The Cancel and Yes results get custom captions; only Yes leads to regeneration.
        Map<Integer, String> btnNameMaps = Maps.newHashMapWithExpectedSize(16);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager
                .loadKDString("取消", "IntSourceListPlugin_0", "hdtc-hrdi-formplugin"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager
                .loadKDString("重新生成", "IntSourceListPlugin_1", "hdtc-hrdi-formplugin"));
        String title = ResManager
                .loadKDString("检测HR集成资源的中间表还未生成，请重新生成中间表。", "IntSourceListPlugin_2",
                        "hdtc-hrdi-formplugin");
        this.getView().showConfirm(title, "", MessageBoxOptions.OKCancel,
                ConfirmTypes.Default, callBackListener, btnNameMaps);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);
        if (!StringUtils.equals("generateMidTableActionId", event.getCallBackId())) {
            return;
        }
        if (event.getResult() == MessageBoxResult.Yes) {
            // 获取中间表配置参数,重新生成
            String midTableConfigId = getPageCache().get("cacheMidTableConfigId");
            // Without a cached config id there is nothing to regenerate, so the callback ends.
            if (StringUtils.isEmpty(midTableConfigId)) {
                return;
            }
            // A one-element id set gives at most one parameter entry, and each entry yields its
            // own error or success notification.
            Map<Long, MetadataGenParam> metadataGenParamMap =
                    midTableConfigDomainService.batchBuildGenParam(
                            ImmutableSet.of(Long.parseLong(midTableConfigId)));
            for (Map.Entry<Long, MetadataGenParam> entry : metadataGenParamMap.entrySet()) {
                MetadataGenResult result =
                        dynamicMetadataApplicationService.generate(entry.getValue());
                if (!result.isSuccess()) {
                    String msg = RES_GEN_ERROR + String.join(",", result.getMsgList());
                    this.getView().showErrorNotification(msg);
                } else {
                    this.getView().showSuccessNotification(RES_GEN_INFO);
                }
            }
        }
    }

    private void viewIntLog(BeforeDoOperationEventArgs args) {
        long primaryKeyValue = getSelectedRowId(args);
        DynamicObject intRelation = queryIntRelation(primaryKeyValue);
        DynamicObject intSource = intRelation.getDynamicObject("intsource");
        String intSourceName = intSource.getString("name");
        // Defaults to the inbound log; e.g. intdirection "2" with intmode "2" switches to
        // "hrdi_msgrecordlog", while any other pair keeps "hrdi_intlog".
        String formId = "hrdi_intlog";
        String title = String.format(Locale.ROOT, ResManager.loadKDString(
                "%s向内集成日志列表", "IntSourceListPlugin_6",
                "hdtc-hrdi-formplugin"), intSourceName);
        // 通过集成方向和集成方式来区别显示列表
        if ("2".equals(intRelation.getString("intdirection"))
                && "2".equals(intRelation.getString("intmode"))) {
            // 向外集成且集成方式为2时显示消息记录日志列表
            formId = "hrdi_msgrecordlog";
            title = String.format(Locale.ROOT, ResManager.loadKDString("%s向外集成日志列表", "IntSourceListPlugin_9",
                    "hdtc-hrdi-formplugin"), intSourceName);
        }
        String pageId = this.getView().getPageId() + "_" + primaryKeyValue + "-"
            + formId;
        // Logs are filtered by both the integration source id and the source system id of the
        // relation.
        QFilter filter = new QFilter("intsource", "=", intRelation.getLong("intsource.id"));
        filter.and("sourcesys", "=", intRelation.getLong("sourcesys.id"));
        showListPage(formId, pageId, title, filter);
    }

    /**
     * Opens the generic "bos_list" form for billFormId in a new main tab with hasRight set to
     * true; caption and filter are applied only when given.
     */
    private void showListPage(String billFormId, String pageId, String title, QFilter qFilter) {
        ListShowParameter lsp = new ListShowParameter();
        lsp.setFormId("bos_list");
        lsp.setBillFormId(billFormId);
        lsp.setHasRight(true);
        lsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        lsp.setPageId(pageId);
        if (StringUtils.isNotEmpty(title)) {
            lsp.setCaption(title);
        }
        if (qFilter != null) {
            lsp.getListFilterParameter().setFilter(qFilter);
        }
        this.getView().showForm(lsp);
    }

    /**
     * 对行操作列进行处理
     *
     * @param event 操作列事件
     */
    @Override
    public void packageData(PackageDataEvent event) {
        Object source = event.getSource();
        // Only operation-column cells are changed; other cells keep their values.
        if (!(source instanceof ListOperationColumnDesc)) {
            return;
        }
        // 判断是否要显示查看中间表操作
        boolean saveMidTableData =
            "1".equals(this.getView().getPageCache().get("is.save.midtable.data"));
        DynamicObject rowData = event.getRowData();
        boolean showIntLog = true;
        boolean showMidTable = true;
        // 向外集成不显示中间表
        if ("2".equals(rowData.getString("intdirection"))) {
            // Outbound relations never show the middle-table action.
            showMidTable = false;
        }
        DynamicObject intSourceDyn = rowData.getDynamicObject("intsource");
        if (intSourceDyn != null) {
            Object midTableConfig = intSourceDyn.get("midtableconfig");
            // A source without middle-table config also hides it; a row with no integration source
            // leaves it shown unless the row is outbound.
            if (midTableConfig == null) {
                showMidTable = false;
            }
        }
        // 向外集成且集成方式为1时不显示集成日志
        if ("2".equals(rowData.getString("intdirection"))
                && "1".equals(rowData.getString("intmode"))) {
            // e.g. direction "2" with mode "1" hides the log action, while mode "2" keeps it and
            // viewIntLog then opens the message record log.
            showIntLog = false;
        }
        List<OperationColItem> itemList = (List<OperationColItem>) event.getFormatValue();
        for (OperationColItem item : itemList) {
            if (saveMidTableData) {
                if ("viewmidtable".equals(item.getOperationKey())) {
                    item.setVisible(showMidTable);
                }
            }
            if ("viewintlog".equals(item.getOperationKey())) {
                item.setVisible(showIntLog);
            }
        }
    }

    /**
     * 列表中列创建之前触发
     *
     * @param args 事件对象
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Queried each time the columns are built and stored in the view's page cache, so
        // packageData sees the same value for every row.
        String saveMidTableData = configDomainService
            .queryBaseConfigValueByNumber("is.save.midtable.data");
        getView().getPageCache().put("is.save.midtable.data", saveMidTableData);
        // 启用保存中间表数据时保留查看中间表列
        if ("1".equals(saveMidTableData)) {
            return;
        }
        List<IListColumn> listColumnList = args.getListColumns();
        // Any value other than "1", including null, removes the viewmidtable column.
        listColumnList.removeIf(listColumn -> "viewmidtable".equals(listColumn.getListFieldKey()));
    }
}
