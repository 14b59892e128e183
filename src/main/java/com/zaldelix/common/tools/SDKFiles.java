/*
 * Lays out an app storage tree of fixed subdirectories and builds File paths into it. getInstance
 * makes a single shared instance. init then checks that external storage is mounted with at least
 * 100 MiB free; if so, it creates a root under the app's external cache or files directory, plus
 * every subdirectory listed in DIR_ARRAY. The getters only join strings onto rootDir and never
 * touch the disk, so they depend on init having set it.
 */
package com.zaldelix.common.tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class SDKFiles {
    private static final String TAG = "SDKFiles";
    public static final String DIR_IMAGE = "image";
    public static final String DIR_UPDATE = "update";
    public static final String DIR_AUDIO = "audio";
    public static final String DIR_VIDEO = "video";
    public static final String DIR_CRASH = "crash";
    public static final String DIR_LOG = "log";
    public static final String DIR_DATA = "data";
    /**
     * Nested inside the image directory, so avatar files live under image as well.
     */
    public static final String DIR_AVATAR;
    /**
     * makeFilesDir creates every name listed here; a new directory constant must also be added
     * here to be created.
     */
    private static final String[] DIR_ARRAY;
    private static SDKFiles instance;
    /**
     * Set only by makeFilesDir, and stays null until init gets that far.
     */
    private String rootDir;

    public SDKFiles() {
    }

    public static synchronized SDKFiles getInstance(Context context) {
        if (instance == null) {
            instance = new SDKFiles();
        }

        return instance;
    }

    /**
     * Uses the static instance, so getInstance must be called first. Any non-empty message from
     * checkSDCard becomes a FileNotFoundException, and no directories are made.
     */
    public static void init(Context context, String defaultDirName) throws FileNotFoundException {
        String message = instance.checkSDCard();
        if (!TextUtils.isEmpty(message)) {
            throw new FileNotFoundException(message);
        } else {
            instance.makeFilesDir(context, defaultDirName);
        }
    }

    public File getPublicDirectory(String dirName) {
        return new File(this.rootDir + File.separator + dirName);
    }

    public File getPublicImageDirectory() {
        return new File(this.rootDir + File.separator + "image");
    }

    public File getPublicUpdateDirectory() {
        return new File(this.rootDir + File.separator + "update");
    }

    public File getPublicAudioDirectory() {
        return new File(this.rootDir + File.separator + "audio");
    }

    public File getPublicVideoDirectory() {
        return new File(this.rootDir + File.separator + "video");
    }

    public File getPublicDataDirectory() {
        return new File(this.rootDir + File.separator + "data");
    }

    public File getPublicCrashDirectory() {
        return new File(this.rootDir + File.separator + "crash");
    }

    public File getPublicLogDirectory() {
        return new File(this.rootDir + File.separator + "log");
    }

    public File getPublicAvatarDirectory() {
        return new File(this.rootDir + File.separator + DIR_AVATAR);
    }

    /**
     * dirName may itself contain separators, as DIR_AVATAR does.
     */
    public File getFile(String dirName, String name) {
        return new File(this.rootDir + File.separator + dirName + File.separator + name);
    }

    public File getImageFile(String name) {
        return new File(this.getPublicImageDirectory(), name);
    }

    public File getAvatarFile(String name) {
        return new File(this.getPublicAvatarDirectory(), name);
    }

    public File getCrashFile(String name) {
        return new File(this.getPublicCrashDirectory(), name);
    }

    public File getLogFile(String name) {
        return new File(this.getPublicLogDirectory(), name);
    }

    public File getDataFile(String name) {
        return new File(this.getPublicDataDirectory(), name);
    }

    public File getAudioFile(String name) {
        return new File(this.getPublicAudioDirectory(), name);
    }

    public File getVideoFile(String name) {
        return new File(this.getPublicVideoDirectory(), name);
    }

    public File getUpdateFile(String name) {
        return new File(this.getPublicUpdateDirectory(), name);
    }

    public String getPublicDirectoryPath(String dirName) {
        return this.rootDir + File.separator + dirName;
    }

    private void makeFilesDir(Context context, String rootDir) {
        try {
            File des;
            // Falls back to the external files directory when the cache directory is unavailable;
            // either call can return null when shared storage cannot be used.
            if ((des = context.getExternalCacheDir()) == null) {
                LogManager.i("SDKFiles", "\u83b7cache\u53d6\u5b58\u50a8\u7a7a\u95f4\u5931\u8d25");
                des = context.getExternalFilesDir((String) null);
            }

            // When neither directory is available, the thrown NullPointerException lands in the
            // catch below, which logs it and leaves rootDir unset.
            if (des == null) {
                throw new NullPointerException();
            } else {
                this.rootDir = des + File.separator + rootDir;
                String[] dirNames = DIR_ARRAY;
                int count = dirNames.length;

                for (int i = 0; i < count; ++i) {
                    String name = dirNames[i];
                    File dir = new File(this.rootDir + File.separator + name);
                    if (!dir.exists()) {
                        // mkdirs also creates missing parents, so image/avatar is built even if
                        // image did not exist yet.
                        dir.mkdirs();
                    } else {
                        LogManager.i("SDKFiles", "\u521b\u5efaroot\u76ee\u5f55\u5931\u8d25");
                    }
                }
            }
        } catch (NullPointerException e) {
            LogManager.i("SDKFiles", "\u83b7\u53d6\u5b58\u50a8\u7a7a\u95f4\u5931\u8d25");
        }

    }

    /**
     * Returns a message describing the problem, or an empty string in these cases: storage is
     * mounted with at least 100 MiB free, its directory is missing, its size cannot be read, or
     * the state is neither mounted nor removed.
     */
    private String checkSDCard() {
        String state = Environment.getExternalStorageState();
        if (state.equals("mounted")) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            if (sdCardDir.exists()) {
                try {
                    StatFs stat = new StatFs(sdCardDir.getPath());
                    // The long getters exist from API level 18. Below that, the int results are
                    // widened before multiplying, so the byte count does not overflow int.
                    if (Build.VERSION.SDK_INT >= 18) {
                        long availableBlocks = stat.getAvailableBlocksLong();
                        long blockSize = stat.getBlockSizeLong();
                        // Converts bytes to MiB: 51200 free blocks of 4096 bytes give 209715200
                        // bytes, or 200 MiB, which passes the 100 MiB floor.
                        long memSize = availableBlocks * blockSize / 1024L / 1024L;
                        LogManager.d("SDKFiles", "SD\u5361\u5269\u4f59\u7a7a\u95f4\u4e3a\uff1a" + memSize);
                        if (memSize < 100L) {
                            return "SD\u5361\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3100M\uff0c\u8bf7\u6e05\u7a7a\u5197\u4f59\u6570\u636e";
                        }
                    } else {
                        int availableBlocks1 = stat.getAvailableBlocks();
                        int blockSize1 = stat.getBlockSize();
                        long num = (long) availableBlocks1 * blockSize1 / 1024L / 1024L;
                        LogManager.d("SDKFiles", "SD\u5361\u5269\u4f59\u7a7a\u95f4\u4e3a\uff1a" + num);
                        if (num < 100L) {
                            return "SD\u5361\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3100M\uff0c\u8bf7\u6e05\u7a7a\u5197\u4f59\u6570\u636e";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Environment.getExternalStorageState().equals("removed")) {
            return "SD\u5361\u4e0d\u5b58\u5728";
        }

        return "";
    }

    static {
        DIR_AVATAR = "image" + File.separator + "avatar";
        DIR_ARRAY = new String[]{"image", "update", "audio", "crash", "log", "data", DIR_AVATAR, "video"};
        instance = null;
    }
}
