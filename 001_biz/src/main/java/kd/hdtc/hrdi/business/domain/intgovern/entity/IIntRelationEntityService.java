package kd.hdtc.hrdi.business.domain.intgovern.entity;

import kd.hdtc.hrdi.business.common.entity.IHRDIEntityService;

/**
 * 集成关系（hrdi_intrelation）数据服务
 */
public interface IIntRelationEntityService extends IHRDIEntityService {
}
