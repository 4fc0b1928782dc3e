/*
 * Prepares the data a condition-editing control needs for one query API configuration. The
 * constructor loads the saved conditions through QueryConditionValueBo. It then unlinks any
 * condition whose request parameter is gone from the request entry or has just been changed. Both
 * getters read that same adjusted list, so getCustomApData shows the unlinked conditions and
 * getConditionValueJsonData serialises them, not the stored text.
 */
package kd.hdtc.hrdi.business.domain.queryapi.bo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdi.common.queryapi.model.QueryFieldModel;
import kd.hdtc.hrdi.common.queryapi.model.condition.QueryCondition;

/**
 * 查询条件编辑控件的数据：可选字段、请求参数与条件；条件引用的请求参数已删除或类型已修改时，取消其引用
 */
public class QueryConditionBo {

    private final DynamicObject queryApiConfig;
    private final Map<String, QueryFieldModel> queryFieldMap;
    private final OperationStatus status;
    private final List<QueryCondition> conditionList;

    /**
     * Delegates with an empty changed-parameter number, which never matches because the unlink
     * check first requires a non-empty reference.
     */
    public QueryConditionBo(DynamicObject queryApiConfig, Map<String, QueryFieldModel> queryFieldMap, OperationStatus status) {
        this(queryApiConfig, queryFieldMap, status, "");
    }

    public QueryConditionBo(DynamicObject queryApiConfig, Map<String, QueryFieldModel> queryFieldMap, OperationStatus status,
            String changedParamNumber) {
        this.queryApiConfig = queryApiConfig;
        this.queryFieldMap = queryFieldMap;
        this.status = status;
        this.conditionList = new QueryConditionValueBo(queryApiConfig).getConditionList();
        Set<String> paramNumbers = QueryConditionValueBo.getRequestParamNumbers(queryApiConfig);
        for (QueryCondition condition : conditionList) {
            String paramNumber = condition.getParamNumber();
            // A condition is unlinked when its reference is non-empty and is either missing from
            // the request entry or equal to the changed number. For example, with
            // changedParamNumber "empNo", a condition on "empNo" loses its reference even though
            // the parameter still exists, so the user must pick a value or a parameter again.
            if (StringUtils.isNotEmpty(paramNumber) && (!paramNumbers.contains(paramNumber) || paramNumber.equals(changedParamNumber))) {
                condition.setParamNumber("");
            }
        }
    }

    /**
     * 推送给条件编辑控件的数据
     *
     * @param initing 是否首次加载："true"或"false"
     * @return 数据：initing、readOnly、fields（非复杂字段，基础资料的引用属性带其实体编码）、params、conditions
     */
    public Object getCustomApData(String initing) {
        List<Map<String, Object>> fields = new ArrayList<>(queryFieldMap.size());
        for (QueryFieldModel fieldModel : queryFieldMap.values()) {
            // Complex-type fields are left out of the selectable list.
            if (fieldModel.isComplexType()) {
                continue;
            }
            Map<String, Object> field = new LinkedHashMap<>(8);
            field.put("number", fieldModel.getQueryFieldNumber());
            field.put("param", fieldModel.getFullFieldNumber());
            field.put("name", fieldModel.getFullFieldName());
            field.put("valueType", fieldModel.getValueType());
            // More than two dot-separated parts, such as a.b.c, means the path passes through a
            // reference property, so the entity that owns the last property is sent as
            // entityNumber. Two-part paths get no entityNumber key.
            if (fieldModel.getFullFieldNumber().split("\\.").length > 2) {
                IDataEntityType refEntityType = QueryApiEntityInfoParseBo.getProperty(fieldModel.getFullFieldNumber()).getParent();
                field.put("entityNumber", refEntityType.getName());
            }
            field.put("comboItems", fieldModel.getComboItemList());
            fields.add(field);
        }
        List<Map<String, Object>> params = new ArrayList<>(8);
        for (DynamicObject request : queryApiConfig.getDynamicObjectCollection("requestentryentity")) {
            Map<String, Object> param = new LinkedHashMap<>(4);
            param.put("number", request.getString("paramnumber"));
            param.put("name", request.getString("paramname"));
            param.put("type", request.getString("paramtype"));
            param.put("mulValue", request.getBoolean("mulvalue"));
            params.add(param);
        }
        Map<String, Object> data = new LinkedHashMap<>(8);
        data.put("initing", initing);
        // The control is read-only only in view status; every other status leaves it editable.
        data.put("readOnly", status == OperationStatus.VIEW);
        data.put("fields", fields);
        data.put("params", params);
        data.put("conditions", conditionList);
        return data;
    }

    /**
     * 条件的JSON
     *
     * @return 条件的JSON数组，无条件时为""
     */
    public String getConditionValueJsonData() {
        // An empty list yields "" rather than "[]", and QueryConditionValueBo reads an empty big
        // text back as no conditions.
        return conditionList.isEmpty() ? "" : JSON.toJSONString(conditionList);
    }
}
