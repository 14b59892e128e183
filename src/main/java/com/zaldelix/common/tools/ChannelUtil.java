package com.zaldelix.common.tools;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Distribution channel of the installed APK: the text after "META-INF/channel_" in the name of
 * an entry of the APK (added when packaging per channel).
 */
public class ChannelUtil {
    private static final String PREFIX = "META-INF/channel_";
    private static String sChannel;

    public static synchronized String getChannel(Context context, String defaultChannel) {
        if (sChannel == null) {
            sChannel = readChannel(context.getApplicationInfo().sourceDir);
        }
        return StringUtils.isEmpty(sChannel) ? defaultChannel : sChannel;
    }

    private static String readChannel(String apkPath) {
        if (apkPath == null) return "";
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (IOException e) {
            LogManager.e("ChannelUtil", "readChannel " + e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }
}
