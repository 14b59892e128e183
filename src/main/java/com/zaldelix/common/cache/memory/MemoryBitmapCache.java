/*
 * Keeps decoded Android bitmaps in memory, keyed by URL string, inside an LruCache whose budget is
 * an eighth of the VM's maximum heap in kilobytes. The LruCache is built lazily by initLurCache,
 * which put, get and remove call first, so clear can drop it to null and the next call starts a
 * fresh, empty cache. Access to it is synchronized on the instance, and each public method prints
 * and swallows exceptions instead of throwing. getInstance shares one process-wide object, though
 * the constructors stay public.
 */
package com.zaldelix.common.cache.memory;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import com.zaldelix.common.tools.LogManager;

public class MemoryBitmapCache {
    private static MemoryBitmapCache instance = null;
    private LruCache<String, Bitmap> mLruCache;
    private boolean isRecycled;
    private static final String TAG = "memory";

    public MemoryBitmapCache(boolean isRecycled) {
        this.isRecycled = isRecycled;
        initLurCache();
    }

    public MemoryBitmapCache() {
        initLurCache();
    }

    private void initLurCache() {
        if (mLruCache == null) {
            try {
                //分配空间
                int memory = (int) Runtime.getRuntime().maxMemory() / 1024;
                // Example: a 256 MB heap gives 262144 KB, so the cache holds up to 32768 KB of
                // bitmaps.
                int maxMemory = memory / 8;
                //初始化
                mLruCache = new LruCache<String, Bitmap>(maxMemory) {
                    @Override
                    protected int sizeOf(String key, Bitmap data) {
                        // Entry sizes are in kilobytes to match the budget; a bitmap under 1 KB
                        // rounds down to 0, so it is counted as 1 and every entry takes room.
                        int bitmapSize = getBitmapSize(data);
                        LogManager.d(TAG, " bitmapSize = " + bitmapSize);
                        if (bitmapSize == 0) {
                            bitmapSize = 1;
                        }
                        return bitmapSize;
                    }

                    @Override
                    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                        LogManager.d(TAG, " entryRemoved ");
                    }
                };

            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }

    }

    protected int getBitmapSize(Bitmap bitmap) {
        // getByteCount exists from API 12 on, and older releases compute row bytes times height; a
        // 100x100 ARGB_8888 bitmap gives 40000 bytes, so 39 KB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount() / 1024;
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    }

    public static MemoryBitmapCache getInstance() {
        if (instance == null) {
            synchronized (MemoryBitmapCache.class) {
                if (instance == null) {
                    instance = new MemoryBitmapCache();
                }
            }
        }

        return instance;
    }

    /**
     * 存储Bitmap信息
     *
     * @param url
     * @param bitmap
     */
    public void put(String url, Bitmap bitmap) {
        try {

            if (TextUtils.isEmpty(url) || bitmap == null) {
                return;
            }

            // A URL that already maps to a live bitmap is kept, not replaced; a recycled one reads
            // as null here and is overwritten.
            if (get(url) == null) {
                synchronized (this) {
                    initLurCache();
                    mLruCache.put(url, bitmap);
                }
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * 获取Bitmap信息
     *
     * @param url
     * @return
     */
    public Bitmap get(String url) {
        try {

            if (TextUtils.isEmpty(url)) {
                return null;
            }
            synchronized (this) {
                initLurCache();
                Bitmap bmp = mLruCache.get(url);
                // A recycled bitmap stays in the cache but is reported as absent.
                if (bmp != null && !bmp.isRecycled()) {
                    return bmp;
                }
            }

        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    /**
     * 移除Bitmap信息
     *
     * @param url
     * @return
     */
    public Bitmap remove(String url) {
        try {

            synchronized (this) {
                initLurCache();
                return mLruCache.remove(url);
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }

    public void clear() {
        synchronized (this) {
            try {
                if (mLruCache != null) {
                    mLruCache.evictAll();
                    mLruCache = null;
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
    }
}
