/*
 * Mutable holder for the guide's choices when adding integration relations: the direction flag,
 * one source system per direction and the chosen integration source ids.
 */
package kd.hdtc.hrdi.common.pojo;

import java.util.List;

/**
 * 向导新增集成关系的选择：方向、向内与向外的系统、集成资源
 */
public class GuideAddRelationField {

    /**
     * A Boolean wrapper, null until set; unboxing it in a condition before then throws
     * NullPointerException.
     */
    private Boolean isIn;
    private Long inSourceSysId;
    private Long outSourceSysId;
    private List<Long> intSourceIdList;

    public Boolean getIsIn() {
        return isIn;
    }

    public void setIsIn(Boolean isIn) {
        this.isIn = isIn;
    }

    public Long getInSourceSysId() {
        return inSourceSysId;
    }

    public void setInSourceSysId(Long inSourceSysId) {
        this.inSourceSysId = inSourceSysId;
    }

    public Long getOutSourceSysId() {
        return outSourceSysId;
    }

    public void setOutSourceSysId(Long outSourceSysId) {
        this.outSourceSysId = outSourceSysId;
    }

    public List<Long> getIntSourceIdList() {
        return intSourceIdList;
    }

    public void setIntSourceIdList(List<Long> intSourceIdList) {
        this.intSourceIdList = intSourceIdList;
    }
}
