/*
 * Reads a single base configuration value by its number. When rows exist it returns the value
 * field of the first row, and when none match it returns null.
 */
package kd.hdtc.hrdi.business.domain.config.impl;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.common.config.HRDIBaseConfig;

/**
 * HR数据集成基础配置服务实现
 */
public class HRDIBaseConfigDomainServiceImpl implements IHRDIBaseConfigDomainService {

    @Override
    public String queryBaseConfigValueByNumber(String number) {
        DynamicObjectCollection configs = QueryServiceHelper.query(HRDIBaseConfig.HRDI_BASECONFIG, HRDIBaseConfig.FIELD_VALUE,
                new QFilter[] {new QFilter("number", "=", number)});
        return configs.isEmpty() ? null : configs.get(0).getString(HRDIBaseConfig.FIELD_VALUE);
    }

}
