package ihi.renbevel.com.ihi.upgrade.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission for downloading the update package. From Android 13 on apps no longer get
 * the storage permissions, so there it counts as granted.
 */
public class PermissionUtils {
    private static final String[] SDCARD = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isGrantSDCardReadPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        }
        for (String permission : SDCARD) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestSDCardReadPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, SDCARD, requestCode);
    }
}
