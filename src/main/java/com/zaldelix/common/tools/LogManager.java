package com.zaldelix.common.tools;

import android.util.Log;

import com.zaldelix.common.constant.APPConstant;

/**
 * Log output through android.util.Log, switched off when the "show_log" property is "false".
 */
public class LogManager {
    private static final String TAG = "LogManager";

    private static boolean show() {
        return !"false".equalsIgnoreCase(APPConstant.SHOW_LOG);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (show()) Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (show()) Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (show()) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (show()) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (show()) Log.e(tag, String.valueOf(msg), t);
    }

    public static void printStackTrace(Throwable t) {
        if (show()) Log.e(TAG, String.valueOf(t), t);
    }
}
