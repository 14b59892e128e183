package com.zaldelix.common.net;

import com.zaldelix.common.constant.HttpParamsEx;
import com.zaldelix.common.net.http.HttpImageTask;
import com.zaldelix.common.net.http.HttpStringTask;
import com.zaldelix.common.net.http.HttpTask;
import com.zaldelix.common.net.http.HttpUploadTask;
import com.zaldelix.common.net.http.UploadFileTask;
import com.zaldelix.common.net.ihttp.HttpConnectionListener;
import com.zaldelix.common.net.ihttp.HttpHandlerStateListener;
import com.zaldelix.common.task.MyAsyncTaskHandler;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts one HTTP task in the background. The RequestListener gets the task's result on the main
 * thread, with tag HttpHandlerStateListener.SUCCESS, or DATA_NULL when the result is null.
 */
public class HttpGetResult {
    private static final String TAG_HTTP = "HttpTask";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private RequestListener mRequestListener;

    public void setOnRequestListener(RequestListener listener) {
        mRequestListener = listener;
    }

    public void getString(String url) {
        getString(url, HttpRequestFactory.HTTP_GET, null);
    }

    /** The params go into the query for GET and into a form body otherwise. */
    public void getString(String url, String method, HashMap<String, String> params) {
        byte[] body = null;
        if (params != null && !params.isEmpty()) {
            String form = encode(params);
            if (method == null || HttpRequestFactory.HTTP_GET.equalsIgnoreCase(method)) {
                url = url + (url.contains("?") ? "&" : "?") + form;
            } else {
                body = form.getBytes(UTF8);
            }
        }
        start(new HttpStringTask(), url, method, body, null);
    }

    public void postString(String url, String body) {
        start(new HttpStringTask(), url, HttpRequestFactory.HTTP_POST, body.getBytes(UTF8), null);
    }

    public void postByteDate(String url, String method, byte[] data) {
        start(new HttpStringTask(), url, method, data, null);
    }

    /** Sends the params as a form body; the tasks use their own fixed timeouts. */
    public void postByteDate(String url, String method, HashMap<String, String> params,
                             int connectTimeout, int readTimeout) {
        getString(url, method == null ? HttpRequestFactory.HTTP_POST : method, params);
    }

    /** Fetches an image (a NetBitmap) with the params as a form body; key allows cancelling. */
    public void postBitmapDate(String url, String method, HashMap<String, String> map, int w, int h,
                               int connectTimeout, int readTimeout, String key) {
        byte[] body = map == null || map.isEmpty() ? null : encode(map).getBytes(UTF8);
        start(new HttpImageTask(w, h), url, method, body, key);
    }

    public void uploadFile(String url, String localPath) {
        start(new HttpUploadTask(localPath), url, HttpRequestFactory.HTTP_POST, null, null);
    }

    public void uploadFile(String url, String localPath, HashMap<String, String> params) {
        start(new UploadFileTask(localPath, params), url, HttpRequestFactory.HTTP_POST, null, null);
    }

    /** Fetches an image as a NetBitmap for the listener; a later request with the same tag cancels it. */
    public void getBitmap(String tag, String url, int w, int h, HttpConnectionListener listener) {
        HttpTask task = new HttpImageTask(w, h);
        task.setRequest(url, HttpRequestFactory.HTTP_GET, null);
        task.setHttpConnectionListener(listener);
        MyAsyncTaskHandler.execute(TAG_HTTP, task, tag);
    }

    public void getPanorama(String url, HttpConnectionListener listener, HttpHandlerStateListener stateListener) {
        HttpTask task = new HttpImageTask(0, 0);
        task.setRequest(url, HttpRequestFactory.HTTP_GET, null);
        task.setHttpConnectionListener(listener);
        task.setHttpHandlerStateListener(stateListener);
        MyAsyncTaskHandler.execute(TAG_HTTP, task);
    }

    private void start(HttpTask task, String url, String method, byte[] body, String key) {
        task.setRequest(url, method, body);
        task.setHttpConnectionListener(new HttpConnectionListener() {
            @Override
            public void downloadEnd(HttpTask t, Object response) {
                if (mRequestListener != null) {
                    mRequestListener.onResult(response, response == null
                            ? HttpHandlerStateListener.DATA_NULL : HttpHandlerStateListener.SUCCESS);
                }
            }
        });
        MyAsyncTaskHandler.execute(TAG_HTTP, task, key);
    }

    private static String encode(Map<String, String> params) {
        HttpParamsEx form = HttpParamsEx.newParams();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.put(e.getKey(), e.getValue());
        }
        return form.encode();
    }
}
