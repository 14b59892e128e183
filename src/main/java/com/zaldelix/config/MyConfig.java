package com.zaldelix.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldelix.common.constant.DeviceConstants;

/**
 * App settings kept in SharedPreferences. Until init has run, getters return their defaults and
 * setters store nothing.
 */
public class MyConfig {
    private static final String PREFS_NAME = "my_config";
    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getNormalValue(String key, int def) {
        return sPrefs == null ? def : sPrefs.getInt(key, def);
    }

    public static boolean getNormalValue(String key, boolean def) {
        return sPrefs == null ? def : sPrefs.getBoolean(key, def);
    }

    public static void setNormalValue(String key, int value) {
        if (sPrefs != null) sPrefs.edit().putInt(key, value).apply();
    }

    public static void setNormalValue(String key, boolean value) {
        if (sPrefs != null) sPrefs.edit().putBoolean(key, value).apply();
    }

    public static String getNormalString(String key, String def) {
        return sPrefs == null ? def : sPrefs.getString(key, def);
    }

    public static void setNormalString(String key, String value) {
        if (sPrefs != null) sPrefs.edit().putString(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sPrefs == null ? def : sPrefs.getLong(key, def);
    }

    public static String getUid() {
        return getNormalString(DeviceConstants.PREFERENCES_KEY_UID, null);
    }

    public static void setUid(String uid) {
        setNormalString(DeviceConstants.PREFERENCES_KEY_UID, uid);
    }
}
