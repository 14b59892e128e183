package com.renbevel.sdk.hdihi;

/**
    this is the interface class that JNI could ask java to reflect a java object to C++
*/
public interface EventCallback
{    
    /**
     * Receives events as JSON strings. The int result goes back to the caller.
     */
    public int onEvent(String strJson);
}
