/*
 * Enables data copy triggers in bulk.
 */
package kd.hdtc.hrdi.business.application.external.impl;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdi.business.application.external.IIscCopyTriggerDomainService;

/**
 * 集成平台数据复制触发器服务实现
 */
public class IscCopyTriggerDomainServiceImpl implements IIscCopyTriggerDomainService {

    @Override
    public void enableTrigger(List<Long> triggerIds) {
        // Runs the enable operation on isc_data_copy_trigger once for the whole id list, with
        // default options.
        OperationServiceHelper.executeOperate("enable", "isc_data_copy_trigger", triggerIds.toArray(new Long[0]), OperateOption.create());
    }

}
