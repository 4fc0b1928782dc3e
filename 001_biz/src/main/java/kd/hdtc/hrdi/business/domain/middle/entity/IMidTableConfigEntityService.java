package kd.hdtc.hrdi.business.domain.middle.entity;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.business.common.entity.IHRDIEntityService;

/**
 * 集成中间表配置（hrdi_midtableconfig）数据服务
 */
public interface IMidTableConfigEntityService extends IHRDIEntityService {

    /**
     * 按实体对象编码查询已启用的中间表配置
     *
     * @param fields 查询字段
     * @param entityNumbers 实体对象编码
     * @return 实体对象编码与配置的映射
     */
    Map<String, DynamicObject> queryMidTablesByEntityIds(String fields, Set<String> entityNumbers);

}
