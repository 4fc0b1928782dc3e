/*
 * When an F7 selector opens for the entityobj.name filter field, points it at the
 * hrdi_entityobjlayout form and adds two filters. The entity's cloud must be among the HR cloud
 * ids returned without HDTC, and its model type must be BaseFormModel or QueryListModel. Other
 * fields keep the inherited behaviour.
 */
package kd.hdtc.hrdi.formplugin.web.common.list;

import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;
import kd.hdtc.hrdi.business.application.external.IBizAppDomainService;
import kd.hdtc.hrdi.business.common.ServiceFactory;

/**
 * 实体名称过滤
 *
 */
public class EntityObjF7CaptionListPlugin extends HDTCDataBaseList {

    private static final Log log = LogFactory.getLog(EntityObjF7CaptionListPlugin.class);

    /**
     * Only these model types are offered in the entity selector.
     */
    private static final Set<String> MODEL_TYPE_SET = ImmutableSet.of("BaseFormModel", "QueryListModel");

    private final IBizAppDomainService appDomainService =
        ServiceFactory.getService(IBizAppDomainService.class);

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        // The field name is matched case-insensitively, so "EntityObj.Name" is handled too.
        if ("entityobj.name".equalsIgnoreCase(fieldName)) {
            args.setBillFormId("hrdi_entityobjlayout");
            doFilter(args);
        }
    }

    private void doFilter(BeforeFilterF7SelectEvent args) {
        // 排除 HR-HDTC 相关的云
        List<String> cloudIdList = appDomainService.getHrCloudIdsWithoutHDTC();
        // Filters on the cloud of the entity's app; the id list from the service is passed as is.
        QFilter cloudFilter = new QFilter("bizappid.bizcloud", "in", cloudIdList);
        QFilter modelTypeQFilter = new QFilter("modeltype", "in", MODEL_TYPE_SET);
        args.addCustomQFilter(cloudFilter);
        args.addCustomQFilter(modelTypeQFilter);
    }

}
