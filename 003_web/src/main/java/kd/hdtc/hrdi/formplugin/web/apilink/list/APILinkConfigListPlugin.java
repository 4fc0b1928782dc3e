/*
 * A list page for API link configuration records that handles two operations after they run.
 * "testconn" calls the domain service's test for one selected record and shows the outcome.
 * "networkcheck" opens the "hrdi_networkcheck" form in a modal window for one selected record.
 * Both operations read the selected keys through getSelectedPkId and pass them through
 * validateBeforeTest, which requires exactly one row. The constructor adds field keys to the
 * inherited HIDE_FIELD_SET, which filterContainerInit and beforeCreateListColumns then use to
 * remove matching filter and list columns.
 */
package kd.hdtc.hrdi.formplugin.web.apilink.list;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.IListColumn;
import kd.bos.mvc.list.ListView;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.apilink.IAPILinkConfigDomainService;
import kd.hdtc.hrdi.formplugin.web.common.list.CommonListPlugin;

/**
 * @Description API链接配置列表界面插件
 */
public class APILinkConfigListPlugin extends CommonListPlugin {

    private final IAPILinkConfigDomainService domainService = ServiceFactory.getService(IAPILinkConfigDomainService.class);

    private final String SELECT_DATA_TIP =
        ResManager.loadKDString("请选择要执行的数据。", "APILinkConfigListPlugin_0", "hdtc-hrdi-formplugin");

    private final String SELECT_DATA_ONE_TIP =
        ResManager.loadKDString("请选择一条数据测试。", "APILinkConfigListPlugin_1", "hdtc-hrdi-formplugin");

    private final String SUCCESS_TIP =
        ResManager.loadKDString("测试成功", "APILinkConfigListPlugin_2", "hdtc-hrdi-formplugin");

    public APILinkConfigListPlugin() {
        // These four keys are dropped from the list columns and the scheme filter columns, but the
        // fast filter only drops "enable".
        HIDE_FIELD_SET.add("enable");
        HIDE_FIELD_SET.add("issyspreset");
        HIDE_FIELD_SET.add("description");
        HIDE_FIELD_SET.add("index");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // Any operation key other than these two falls to the default branch and does nothing
        // beyond the superclass handling.
        switch (operateKey) {
            case "testconn":
                doTest();
                break;
            case "networkcheck":
                showNetworkCheckPage();
                break;
            default:
                break;
        }
    }

    /**
     * 展示网络连通校验页面
     */
    private void showNetworkCheckPage() {
        List<Long> selectedPkIdList = getSelectedPkId();
        // A non-empty message means zero rows or more than one row were selected, and the form is
        // not opened.
        String msg = validateBeforeTest(selectedPkIdList);
        if (StringUtils.isNotEmpty(msg)) {
            this.getView().showErrorNotification(msg);
            return;
        }

        FormShowParameter parameters = new FormShowParameter();
        parameters.getOpenStyle().setShowType(ShowType.Modal);
        parameters.setFormId("hrdi_networkcheck");
        // get(0) cannot fail here because validation has already confirmed the list holds exactly
        // one key.
        parameters.setCustomParam("id", selectedPkIdList.get(0));
        parameters.setHasRight(true);
        this.getView().showForm(parameters);
    }


    /**
     * 执行测试
     */
    private void doTest() {
        List<Long> selectedPkIdList = getSelectedPkId();
        String msg = validateBeforeTest(selectedPkIdList);
        if (StringUtils.isNotEmpty(msg)) {
            this.getView().showErrorNotification(msg);
            return;
        }

        // Only the exact string "success" counts as a pass; any other returned string is shown to
        // the user as the error text.
        String result = domainService.test(selectedPkIdList.get(0));
        if ("success".equals(result)) {
            this.getView().showSuccessNotification(SUCCESS_TIP);
        } else {
            this.getView().showErrorNotification(result);
        }
        // The refresh runs after both success and failure, but not when validation returned early.
        this.getView().invokeOperation("refresh");

    }

    /**
     * 测试前校验
     * @param selectedPkIdList 列表已选中数据
     * @return 有错误信息返错误信息,否则返回null
     */
    private String validateBeforeTest(List<Long> selectedPkIdList) {
        // Checked in this order: a null or empty list gives the "select data" tip, and a list of,
        // say, 3 keys gives the "select only one" tip.
        if (CollectionUtils.isEmpty(selectedPkIdList)) {
            return SELECT_DATA_TIP;
        }

        if (selectedPkIdList.size() > 1) {
            return SELECT_DATA_ONE_TIP;
        }

        return null;
    }

    /**
     * 获取列表已选中值
     * @return 已选中值组成的列表
     */
    private List<Long> getSelectedPkId() {
        // The cast assumes the plugin is attached to a ListView. Each primary key is cast to Long,
        // so a key of any other type throws ClassCastException.
        ListSelectedRowCollection selectedRowCollection = ((ListView) this.getView()).getSelectedRows();

        return selectedRowCollection.stream()
            .map(row -> (Long) row.getPrimaryKeyValue())
            .collect(Collectors.toList());
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> fastFilterList = args.getCommonFilterColumns();
        // Only "enable" is removed from the common (fast) filter, while the scheme filter below
        // removes every key in HIDE_FIELD_SET.
        fastFilterList.removeIf(column -> "enable".equals(column.getFieldName()));

        List<FilterColumn> schemeFilterColumnList = args.getSchemeFilterColumns();
        schemeFilterColumnList.removeIf(column -> HIDE_FIELD_SET.contains(column.getFieldName()));
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        List<IListColumn> listColumnList = args.getListColumns();
        // Columns are matched by their list field key, so a key added in the constructor hides any
        // column whose key equals it exactly.
        listColumnList.removeIf(column -> HIDE_FIELD_SET.contains(column.getListFieldKey()));
    }
}
