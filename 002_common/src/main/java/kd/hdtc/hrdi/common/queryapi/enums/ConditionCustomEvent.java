/*
 * Four event names of the custom condition control; getCode gives the camel-case text, e.g.
 * OPEN_PARAM_F7 yields "openParamF7".
 */
package kd.hdtc.hrdi.common.queryapi.enums;

/**
 * 查询条件自定义控件事件
 */
public enum ConditionCustomEvent {

    SET_VALUE("setValue"), SET_DATE_FORMAT("setDateFormat"), OPEN_PARAM_F7("openParamF7"), OPEN_EXPRESS_VIEW("openExpressView");

    private final String code;

    ConditionCustomEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
