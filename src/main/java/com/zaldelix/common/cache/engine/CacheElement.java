package com.zaldelix.common.cache.engine;

import com.zaldelix.common.cache.engine.behavior.ICacheElement;
import com.zaldelix.common.cache.engine.behavior.IElementAttributes;

import java.io.Serializable;

/**
 * One cache entry. It is expired once its attributes' maximum life has passed since creation.
 */
public class CacheElement implements ICacheElement {
    private static final long serialVersionUID = 1L;
    private final String mCacheName;
    private final Serializable mKey;
    private final Serializable mVal;
    private IElementAttributes mAttr;

    public CacheElement(String cacheName, Serializable key, Serializable val, IElementAttributes attr) {
        mCacheName = cacheName;
        mKey = key;
        mVal = val;
        mAttr = attr;
    }

    @Override
    public String getCacheName() {
        return mCacheName;
    }

    @Override
    public IElementAttributes getElementAttributes() {
        return mAttr;
    }

    @Override
    public Serializable getKey() {
        return mKey;
    }

    @Override
    public Serializable getVal() {
        return mVal;
    }

    @Override
    public boolean isExpired() {
        return mAttr != null && mAttr.getMaxLifeSeconds() >= 0 && mAttr.getTimeToLiveSeconds() == 0;
    }

    @Override
    public void setElementAttributes(IElementAttributes attr) {
        mAttr = attr;
    }
}
