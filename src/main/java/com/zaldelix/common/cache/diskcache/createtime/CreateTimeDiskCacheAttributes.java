package com.zaldelix.common.cache.diskcache.createtime;

import com.zaldelix.common.cache.engine.behavior.ICacheAttributes;

/**
 * Settings of a CreateTimeDiskCache: region name, implementation class, object limit and the
 * directory the entries are written to.
 */
public class CreateTimeDiskCacheAttributes implements ICacheAttributes {
    private static final long serialVersionUID = 1L;
    private String mCacheName;
    private String mCacheClassName;
    private int mMaxObjects = 100;
    private String mDiskPath;

    @Override
    public ICacheAttributes copy() {
        CreateTimeDiskCacheAttributes copy = new CreateTimeDiskCacheAttributes();
        copy.mCacheName = mCacheName;
        copy.mCacheClassName = mCacheClassName;
        copy.mMaxObjects = mMaxObjects;
        copy.mDiskPath = mDiskPath;
        return copy;
    }

    @Override
    public String getCacheClassName() {
        return mCacheClassName;
    }

    @Override
    public String getCacheName() {
        return mCacheName;
    }

    @Override
    public int getMaxObjects() {
        return mMaxObjects;
    }

    /** Returns the class name set before. */
    @Override
    public String setCacheClassName(String name) {
        String old = mCacheClassName;
        mCacheClassName = name;
        return old;
    }

    @Override
    public void setCacheName(String name) {
        mCacheName = name;
    }

    @Override
    public void setMaxObjects(int max) {
        mMaxObjects = max;
    }

    public String getDiskPath() {
        return mDiskPath;
    }

    public void setDiskPath(String path) {
        mDiskPath = path;
    }
}
