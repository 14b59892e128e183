package com.zaldelix.common_task;

import com.zaldelix.common.cache.CacheAccess;
import com.zaldelix.common.cache.CacheFactory;
import com.zaldelix.common.tools.BitmapEx;

/**
 * Looks the url up in the panorama cache and delivers the stored BitmapEx.
 */
public class PanoramaCacheTask extends CacheTask {

    public PanoramaCacheTask(String url) {
        super(url);
    }

    @Override
    protected CacheAccess[] caches() {
        return new CacheAccess[]{CacheFactory.getPanoramaCache()};
    }

    @Override
    protected Object readValue(Object cached) {
        return cached instanceof BitmapEx ? cached : null;
    }
}
