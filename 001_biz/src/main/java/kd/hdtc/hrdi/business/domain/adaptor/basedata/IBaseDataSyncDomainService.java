package kd.hdtc.hrdi.business.domain.adaptor.basedata;

import java.util.List;
import java.util.Map;

/**
 * 基础资料同步领域服务
 */
public interface IBaseDataSyncDomainService {

    /**
     * 按唯一字段找到或新建基础资料，写入传入的值并执行操作
     *
     * @param entityNumber 实体编码
     * @param opType 操作
     * @param uniqueField 唯一字段
     * @param data 传入的行
     * @return 失败行（唯一字段值）的原因，全部成功时为空
     */
    Map<String, String> syncBaseData(String entityNumber, String opType, String uniqueField, List<Map<String, Object>> data);

}
