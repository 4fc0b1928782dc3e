package kd.hdtc.hrdi.common.middle.constants;

/**
 * 基础资料公共常量
 */
public interface BaseDataComConstants {
}
