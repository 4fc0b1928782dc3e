package kd.hdtc.hrdi.business.domain.adaptor;

import java.util.Map;
import java.util.Set;

/**
 * 集成场景规则领域服务
 */
public interface IIntSceneRuleDomainService {

	/**
	 * 字段是否为实体对象已启用的集成场景规则所需的字段
	 *
	 * @param entityId 实体对象编码
	 * @param entityDotField 字段路径：实体对象编码.字段标识
	 * @return 是否需要
	 */
	Boolean isExistIntScene(String entityId, String entityDotField);

	/**
	 * 查询实体对象已启用的集成场景规则所需的字段
	 *
	 * @param entityIds 实体对象编码
	 * @return 实体对象编码与其所需字段路径（逗号分隔）的映射
	 */
	Map<String, String> getPresetSceneRuleFields(Set<String> entityIds);

}
