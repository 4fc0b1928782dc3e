/*
 * Publishes query API configs to the open API. Before the operation, it requests the header fields
 * plus every column of the request-parameter entry and the list-display entry, so the records are
 * loaded with full parameter and field definitions. Inside the operation transaction, and only for
 * the operation key "publish_in_openapi", it passes those records to the domain service's
 * publishQueryOpenApi. No validators are registered here.
 */
package kd.hdtc.hrdi.opplugin.web.queryapi.op;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.queryapi.IQueryApiConfigDomainService;

/**
 * 发布查询对外Api op
 *
 */
public class QueryApiConfigPublishOpenApiOp extends HDTCDataBaseOp {

    private final IQueryApiConfigDomainService iQueryApiConfigDomainService = ServiceFactory.getService(IQueryApiConfigDomainService.class);

    /**
     * Compared with the cancel operation, this adds the entry columns, because publishing passes
     * parameter and field definitions to the service.
     */
    public void onPreparePropertys(PreparePropertysEventArgs preparePropertysEventArgs) {
        List<String> fieldKeys = preparePropertysEventArgs.getFieldKeys();
        // 主实体
        fieldKeys.add("mainentityobj");
        // 请求方式
        fieldKeys.add("requestmethod");
        // 是否发布api
        fieldKeys.add("ispublishapi");
        // 发布时间
        fieldKeys.add("publishtime");
        // 请求参数分录
        fieldKeys.add("requestentryentity.paramnumber");
        // Name, type, description, required flag and multi-value flag of each request parameter,
        // keyed by its paramnumber.
        fieldKeys.add("requestentryentity.paramname");
        fieldKeys.add("requestentryentity.paramtype");
        fieldKeys.add("requestentryentity.paramdescription");
        fieldKeys.add("requestentryentity.must");
        fieldKeys.add("requestentryentity.mulvalue");
        // 列表显示分录
        fieldKeys.add("queryentryentity.fieldnumber");
        // Name, alias, description, value type and field type of each displayed field, keyed by
        // its fieldnumber.
        fieldKeys.add("queryentryentity.fieldname");
        fieldKeys.add("queryentryentity.fieldalias");
        fieldKeys.add("queryentryentity.fielddescription");
        fieldKeys.add("queryentryentity.fieldvaluetype");
        fieldKeys.add("queryentryentity.fieldtype");
    }

    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        super.beginOperationTransaction(beginOperationTransactionArgs);
        // The super call runs first. The records are fetched and published only when the operation
        // key matches; under any other key the plugin does nothing.
        if ("publish_in_openapi".equals(beginOperationTransactionArgs.getOperationKey())) {
            DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();
            //发布入openapi
            iQueryApiConfigDomainService.publishQueryOpenApi(dataEntities);
        }
    }
}
