package kd.hdtc.hrdi.business.domain.intgovern;

import java.util.Map;
import java.util.Set;

import kd.hdtc.hrdi.common.enums.BizCategoryEnum;

/**
 * 实体分类领域服务
 */
public interface IIntEntityCategoryDomainService {

    /**
     * 取实体的业务分类
     *
     * @param entityObjIds 实体对象id
     * @return 每个实体对象id与其分类的映射
     */
    Map<String, BizCategoryEnum> getCategoryByEntityNumber(Set<String> entityObjIds);

    /**
     * 取实体的业务分类
     *
     * @param entityObjId 实体对象id
     * @return 分类，不为空
     */
    BizCategoryEnum getCategoryByEntityNumber(String entityObjId);

}
