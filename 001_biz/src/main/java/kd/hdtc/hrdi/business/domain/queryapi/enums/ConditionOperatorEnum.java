/*
 * Lists the compare types a query condition may use. Each is keyed by its CompareTypeEnum id and
 * carries the operator text placed in a QFilter plus a localisable display name. of resolves the
 * ids stored in the condition JSON, and getName uses of to produce a display name.
 */
package kd.hdtc.hrdi.business.domain.queryapi.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.filter.CompareTypeEnum;

/**
 * 查询条件的比较类型：编码同CompareTypeEnum，及其过滤条件的比较符
 */
public enum ConditionOperatorEnum {

    EQUAL(CompareTypeEnum.EQUAL, "=", "等于", "ConditionOperatorEnum_0"),
    NOTEQUAL(CompareTypeEnum.NOTEQUAL, "!=", "不等于", "ConditionOperatorEnum_1"),
    GREATER(CompareTypeEnum.GREATER, ">", "大于", "ConditionOperatorEnum_2"),
    GREATEROREQUAL(CompareTypeEnum.GREATEROREQUAL, ">=", "大于等于", "ConditionOperatorEnum_3"),
    LESS(CompareTypeEnum.LESS, "<", "小于", "ConditionOperatorEnum_4"),
    LESSOREQUAL(CompareTypeEnum.LESSOREQUAL, "<=", "小于等于", "ConditionOperatorEnum_5"),
    LIKE(CompareTypeEnum.LIKE, "like", "包含", "ConditionOperatorEnum_6"),
    IN(CompareTypeEnum.IN, "in", "在其中", "ConditionOperatorEnum_7"),
    NOTIN(CompareTypeEnum.NOTIN, "not in", "不在其中", "ConditionOperatorEnum_8");

    private final String id;
    private final String compare;
    private final String name;
    private final String resourceId;

    /**
     * Only the id of the platform compare type is kept, so conditions store and match that id
     * string.
     */
    ConditionOperatorEnum(CompareTypeEnum compareType, String compare, String name, String resourceId) {
        this.id = compareType.getId();
        this.compare = compare;
        this.name = name;
        this.resourceId = resourceId;
    }

    /**
     * 过滤条件的比较符
     *
     * @return 比较符
     */
    public String getCompare() {
        return compare;
    }

    /**
     * 是否比较多个值
     *
     * @return IN、NOTIN为true
     */
    public boolean isMultiValue() {
        // Only these two take a list of values, which toQFilter builds by iterating a collection
        // or splitting a string.
        return this == IN || this == NOTIN;
    }

    /**
     * 按编码取比较类型
     *
     * @param operatorId 比较类型编码
     * @return 比较类型，不存在时为null
     */
    public static ConditionOperatorEnum of(String operatorId) {
        for (ConditionOperatorEnum operator : values()) {
            // Comparing from the constant's side means a null id matches nothing, so the method
            // returns null instead of throwing.
            if (operator.id.equals(operatorId)) {
                return operator;
            }
        }
        return null;
    }

    /**
     * 按编码取比较类型名称
     *
     * @param operatorId 比较类型编码
     * @return 名称，不存在时为编码本身
     */
    public static String getName(String operatorId) {
        ConditionOperatorEnum operator = of(operatorId);
        // An unknown id is shown as it is instead of failing, so conditions with unrecognised ids
        // can still be displayed.
        return operator == null ? operatorId : ResManager.loadKDString(operator.name, operator.resourceId, "hdtc-hrdi-business");
    }
}
