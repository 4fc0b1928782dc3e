package kd.hdtc.hrdi.business.domain.datamapping.entity;

import kd.hdtc.hrdi.business.common.entity.IHRDIEntityService;

/**
 * 数据映射日志（hrdi_datamappinglog）数据服务
 */
public interface IDataMappingLogEntityService extends IHRDIEntityService {
}
