/*
 * Bean for one query field that also carries its entity's number and name through
 * QueryEntityModel. It has no logic, so whoever fills it must keep the full number and the query
 * number consistent, and likewise fieldName and fullFieldName.
 */
package kd.hdtc.hrdi.common.queryapi.model;

import java.util.List;
import java.util.Map;

/**
 * 查询字段及其所属实体：全编码为"实体编码.字段路径"，查询字段编码为全编码中的"."换成"_"
 */
public class QueryFieldModel extends QueryEntityModel {

    /**
     * Example of the rule above: full number "e.org.name" gives query number "e_org_name".
     */
    private String queryFieldNumber;
    private String fullFieldNumber;
    private String fieldName;
    private String fullFieldName;
    /**
     * valueType and fieldType are free strings; no allowed values are defined here.
     */
    private String valueType;
    private String fieldType;
    /**
     * Combo items as string maps, null until set; no map keys are fixed here.
     */
    private List<Map<String, String>> comboItemList;
    /**
     * Primitive, so false until set.
     */
    private boolean complexType;

    public String getQueryFieldNumber() {
        return queryFieldNumber;
    }

    public void setQueryFieldNumber(String queryFieldNumber) {
        this.queryFieldNumber = queryFieldNumber;
    }

    public String getFullFieldNumber() {
        return fullFieldNumber;
    }

    public void setFullFieldNumber(String fullFieldNumber) {
        this.fullFieldNumber = fullFieldNumber;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFullFieldName() {
        return fullFieldName;
    }

    public void setFullFieldName(String fullFieldName) {
        this.fullFieldName = fullFieldName;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public List<Map<String, String>> getComboItemList() {
        return comboItemList;
    }

    public void setComboItemList(List<Map<String, String>> comboItemList) {
        this.comboItemList = comboItemList;
    }

    public boolean isComplexType() {
        return complexType;
    }

    public void setComplexType(boolean complexType) {
        this.complexType = complexType;
    }
}
