package kd.hdtc.hrdi.business.domain.intgovern.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.business.common.entity.IHRDIEntityService;

/**
 * HR集成资源（hrdi_intsource）数据服务
 */
public interface IIntSourceEntityService extends IHRDIEntityService {

    /**
     * 批量修改是否已发布写入API，并保存
     *
     * @param intSources 集成资源
     * @param published 是否已发布
     */
    void batchChangePublishStatus(DynamicObject[] intSources, boolean published);

}
