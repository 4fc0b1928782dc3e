/*
 * Enables integration relations and switches on what they depend on. onPreparePropertys loads the
 * source, system, direction, type, scheme and subscriber fields that the transaction step reads or
 * hands to IntRelationServiceHelper.getScmIdList. Before the transaction, each relation's
 * subscribed message types are resubscribed. Then the scheme IDs, grouped by integration type,
 * enable data copy triggers through a domain service and service flows through a nested enable
 * operation. Two validators are registered, one for names across the batch and one for the
 * relations' state.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.application.external.IIscCopyTriggerDomainService;
import kd.hdtc.hrdi.business.application.external.IMsgSubscriberDomainService;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.servicehelper.IntRelationServiceHelper;
import kd.hdtc.hrdi.common.exception.HRDIBizException;
import kd.hdtc.hrdi.opplugin.web.common.validate.EnableNameUniqueValidator;
import kd.hdtc.hrdi.opplugin.web.intgovern.validate.IntRelationEnableValidator;

/**
 * @description 集成关系-启用操作插件
 */
public class IntRelationEnableOp extends HDTCDataBaseOp {

    /**
     * 数据复制触发器 Service
     */
    private final IIscCopyTriggerDomainService iIscCopyTriggerDomainService = ServiceFactory.getService(IIscCopyTriggerDomainService.class);

    /**
     * 消息订阅关系 Service
     */
    private final IMsgSubscriberDomainService iMsgSubscriberDomainService = ServiceFactory.getService(IMsgSubscriberDomainService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs preparePropertysEventArgs) {
        // Field keys added here are loaded into the operated entities; the transaction step reads
        // msgsubscriber directly and passes the others to the scheme lookup.
        List<String> fieldKeys = preparePropertysEventArgs.getFieldKeys();
        fieldKeys.add("intsource");
        fieldKeys.add("sourcesys");
        fieldKeys.add("intdirection");
        fieldKeys.add("inttype");
        fieldKeys.add("intscm");
        fieldKeys.add("msgsubscriber");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // 批量启用，名称重复校验
        addValidatorsEventArgs.addValidator(new EnableNameUniqueValidator());
        // 停用状态校验
        addValidatorsEventArgs.addValidator(new IntRelationEnableValidator());
    }

    /**
     * Steps run in a fixed order: resubscription, then trigger enabling, then the service flow
     * enable, so a flow failure is raised after the earlier calls have already been made.
     */
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs beforeOperationArgs) {

        // 被操作的集成关系
        DynamicObject[] dataEntities = beforeOperationArgs.getDataEntities();

        // 重新订阅消息 - 如果存在
        Stream.of(dataEntities).forEach(intRelation -> {
            // 子表数据
            DynamicObjectCollection msgSubscriberCollection = intRelation.getDynamicObjectCollection("msgsubscriber");
            // Relations without subscriber rows are skipped; each relation with rows makes its own
            // reMsgSubscriber call, so five such relations make five calls.
            if (CollectionUtils.isNotEmpty(msgSubscriberCollection)) {
                // 订阅的消息类型
                List<Long> msgSubscriberIdList =
                        msgSubscriberCollection.stream().map(dy -> dy.getLong("fbasedataid_id")).collect(Collectors.toList());
                // 调用主动订阅方法重订阅该主题消息
                iMsgSubscriberDomainService.reMsgSubscriber(msgSubscriberIdList);
            }

        });

        // 按集成类型获取集成方案ID
        Map<String, List<Long>> intTypeIntScmMap = IntRelationServiceHelper.getScmIdList(dataEntities);


        // 启用数据复制触发器
        List<Long> triggerIdList = intTypeIntScmMap.get("isc_data_copy_trigger");
        // Triggers are enabled only when the lookup gave at least one ID under the
        // isc_data_copy_trigger type.
        if (!CollectionUtils.isEmpty(triggerIdList)) {
            iIscCopyTriggerDomainService.enableTrigger(triggerIdList);
        }
        // 启用集成服务流
        List<Long> flowIdList = intTypeIntScmMap.get("isc_service_flow");
        if (!CollectionUtils.isEmpty(flowIdList)) {
            // Service flows are enabled through the enable operation on isc_service_flow, in one
            // call for all collected IDs. When that fails, its errors stop the relations' enabling.
            OperationResult flowResult = OperationServiceHelper.executeOperate("enable", "isc_service_flow", flowIdList.toArray(new Long[0]), OperateOption.create());
            // All error texts are joined with a full-width semicolon into a single exception
            // message.
            if (!flowResult.isSuccess()) {
                throw new HRDIBizException(String.join("；", flowResult.getAllErrorInfo()));
            }
        }
    }

}
