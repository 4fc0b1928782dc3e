package kd.hdtc.hrdi.business.domain.intgovern;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 源系统领域服务
 */
public interface IIntSourceSysDomainService {

    /**
     * 按编码查询源系统
     *
     * @param number 编码
     * @return 源系统，不存在时为null
     */
    DynamicObject queryByNumber(String number);

    /**
     * 按id查询源系统
     *
     * @param id 源系统id
     * @return 源系统，不存在时为null
     */
    DynamicObject queryById(Long id);

    /**
     * 按编码查询源系统
     *
     * @param numbers 编码
     * @return 编码与源系统的映射
     */
    Map<String, DynamicObject> querySourceSysByNumberList(Set<String> numbers);

}
