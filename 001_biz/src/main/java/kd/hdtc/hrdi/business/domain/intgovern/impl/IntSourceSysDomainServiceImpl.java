package kd.hdtc.hrdi.business.domain.intgovern.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceSysDomainService;

/**
 * 源系统领域服务实现
 */
public class IntSourceSysDomainServiceImpl implements IIntSourceSysDomainService {

	private static final String SOURCE_SYS = "hrdi_sourcesys";

	@Override
	public DynamicObject queryByNumber(String number) {
		return querySourceSysByNumberList(java.util.Collections.singleton(number)).get(number);
	}

	@Override
	public DynamicObject queryById(Long id) {
		DynamicObject[] dys = BusinessDataServiceHelper.load(SOURCE_SYS, "id,number,name,apilinkconfig", new QFilter[] {new QFilter("id", "=", id)});
		return dys.length == 0 ? null : dys[0];
	}

	@Override
	public Map<String, DynamicObject> querySourceSysByNumberList(Set<String> numbers) {
		Map<String, DynamicObject> result = new LinkedHashMap<>(16);
		for (DynamicObject sourceSys : BusinessDataServiceHelper.load(SOURCE_SYS, "id,number,name", new QFilter[] {new QFilter("number", "in", numbers)})) {
			result.put(sourceSys.getString("number"), sourceSys);
		}
		return result;
	}

}
