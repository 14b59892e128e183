package com.zaldelix.common.cache;

import com.zaldelix.common.cache.diskcache.createtime.CreateTimeDiskCacheAttributes;
import com.zaldelix.common.cache.engine.CacheElement;
import com.zaldelix.common.cache.engine.ElementAttributes;
import com.zaldelix.common.cache.engine.behavior.ICache;
import com.zaldelix.common.cache.engine.behavior.ICacheAttributes;
import com.zaldelix.common.cache.engine.behavior.ICacheElement;
import com.zaldelix.common.cache.engine.behavior.IElementAttributes;

import java.io.IOException;
import java.io.Serializable;

/**
 * Access to one named cache region, backed by the ICache class named in its attributes. Each
 * element put gets a new creation time and the region's maximum life.
 */
public class CacheAccess {
    private final ICache mCache;

    private CacheAccess(ICache cache) {
        mCache = cache;
    }

    /** A region whose elements never expire. */
    public static CacheAccess getInstance(String name, CreateTimeDiskCacheAttributes attr) throws Exception {
        return getInstance(name, attr, new ElementAttributes());
    }

    public static CacheAccess getInstance(String name, CreateTimeDiskCacheAttributes attr,
                                          ElementAttributes elementAttr) throws Exception {
        attr.setCacheName(name);
        ICache cache = (ICache) Class.forName(attr.getCacheClassName())
                .getConstructor(ICacheAttributes.class).newInstance(attr);
        cache.setElementAttributes(elementAttr);
        return new CacheAccess(cache);
    }

    /** The element under key (expired ones included), or null. */
    public ICacheElement getCacheElement(Serializable key) {
        try {
            return mCache.get(key);
        } catch (IOException e) {
            return null;
        }
    }

    public void put(Serializable key, Serializable value) throws IOException {
        ElementAttributes attr = new ElementAttributes();
        IElementAttributes regionAttr = mCache.getElementAttributes();
        if (regionAttr != null) {
            attr.setMaxLifeSeconds(regionAttr.getMaxLifeSeconds());
        }
        mCache.update(new CacheElement(mCache.getCacheName(), key, value, attr));
    }
}
