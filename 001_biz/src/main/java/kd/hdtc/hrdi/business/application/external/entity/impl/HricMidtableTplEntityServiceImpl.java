/*
 * Pages the rows of a middle table by position, after ordering them by id.
 */
package kd.hdtc.hrdi.business.application.external.entity.impl;

import java.util.Arrays;
import java.util.Comparator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.application.external.entity.IHricMidtableTplEntityService;

/**
 * 中间表数据服务实现
 */
public class HricMidtableTplEntityServiceImpl implements IHricMidtableTplEntityService {

    @Override
    public DynamicObject[] getMidTableDataList(String midTableNumber, String fields, Long startOffset, Long endOffset) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(midTableNumber, fields, null);
        Arrays.sort(rows, Comparator.comparingLong(row -> row.getLong("id")));
        // Both offsets are clipped to the row count, and the end never falls below the start. With
        // 5 rows, 3..10 gives rows 3 and 4, and 7..10 gives none.
        int start = (int) Math.min(startOffset, rows.length);
        int end = (int) Math.min(endOffset, rows.length);
        return Arrays.copyOfRange(rows, start, Math.max(start, end));
    }

}
