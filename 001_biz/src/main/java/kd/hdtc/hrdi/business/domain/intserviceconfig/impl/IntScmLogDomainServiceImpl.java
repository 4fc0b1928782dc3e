/*
 * Loads one integration scheme log by id through the shared base domain service.
 */
package kd.hdtc.hrdi.business.domain.intserviceconfig.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.intserviceconfig.IIntScmLogDomainService;

/**
 * 集成方案日志领域服务实现
 */
public class IntScmLogDomainServiceImpl implements IIntScmLogDomainService {

    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    @Override
    public DynamicObject queryIntScmLogById(Long id) {
        // Only id, number, integration type and scheme are loaded; callers needing more fields
        // must query again.
        return baseCommonDomainService.queryOneById("hrdi_intscmlog", "id,number,inttype,intscm", id);
    }

}
