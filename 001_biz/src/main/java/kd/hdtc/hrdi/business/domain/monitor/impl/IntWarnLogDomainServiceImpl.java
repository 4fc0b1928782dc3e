package kd.hdtc.hrdi.business.domain.monitor.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.domain.monitor.IIntWarnLogDomainService;

/**
 * 集成预警日志领域服务实现
 */
public class IntWarnLogDomainServiceImpl implements IIntWarnLogDomainService {

	@Override
	public DynamicObject queryOneById(long id) {
		DynamicObject[] logs = BusinessDataServiceHelper.load("hrdi_intwarnlog", "id,intnumber,intnumber_tag", new QFilter[] {new QFilter("id", "=", id)});
		return logs.length == 0 ? null : logs[0];
	}

}
