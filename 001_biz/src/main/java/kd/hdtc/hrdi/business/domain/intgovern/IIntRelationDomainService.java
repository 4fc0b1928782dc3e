package kd.hdtc.hrdi.business.domain.intgovern;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 集成关系领域服务
 */
public interface IIntRelationDomainService {

    /**
     * 查询集成资源与源系统范围内的已启用集成关系
     *
     * @param intSourceIds 集成资源id
     * @param sourceSysIds 源系统id
     * @param excludeIds 排除的集成关系id
     * @return 集成关系，含源系统、集成方向、集成资源
     */
    List<DynamicObject> queryEnableData(Set<Long> intSourceIds, Set<Long> sourceSysIds, List<Long> excludeIds);

    /**
     * 查询某种集成方式下已被启用集成关系使用的集成方案id
     *
     * @param intScmNumber 集成方案编码，为空时不限
     * @param intType 集成方式
     * @return 集成方案id，可修改的列表
     */
    List<Object> queryAllEnableIntScmIdList(String intScmNumber, String intType);

}
