package kd.hdtc.hrdi.business.domain.adaptor;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.business.domain.adaptor.bo.BizDataSyncResultBo;

/**
 * 业务数据同步领域服务：把中间表数据写入业务实体
 */
public interface IBizSyncDomainService {

    /**
     * 同步已保存的中间表数据，并回写其集成状态
     *
     * @param midTableNumber 中间表编码
     * @param batchNumber 同步批次号
     * @param midIds 中间表数据id
     * @param midRows 中间表数据
     * @param synType 同步类型
     * @return 同步结果
     */
    BizDataSyncResultBo bizSync(String midTableNumber, String batchNumber, List<Long> midIds, DynamicObject[] midRows, String synType);

    /**
     * 同步不保存的中间表数据
     *
     * @param midTableNumber 中间表编码
     * @param batchNumber 同步批次号
     * @param midRows 中间表数据
     * @param synType 同步类型
     * @return 同步结果
     */
    BizDataSyncResultBo bizSyncWithNoSaveMidTable(String midTableNumber, String batchNumber, DynamicObject[] midRows, String synType);

}
