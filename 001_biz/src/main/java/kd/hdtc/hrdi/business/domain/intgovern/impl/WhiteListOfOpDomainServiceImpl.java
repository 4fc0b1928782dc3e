/*
 * Loads every enabled operation whitelist entry with its number, name and operation type.
 */
package kd.hdtc.hrdi.business.domain.intgovern.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.domain.intgovern.IWhiteListOfOpDomainService;

/**
 * 操作白名单领域服务实现
 */
public class WhiteListOfOpDomainServiceImpl implements IWhiteListOfOpDomainService {

    @Override
    public DynamicObject[] getAllWhiteListOp() {
        // Disabled entries are excluded by the enable filter; no other condition applies.
        return BusinessDataServiceHelper.load("hrdi_whitelistofop", "id,number,name,optype", new QFilter[] {new QFilter("enable", "=", "1")});
    }

}
