/*
 * Binds the generic HRDI entity service base class to the integration source entity. It adds a
 * batch update that sets the published-API flag on each integration source.
 */
package kd.hdtc.hrdi.business.domain.intgovern.entity.impl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdi.business.common.entity.impl.AbstractHRDIEntityServiceImpl;
import kd.hdtc.hrdi.business.domain.intgovern.entity.IIntSourceEntityService;
import kd.hdtc.hrdi.common.intgovern.constants.IntSourceConstants;

/**
 * HR集成资源数据服务实现
 */
public class IntSourceEntityServiceImpl extends AbstractHRDIEntityServiceImpl implements IIntSourceEntityService {

    public IntSourceEntityServiceImpl() {
        super(IntSourceConstants.PAGE_HRDI_INT_SOURCE);
    }

    @Override
    public void batchChangePublishStatus(DynamicObject[] intSources, boolean published) {
        // Every object gets the same flag value before all of them are saved in a single call.
        Arrays.stream(intSources).forEach(intSource -> intSource.set(IntSourceConstants.Field.IS_PUBLISH_API, published));
        SaveServiceHelper.save(intSources);
    }

}
