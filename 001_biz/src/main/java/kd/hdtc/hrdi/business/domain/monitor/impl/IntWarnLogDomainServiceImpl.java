/*
 * Loads one warning log by id from hrdi_intwarnlog through the common domain service. It reads
 * only id, intnumber and intnumber_tag.
 */
package kd.hdtc.hrdi.business.domain.monitor.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.monitor.IIntWarnLogDomainService;

/**
 * 集成预警日志领域服务实现
 */
public class IntWarnLogDomainServiceImpl implements IIntWarnLogDomainService {

    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    @Override
    public DynamicObject queryOneById(long id) {
        return baseCommonDomainService.queryOneById("hrdi_intwarnlog", "id,intnumber,intnumber_tag", id);
    }

}
