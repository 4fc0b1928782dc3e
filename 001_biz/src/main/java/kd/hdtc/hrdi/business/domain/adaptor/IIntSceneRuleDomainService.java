package kd.hdtc.hrdi.business.domain.adaptor;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 集成场景规则领域服务
 */
public interface IIntSceneRuleDomainService {

	/**
	 * 查询实体的已启用场景规则
	 *
	 * @param entityIds 实体对象id
	 * @param excludeIds 排除的规则id
	 * @return 规则，含实体对象、写入方式、参照字段与场景分录；没有时为空数组
	 */
	DynamicObject[] getEnabledSceneRule(Set<String> entityIds, List<Long> excludeIds);

}
