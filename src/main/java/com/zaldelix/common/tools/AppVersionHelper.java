package com.zaldelix.common.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version facts of the installed package, and version-string comparison.
 */
public class AppVersionHelper {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** versionName of the installed package, "" when unknown. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The version sent to servers: the versionName. */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** First "v1.2.3" or "V1.2.3" found in the text, else the whole text when it is a bare "1.2.3", else "". */
    public static String matchVersion(String text) {
        if (text == null) return "";
        Matcher m = Pattern.compile("[vV]\\d+(\\.\\d+)*|^\\d+(\\.\\d+)*$").matcher(text.trim());
        return m.find() ? m.group() : "";
    }

    /**
     * Compares dotted versions number by number, ignoring a leading v/V; a missing part counts
     * as 0, so "" is the lowest. Returns &gt;0 when a is newer, 0 when equal, &lt;0 when older.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = split(a);
        String[] pb = split(b);
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? parse(pa[i]) : 0;
            long y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) return x > y ? 1 : -1;
        }
        return 0;
    }

    private static String[] split(String v) {
        if (v == null) return new String[0];
        v = v.trim().replaceFirst("^[vV]", "");
        return v.length() == 0 ? new String[0] : v.split("\\.");
    }

    private static long parse(String part) {
        Matcher m = Pattern.compile("^\\d{1,18}").matcher(part);
        return m.find() ? Long.parseLong(m.group()) : 0;
    }
}
