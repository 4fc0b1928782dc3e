package kd.hdtc.hrdi.business.application.external;

import java.util.List;

/**
 * 集成平台服务编排服务
 */
public interface IIscServiceFlowDomainService {

    /**
     * 查询服务编排各版本的主键
     *
     * @param serviceFlowId 服务编排id
     * @return 与其编码相同的服务编排主键
     */
    List<Object> queryPrimaryKeys(long serviceFlowId);

}
