/*
 * Shared read and write helpers for one entity, all addressed by the entity number a subclass
 * passes to the constructor.
 */
package kd.hdtc.hrdi.business.common.entity.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.common.entity.IHRDIEntityService;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;

/**
 * 单实体数据服务的公共实现，子类只给出实体编码
 */
public abstract class AbstractHRDIEntityServiceImpl implements IHRDIEntityService {

    private final String entityNumber;

    /**
     * Fetched from ServiceFactory when each instance is built; queryOne by id delegates to it.
     */
    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    protected AbstractHRDIEntityServiceImpl(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    protected String getEntityNumber() {
        return entityNumber;
    }

    @Override
    public DynamicObject queryOne(String fields, Object id) {
        return baseCommonDomainService.queryOneById(entityNumber, fields, id);
    }

    @Override
    public DynamicObject queryOne(String fields, QFilter[] filters) {
        // Loads every match in full and returns the first, so callers wanting a particular row
        // must filter down to it. No match gives null.
        DynamicObject[] dys = BusinessDataServiceHelper.load(entityNumber, fields, filters);
        return dys.length == 0 ? null : dys[0];
    }

    @Override
    public List<DynamicObject> queryOriginalList(String fields, QFilter[] filters) {
        // Copied into an ArrayList, so callers can add or remove items without touching the
        // query's own collection.
        return new ArrayList<>(QueryServiceHelper.query(entityNumber, fields, filters));
    }

    @Override
    public DynamicObject generateEmptyDynamicObject() {
        return BusinessDataServiceHelper.newDynamicObject(entityNumber);
    }

    @Override
    public void save(DynamicObject dynamicObject) {
        // Wraps the single object in an array for the batch save call.
        SaveServiceHelper.save(new DynamicObject[] {dynamicObject});
    }

}
