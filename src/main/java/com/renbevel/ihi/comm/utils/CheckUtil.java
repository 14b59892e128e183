/*
 * Small checks of strings and device state: a dotted IPv4 format test, a label for the active
 * network connection, a 5 GHz Wi-Fi test and a SIM presence test. Each method either parses its
 * input or queries an Android system service on its own, and no state is kept between calls.
 */
package com.renbevel.ihi.comm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Title: 检测工具类
 * <p>
 * Description:
 */
public class CheckUtil {
    /**
     * 是否是IP地址
     */

    public static boolean isIPAddress(String ip) {
        if (ip.length() < 7 || ip.length() > 15) {
            return false;
        }
        // The limit -1 keeps trailing empty parts, so "1.2.3." yields four parts with an empty
        // last one, which is rejected below, rather than three parts.
        String[] ipParts = ip.split("\\.", -1);
        if (ipParts.length != 4)
            return false;
        else {
            for (int i = 0; i < ipParts.length; i++) {
                if (ipParts[i].length() == 0)
                    return false;
                // Only ASCII digits pass, so signs, spaces and letters are refused before any
                // parsing.
                for (int j = 0; j < ipParts[i].length(); j++) {
                    char c = ipParts[i].charAt(j);
                    if (c < '0' || c > '9') {
                        return false;

                    }
                }
            }
        }
        //把IP分为4段并描转换成整数
        for (int i = 0; i < 4; i++) {
            int x = Integer.parseInt(ipParts[i]);
            if (x < 0 || x > 255)
                return false;
        }
        return true;
    }

    /**
     * 获取当前网络类型
     * Invalid, 2G, 3G, 4G, WiFi, Ethernet
     */
    public static String getNetworkType(Context context) {
        // The empty string is returned when no network is active and connected, and also for a
        // mobile subtype that none of the cases below lists.
        String strNetworkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            int subType = networkInfo.getSubtype();
            String subTypeName = networkInfo.getSubtypeName();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    strNetworkType = "WiFi";
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                            strNetworkType = "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA: // 2G
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            strNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            strNetworkType = "3G";
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    strNetworkType = "Ethernet";
                    break;
                // Types other than Wi-Fi, mobile and Ethernet are labelled 3G only by a
                // case-insensitive match on the subtype name; anything else becomes "Invalid".
                default:
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        strNetworkType = "3G";
                    } else {
                        strNetworkType = "Invalid";
                    }
                    break;
            }
        }
        return strNetworkType;
    }

    private boolean isWifi5G(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int freq = 0;
        // Above API 21 the frequency comes straight from the connection info.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            freq = wifiInfo.getFrequency(); // 5G的信道不同是因为 频率不同
        } else { // 21以下的版本获取方式
            // 在扫描结果中查找与当前连接的wifi同名的热点，取其频率。findDeviceName是自己所连接的wifi名称。
            String findDeviceName = wifiInfo.getSSID();
            if (findDeviceName == null || findDeviceName.length() <= 2) return false;
            // The first and last characters, the quotes Android puts around the SSID, are stripped
            // before comparing with scan results; SSIDs of two characters or fewer give false. If
            // no scan result matches, freq stays 0 and the result is false.
            findDeviceName = findDeviceName.substring(1, findDeviceName.length() - 1);
            for (ScanResult result : wifiManager.getScanResults()) {
                if (result.SSID.equals(findDeviceName)) {
                    freq = result.frequency;
                    break;
                }
            }
        }
        // Both bounds are exclusive: 5180 MHz gives true, and 2437 MHz gives false.
        if (freq > 4900 && freq < 5900) { // 5G的频率区间为 4900-5900
            return true;
        } else
            return false;
    }

    /**
     * 是否有SIM卡
     * @param context
     * @return 是否插入SIM卡
     */
    public static boolean findSimCard(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only the absent and unknown states count as no card; any other state, such as a
        // PIN-locked SIM, gives true.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        } else {
            return true;
        }
    }


}
