/*
 * Receives an event as a JSON string and returns an int.
 */
package com.renbevel.sdk.hdihi;

public interface Bridge
{	
    public int onEvent(String strJson);
}
