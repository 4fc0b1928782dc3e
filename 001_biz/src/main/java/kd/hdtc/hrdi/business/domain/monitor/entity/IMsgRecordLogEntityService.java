package kd.hdtc.hrdi.business.domain.monitor.entity;

import kd.hdtc.hrdi.business.common.entity.IHRDIEntityService;

/**
 * 信息接收记录（hrdi_msgrecordlog）数据服务
 */
public interface IMsgRecordLogEntityService extends IHRDIEntityService {
}
