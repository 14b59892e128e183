/*
 * Produces a device identifier by trying several hardware and system sources in a fixed order, and
 * caches it through MyConfig so that later calls return the same value. getUid reads the cache and
 * calls getDeviceId only when nothing usable is stored. getDeviceId walks serial number, IMEI,
 * Android ID, Wi-Fi MAC and finally a random UUID, taking the first value that isEmpty accepts. A
 * recursive file delete and a version-string matcher sit alongside.
 */
package com.renbevel.ihi.comm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.config.MyConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {
    /**
     * 获得手机唯一标识
     */
    public static String getUid(Context context) {
        //先判断本地是否存在uid
        String uid = MyConfig.getUid();
        // A blank or "0" stored value counts as missing. Storing the result is what keeps the
        // identifier stable, since the last fallback is a new random value on every call.
        if (StringUtils.isEmpty(uid) || "0".equals(uid.trim())) {
            uid = getDeviceId(context);
            MyConfig.setUid(uid);
        }
        return uid;
    }

    private static String getAndroidID(Context context) {
        String ANDROID_ID = "";
        try {
            ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // An empty value or one fixed value is replaced by the build serial; any exception
            // yields "", which isEmpty treats as missing.
            if (StringUtils.isEmpty(ANDROID_ID) || "9774d56d682e549c".equals(ANDROID_ID)) {
                ANDROID_ID = getSNID();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ANDROID_ID = "";
        }
        return ANDROID_ID;
    }

    /**
     * SN_ID
     */
    private static String getSNID() {
        String id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            id = Build.SERIAL;
        } else {
            id = Build.SERIAL;
        }
        return id;
    }

    public static String getDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        try {
            String serialnum = getSerialNumber();
            // A source is used only if isEmpty rejects it as empty. Null, whitespace-only and the
            // exact text "unknown" fall through to the next source, so a serial of "unknown" with
            // a readable IMEI returns the IMEI.
            if (!isEmpty(serialnum)) {
                deviceId.append(serialnum);
                return deviceId.toString();
            }

            String imei = getIMEI(context);
            if (!isEmpty(imei)) {
                deviceId.append(imei);
                return deviceId.toString();
            }

            String androidId = getAndroidID(context);
            if (!isEmpty(androidId)) {
                deviceId.append(androidId);
                return deviceId.toString();
            }

            String macAddress = getLocalMacAddress();
            if (!isEmpty(macAddress)) {
                deviceId.append(macAddress);
                return deviceId.toString();
            }

            // A random UUID string is never empty, so without an exception the try block returns
            // here at the latest.
            String uuid = getUUID(context);
            if (!isEmpty(uuid)) {
                deviceId.append(uuid);
                return deviceId.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the result is whatever was already appended, followed by "id#" and a
            // new random UUID.
            deviceId.append("id#").append(getUUID(context));
        }
        // Reached only after the catch block, because every path through the try block returns.
        LogManager.e("vvv", deviceId.toString());
        return deviceId.toString();
    }

    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //API>=27
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                imei = telephonyManager.getDeviceId();
            } else {
                imei = (String) telephonyManager.getClass().getMethod("getImei").invoke(telephonyManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        String serial = "";
        try {

            // Above API 24 the build serial is read directly; otherwise the hidden
            // SystemProperties class is called by reflection for ro.serialno. Any failure leaves
            // "".
            if (Build.VERSION.SDK_INT > 24) {//API 25及以上
                serial = Build.SERIAL;
            } else {//API 24及以下
                @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    private static String getUUID(Context context) {
        return UUID.randomUUID().toString();
    }

    /**
     * 获取本地物理地址
     */
    private static String getLocalMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the wlan0 interface is used. Each byte becomes two upper-case hex digits
                // plus a colon, and the last colon is removed, so bytes 0x0A and 0x1B give
                // "0A:1B". A missing hardware address gives ""; no wlan0 or any exception gives
                // null, and isEmpty rejects both.
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = networkInterface.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    private static boolean isEmpty(String val) {
        return val == null || "".equals(val.trim()) || val.equals("unknown");
    }

    public static void delFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // Depth-first: a directory's entries are deleted before the directory itself, because a
        // directory can only be removed once it is empty.
        if (file.isFile()) {
            file.delete();
        } else {
            String[] files = file.list();
            for (String oneFile : files) {
                delFile(new File(file, oneFile).getPath());
            }
            file.delete();
        }
    }

    /**
     * 匹配版本号信息
     */
    public static String matchVersion(String result) {
        // Only dots join the parts, so "v1-2" gives "v1". The first match is returned, e.g.
        // "V2.10 build" gives "V2.10". No match gives "".
        String patternString = "v\\d+(\\.\\d+)*|V\\d+(\\.\\d+)*";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(result);

        // 返回第一个匹配部分
        while (matcher.find()) {
            String matched = matcher.group();
            return matched;
        }
        return "";
    }
}
