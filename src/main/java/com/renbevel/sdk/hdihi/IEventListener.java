/*
 * Receives an event body and may throw JSONException.
 */
package com.renbevel.sdk.hdihi;

import org.json.JSONException;

public interface IEventListener
{
    public void onEvent(String body) throws JSONException;
}
