package kd.hdtc.hrdi.business.domain.intgovern;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * HR集成资源领域服务
 */
public interface IIntSourceDomainService {

    /**
     * 按方向、集成资源与源系统生成集成关系编码
     *
     * @param isIn 是否向内集成
     * @param intSource 集成资源
     * @param sourceSys 来源/目标系统
     * @return 编码，集成资源或系统为空时为空串
     */
    String getIntRelationNumber(boolean isIn, DynamicObject intSource, DynamicObject sourceSys);

    /**
     * 按方向、集成资源与源系统生成集成关系名称
     *
     * @param isIn 是否向内集成
     * @param intSource 集成资源
     * @param sourceSys 来源/目标系统
     * @return 名称，集成资源或系统为空时为空串
     */
    String getIntRelationName(boolean isIn, DynamicObject intSource, DynamicObject sourceSys);

    /**
     * 按id查询集成资源
     *
     * @param ids id列表，可为空
     * @return id与集成资源的映射
     */
    Map<Long, DynamicObject> queryByIds(List<Long> ids);

    /**
     * 按编码查询集成资源
     *
     * @param numbers 编码
     * @return 编码与集成资源的映射
     */
    Map<String, DynamicObject> queryIntSourceByNumberList(Set<String> numbers);

    /**
     * 取消发布中间表配置对应的写入API
     *
     * @param midTableConfigIds 中间表配置id
     */
    void cancelInOpenApiDyn(List<Long> midTableConfigIds);

    /**
     * 发布集成资源中间表的写入API，并标记为已发布
     *
     * @param intSources 集成资源
     */
    void publishInOpenApiDyn(DynamicObject[] intSources);

    /**
     * 查询实体对象相同的已启用集成资源
     *
     * @param entityObjIds 实体对象id
     * @param excludeIds 排除的集成资源id
     * @return 集成资源
     */
    List<DynamicObject> queryOriginalEnableDataByEntityObjIds(List<String> entityObjIds, List<Long> excludeIds);

    /**
     * 重新发布实体对象的集成资源（已发布的）的写入API
     *
     * @param entityIds 实体对象编码
     */
    void publishOpenApiByEntityNumber(List<String> entityIds);

    /**
     * 按中间表实体查询集成资源
     *
     * @param midEntityNumbers 中间表实体编码
     * @return 集成资源（id、名称）
     */
    DynamicObject[] queryIntSourceByMidEntityNumbers(List<String> midEntityNumbers);

}
