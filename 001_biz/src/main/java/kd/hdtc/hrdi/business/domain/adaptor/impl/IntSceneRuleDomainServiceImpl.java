package kd.hdtc.hrdi.business.domain.adaptor.impl;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.domain.adaptor.IIntSceneRuleDomainService;

/**
 * 集成场景规则领域服务实现
 */
public class IntSceneRuleDomainServiceImpl implements IIntSceneRuleDomainService {

	@Override
	public DynamicObject[] getEnabledSceneRule(Set<String> entityIds, List<Long> excludeIds) {
		QFilter filter = new QFilter("entityobj", "in", entityIds).and(new QFilter("enable", "=", "1"))
				.and(new QFilter("id", "not in", excludeIds));
		return BusinessDataServiceHelper.load("hrdi_intscenerule", "id,entityobj,writetype,referencefield,ruleentry", new QFilter[] {filter});
	}

}
