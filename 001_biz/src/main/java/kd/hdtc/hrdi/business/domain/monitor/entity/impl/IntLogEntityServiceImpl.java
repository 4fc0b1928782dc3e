/*
 * Binds the shared HRDI entity-service base class to the hrdi_intlog entity; the constructor is
 * its only code.
 */
package kd.hdtc.hrdi.business.domain.monitor.entity.impl;

import kd.hdtc.hrdi.business.common.entity.impl.AbstractHRDIEntityServiceImpl;
import kd.hdtc.hrdi.business.domain.monitor.entity.IIntLogEntityService;

/**
 * 集成日志数据服务实现
 */
public class IntLogEntityServiceImpl extends AbstractHRDIEntityServiceImpl implements IIntLogEntityService {

    public IntLogEntityServiceImpl() {
        super("hrdi_intlog");
    }

}
