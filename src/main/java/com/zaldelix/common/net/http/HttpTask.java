package com.zaldelix.common.net.http;

import com.zaldelix.common.net.ihttp.HttpConnectionListener;
import com.zaldelix.common.net.ihttp.HttpHandlerStateListener;
import com.zaldelix.common.task.IMyTask;

import java.net.InetAddress;

/**
 * One HTTP request run by MyAsyncTaskHandler: getHttpData runs in the background (with the
 * request body when one is set), then the connection listener gets the result on the main
 * thread.
 */
public abstract class HttpTask implements IMyTask {
    protected String mHttpRequestMethod = "GET";
    protected HttpHandlerStateListener mHttpHandlerStateListener;
    private HttpConnectionListener mHttpConnectionListener;
    private String mRequestUrl;
    private byte[] mData;

    public HttpTask() {
    }

    protected abstract Object getHttpData(String url, InetAddress ip);

    protected abstract Object getHttpData(String url, InetAddress ip, byte[] data);

    public void setRequest(String url, String method, byte[] data) {
        mRequestUrl = url;
        mHttpRequestMethod = method == null ? "GET" : method;
        mData = data;
    }

    public void setHttpConnectionListener(HttpConnectionListener listener) {
        mHttpConnectionListener = listener;
    }

    public void setHttpHandlerStateListener(HttpHandlerStateListener listener) {
        mHttpHandlerStateListener = listener;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    @Override
    public Object doSomeThing() {
        return mData == null ? getHttpData(mRequestUrl, null) : getHttpData(mRequestUrl, null, mData);
    }

    @Override
    public void onDone(Object result) {
        if (mHttpConnectionListener != null) {
            mHttpConnectionListener.downloadEnd(this, result);
        }
    }
}
