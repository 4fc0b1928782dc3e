/*
 * Adjusts the mid-table configuration list according to the IS_SAVE_MIDTABLE_DATA base
 * configuration. When the value is "0", both the filter panel and the list columns drop the
 * midentitynumber field. Any other value, including null, keeps it. Each hook queries the value
 * itself and stores it in the page cache under is.save.midtable.data, so neither depends on which
 * hook runs first.
 */
package kd.hdtc.hrdi.formplugin.web.middle.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.IListColumn;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.common.config.HRDIBaseConfig;

/**
 * 中间表配置列表插件
 *
 */
public class MidTableConfigListPlugin extends HDTCDataBaseList {

    /**
     * Reads base configuration values by number.
     */
    private final IHRDIBaseConfigDomainService configDomainService =
            ServiceFactory.getService(IHRDIBaseConfigDomainService.class);

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        String isSaveMidTableData =
                configDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.IS_SAVE_MIDTABLE_DATA);

        // The value is cached for later readers of this page.
        this.getView().getPageCache().put("is.save.midtable.data", isSaveMidTableData);

        if ("0".equals(isSaveMidTableData)) {
            List<FilterColumn> schemeFilterColumns = args.getSchemeFilterColumns();
            // Matches are collected first and removed afterwards, so the filter list is not
            // changed while it is being iterated.
            List<FilterColumn> removeListColumnList = new ArrayList<>(16);
            for (FilterColumn listColumn : schemeFilterColumns) {
                if ("midentitynumber".equals(listColumn.getFieldName())) {
                    removeListColumnList.add(listColumn);
                }
            }

            // Every filter column named midentitynumber is removed, including duplicates.
            schemeFilterColumns.removeAll(removeListColumnList);
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // The value is queried again here rather than read from the cache, so this hook works even
        // if filterContainerInit has not run.
        String isSaveMidTableData =
                configDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.IS_SAVE_MIDTABLE_DATA);

        this.getView().getPageCache().put("is.save.midtable.data", isSaveMidTableData);

        // Applies the same rule as the filter panel, matched on the list field key instead of the
        // field name.
        if ("0".equals(isSaveMidTableData)) {
            List<IListColumn> listColumnList = args.getListColumns();
            List<IListColumn> removeListColumnList = new ArrayList<>(16);
            for (IListColumn listColumn : listColumnList) {
                if ("midentitynumber".equals(listColumn.getListFieldKey())) {
                    removeListColumnList.add(listColumn);
                }
            }

            listColumnList.removeAll(removeListColumnList);
        }
    }
}
