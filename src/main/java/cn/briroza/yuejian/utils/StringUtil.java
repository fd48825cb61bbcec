/*
 * String checks in which null and an empty string count the same.
 */
package cn.briroza.yuejian.utils;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only text counts as non-empty.
        return str == null || str.length() == 0;
    }

    /**
     * 为空时返回默认值
     */
    public static String isEmptySetDefault(String str, String defaultStr) {
        return isNullOrEmpty(str) ? defaultStr : str;
    }
}
