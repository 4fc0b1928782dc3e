package kd.hdtc.hrdi.common.intgovern.constants;

/**
 * 集成关系常量
 */
public interface IntRelationConstants {

    /**
     * 预置的基础资料同步API（open_apiservice）的id
     */
    Long BASE_DATA_API_ID = 1000000000000000001L;
}
