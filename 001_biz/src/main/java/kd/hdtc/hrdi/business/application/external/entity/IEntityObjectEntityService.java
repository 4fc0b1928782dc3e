package kd.hdtc.hrdi.business.application.external.entity;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 实体对象数据服务
 */
public interface IEntityObjectEntityService {

    /**
     * 按编码查询实体对象
     *
     * @param entityNumbers 实体编码
     * @return 编码与实体对象的映射
     */
    Map<String, DynamicObject> queryByEntityNumberList(Set<String> entityNumbers);

}
