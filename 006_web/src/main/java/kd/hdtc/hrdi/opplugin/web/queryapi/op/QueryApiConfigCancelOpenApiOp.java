/*
 * Cancels publication of query API configs. It asks the platform to load the main entity, request
 * method, publish flag and publish time, and registers no validators. Inside the operation
 * transaction it passes the selected records to the domain service's cancelQueryOpenApi, but only
 * when the operation key is "cancel_openapi".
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
 * 取消发布查询对外api op
 *
 */
public class QueryApiConfigCancelOpenApiOp extends HDTCDataBaseOp {

    private final IQueryApiConfigDomainService iQueryApiConfigDomainService = ServiceFactory.getService(IQueryApiConfigDomainService.class);

    /**
     * These header fields are added so they are present on the records later handed to
     * cancelQueryOpenApi.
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
    }

    /**
     * Empty on purpose: this plugin registers no validators for the cancel operation.
     */
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        super.beginOperationTransaction(beginOperationTransactionArgs);
        DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();
        // The key check makes the plugin do nothing when it is bound to any other operation. For
        // "cancel_openapi", the records go to the service after the base class has handled the
        // event.
        if ("cancel_openapi".equals(beginOperationTransactionArgs.getOperationKey())) {
            iQueryApiConfigDomainService.cancelQueryOpenApi(dataEntities);
        }
    }
}
