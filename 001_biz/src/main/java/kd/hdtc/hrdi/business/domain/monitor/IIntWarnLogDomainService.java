package kd.hdtc.hrdi.business.domain.monitor;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 集成预警日志领域服务
 */
public interface IIntWarnLogDomainService {

    /**
     * 按id查询预警日志
     *
     * @param id 预警日志id
     * @return 预警日志，含其集成日志编码（大文本intnumber）；不存在时为null
     */
    DynamicObject queryOneById(long id);

}
