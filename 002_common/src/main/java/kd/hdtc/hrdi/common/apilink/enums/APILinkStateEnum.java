/*
 * Three API link states with codes "0", "1" and "2", read through getCode.
 */
package kd.hdtc.hrdi.common.apilink.enums;

/**
 * API链接状态
 */
public enum APILinkStateEnum {

    UNKNOWN("0"), NORMAL("1"), ABNORMAL("2");

    private final String code;

    APILinkStateEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
