package kd.hdtc.hrdi.business.domain.intserviceconfig;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 集成方案日志领域服务
 */
public interface IIntScmLogDomainService {

    /**
     * 按id查询集成方案日志
     *
     * @param id 日志id
     * @return 日志，含集成方式与集成方案；不存在时为null
     */
    DynamicObject queryIntScmLogById(Long id);

}
