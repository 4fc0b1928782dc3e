package kd.hdtc.hrdi.business.domain.middle;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 中间表数据领域服务：校验、转换与保存外部系统传入的行
 */
public interface IMidTableDomainService {

    /**
     * 校验传入的行，不合法时抛出业务异常
     *
     * @param tableNumber 中间表编码
     * @param data 传入的行
     */
    void syncMidTableValidate(String tableNumber, List<Map<String, Object>> data);

    /**
     * 把传入的行转为中间表数据
     *
     * @param tableNumber 中间表编码
     * @param batchNumber 同步批次号
     * @param sourceSys 源系统编码
     * @param data 传入的行
     * @return 中间表数据，转换失败时为null
     */
    DynamicObject[] transferMidTableDyn(String tableNumber, String batchNumber, String sourceSys, List<Map<String, Object>> data);

    /**
     * 保存中间表数据，并为其分配id
     *
     * @param rows 中间表数据
     */
    void saveMidTableData(DynamicObject[] rows);

}
