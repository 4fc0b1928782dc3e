/*
 * Tracks one intermediate-table row through the sync: its converted mapping, the scene it falls
 * into (null when it could not be placed) and its final status and message.
 */
package kd.hdtc.hrdi.business.domain.adaptor.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.business.domain.adaptor.bo.BizDataSyncDataMappingBo;
import kd.hdtc.hrdi.common.enums.OperateStatusEnum;

/**
 * 一行中间表数据的同步过程与结果
 */
public class IntRowResult {

    private final BizDataSyncDataMappingBo bizDataSyncDataMappingBo;
    private final DynamicObject midRow;
    private final String sceneType;
    private OperateStatusEnum status;
    private String errorMsg;

    public IntRowResult(BizDataSyncDataMappingBo bizDataSyncDataMappingBo, DynamicObject midRow, String sceneType) {
        this.bizDataSyncDataMappingBo = bizDataSyncDataMappingBo;
        this.midRow = midRow;
        this.sceneType = sceneType;
    }

    public BizDataSyncDataMappingBo getBizDataSyncDataMappingBo() {
        return bizDataSyncDataMappingBo;
    }

    public DynamicObject getMidRow() {
        return midRow;
    }

    public String getSceneType() {
        return sceneType;
    }

    public OperateStatusEnum getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 记录结果；已有结果的行不再改变
     */
    public void finish(OperateStatusEnum status, String errorMsg) {
        // The first result wins: a row that already failed during conversion ignores the later
        // error set by sync, and rows finished before a scene-wide exception keep their own
        // status.
        if (this.status == null) {
            this.status = status;
            this.errorMsg = errorMsg;
        }
    }
}
