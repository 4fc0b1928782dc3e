/*
 * Parses the conditionvalue big text of a query API configuration into QueryCondition objects and
 * turns them into QFilter objects grouped by entity. Each condition names a field path of the form
 * entity.path and a compare-type id resolved through ConditionOperatorEnum. It also holds either a
 * fixed value or a request parameter number. The two validators return their problems as
 * concatenated message text. At query time getEntityQFilters substitutes request values, drops
 * conditions whose value is empty and groups the rest by entity; toQFilter and convert turn each
 * value into the field's type. getRequestParamNumbers is also used by QueryConditionBo.
 */
package kd.hdtc.hrdi.business.domain.queryapi.bo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdi.business.domain.queryapi.enums.ConditionOperatorEnum;
import kd.hdtc.hrdi.common.openapi.OpenApiHrdiUtils;
import kd.hdtc.hrdi.common.queryapi.model.condition.QueryCondition;

/**
 * 查询API配置的查询条件（大文本conditionvalue，QueryCondition的JSON数组）：校验，及按请求参数的值生成各实体的过滤条件
 */
public class QueryConditionValueBo {

    private final DynamicObject queryApiConfig;
    private final List<QueryCondition> conditionList;

    public QueryConditionValueBo(DynamicObject queryApiConfig) {
        this.queryApiConfig = queryApiConfig;
        String conditionValue = DynamicObjectUtils.getBigText(queryApiConfig, "conditionvalue");
        // Blank or missing text gives an empty mutable list; otherwise the JSON array is parsed in
        // its stored order.
        this.conditionList = StringUtils.isEmpty(conditionValue) ? new ArrayList<>() : JSON.parseArray(conditionValue, QueryCondition.class);
    }

    /**
     * 所有查询条件
     *
     * @return 查询条件列表
     */
    public List<QueryCondition> getConditionList() {
        // The list itself is returned, so when a caller such as QueryConditionBo unlinks
        // references, this object sees the change.
        return conditionList;
    }

    /**
     * 校验条件是否完整：字段、比较类型，及请求参数或固定值；引用的请求参数须存在
     *
     * @return 错误信息，无错误时为""
     */
    public String conditionCompleteValidate() {
        Set<String> paramNumbers = getRequestParamNumbers(queryApiConfig);
        StringBuilder msg = new StringBuilder();
        for (QueryCondition condition : conditionList) {
            // Because && binds tighter than ||, a condition is incomplete when it has no field,
            // has an unknown operator id, or has neither a parameter reference nor a fixed value.
            // Each condition adds at most one message, and messages are joined without separators.
            if (StringUtils.isEmpty(condition.getParam()) || ConditionOperatorEnum.of(condition.getOperators()) == null
                    || StringUtils.isEmpty(condition.getParamNumber()) && StringUtils.isEmpty(condition.getValue())) {
                msg.append(String.format(Locale.ROOT, ResManager.loadKDString("条件%s未配置完整。", "QueryConditionValueBo_0", "hdtc-hrdi-business"),
                        condition.getName()));
            } else if (StringUtils.isNotEmpty(condition.getParamNumber()) && !paramNumbers.contains(condition.getParamNumber())) {
                msg.append(String.format(Locale.ROOT, ResManager.loadKDString("条件%1$s引用的请求参数%2$s不存在。", "QueryConditionValueBo_1",
                        "hdtc-hrdi-business"), condition.getName(), condition.getParamNumber()));
            }
        }
        return msg.toString();
    }

    /**
     * 校验固定值的条件能否生成过滤条件：字段存在，值符合字段类型
     *
     * @return 错误信息，无错误时为""
     */
    public String qFilterValidate() {
        StringBuilder msg = new StringBuilder();
        for (QueryCondition condition : conditionList) {
            // Only fixed-value conditions are checked, since parameter values are unknown until a
            // request arrives. A KDBizException from the field lookup or the value conversion
            // becomes message text instead of stopping the loop.
            if (StringUtils.isEmpty(condition.getParamNumber())) {
                try {
                    toQFilter(condition, condition.getValue());
                } catch (KDBizException e) {
                    msg.append(e.getMessage());
                }
            }
        }
        return msg.toString();
    }

    /**
     * 引用请求参数的条件
     *
     * @return 请求参数编码与引用它的条件的映射
     */
    public Map<String, List<QueryCondition>> getConditionParamNumber() {
        Map<String, List<QueryCondition>> paramConditionMap = new LinkedHashMap<>(16);
        for (QueryCondition condition : conditionList) {
            if (StringUtils.isNotEmpty(condition.getParamNumber())) {
                // Conditions are grouped by referenced parameter in first-seen order, and several
                // conditions may share one parameter.
                paramConditionMap.computeIfAbsent(condition.getParamNumber(), k -> new ArrayList<>()).add(condition);
            }
        }
        return paramConditionMap;
    }

    /**
     * 按条件序号取条件
     *
     * @param index 条件的序号
     * @return 条件，不存在时为null
     */
    public QueryCondition getConditionByIndex(int index) {
        for (QueryCondition condition : conditionList) {
            // Matches the condition's own index field, not its list position; the first match
            // wins.
            if (condition.getIndex() == index) {
                return condition;
            }
        }
        return null;
    }

    /**
     * 按位置取条件
     *
     * @param position 条件在列表中的位置
     * @return 条件
     */
    public QueryCondition getCondition(int position) {
        // Uses list position, so an out-of-range position throws IndexOutOfBoundsException instead
        // of returning null.
        return conditionList.get(position);
    }

