package com.zaldelix.common.tools;

/**
 * String checks. Used by PropertiesHelper while it loads, so it must not use that class.
 */
public class StringUtils {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
