package kd.hdtc.hrdi.business.application.external.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 中间表数据服务
 */
public interface IHricMidtableTplEntityService {

    /**
     * 按位置区间查询中间表行（按id排序）
     *
     * @param midTableNumber 中间表编码
     * @param fields 查询字段
     * @param startOffset 起始位置，含
     * @param endOffset 结束位置，不含
     * @return 中间表行
     */
    DynamicObject[] getMidTableDataList(String midTableNumber, String fields, Long startOffset, Long endOffset);

}
