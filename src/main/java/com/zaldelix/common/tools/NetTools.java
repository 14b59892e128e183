package com.zaldelix.common.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Network and device facts for the application context given at start-up. The network state is
 * a Network.Type ordinal (0 = UNKNOWN, also when not initialised).
 */
public class NetTools {
    private static Context sContext;

    public static void initApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /** ANDROID_ID, or "" before initialisation. */
    public static String getDeviceId() {
        if (sContext == null) return "";
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** MAC address reported for the Wi-Fi connection, or "". */
    public static String getLocalMacAddress() {
        try {
            WifiManager wm = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static int checkNetState() {
        if (sContext == null) return Network.Type.UNKNOWN.ordinal();
        return Network.getDetailType(sContext).ordinal();
    }

    /** Name of a checkNetState value, e.g. "WIFI" or "MOBILE4G". */
    public static String getNetworkStringByType(int type) {
        Network.Type[] types = Network.Type.values();
        return type >= 0 && type < types.length ? types[type].name() : Network.Type.UNKNOWN.name();
    }
}
