/*
 * Delivers JSON messages from native code to a WebView page by formatting them into a
 * JSBridge._handleMessageFromNative call, which runs on the main thread. apply answers a request
 * identified by mPort under responseId and responseData. Both call overloads push an event under
 * handlerName and data. apply and the two-argument call go through the weak reference and drop the
 * message when the WebView is gone or its Activity is finishing. The three-argument call uses the
 * given WebView directly.
 */
package com.renbevel.ihi.comm.jsbridge;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Callback {

    /**
     * Shared main-looper Handler, so the script is always evaluated on the UI thread, where
     * WebView must be used.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String CALLBACK_JS_FORMAT = "javascript:JSBridge._handleMessageFromNative(%s);";
    private String mPort;
    /**
     * A weak reference keeps this object from holding the WebView in memory.
     */
    private WeakReference<WebView> mWebViewRef;
    private static String TAG= "bridge";

    public Callback(WebView webView, String Port) {
        mWebViewRef = new WeakReference<>(webView);
        mPort = Port;

    }

    public void apply(JSONObject returnValue ){
        JSONObject message = new JSONObject();
        try {
            message.put("responseId",mPort);
            // putOpt skips a null value, so a null returnValue produces a message with only
            // responseId.
            message.putOpt("responseData",returnValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text fills %s, so the page runs, for example,
        // JSBridge._handleMessageFromNative({"responseId":"7",...}).
        final String execJs = String.format(CALLBACK_JS_FORMAT, String.valueOf(message));

        Log.d(TAG, "callback.apply " + execJs);

        // These checks run on the calling thread before posting. If either fails, the message is
        // silently dropped.
        if (mWebViewRef == null || mWebViewRef.get() == null) return;
        if ((mWebViewRef.get().getContext() instanceof Activity)
                && ((Activity) mWebViewRef.get().getContext()).isFinishing()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists from KITKAT on. Older versions run the javascript: URL
                // through loadUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebViewRef.get().evaluateJavascript(execJs, null);
                } else {
                    mWebViewRef.get().loadUrl(execJs);
                }
            }
        });
    }


    public void call(String handleName, JSONObject data ){
        JSONObject message = new JSONObject();
        try {
            message.putOpt("handlerName", handleName);
            message.putOpt("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String execJs = String.format(CALLBACK_JS_FORMAT, String.valueOf(message));
        if (mWebViewRef == null || mWebViewRef.get() == null) return;
        if ((mWebViewRef.get().getContext() instanceof Activity)
                && ((Activity) mWebViewRef.get().getContext()).isFinishing()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebViewRef.get().evaluateJavascript(execJs, null);
                } else {
                    mWebViewRef.get().loadUrl(execJs);
                }
            }
        });
    }

    /**
     * This overload has no weak reference or finishing check and always uses evaluateJavascript.
     */
    public  void call(String handleName, JSONObject data , final WebView webview){
        JSONObject message = new JSONObject();
        try {
            message.putOpt("handlerName", handleName);
            message.putOpt("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String execJs = String.format(CALLBACK_JS_FORMAT, String.valueOf(message));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webview.evaluateJavascript(execJs, null);
            }
        });
    }
}
