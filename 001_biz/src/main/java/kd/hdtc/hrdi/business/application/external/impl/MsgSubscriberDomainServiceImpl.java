/*
 * Re-enables message subscribers in bulk by running the enable operation on msg_subscriber for all
 * ids in one call, with default options.
 */
package kd.hdtc.hrdi.business.application.external.impl;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdi.business.application.external.IMsgSubscriberDomainService;

/**
 * 消息订阅服务实现
 */
public class MsgSubscriberDomainServiceImpl implements IMsgSubscriberDomainService {

    @Override
    public void reMsgSubscriber(List<Long> msgSubscriberIds) {
        OperationServiceHelper.executeOperate("enable", "msg_subscriber", msgSubscriberIds.toArray(new Long[0]), OperateOption.create());
    }

}