    /**
     * 按请求参数的值生成各实体的过滤条件，字段为实体内的路径；引用的请求参数未传值的条件不参与过滤
     *
     * @param paramValues 请求参数的值
     * @return 实体编码与其过滤条件的映射
     */
    public Map<String, List<QFilter>> getEntityQFilters(Map<String, Object> paramValues) {
        Map<String, List<QFilter>> entityFilters = new LinkedHashMap<>(4);
        for (QueryCondition condition : conditionList) {
            // A parameter reference takes precedence over the stored fixed value. A parameter
            // absent from paramValues reads as null, so the condition is skipped.
            Object value = StringUtils.isEmpty(condition.getParamNumber()) ? condition.getValue() : paramValues.get(condition.getParamNumber());
            if (!isEmptyValue(value)) {
                // The text before the first dot is the entity number: "emp.org.name" is grouped
                // under "emp", and toQFilter filters on "org.name".
                String entityNumber = condition.getParam().substring(0, condition.getParam().indexOf('.'));
                entityFilters.computeIfAbsent(entityNumber, k -> new ArrayList<>()).add(toQFilter(condition, value));
            }
        }
        return entityFilters;
    }

    private QFilter toQFilter(QueryCondition condition, Object value) {
        IDataEntityProperty property = QueryApiEntityInfoParseBo.getProperty(condition.getParam());
        // An unknown field path becomes a KDBizException naming the condition and the path, which
        // qFilterValidate collects as text.
        if (property == null) {
            throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("条件%1$s的字段%2$s不存在。", "QueryConditionValueBo_2",
                    "hdtc-hrdi-business"), condition.getName(), condition.getParam()));
        }
        String valueType = OpenApiHrdiUtils.getPropertyType(property);
        ConditionOperatorEnum operator = ConditionOperatorEnum.of(condition.getOperators());
        Object filterValue;
        if (operator.isMultiValue()) {
            // IN and NOT IN use a collection as it is, or split a string on commas. For example,
            // "1, 2" on a Long field becomes 1 and 2 because convert trims each item.
            Collection<?> items = value instanceof Collection ? (Collection<?>) value : Arrays.asList(value.toString().split(","));
            List<Object> values = new ArrayList<>(items.size());
            for (Object item : items) {
                values.add(convert(condition, valueType, item));
            }
            filterValue = values;
        } else {
            filterValue = convert(condition, valueType, value);
            // LIKE wraps the converted value in % on both sides, so "abc" matches any text that
            // contains abc.
            if (operator == ConditionOperatorEnum.LIKE) {
                filterValue = "%" + filterValue + "%";
            }
        }
        // The filter uses only the path after the entity prefix, because it is applied to that
        // entity's own query.
        String fieldPath = condition.getParam().substring(condition.getParam().indexOf('.') + 1);
        return new QFilter(fieldPath, operator.getCompare(), filterValue);
    }

    private static Object convert(QueryCondition condition, String valueType, Object value) {
        // Type names come from OpenApiHrdiUtils.getPropertyType, and any type not matched below is
        // passed on as trimmed text.
        String text = value.toString().trim();
        try {
            switch (valueType) {
                case "Long":
                    // A Number is narrowed directly, so a Double 2.7 becomes 2L, while text must
                    // parse exactly as a whole number.
                    return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
                case "Integer":
                    return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
                case "Decimal":
                    return new BigDecimal(text);
                case "Boolean":
                    // Only 1, 0, and case-insensitive true or false are accepted. Anything else is
                    // thrown as NumberFormatException so that it gets the same error message
                    // below.
                    if ("1".equals(text) || "true".equalsIgnoreCase(text)) {
                        return Boolean.TRUE;
                    } else if ("0".equals(text) || "false".equalsIgnoreCase(text)) {
                        return Boolean.FALSE;
                    }
                    throw new NumberFormatException(text);
                case "Date":
                case "DateTime":
                    if (value instanceof Date) {
                        return value;
                    }
                    // Text longer than ten characters is parsed with a time part, shorter text as
                    // a date only. Strict parsing rejects out-of-range parts such as month 13
                    // instead of rolling them over.
                    SimpleDateFormat format = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.ROOT);
                    format.setLenient(false);
                    return format.parse(text);
                default:
                    return text;
            }
        } catch (NumberFormatException | ParseException e) {
            // Each parse failure becomes one KDBizException naming the condition, the trimmed text
            // and the expected type.
            throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("条件%1$s的值%2$s不是有效的%3$s。", "QueryConditionValueBo_3",
                    "hdtc-hrdi-business"), condition.getName(), text, valueType));
        }
    }

    /**
     * 是否未传值：null、空白字符串或空集合
     *
     * @param value 值
     * @return 未传值时为true
     */
    static boolean isEmptyValue(Object value) {
        // Null, whitespace-only strings and empty collections count as no value; numbers and
        // non-empty collections never do.
        return value == null || value instanceof Collection && ((Collection<?>) value).isEmpty() || value.toString().trim().isEmpty();
    }

    /**
     * 请求参数分录的参数编码
     *
     * @param queryApiConfig 查询API配置
     * @return 参数编码
     */
    static Set<String> getRequestParamNumbers(DynamicObject queryApiConfig) {
        // Uses a set, so duplicate parameter numbers collapse into one and membership checks stay
        // cheap.
        Set<String> paramNumbers = new HashSet<>(16);
        for (DynamicObject request : queryApiConfig.getDynamicObjectCollection("requestentryentity")) {
            paramNumbers.add(request.getString("paramnumber"));
        }
        return paramNumbers;
    }
}
