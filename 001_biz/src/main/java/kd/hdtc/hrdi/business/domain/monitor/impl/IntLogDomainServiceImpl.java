/*
 * Queries integration logs in hrdi_intlog: by id with caller fields, the children of given
 * parents, and the parents that have a child in service-exception status. Parent and child are
 * rows of the same entity, linked through the parent field.
 */
package kd.hdtc.hrdi.business.domain.monitor.impl;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.domain.monitor.IIntLogDomainService;
import kd.hdtc.hrdi.common.enums.OperateStatusEnum;

/**
 * 集成日志领域服务实现
 */
public class IntLogDomainServiceImpl implements IIntLogDomainService {

    private static final String INT_LOG = "hrdi_intlog";

    @Override
    public Set<Long> queryWithErrorParentIntLogIdList(List<Long> parentIds) {
        // Each parent appears once even if several children failed, in load order.
        Set<Long> parents = new LinkedHashSet<>(16);
        QFilter filter = new QFilter("parent", "in", parentIds).and(new QFilter("operatestatus", "=", OperateStatusEnum.SERVICE_EXCEPTION.getCode()));
        for (DynamicObject child : BusinessDataServiceHelper.load(INT_LOG, "parent", new QFilter[] {filter})) {
            parents.add(child.getLong("parent.id"));
        }
        return parents;
    }

    @Override
    public DynamicObject[] query(String fields, Object[] ids) {
        return BusinessDataServiceHelper.load(INT_LOG, fields, new QFilter[] {new QFilter("id", "in", ids)});
    }

    @Override
    public DynamicObject[] queryListByParentIdList(List<Long> parentIds) {
        // The fixed field list reaches the mid entity number through intsource.midtableconfig.
        return BusinessDataServiceHelper.load(INT_LOG, "id,parent,number,intsource.midtableconfig.midentitynumber,operatestatus",
                new QFilter[] {new QFilter("parent", "in", parentIds)});
    }

}
