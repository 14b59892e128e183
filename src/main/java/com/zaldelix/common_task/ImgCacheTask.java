package com.zaldelix.common_task;

import android.widget.ImageView;

import com.zaldelix.common.cache.CacheAccess;
import com.zaldelix.common.cache.CacheFactory;
import com.zaldelix.common.tools.BitmapEx;

/**
 * Looks the url up in the first-page and then the other-page image cache and delivers the
 * Bitmap, decoded no larger than needed for widthMax x heightMax (0 = no limit).
 */
public class ImgCacheTask extends CacheTask {
    private final int mWidthMax;
    private final int mHeightMax;

    /** The image view and default resource are not used by the lookup. */
    public ImgCacheTask(ImageView imageView, String url, int widthMax, int heightMax, int defaultResId) {
        super(url);
        mWidthMax = widthMax;
        mHeightMax = heightMax;
    }

    @Override
    protected CacheAccess[] caches() {
        return new CacheAccess[]{CacheFactory.getFirstPageImageCache(), CacheFactory.getOtherPageImageCache()};
    }

    @Override
    protected Object readValue(Object cached) {
        return cached instanceof BitmapEx ? ((BitmapEx) cached).getBitmap(mWidthMax, mHeightMax) : null;
    }
}
