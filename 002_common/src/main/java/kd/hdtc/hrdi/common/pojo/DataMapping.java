/*
 * Holds one mapping as returned by DataMappingTask's converter: entity object id, source system
 * id, the key on the source side and the business data key. Fields are set only in the
 * constructor; there are no setters.
 */
package kd.hdtc.hrdi.common.pojo;

/**
 * 数据映射：外部系统数据与业务数据的对应
 */
public class DataMapping {

    private String entityObjId;
    private Long sourceSysId;
    private String sourceKey;
    private Long bizDataKey;

    public DataMapping(String entityObjId, Long sourceSysId, String sourceKey, Long bizDataKey) {
        this.entityObjId = entityObjId;
        this.sourceSysId = sourceSysId;
        this.sourceKey = sourceKey;
        this.bizDataKey = bizDataKey;
    }

    public String getEntityObjId() {
        return entityObjId;
    }

    public Long getSourceSysId() {
        return sourceSysId;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public Long getBizDataKey() {
        return bizDataKey;
    }
}
