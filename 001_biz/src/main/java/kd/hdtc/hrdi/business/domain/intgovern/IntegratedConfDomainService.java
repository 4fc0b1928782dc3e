package kd.hdtc.hrdi.business.domain.intgovern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 实时集成配置领域服务
 */
public interface IntegratedConfDomainService {

    /**
     * 查询实体的已启用实时集成配置
     *
     * @param entityObjPk 实体对象主键
     * @return 配置，未配置时为null
     */
    DynamicObject queryConf(Object entityObjPk);

}
