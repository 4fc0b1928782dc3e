package kd.hdtc.hrdi.business.domain.monitor.entity;

import kd.hdtc.hrdi.business.common.entity.IHRDIEntityService;

/**
 * 集成日志（hrdi_intlog）数据服务
 */
public interface IIntLogEntityService extends IHRDIEntityService {
}
