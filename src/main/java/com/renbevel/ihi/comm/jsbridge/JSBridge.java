package com.renbevel.ihi.comm.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls from the page into Java. The page sends a prompt URL "JSBridge://name:port/method?{json}":
 * name selects a class registered with register, method is one of its public static
 * method(Activity, WebView, JSONObject, Callback) methods, the query is its JSONObject argument and
 * port comes back as the responseId of the Callback.
 */
public class JSBridge {
    private static final String TAG = "bridge";
    private static final String SCHEME = "JSBridge";
    private static Map<String, Map<String, Method>> exposedMethods = new HashMap<>();

    /**
     * A name keeps the class it was first registered with until clear().
     */
    public static void register(String exposedName, Class<? extends IJSBridge> clazz) {
        if (!exposedMethods.containsKey(exposedName)) {
            exposedMethods.put(exposedName, getAllMethod(clazz));
        }
    }

    private static Map<String, Method> getAllMethod(Class<?> clazz) {
        Map<String, Method> methods = new HashMap<>();
        for (Method method : clazz.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())
                    && types.length == 4 && types[0] == Activity.class && types[1] == WebView.class
                    && types[2] == JSONObject.class && types[3] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        return methods;
    }

    /**
     * Returns "" when the call was dispatched, otherwise an error object as text that the prompt
     * hands back to the page.
     */
    public static String callJava(Activity activity, WebView webView, String uriString) {
        if (uriString == null || !uriString.startsWith(SCHEME)) {
            return getJSONObject(-1, "not a bridge call", null).toString();
        }
        Uri uri = Uri.parse(uriString);
        String name = uri.getHost();
        String path = uri.getPath();
        String methodName = path == null ? "" : path.replace("/", "");
        Map<String, Method> methods = exposedMethods.get(name);
        Method method = methods == null ? null : methods.get(methodName);
        if (method == null) {
            return getJSONObject(-1, "no method " + name + "." + methodName, null).toString();
        }
        try {
            String query = uri.getQuery();
            JSONObject arg = new JSONObject(query == null || query.isEmpty() ? "{}" : query);
            method.invoke(null, activity, webView, arg, new Callback(webView, String.valueOf(uri.getPort())));
            return "";
        } catch (Exception e) {
            Log.e(TAG, "callJava " + uriString, e);
            return getJSONObject(-1, String.valueOf(e), null).toString();
        }
    }

    public static void clear() {
        exposedMethods.clear();
    }

    public static JSONObject getSuccessJSONObject(JSONObject result) {
        return getJSONObject(0, "ok", result);
    }

    private static JSONObject getJSONObject(int code, String msg, JSONObject result) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.putOpt("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
