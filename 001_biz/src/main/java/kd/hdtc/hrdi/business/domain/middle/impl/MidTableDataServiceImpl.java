/*
 * Loads rows of whichever mid-table entity the caller names, matched by id list and limited to the
 * requested fields.
 */
package kd.hdtc.hrdi.business.domain.middle.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.domain.middle.IMidTableDataService;

/**
 * 中间表数据服务实现
 */
public class MidTableDataServiceImpl implements IMidTableDataService {

    @Override
    public DynamicObject[] query(String midEntityNumber, String fields, List<Long> ids) {
        return BusinessDataServiceHelper.load(midEntityNumber, fields, new QFilter[] {new QFilter("id", "in", ids)});
    }

}
