/*
 * Withdraws integration sources from OpenAPI publication inside the operation transaction. It
 * loads the middle table configuration and ispublishapi fields and gathers each source's
 * midtableconfig ID. Only when the operation key is cancel_openapi does it cancel the OpenAPI
 * dynamic models for those configurations, and then it sets the sources' publish status to false.
 * A validator registered for the cancel runs before this step.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.entity.IIntSourceEntityService;
import kd.hdtc.hrdi.opplugin.web.intgovern.validate.IntSourceCancelPublishValidator;

/**
 * @description 集成源 - 取消OpenApi发布
 */
public class IntSourceCancelOpenApiOp extends HDTCDataBaseOp {

    /**
     * 集成源 Domain Service
     */
    private final IIntSourceDomainService iIntSourceDomainService = ServiceFactory.getService(IIntSourceDomainService.class);
    /**
     * 集成源 Service
     */
    private final IIntSourceEntityService iIntSourceEntityService = ServiceFactory.getService(IIntSourceEntityService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs preparePropertysEventArgs) {
        // midtableconfig must be loaded for the midtableconfig.id read in
        // beginOperationTransaction; ispublishapi is loaded with it.
        List<String> fieldKeys = preparePropertysEventArgs.getFieldKeys();
        fieldKeys.add("midtableconfig");
        fieldKeys.add("ispublishapi");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // 取消发布校验
        addValidatorsEventArgs.addValidator(new IntSourceCancelPublishValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        // The base class's transaction step runs before the cancellation.
        super.beginOperationTransaction(beginOperationTransactionArgs);
        // 被操作的集成源
        DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();

        // 配置集合
        List<Long> midConfigIdSet = Lists.newArrayListWithExpectedSize(dataEntities.length);
        // IDs are collected for every entity under any operation key; since this is a list, two
        // sources sharing one configuration add its ID twice.
        Arrays.stream(dataEntities).forEach(dy -> midConfigIdSet.add(dy.getLong("midtableconfig.id")));

        // 取消OpenApi发布
        if ("cancel_openapi".equals(beginOperationTransactionArgs.getOperationKey())) {
            // 取消OpenApi动态模型发布
            iIntSourceDomainService.cancelInOpenApiDyn(midConfigIdSet);
            // 更新发布状态
            iIntSourceEntityService.batchChangePublishStatus(dataEntities, false);
        }
    }
}
