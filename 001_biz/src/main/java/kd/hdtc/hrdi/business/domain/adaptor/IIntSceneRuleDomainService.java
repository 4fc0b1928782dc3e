package kd.hdtc.hrdi.business.domain.adaptor;

import java.util.List;
import java.util.Map;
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
