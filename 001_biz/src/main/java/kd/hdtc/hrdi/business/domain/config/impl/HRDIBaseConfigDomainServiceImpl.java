package kd.hdtc.hrdi.business.domain.config.impl;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.common.config.HRDIBaseConfig;

/**
 * 基础配置服务实现
 */
public class HRDIBaseConfigDomainServiceImpl implements IHRDIBaseConfigDomainService {

	@Override
	public String queryBaseConfigValueByNumber(String number) {
		DynamicObjectCollection rows = QueryServiceHelper.query(HRDIBaseConfig.HRDI_BASECONFIG, HRDIBaseConfig.FIELD_VALUE,
				new QFilter[] {new QFilter("number", "=", number)});
		return rows.isEmpty() ? null : rows.get(0).getString(HRDIBaseConfig.FIELD_VALUE);
	}

}
