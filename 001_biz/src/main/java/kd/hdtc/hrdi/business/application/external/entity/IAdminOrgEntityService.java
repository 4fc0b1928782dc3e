package kd.hdtc.hrdi.business.application.external.entity;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 行政组织微服务
 */
public interface IAdminOrgEntityService {

    /**
     * 快速新增行政组织
     *
     * @param orgFastChgAdd 组织快速新增数据
     * @return {"data":{"fail":失败行的原因}}
     */
    Map<String, Object> addNewAdminOrg(List<DynamicObject> orgFastChgAdd);

    /**
     * 快速变更行政组织
     *
     * @param orgFastChgInfo 组织快速变更数据
     * @return {"data":失败行的原因}
     */
    Map<String, Object> changeAdminOrg(List<DynamicObject> orgFastChgInfo);

}
