/*
 * Narrows the F7 selectors of two filter fields by id, both as returned by the app domain service
 * without HDTC. The cloud name field is limited to HR cloud ids and the app name field to HR app
 * ids. Any other field, or an empty or null id list, adds no filter.
 */
package kd.hdtc.hrdi.formplugin.web.common.list;

import java.util.List;

import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;
import kd.hdtc.hrdi.business.application.external.IBizAppDomainService;
import kd.hdtc.hrdi.business.common.ServiceFactory;

/**
 * hr云和应用过滤(排除掉HDTC相关的云和应用)
 *
 */
public class HRCloudAppFilterListPlugin extends HDTCDataBaseList {

    private final IBizAppDomainService bizAppDomainService =
         ServiceFactory.getService(IBizAppDomainService.class);

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        // 排除 HR-HDTC 相关的云
        List<String> idList = null;
        switch (fieldName) {
            case "bizapp.bizcloud.name":
                // 云名称
                idList = bizAppDomainService.getHrCloudIdsWithoutHDTC();
                break;
            case "bizapp.name":
                // 应用名称
                idList = bizAppDomainService.getHrAppIdsWithoutHDTC();
                break;
            default:
                break;
        }
        // idList stays null for other field names, so this check also covers the default branch
        // and leaves those selectors unrestricted.
        if (CollectionUtils.isNotEmpty(idList)) {
            QFilter filter = new QFilter("id","in",idList);
            args.addCustomQFilter(filter);
        }
    }
}
