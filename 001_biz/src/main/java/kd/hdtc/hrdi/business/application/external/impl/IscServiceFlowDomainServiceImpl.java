/*
 * Lists the primary keys of every service flow that shares a number with the given one.
 */
package kd.hdtc.hrdi.business.application.external.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdi.business.application.external.IIscServiceFlowDomainService;

/**
 * 集成平台服务编排服务实现
 */
public class IscServiceFlowDomainServiceImpl implements IIscServiceFlowDomainService {

    private static final String SERVICE_FLOW = "isc_service_flow";

    @Override
    public List<Object> queryPrimaryKeys(long serviceFlowId) {
        List<Object> ids = new ArrayList<>(16);
        // The outer query yields only the flow's number. The inner query returns every row with
        // that number, the given id included. An unknown id gives an empty list.
        for (DynamicObject flow : QueryServiceHelper.query(SERVICE_FLOW, "number", new QFilter[] {new QFilter("id", "=", serviceFlowId)})) {
            QueryServiceHelper.query(SERVICE_FLOW, "id", new QFilter[] {new QFilter("number", "=", flow.getString("number"))})
                    .forEach(version -> ids.add(version.get("id")));
        }
        return ids;
    }

}
