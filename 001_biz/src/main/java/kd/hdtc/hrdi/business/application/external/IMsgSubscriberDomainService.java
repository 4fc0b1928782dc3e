package kd.hdtc.hrdi.business.application.external;

import java.util.List;

/**
 * 消息订阅服务
 */
public interface IMsgSubscriberDomainService {

    /**
     * 重新订阅：启用订阅者
     *
     * @param msgSubscriberIds 订阅者id
     */
    void reMsgSubscriber(List<Long> msgSubscriberIds);

}
