/*
 * Binds the generic HRDI entity service base class to the hrdi_datamappinglog entity.
 */
package kd.hdtc.hrdi.business.domain.datamapping.entity.impl;

import kd.hdtc.hrdi.business.common.entity.impl.AbstractHRDIEntityServiceImpl;
import kd.hdtc.hrdi.business.domain.datamapping.entity.IDataMappingLogEntityService;

/**
 * 数据映射日志数据服务实现
 */
public class DataMappingLogEntityServiceImpl extends AbstractHRDIEntityServiceImpl implements IDataMappingLogEntityService {

    public DataMappingLogEntityServiceImpl() {
        super("hrdi_datamappinglog");
    }

}
