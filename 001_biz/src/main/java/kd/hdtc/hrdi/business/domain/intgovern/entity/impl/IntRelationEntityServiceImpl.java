/*
 * Binds the generic HRDI entity service base class to the hrdi_intrelation entity.
 */
package kd.hdtc.hrdi.business.domain.intgovern.entity.impl;

import kd.hdtc.hrdi.business.common.entity.impl.AbstractHRDIEntityServiceImpl;
import kd.hdtc.hrdi.business.domain.intgovern.entity.IIntRelationEntityService;

/**
 * 集成关系数据服务实现
 */
public class IntRelationEntityServiceImpl extends AbstractHRDIEntityServiceImpl implements IIntRelationEntityService {

    public IntRelationEntityServiceImpl() {
        super("hrdi_intrelation");
    }

}
