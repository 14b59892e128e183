package com.zaldelix.common;

import com.zaldelix.common.cache.CacheAccess;
import com.zaldelix.common.cache.CacheFactory;
import com.zaldelix.common.cache.engine.behavior.ICacheElement;
import com.zaldelix.common.net.RequestListener;
import com.zaldelix.common.tools.LogManager;

/**
 * Takes the network answer for one DataProvider request to its DataListener. With isCache, a
 * successful answer (one containing "SUC_001", the only kind DataProvider reads back) is stored
 * in the string cache under the url's hashCode. The flag tells whether the listener already has
 * the cached data: then a failure is not reported and an answer equal to the cached one is not
 * delivered again. Without the flag, a failed request falls back to a cached successful answer.
 */
public class DataHolder implements RequestListener {
    private static final String TAG = "DataHolder";
    private static final String SUCCESS_MARK = "SUC_001";
    private final String mUrl;
    private final DataListener mListener;
    private final boolean mIsCache;
    private boolean mListenerHasData;

    public DataHolder(String url, DataListener listener, boolean isCache) {
        mUrl = url;
        mListener = listener;
        mIsCache = isCache;
    }

    public void setFlag(boolean listenerHasData) {
        mListenerHasData = listenerHasData;
    }

    @Override
    public void onResult(Object result, int tag) {
        String text = result == null ? null : result.toString();
        CacheAccess cache = mIsCache ? CacheFactory.getStringCache() : null;
        if (text == null || text.length() == 0) {
            if (mListenerHasData) return;
            ICacheElement e = cache == null ? null : cache.getCacheElement(mUrl.hashCode());
            if (e != null && e.getVal() != null && e.getVal().toString().contains(SUCCESS_MARK)) {
                mListener.onDataReady(e.getVal());
            } else {
                mListener.onNoData(tag);
            }
            return;
        }
        if (cache != null && text.contains(SUCCESS_MARK)) {
            ICacheElement old = cache.getCacheElement(mUrl.hashCode());
            try {
                cache.put(mUrl.hashCode(), text);
            } catch (Exception e) {
                LogManager.e(TAG, "cache " + e);
            }
            if (mListenerHasData && old != null && text.equals(old.getVal())) return;
        }
        mListener.onDataReady(text);
    }
}
