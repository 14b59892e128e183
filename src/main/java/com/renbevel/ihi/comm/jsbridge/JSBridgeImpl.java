/*
 * Handles two sample page requests by reading "param" from the request and replying with fixed
 * text. callNativeFunc answers through callback.apply. callH5Func sends an event named by the
 * request's "handleName" through callback.call with the same WebView. Each reply is built inside
 * wv.post, so it is assembled on the WebView's thread. The reply is wrapped by
 * JSBridge.getSuccessJSONObject.
 */
package com.renbevel.ihi.comm.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeImpl implements IJSBridge {

    private static String TAG= "bridge";

    public static void callNativeFunc(final Activity activity, final WebView wv, JSONObject jsonData, final Callback callback){
        // optString returns an empty string when "param" is absent, so a missing value is echoed
        // as "".
        final String data = jsonData.optString("param");
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject returnData = new JSONObject();
                    returnData.put("param",data);
                    returnData.put("return","hello js!!!");
                    // The request's port bound into callback routes this reply to the waiting page
                    // request.
                    callback.apply(com.renbevel.ihi.comm.jsbridge.JSBridge.getSuccessJSONObject(returnData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void callH5Func(final Activity activity, final WebView wv, JSONObject jsonData, final Callback callback){
        // An absent "handleName" becomes an empty string and is still used as the event name.
        final String handleName = jsonData.optString("handleName");
        final String data = jsonData.optString("param");
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject returnData = new JSONObject();
                    returnData.put("param",data);
                    returnData.put("handlename",handleName);
                    returnData.put("return","jni event");
                    // The reply goes through the overload that evaluates on wv directly, with no
                    // finishing check.
                    callback.call(handleName, com.renbevel.ihi.comm.jsbridge.JSBridge.getSuccessJSONObject(returnData), wv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
