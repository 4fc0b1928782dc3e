/*
 * Two sync types coded "1" and "2"; IntMidTableTask.resync always passes RETRY's code.
 */
package kd.hdtc.hrdi.common.enums;

/**
 * 同步类型：首次同步或重试
 */
public enum SynTypeEnum {

    NEW("1"), RETRY("2");

    private final String code;

    SynTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
