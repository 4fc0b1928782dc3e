package kd.hdtc.hrdi.business.domain.intgovern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 操作白名单领域服务
 */
public interface IWhiteListOfOpDomainService {

    /**
     * 查询全部已启用的操作白名单
     *
     * @return 白名单，含操作类型
     */
    DynamicObject[] getAllWhiteListOp();

}
