package kd.hdtc.hrdi.business.domain.datamapping;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 数据映射记录领域服务
 */
public interface IDataMappingRecordDomainService {

    /**
     * 查询一次初始化的映射记录
     *
     * @param batchNumber 批次号
     * @return 映射记录，含成功、失败与忽略数
     */
    DynamicObject[] queryDataMappingRecord(String batchNumber);

}
