/*
 * Checks text against the set of ASCII letters, digits and underscore; null gives false, and text
 * such as "a-b" gives true.
 */
package kd.hdtc.hrdi.common.util;

import java.util.regex.Pattern;

/**
 * 字符串校验工具
 */
public final class StringValidateUtil {

    private static final Pattern PLAIN = Pattern.compile("[A-Za-z0-9_]*");

    private StringValidateUtil() {
    }

    /**
     * 是否包含中文或除字母、数字、下划线外的字符
     *
     * @param text 字符串
     * @return 包含时为true
     */
    public static boolean containsSpecialCharacter(String text) {
        return text != null && !PLAIN.matcher(text).matches();
    }
}
