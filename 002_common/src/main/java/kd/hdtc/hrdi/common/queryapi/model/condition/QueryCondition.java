/*
 * Bean for one query condition: a field, an operator, a request parameter reference and a fixed
 * value, all kept as strings with no parsing or comparison logic here.
 */
package kd.hdtc.hrdi.common.queryapi.model.condition;

/**
 * 查询条件：字段全编码比较请求参数的值，未引用请求参数时比较固定值（多值以逗号分隔）
 */
public class QueryCondition {

    /**
     * Primitive, so 0 until set.
     */
    private int index;
    private String name;
    private String param;
    private String operators;
    private String paramNumber;
    /**
     * Stored unsplit; by the rule above, "1,2,3" stands for three values.
     */
    private String value;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getParamNumber() {
        return paramNumber;
    }

    public void setParamNumber(String paramNumber) {
        this.paramNumber = paramNumber;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
