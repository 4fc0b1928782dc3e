/*
 * Two integration directions with codes "1" and "2"; getNameByCode returns the constant's name,
 * e.g. "2" gives OUTBOUND, and a null code comes back as null.
 */
package kd.hdtc.hrdi.common.enums;

/**
 * 集成方向
 */
public enum InteDirectionEnum {

    INBOUND("1"), OUTBOUND("2");

    private final String code;

    InteDirectionEnum(String code) {
        this.code = code;
    }

    /**
     * 按编码取方向名称，未知编码返回编码本身
     */
    public static String getNameByCode(String code) {
        for (InteDirectionEnum value : values()) {
            if (value.code.equals(code)) {
                return value.name();
            }
        }
        return code;
    }
}
