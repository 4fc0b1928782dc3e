/*
 * Three entity categories, coded "1" to "3"; getByCode maps a code back to its constant.
 */
package kd.hdtc.hrdi.common.enums;

/**
 * 实体业务分类，编码与实体分类、实时集成配置的实体分类下拉值一致
 */
public enum BizCategoryEnum {

    MAIN_DATA("1"), PERSON_ATTACH("2"), BASE_DATA("3");

    private final String code;

    BizCategoryEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static BizCategoryEnum getByCode(String code) {
        for (BizCategoryEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        // An unknown or null code gives null, so callers must check the result before use.
        return null;
    }
}
