/*
 * Lets native code and page script call each other through one of two WebViews, with only one
 * shown at a time. The constructor and switchWebView point wv at the current view, configure it,
 * and register bridge handler names with JSBridge. Page start and finish are sent as JSON events
 * to the single JsEventListener. Script reaches native through prompt dialogs, which asynPrompt
 * passes to JSBridge.callJava before forwarding the embedded "param" value to the listener. Native
 * reaches script through callJS.
 */
package com.renbevel.ihi.comm.jsbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbevel.ihi.comm.meeting.enums.ResEnum;
import com.renbevel.ihi.comm.meeting.enums.TypeEnum;
import com.renbevel.ihi.comm.meeting.utils.JsonParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsManager {
    /**
     * Points at whichever of localWv and remoteWv is showing; loading, visibility and callJS all
     * act on it.
     */
    private WebView wv;
    private WebView localWv;
    private WebView remoteWv;
    private Activity activity;

    /**
     * Holds a single listener; setting a new one replaces the previous one.
     */
    private JsEventListener jsEventListenerList;

    private static final String TAG = "jsm";

    public JsManager(Activity activity,WebView localWv,WebView remoteWv){
        this.localWv=localWv;
        this.remoteWv=remoteWv;
        // remoteWv may be null, and then switchWebView never leaves the local view; localWv is
        // dereferenced below, so it must not be null.
        if (this.remoteWv!=null){
            this.remoteWv.setVisibility(View.INVISIBLE);
        }
        wv=this.localWv;
        wv.setVisibility(View.VISIBLE);
        this.activity=activity;
        setUpWebViewDefaults();
        initBridge();
    }

    /**
     * 切换webview
     * @param isLocal
     */
    public void switchWebView(boolean isLocal){
        // Returns early when the requested view is already current, for example isLocal true while
        // wv is localWv, so the showing page is not blanked.
        if (isLocal==(wv==localWv)) return;
        if (remoteWv==null) return;
        // The outgoing view is blanked, hidden and detached, and JSBridge registrations are
        // cleared before the incoming view is configured; initBridge then registers the handler
        // names again.
        wv.loadUrl("about:blank");
        wv.setVisibility(View.INVISIBLE);
        JSBridge.clear();
        wv.setWebViewClient(null);
        wv.setWebChromeClient(null);
        wv=isLocal?localWv:remoteWv;
        wv.setVisibility(View.VISIBLE);
        setUpWebViewDefaults();
        initBridge();
    }

    /**
     * 设置web客户端
     */
    private void setUpWebViewDefaults() {
        setUpWebViewDefaults(wv);
    }

    private void setUpWebViewDefaults(WebView wv) {
        WebSettings settings = wv.getSettings();
        settings.setUserAgentString("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:16.0) Gecko/20100101 Firefox/16.0");
        // The suffix is appended with no separator, so the agent string ends in
        // "Firefox/16.0SimleJsbridgeScheme/1.0".
        settings.setUserAgentString(settings.getUserAgentString() + "SimleJsbridgeScheme/1.0");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Exposes this manager to page script as the ihi_bridge object; WebView only exposes its
        // methods annotated with JavascriptInterface.
        wv.addJavascriptInterface(this,"ihi_bridge");
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (jsEventListenerList!=null){
                    // Starts as the bare event name, so the listener still gets that name if
                    // building the JSON call fails.
                    String param = ResEnum.ON_PAGE_STARTED.getName();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("url", url);
                        param = JsonParserUtil.buildCall(ResEnum.ON_PAGE_STARTED.getName(), json, TypeEnum.EVENT.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsEventListenerList.onJsEvent(param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (jsEventListenerList!=null){
                    String param = ResEnum.ON_PAGE_FINISHED.getName();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("url", url);
                        param = JsonParserUtil.buildCall(ResEnum.ON_PAGE_FINISHED.getName(), json, TypeEnum.EVENT.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsEventListenerList.onJsEvent(param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only logs the failure; no event reaches the listener.
                Uri uri = request.getUrl();
                CharSequence description = error.getDescription();
                Log.e(TAG, "onReceivedError "+description.toString()+";"+uri);
            }
        });
        wv.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Returning true marks the prompt as handled, so no dialog is shown and asynPrompt
                // supplies the value through result.confirm.
                asynPrompt(view,message,result);
                return true;
            }

        });
    }

    /**
     * js异步调用
     * @param view
     * @param url
     * @param result
     */
    private void asynPrompt(WebView view, String url, JsPromptResult result) {
        Log.d(TAG, "onJsPrompt "+url);
        Uri uri = Uri.parse(url);
        // The query string normally carries the JSON payload.
        String params = uri.getQuery();

        // For drawing messages the payload is everything after "callNativeFunc?", so a message
        // ending in "callNativeFunc?{...}" yields "{...}".
        if (url.contains("iwbDraw")) {
            int ind = url.indexOf("callNativeFunc?") + "callNativeFunc?".length();
            params = url.substring(ind);
        }

        if (uri == null) {
            return;
        }
        // The value from JSBridge.callJava is returned to script as the prompt result before the
        // listener is notified.
        String res=JSBridge.callJava(activity, view, url);
        result.confirm(res);
        if (params == null) {
            return;
        }
        try {
            // params must be a JSON object with a "param" key, and that value as text is what the
            // listener receives; otherwise JSONException is logged after the result was already
            // confirmed.
            JSONObject jsonObject = new JSONObject(params);
            String param= jsonObject.get("param").toString();
            if (jsEventListenerList!=null){
                jsEventListenerList.onJsEvent(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js调用native返回监听
     * @param listner
     */
    public void setJsEventListener(JsEventListener listner){
        this.jsEventListenerList=listner;
    }


    /**
     * js调用native返回监听
     * @param listner
     */
    public JsEventListener getJsEventListener(JsEventListener listner){
        return jsEventListenerList;
    }

    /**
     * WebView初始化，添加支持的方法，和方法实现所在的类
     */
    public void initBridge(){
        // Both names map to JSBridgeImpl; callJS sends "android_call" as its handleName.
        JSBridge.register("ihi_bridge", JSBridgeImpl.class);
        JSBridge.register("android_call", JSBridgeImpl.class);
    }

    /**
     * 关闭webview
     */
    public  void  release(){
        // Drops bridge registrations and every reference, so loadWeb, stopLoading, showWeb and
        // callJS must not be called afterwards.
        JSBridge.clear();
        wv=null;
        localWv=null;
        remoteWv=null;
        activity=null;
        jsEventListenerList=null;
    }

    public void loadWeb(String url){
        wv.loadUrl(url);
    }

    public void stopLoading(){
        wv.stopLoading();
    }

    public void showWeb(boolean show){
        if (show){
            wv.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE hides the view but keeps its layout space.
            wv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 从native调用js方法,需要JS返回调用结果
     */
    public void callJS(Activity activity, String param, Callback callback){
        Log.i(TAG, "...callJS "+param);
        try {
            JSONObject json=new JSONObject();
            json.put("handleName","android_call");
            json.put("param",param);
            JSBridgeImpl.callH5Func(activity,wv,json,callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
