/*
 * Passes each event string to every listener registered in its static list, running the listeners
 * on the thread that owns the class's static Handler. onEvent only queues the delivery and returns
 * 0 at once, before any listener runs.
 */
package com.renbevel.sdk.hdihi;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BridgeImpl implements Bridge
{
    private static String TAG = "hdihi.uac.BridgeImpl";
    private static List<IEventListener> listenerList = new ArrayList<IEventListener>();
    /**
     * Created with no arguments when the class loads, so it binds to that thread's Looper.
     */
    private static Handler mHandler = new Handler();
    
    public BridgeImpl() {
    }

    @Override
    public int onEvent(final String strJson) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy, so a listener may add or remove listeners during delivery; a
                // JSONException from one listener is printed and the remaining listeners still
                // run.
                for(IEventListener listener: new ArrayList<IEventListener>(listenerList)) {
                    try {
                        listener.onEvent(strJson);
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return 0;
    }

    /**
     * Duplicates are allowed, and each copy receives the event.
     */
    public static void addIEventListener(IEventListener listener) {
        listenerList.add(listener);
    }
    
    public static void removeIEventListener(IEventListener listener) {
        listenerList.remove(listener);
    }
    
    public static void removeAllIEventListener() {
        listenerList.clear();
    }
}
