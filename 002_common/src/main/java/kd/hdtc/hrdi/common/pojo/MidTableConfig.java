/*
 * Holds a mid table's per-field settings as a list of FieldConfig entries.
 */
package kd.hdtc.hrdi.common.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 中间表配置：其字段的集成设置
 */
public class MidTableConfig {

    /**
     * Created once and final; the getter hands out this same list, so callers add entries to it
     * directly instead of replacing it.
     */
    private final List<FieldConfig> fieldConfigList = new ArrayList<>();

    public List<FieldConfig> getFieldConfigList() {
        return fieldConfigList;
    }

    /**
     * 字段的集成设置：中间表字段标识、是否集成字段、是否必录
     */
    public static class FieldConfig {

        private String numberAlias;
        /**
         * Both flags are primitives and read false until set.
         */
        private boolean intField;
        private boolean mustInput;

        public String getNumberAlias() {
            return numberAlias;
        }

        public void setNumberAlias(String numberAlias) {
            this.numberAlias = numberAlias;
        }

        public boolean isIntField() {
            return intField;
        }

        public void setIntField(boolean intField) {
            this.intField = intField;
        }

        public boolean isMustInput() {
            return mustInput;
        }

        public void setMustInput(boolean mustInput) {
            this.mustInput = mustInput;
        }
    }
}
