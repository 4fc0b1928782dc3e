/*
 * Bean describing a mid-table field for display: type text, localized name, length and combo
 * items.
 */
package kd.hdtc.hrdi.common.pojo;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.commonfield.ComboItem;

/**
 * 中间表字段的展示信息：字段类型、名称、长度与下拉项
 */
public class MiddleField {

    private String fieldType;
    private LocaleString fieldName;
    /**
     * Primitive, so 0 until set; the other fields stay null until set.
     */
    private int length;
    /**
     * Uses the metadata ComboItem type, not the form ComboItem that EntityFieldToComboItemUtil
     * builds, so those lists cannot be assigned here as they are.
     */
    private List<ComboItem> itemList;

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public LocaleString getFieldName() {
        return fieldName;
    }

    public void setFieldName(LocaleString fieldName) {
        this.fieldName = fieldName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public List<ComboItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ComboItem> itemList) {
        this.itemList = itemList;
    }
}
