/*
 * Opens a new main tab listing the integration runs behind an integration log row when its number
 * link is clicked. billListHyperLinkClick takes the clicked row's primary key and hands it to
 * doShowIscListPage. That method reloads the log record, picks the target list form from the
 * record's integration type, and builds a filtered bos_list parameter through
 * getListShowParameter. A data copy trigger filters executions by scheme id, and a service flow
 * filters process instances by the flow keys found for that scheme id. Any other type opens
 * nothing.
 */
package kd.hdtc.hrdi.formplugin.web.intserviceconfig.list;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdi.business.application.external.IIscServiceFlowDomainService;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intserviceconfig.IIntScmLogDomainService;

/**
 * 数据集成日志列表插件。
 */
public class IntScmLogListPlugin extends AbstractListPlugin {

    private final IIntScmLogDomainService intScmLogDomainService = ServiceFactory.getService(IIntScmLogDomainService.class);
    private final IIscServiceFlowDomainService serviceFlowDomainService = ServiceFactory.getService(IIscServiceFlowDomainService.class);
    /**
     * Shown when the log row can no longer be loaded by its id.
     */
    private final String NO_DATA_TIP = ResManager.loadKDString("您要读取的数据在系统中不存在，可能已经被删除。请刷新页面重试!", "IntSchemaLogListPlugin_0", "hdtc-hrdi-formplugin", new Object[] {});

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        if ("number".equals(fieldName)) {
            // Cancelling suppresses the platform's default link handling, so only the custom list
            // is opened.
            args.setCancel(true);
            Object selectedId = ((BillList) args.getHyperLinkClickEvent().getSource()).getCurrentSelectedRowInfo().getPrimaryKeyValue();
            doShowIscListPage(selectedId);
        }
    }

    private void doShowIscListPage(Object selectedId) {
        // The cast requires the list's primary key to be a Long; any other key type throws
        // ClassCastException here.
        DynamicObject intScmLogDyn = intScmLogDomainService.queryIntScmLogById((Long) selectedId);
        if (Objects.isNull(intScmLogDyn)) {
            this.getView().showTipNotification(NO_DATA_TIP);
            return;
        }
        String iscType = intScmLogDyn.getString("inttype");
        long scmId = intScmLogDyn.getDynamicObject("intscm").getLong("id");
        ListShowParameter listShowParameter;
        // Types are matched ignoring case, so "ISC_SERVICE_FLOW" selects the same branch as the
        // lower-case value.
        if ("isc_data_copy_trigger".equalsIgnoreCase(iscType)) {
            QFilter qFilter = new QFilter("data_copy_trigger", "=", scmId);
            listShowParameter = getListShowParameter("isc_data_copy_execution", qFilter);
            listShowParameter.getCustomParams().put("isctype", "isc_data_copy_trigger");
        } else if ("isc_service_flow".equalsIgnoreCase(iscType)) {
            // One scheme can map to several flow keys, which is why this branch filters with "in"
            // rather than "=".
            List<Object> pkIdList = serviceFlowDomainService.queryPrimaryKeys(scmId);
            QFilter qFilter = new QFilter("flow", "in", pkIdList);
            listShowParameter = getListShowParameter("isc_sf_proc_inst", qFilter);
            listShowParameter.getCustomParams().put("isctype", "isc_service_flow");
        } else {
            listShowParameter = null;
        }

        if (listShowParameter != null) {
            listShowParameter.setHasRight(true);
            listShowParameter.setPageId(selectedId.toString());
            this.getView().showForm(listShowParameter);
        }
    }

    private ListShowParameter getListShowParameter(String formId, QFilter qFilter) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        listShowParameter.setFormId("bos_list");
        listShowParameter.setBillFormId(formId);

        // Passing null would open the target list unfiltered; both callers pass a filter.
        if (qFilter != null) {
            List<QFilter> qFilterList = Lists.newArrayListWithExpectedSize(1);
            qFilterList.add(qFilter);
            listShowParameter.getListFilterParameter().setQFilters(qFilterList);
        }
        return listShowParameter;
    }
}
