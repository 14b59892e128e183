/*
 * Produces a stable device identifier and also offers a recursive file delete. getUid returns the
 * id stored in MyConfig. When that id is blank or "0", it takes the first non-blank source in this
 * order: serial number, IMEI, wlan0 MAC address, random UUID. It then stores that value so later
 * calls reuse it. The source helpers catch their own errors and return an empty string or null,
 * which getDeviceId treats as blank and skips.
 */
package ihi.renbevel.com.ihi.tools;

import android.content.Context;
import android.os.Build;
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

public class DeviceUtil
{

    public static String getUid(Context context)
    {
        String uid = MyConfig.getUid();
        // The value is trimmed before the comparison, so " 0 " also counts as unset and triggers a
        // new id.
        if (StringUtils.isEmpty(uid) || "0".equals(uid.trim()))
        {
            uid = getDeviceId(context);
            MyConfig.setUid(uid);
        }
        return uid;
    }

    private static String getDeviceId(Context context)
    {
        StringBuilder deviceId = new StringBuilder();
        // 依次尝试：serialNo （sn） IMEI （imei） Mac 地址 uuid（随机生成）
        try
        {
            // 序列号（sn）
            String sn = getSerialNumber();
            // The chain stops at the first non-blank value, so a device that reports a serial
            // never reaches the IMEI or MAC steps.
            if (!isEmpty(sn))
            {
                deviceId = deviceId.append(sn);
                return deviceId.toString();
            }

            // IMEI
            String imei = getIMEI(context);
            if (!isEmpty(imei))
            {
                deviceId = deviceId.append(imei);
                return deviceId.toString();
            }

            // 获取 Mac 地址
            String mac = getLocalMacAddress();
            if (!isEmpty(mac))
            {
                deviceId = deviceId.append(mac);
                return deviceId.toString();
            }

            // 随机生成的 uuid
            String uuid = getUUID(context);
            if (!isEmpty(uuid))
            {
                deviceId = deviceId.append(uuid);
                return deviceId.toString();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Used when a step throws; the id becomes "id#" followed by a fresh random UUID.
            deviceId.append("id").append("#").append(getUUID(context));

        }
        // Reached after the catch, or when all four sources are blank, in which case the returned
        // id is empty.
        LogManager.e("getDeviceId : ", deviceId.toString());
        return deviceId.toString();
    }

    public static String getIMEI(Context context)
    {

        String deviceId = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 21 getImei is looked up by reflection, so a device without that method
            // throws inside the try and yields the empty default.
            if (Build.VERSION.SDK_INT >= 21)
            {
                Method method = tm.getClass().getMethod("getImei");
                deviceId = (String) method.invoke(tm);
            }
            else
                deviceId = tm.getDeviceId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return deviceId;

    }

    public static String getSerialNumber()
    {
        String serialNumber = "";
        try
        {
            // Above API 24 this reads Build.SERIAL; at 24 and below it calls SystemProperties.get
            // for ro.serialno by reflection.
            if (Build.VERSION.SDK_INT > 24)
                serialNumber = Build.SERIAL;
            else
            {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serialNumber = (String) get.invoke(c, "ro.serialno");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return serialNumber;
    }

    private static String getUUID(Context context)
    {
        return UUID.randomUUID().toString();
    }

    /**
     * 获取手机Mac地址
     */
    private static String getLocalMacAddress()
    {
        try
        {
            // Scans the interfaces for one named wlan0, ignoring case; an exception, or no such
            // interface, returns null.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces)
            {
                if (nif.getName().equalsIgnoreCase("wlan0"))
                {

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null)
                    {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes)
                    {
                        // Each byte becomes two uppercase hex digits and a colon; six bytes give
                        // 18 chars, and 17 once the trailing colon is removed.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0)
                    {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }

        }
        catch (Exception e)
        {
        }
        return null;
    }

    private static boolean isEmpty(String str)
    {
        // Whitespace-only strings count as empty, so a blank serial falls through to the next
        // source.
        return str == null || "".equals(str.trim());
    }

    /**
     * 删除文件或整个文件夹（含其中内容）
     *
     * @param filePath 需删除的文件或文件夹的路径
     */
    public static void delFile(String filePath)
    {
        // Recurses depth-first, so a folder's children are deleted before the folder itself; a
        // missing path returns without doing anything, and a null from list() skips the children.
        File file = new File(filePath);
        if (!file.exists())
        {
            return;
        }
        if (file.isFile())
        {
            file.delete();
        }
        else
        {
            String[] filePaths = file.list();
            if (filePaths != null)
            {
                for (String path : filePaths)
                {
                    delFile(new File(file, path).getPath());
                }
            }
            file.delete();
        }
    }
}
