package kd.hdtc.hrdi.business.domain.middle;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 中间表数据服务
 */
public interface IMidTableDataService {

    /**
     * 按id查询中间表数据
     *
     * @param midEntityNumber 中间表实体编码
     * @param fields 查询字段
     * @param ids 数据id
     * @return 中间表数据
     */
    DynamicObject[] query(String midEntityNumber, String fields, List<Long> ids);

}
