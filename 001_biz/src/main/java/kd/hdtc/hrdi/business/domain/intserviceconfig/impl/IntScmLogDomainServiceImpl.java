package kd.hdtc.hrdi.business.domain.intserviceconfig.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.domain.intserviceconfig.IIntScmLogDomainService;

/**
 * 集成方案日志领域服务实现
 */
public class IntScmLogDomainServiceImpl implements IIntScmLogDomainService {

	@Override
	public DynamicObject queryIntScmLogById(Long id) {
		DynamicObject[] logs = BusinessDataServiceHelper.load("hrdi_intscmlog", "id,number,inttype,intscm", new QFilter[] {new QFilter("id", "=", id)});
		return logs.length == 0 ? null : logs[0];
	}

}
