/*
 * Lenient string-to-value helpers that return 0, 0.0 or false instead of throwing, plus a
 * version-string packer and a formatter that shortens large counts.
 */
package com.zaldelix.common.tools;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberUtils {
    private static final String TAG = "NumberUtils";
    private static DecimalFormat unifiedDecimalFormat;

    public NumberUtils() {
    }

    /**
     * Empty, null or malformed input, including values outside the long range, is logged and
     * yields 0.
     */
    public static long parseLong(String num) {
        if (!TextUtils.isEmpty(num)) {
            try {
                return Long.parseLong(num);
            } catch (NumberFormatException e) {
                LogManager.d("NumberUtils", "NumberFormatException e = " + e.toString());
            }
        }

        return 0L;
    }

    public static int parseInt(String num) {
        if (!TextUtils.isEmpty(num)) {
            try {
                return Integer.parseInt(num);
            } catch (NumberFormatException e) {
                LogManager.d("NumberUtils", "NumberFormatException e = " + e.toString());
            }
        }

        return 0;
    }

    public static float parseFloat(String num) {
        if (!TextUtils.isEmpty(num)) {
            try {
                return Float.parseFloat(num);
            } catch (NumberFormatException e) {
                LogManager.d("NumberUtils", "NumberFormatException e = " + e.toString());
            }
        }

        return 0.0F;
    }

    public static boolean parseBoolean(String value) {
        // Only the exact strings "true" and "TRUE" count; "True" gives false.
        return !TextUtils.isEmpty(value) && (value.equals("true") || value.equals("TRUE"));
    }

    /**
     * Packs up to three dot-separated parts as base-100 digits: "1.2.3" gives (1*100+2)*100+3 =
     * 10203, and "3" gives 30000. A third part from 80 to 99 counts as 0, so "2.5.85" gives 20500.
     * Non-numeric parts parse to 0, and parts past the third are ignored.
     */
    public static int normalizedVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        } else {
            String[] versionBreakdownStr = version.split("\\.");
            int maxVersion = 0;
            byte shift = 100;

            for (int i = 0; i < 3; ++i) {
                int versionNumber = 0;
                if (i < versionBreakdownStr.length) {
                    versionNumber = parseInt(versionBreakdownStr[i]);
                    if (i == 2 && versionNumber > 79 && versionNumber < 100) {
                        versionNumber = 0;
                    }
                }

                maxVersion = maxVersion * shift + versionNumber;
            }

            return maxVersion;
        }
    }

    public static String getUnifiedDisplayCount(long count) {
        if (unifiedDecimalFormat == null) {
            unifiedDecimalFormat = new DecimalFormat("#.#");
        }

        // 12345 becomes 1.2345 and prints as "1.2" with the ten-thousand suffix. From 100000000
        // up, the count is divided by 1e8 and gets the other suffix. Anything below 10000,
        // negatives included, prints as plain digits.
        return count < 100000000L && (double) count >= 10000.0D ? unifiedDecimalFormat.format((double) count / 10000.0D) + "\u4e07" : ((double) count >= 100000000.0D ? unifiedDecimalFormat.format((double) count / 1.0E8D) + "\u4ebf" : "" + count);
    }
}
