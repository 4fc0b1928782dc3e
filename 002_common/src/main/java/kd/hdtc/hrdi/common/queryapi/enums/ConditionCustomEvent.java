package kd.hdtc.hrdi.common.queryapi.enums;

/**
 * 查询条件自定义控件事件
 */
public enum ConditionCustomEvent {

    SET_VALUE("setValue"), SET_DATE_FORMAT("setDateFormat"), OPEAN_PARAM_F7("openParamF7"), OPEAN_EXPRESS_VIEW("openExpressView");

    private final String code;

    ConditionCustomEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
