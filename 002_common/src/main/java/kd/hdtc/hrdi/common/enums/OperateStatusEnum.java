/*
 * Three log states; IntLogTask retries only logs whose status equals SERVICE_EXCEPTION's code "3".
 */
package kd.hdtc.hrdi.common.enums;

/**
 * 集成日志的处理状态，编码与集成日志的状态下拉值一致
 */
public enum OperateStatusEnum {

    SUCCESS("1"), BUSINESS_ERROR("2"), SERVICE_EXCEPTION("3");

    private final String code;

    OperateStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
