/*
 * Receives a JavaScript event message string and may throw JSONException.
 */
package com.renbevel.ihi.comm.jsbridge;

import org.json.JSONException;

public interface JsEventListener {
    void onJsEvent(String msg) throws JSONException;
}
