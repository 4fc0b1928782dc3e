/*
 * Looks up source system records by number, by a set of numbers or by id; the single-number lookup
 * reuses the batch one.
 */
package kd.hdtc.hrdi.business.domain.intgovern.impl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceSysDomainService;
import kd.hdtc.hrdi.common.middle.constants.BatchModifyConstants;

/**
 * 源系统领域服务实现
 */
public class IntSourceSysDomainServiceImpl implements IIntSourceSysDomainService {

    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    @Override
    public DynamicObject queryByNumber(String number) {
        // Returns null when no system has this number.
        return querySourceSysByNumberList(Collections.singleton(number)).get(number);
    }

    @Override
    public DynamicObject queryById(Long id) {
        // The id lookup also loads apilinkconfig, which the number lookups do not.
        return baseCommonDomainService.queryOneById(BatchModifyConstants.SOURCE_SYS_ENTITY_NUMBER, "id,number,name,apilinkconfig", id);
    }

    @Override
    public Map<String, DynamicObject> querySourceSysByNumberList(Set<String> numbers) {
        Map<String, DynamicObject> result = new LinkedHashMap<>(16);
        for (DynamicObject sourceSys : BusinessDataServiceHelper.load(BatchModifyConstants.SOURCE_SYS_ENTITY_NUMBER, "id,number,name",
                new QFilter[] {new QFilter("number", "in", numbers)})) {
            // Keyed by number in load order; unknown numbers are absent and a repeated number
            // keeps the last record.
            result.put(sourceSys.getString("number"), sourceSys);
        }
        return result;
    }

}
