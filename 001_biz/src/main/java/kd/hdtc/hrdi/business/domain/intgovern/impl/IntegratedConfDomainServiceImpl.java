/*
 * Loads the enabled real-time integration configuration bound to one entity object.
 */
package kd.hdtc.hrdi.business.domain.intgovern.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.domain.intgovern.IntegratedConfDomainService;

/**
 * 实时集成配置领域服务实现
 */
public class IntegratedConfDomainServiceImpl implements IntegratedConfDomainService {

    @Override
    public DynamicObject queryConf(Object entityObjPk) {
        QFilter filter = new QFilter("entityobj", "=", entityObjPk).and(new QFilter("enable", "=", "1"));
        DynamicObject[] confs = BusinessDataServiceHelper.load("hrdi_integratedconf", "id,entityobj,entitytype,inttype,bizop,bizmessage",
                new QFilter[] {filter});
        // Returns null when none is enabled; if several are, the first one loaded is returned.
        return confs.length == 0 ? null : confs[0];
    }

}
