package com.zaldelix.common.tools;

/**
 * Date text to milliseconds.
 */
public class DateTools {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; 0 when none fits. */
    public static long transStringToTimeInMillis(String text) {
        if (StringUtils.isEmpty(text)) return 0;
        for (String pattern : PATTERNS) {
            long millis = DateFormat.stringToLong(text.trim(), pattern);
            if (millis != 0) return millis;
        }
        return 0;
    }
}
