package com.zaldelix.common_task;

import com.zaldelix.common.cache.CacheAccess;
import com.zaldelix.common.cache.engine.behavior.ICacheElement;
import com.zaldelix.common.task.IMyTask;

/**
 * Reads one url's entry from the disk caches in the background; the listener gets the value
 * made by readValue (null on a miss) on the main thread. isExpired tells whether the entry found
 * had outlived its maximum life.
 */
public abstract class CacheTask implements IMyTask {

    public interface VisitCacheListener {
        void OnResult(CacheTask task, Object obj);
    }

    protected final String mUrl;
    private volatile boolean mExpired;
    private VisitCacheListener mVisitCacheListener;

    protected CacheTask(String url) {
        mUrl = url;
    }

    /** The caches to look in, in order. */
    protected abstract CacheAccess[] caches();

    /** The result for the value found in a cache. */
    protected abstract Object readValue(Object cached);

    public String getRequestUrl() {
        return mUrl;
    }

    public boolean isExpired() {
        return mExpired;
    }

    public void setmVisitCacheListener(VisitCacheListener listener) {
        mVisitCacheListener = listener;
    }

    @Override
    public Object doSomeThing() {
        if (mUrl == null) return null;
        for (CacheAccess cache : caches()) {
            ICacheElement e = cache == null ? null : cache.getCacheElement(mUrl.hashCode());
            if (e != null && e.getVal() != null) {
                mExpired = e.isExpired();
                return readValue(e.getVal());
            }
        }
        return null;
    }

    @Override
    public void onDone(Object result) {
        if (mVisitCacheListener != null) {
            mVisitCacheListener.OnResult(this, result);
        }
    }
}
