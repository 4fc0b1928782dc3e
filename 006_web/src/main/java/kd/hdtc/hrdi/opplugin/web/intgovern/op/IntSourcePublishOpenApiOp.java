/*
 * Publishes integration sources to OpenAPI within the operation transaction. It loads
 * midtableconfig and ispublishapi for the operated sources. Only for the operation key
 * publish_in_openapi does it pass all the sources together to the domain service that publishes
 * OpenAPI dynamic models. A validator registered for publishing runs before the transaction step.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.opplugin.web.intgovern.validate.IntSourcePublishValidator;

/**
 * @description 集成源 - 发布到OpenApi
 */
public class IntSourcePublishOpenApiOp extends HDTCDataBaseOp {

    /**
     * 集成源 Domain Service
     */
    private final IIntSourceDomainService iIntSourceDomainService = ServiceFactory.getService(IIntSourceDomainService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs preparePropertysEventArgs) {
        // These fields are added so they are loaded on the entities handed to publishInOpenApiDyn.
        List<String> fieldKeys = preparePropertysEventArgs.getFieldKeys();
        fieldKeys.add("midtableconfig");
        fieldKeys.add("ispublishapi");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // 发布校验
        addValidatorsEventArgs.addValidator(new IntSourcePublishValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        // The base transaction step runs first; under any other operation key this plugin does
        // nothing more.
        super.beginOperationTransaction(beginOperationTransactionArgs);

        // 发布到OpenApi
        if ("publish_in_openapi".equals(beginOperationTransactionArgs.getOperationKey())) {
            // 被操作的集成源
            DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();
            // 发布OpenApi动态模型
            iIntSourceDomainService.publishInOpenApiDyn(dataEntities);
        }
    }

}
