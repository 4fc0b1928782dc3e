/*
 * Loads the data mapping records of one batch, with their success, failure and ignore counts. An
 * unknown batch number gives an empty array.
 */
package kd.hdtc.hrdi.business.domain.datamapping.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.domain.datamapping.IDataMappingRecordDomainService;

/**
 * 数据映射记录领域服务实现
 */
public class DataMappingRecordDomainServiceImpl implements IDataMappingRecordDomainService {

    @Override
    public DynamicObject[] queryDataMappingRecord(String batchNumber) {
        return BusinessDataServiceHelper.load("hrdi_datamaprecord", "id,successcount,failcount,ignorecount",
                new QFilter[] {new QFilter("batchnumber", "=", batchNumber)});
    }

}
