/*
 * Forwards organisation fast-add and fast-change batches to IOrgFastChgService through
 * HRMServiceHelper, addressed by "hrmp", "homs" and the method name.
 */
package kd.hdtc.hrdi.business.application.external.entity.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.business.application.external.entity.IAdminOrgEntityService;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * 行政组织微服务实现：调用组织管理的快速新增与快速变更
 */
public class AdminOrgEntityServiceImpl implements IAdminOrgEntityService {

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> addNewAdminOrg(List<DynamicObject> orgFastChgAdd) {
        // The reply is cast without checking. A reply that is not a map fails with
        // ClassCastException here, and a null reply is returned as null.
        return (Map<String, Object>) HRMServiceHelper.invokeBizService("hrmp", "homs", "IOrgFastChgService", "addNewAdminOrg", orgFastChgAdd);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> changeAdminOrg(List<DynamicObject> orgFastChgInfo) {
        return (Map<String, Object>) HRMServiceHelper.invokeBizService("hrmp", "homs", "IOrgFastChgService", "changeAdminOrg", orgFastChgInfo);
    }

}
