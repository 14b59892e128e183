package com.zaldelix.common.tools;

import android.content.Context;
import android.provider.Settings;

import com.zaldelix.config.MyConfig;

import java.util.UUID;

/**
 * Device identity.
 */
public class DeviceTools {

    /**
     * The id stored in MyConfig; when there is none (or "0") one is made from ANDROID_ID, or a
     * random UUID, and stored, so later calls return the same value.
     */
    public static String getUid(Context context) {
        String uid = MyConfig.getUid();
        if (StringUtils.isEmpty(uid) || "0".equals(uid.trim())) {
            uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isEmpty(uid)) {
                uid = UUID.randomUUID().toString();
            }
            MyConfig.setUid(uid);
        }
        return uid;
    }
}
