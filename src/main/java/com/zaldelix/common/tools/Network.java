/*
 * Reports the device's current connection by asking ConnectivityManager for the active NetworkInfo
 * on every call, with no caching. Each query method goes through getCurrentActiveNetwork and turns
 * a null result into false, null or an UNKNOWN value. getType sorts the connection into WIFI or
 * MOBILE, and getDetailType refines MOBILE into a 2G, 3G or 4G bucket through getSubType.
 */
package com.zaldelix.common.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
    /**
     * MOBILE is returned only by getType; getSubType returns one of the generation values or
     * MOBILE_UNKNOWN instead.
     */
    public static enum Type {
        UNKNOWN,
        WIFI,
        MOBILE,
        MOBILE2G,
        MOBILE3G,
        MOBILE4G,
        MOBILE_UNKNOWN;

        private Type() {
        }
    }

    public Network() {
    }

    /**
     * Returns null when the service is missing, when no network is active, or when the lookup
     * throws, so callers must handle null.
     */
    public static NetworkInfo getCurrentActiveNetwork(Context context) {
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService("connectivity");
            if (mgr != null) {
                NetworkInfo activeNetInfo = mgr.getActiveNetworkInfo();
                if (activeNetInfo != null) return activeNetInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = getCurrentActiveNetwork(context);
        return info != null ? info.isAvailable() : false;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getCurrentActiveNetwork(context);
        return info != null ? info.isConnected() : false;
    }

    public static Network.Type getType(Context context) {
        Network.Type type = Network.Type.UNKNOWN;
        NetworkInfo info = getCurrentActiveNetwork(context);
        if (info == null) return type;
        // 0 and 1 are ConnectivityManager's mobile and Wi-Fi type codes; any other connection type
        // stays UNKNOWN.
        switch (info.getType()) {
            case 0: {
                type = Network.Type.MOBILE;
                break;
            }
            case 1: {
                type = Network.Type.WIFI;
                break;
            }
        }
        return type;
    }

    public static String getTypeName(Context context) {
        NetworkInfo info = getCurrentActiveNetwork(context);
        return info != null ? info.getTypeName() : null;
    }

    public static Network.Type getDetailType(Context context) {
        Network.Type type = getType(context);
        if (type == Network.Type.MOBILE) {
            // getSubType queries the active network a second time rather than reusing the one
            // getType saw.
            return getSubType(context);
        }
        return type;
    }

    public static boolean isWifi(Context context) {
        return getType(context) == Network.Type.WIFI;
    }

    public static boolean isMobile(Context context) {
        // True for any mobile connection, whatever its generation.
        return getType(context) == Network.Type.MOBILE;
    }

    public static Network.Type getSubType(Context context) {
        Network.Type subType = Network.Type.MOBILE_UNKNOWN;
        NetworkInfo info = getCurrentActiveNetwork(context);
        // Non-mobile connections give MOBILE_UNKNOWN, as do subtype codes not listed below.
        if ((info == null) || (info.getType() != 0)) return subType;
        switch (info.getSubtype()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11: {
                subType = Network.Type.MOBILE2G;
                break;
            }
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15: {
                subType = Network.Type.MOBILE3G;
                break;
            }
            case 13: {
                subType = Network.Type.MOBILE4G;
                break;
            }
        }
        return subType;
    }

    public static String getSubTypeName(Context context) {
        NetworkInfo info = getCurrentActiveNetwork(context);
        return info != null ? info.getSubtypeName() : null;
    }
}
