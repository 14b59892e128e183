package com.zaldelix.common.cache.engine;

import com.zaldelix.common.cache.engine.behavior.IElementAttributes;

/**
 * Element timing: created now, with a maximum life in seconds (-1 = never expires).
 */
public class ElementAttributes implements IElementAttributes {
    private static final long serialVersionUID = 1L;
    private long mCreateTime = System.currentTimeMillis();
    private long mLastAccessTime = mCreateTime;
    private long mMaxLifeSeconds = -1;

    @Override
    public IElementAttributes copy() {
        ElementAttributes copy = new ElementAttributes();
        copy.mCreateTime = mCreateTime;
        copy.mLastAccessTime = mLastAccessTime;
        copy.mMaxLifeSeconds = mMaxLifeSeconds;
        return copy;
    }

    @Override
    public long getCreateTime() {
        return mCreateTime;
    }

    @Override
    public long getLastAccessTime() {
        return mLastAccessTime;
    }

    @Override
    public long getMaxLifeSeconds() {
        return mMaxLifeSeconds;
    }

    /** Seconds left before expiry, 0 once expired, -1 for no limit. */
    @Override
    public long getTimeToLiveSeconds() {
        if (mMaxLifeSeconds < 0) return -1;
        long left = mMaxLifeSeconds - (System.currentTimeMillis() - mCreateTime) / 1000;
        return Math.max(0, left);
    }

    @Override
    public void setLastAccessTimeNow() {
        mLastAccessTime = System.currentTimeMillis();
    }

    @Override
    public void setMaxLifeSeconds(long seconds) {
        mMaxLifeSeconds = seconds;
    }
}
