/*
 * Reports whether any of a set of runtime permissions is denied for the application.
 */
package ihi.renbevel.com.ihi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import android.util.Log;

public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, not the one passed in, so the checker does not hold on to
        // an Activity.
        mContext = context.getApplicationContext();
    }

    private static final String TAG = "PermissionsChecker";

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first denied permission; an empty list gives false.
        for (String permission : permissions) {
            Log.d(TAG, "checking permission: " + permission);
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
