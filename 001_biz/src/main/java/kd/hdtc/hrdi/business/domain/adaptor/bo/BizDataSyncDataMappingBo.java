/*
 * Carries one row through the sync: the mapping to the business id, the object built from the
 * intermediate-table row, and optionally the stored object it will be written onto.
 */
package kd.hdtc.hrdi.business.domain.adaptor.bo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.common.pojo.DataMapping;

/**
 * 一行同步数据：映射关系、传入的业务数据与已存的业务数据
 */
public class BizDataSyncDataMappingBo {

    private final DataMapping dataMapping;
    private final DynamicObject bizDynamicObject;
    /**
     * Stored object to update; when it is still null for a scene other than new, the operate step
     * loads it by the mapping's business key.
     */
    private DynamicObject currentBizDynamicObject;

    public BizDataSyncDataMappingBo(DataMapping dataMapping, DynamicObject bizDynamicObject) {
        this.dataMapping = dataMapping;
        this.bizDynamicObject = bizDynamicObject;
    }

    public DataMapping getDataMapping() {
        return dataMapping;
    }

    public DynamicObject getBizDynamicObject() {
        return bizDynamicObject;
    }

    public DynamicObject getCurrentBizDynamicObject() {
        return currentBizDynamicObject;
    }

    public void setCurrentBizDynamicObject(DynamicObject currentBizDynamicObject) {
        this.currentBizDynamicObject = currentBizDynamicObject;
    }
}
