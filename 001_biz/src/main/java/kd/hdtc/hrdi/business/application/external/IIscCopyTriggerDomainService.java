package kd.hdtc.hrdi.business.application.external;

import java.util.List;

/**
 * 集成平台数据复制触发器服务
 */
public interface IIscCopyTriggerDomainService {

    /**
     * 启用触发器
     *
     * @param triggerIds 触发器id
     */
    void enableTrigger(List<Long> triggerIds);

}
