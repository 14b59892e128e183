package ihi.renbevel.com.ihi.upgrade;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.renbevel.ihi.comm.upgrade.utils.ActForResultCallback;
import com.renbevel.ihi.comm.upgrade.utils.MNUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package and hands it to the system installer. One download runs at a time;
 * its progress goes, on the main thread, to the callback set last, so a screen that comes back
 * can take over a running download with setDownloadCallBack.
 */
public class InstallUtils {
    private static final String APK_NAME = "update.apk";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile boolean sDownloading;
    private static volatile DownloadCallBack sCallBack;

    private final Context mContext;
    private String mApkUrl;

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    public interface InstallPermissionCallBack {
        void onGranted();

        void onDenied();
    }

    private InstallUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static InstallUtils with(Context context) {
        return new InstallUtils(context);
    }

    public InstallUtils setApkUrl(String apkUrl) {
        mApkUrl = apkUrl;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        sCallBack = callBack;
        return this;
    }

    public static boolean isDownloading() {
        return sDownloading;
    }

    public static void setDownloadCallBack(DownloadCallBack callBack) {
        sCallBack = callBack;
    }

    /**
     * Saves the package as update.apk in the cache folder (MNUtils.getCachePath). Does nothing
     * while a download runs.
     */
    public void startDownload() {
        if (sDownloading) {
            return;
        }
        sDownloading = true;
        final String apkUrl = mApkUrl;
        final File apk = new File(MNUtils.getCachePath(mContext), APK_NAME);
        notifyCallBack(0, 0, null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + apkUrl);
                    }
                    long total = conn.getContentLength();
                    long current = 0;
                    int lastPercent = -1;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            int percent = total > 0 ? (int) (current * 100 / total) : -1;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                notifyCallBack(total, current, null, null);
                            }
                        }
                    }
                    sDownloading = false;
                    notifyCallBack(total, current, apk.getPath(), null);
                } catch (Exception e) {
                    apk.delete();
                    sDownloading = false;
                    notifyCallBack(0, 0, null, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * On the main thread: onFail with error, onComplete with path, onLoading with a known total,
     * else onStart.
     */
    private static void notifyCallBack(final long total, final long current, final String path, final Exception error) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadCallBack callBack = sCallBack;
                if (callBack == null) {
                    return;
                }
                if (error != null) {
                    callBack.onFail(error);
                } else if (path != null) {
                    callBack.onComplete(path);
                } else if (total > 0) {
                    callBack.onLoading(total, current);
                } else if (current == 0) {
                    callBack.onStart();
                }
            }
        });
    }

    /**
     * From Android 8 on the app needs the user's leave to install packages.
     */
    public static void checkInstallPermission(Activity activity, InstallPermissionCallBack callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls()) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }
    }

    /**
     * Opens the system setting for installing unknown apps and checks again when the user comes
     * back.
     */
    public static void openInstallPermissionSetting(final Activity activity, final InstallPermissionCallBack callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callBack.onGranted();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        ResultFragment.start(activity, intent, new ActForResultCallback() {
            @Override
            public void onActivityResult(int requestCode, Intent data) {
                checkInstallPermission(activity, callBack);
            }
        });
    }

    /**
     * Hands the package to the installer; from Android 7 on through the app's FileProvider
     * (authority: package name + ".updateFileProvider").
     */
    public static void installAPK(Activity activity, String path, InstallCallBack callBack) {
        try {
            File apk = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updateFileProvider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                MNUtils.changeApkFileMode(apk);
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFail(e);
            }
        }
    }

    /**
     * Window-less fragment that starts an activity for its result and passes the result on.
     */
    public static class ResultFragment extends Fragment {
        private static final int REQUEST_CODE = 0x1d;
        private Intent mIntent;
        private ActForResultCallback mCallback;

        static void start(Activity activity, Intent intent, ActForResultCallback callback) {
            ResultFragment fragment = new ResultFragment();
            fragment.mIntent = intent;
            fragment.mCallback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, "InstallUtils").commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mIntent != null) {
                startActivityForResult(mIntent, REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mCallback != null) {
                mCallback.onActivityResult(requestCode, data);
            }
        }
    }
}
