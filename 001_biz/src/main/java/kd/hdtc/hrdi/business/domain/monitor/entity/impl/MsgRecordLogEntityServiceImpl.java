/*
 * Binds the shared HRDI entity-service base class to the hrdi_msgrecordlog entity; the constructor
 * is its only code.
 */
package kd.hdtc.hrdi.business.domain.monitor.entity.impl;

import kd.hdtc.hrdi.business.common.entity.impl.AbstractHRDIEntityServiceImpl;
import kd.hdtc.hrdi.business.domain.monitor.entity.IMsgRecordLogEntityService;

/**
 * 信息接收记录数据服务实现
 */
public class MsgRecordLogEntityServiceImpl extends AbstractHRDIEntityServiceImpl implements IMsgRecordLogEntityService {

    public MsgRecordLogEntityServiceImpl() {
        super("hrdi_msgrecordlog");
    }

}
