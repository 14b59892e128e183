package com.zaldelix.widget;

import android.content.Context;

import com.zaldelix.common.tools.NetTools;
import com.zaldelix.common.tools.Network;

/**
 * Network checks for the widgets, on the application context given to NetTools.
 */
public class VNetTools {
    /** True when the active network is Wi-Fi; false also before NetTools is initialised. */
    public static boolean isWifi() {
        Context context = NetTools.getApplicationContext();
        return context != null && Network.isWifi(context);
    }
}
