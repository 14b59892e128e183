/*
 * Picks a directory path for cached files, and sets Unix permissions on an APK file by running
 * chmod as a child process. getCachePath and changeApkFileMode are independent of each other;
 * runChmod runs each command and releases the process afterwards.
 */
package com.renbevel.ihi.comm.upgrade.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class MNUtils {

    /**
     * @param context
     * @return 获取根文件夹
     */
    public static String getCachePath(Context context) {
        String root = context.getFilesDir().getPath();
        String sdCardState = Environment.getExternalStorageState();
        // External storage counts as usable when it is mounted or when it is not removable.
        boolean isSDCardMounted = Environment.MEDIA_MOUNTED.equals(sdCardState)
                || !Environment.isExternalStorageRemovable();
        if (isSDCardMounted) {
            if (context.getExternalCacheDir() != null) {
                root = context.getExternalCacheDir().getPath();
            } else {
                root = context.getCacheDir().getPath();
            }
            // The external or internal cache directory is kept only if it already holds user.conf;
            // otherwise the result falls back to the internal files directory, which is also the
            // result when external storage is unusable.
            if (!new File(root + "/" + "user.conf").exists()) {
                root = context.getFilesDir().getPath();
            }
        }
        return root;
    }

    public static void changeApkFileMode(File pApkFile) {
        try {
            // The parent directory gets 755 and the APK itself gets 644. An IOException from
            // either command is printed, and if the first exec throws, the second command is never
            // run.
            String cmd = "chmod " + "755" + " " + pApkFile.getParent();
            runChmod(cmd);
            cmd = "chmod " + "644" + " " + pApkFile.getAbsolutePath();
            runChmod(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void runChmod(String cmd) throws IOException {
        Process process = Runtime.getRuntime().exec(cmd);
        try {
            // An interrupt ends the wait and sets the thread's interrupt flag again; the finally
            // block then destroys the process and closes its three streams.
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            process.destroy();
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        }
    }
}
