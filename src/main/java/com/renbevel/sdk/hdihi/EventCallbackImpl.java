/*
 * Queues each incoming event string onto the Handler created when the class loads, then hands it
 * in order to every listener in its own static list. The list is separate from BridgeImpl's, so
 * listeners registered there do not get these events.
 */
package com.renbevel.sdk.hdihi;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class EventCallbackImpl implements EventCallback
{
    private static String TAG = "hdihi.uac.EventCallback";
    private static List<IEventListener> listenerList = new ArrayList<IEventListener>();
    private static Handler mHandler = new Handler();
    
    public EventCallbackImpl() {
    }

    @Override
    public int onEvent(final String strJson) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The copy lets listeners unregister themselves mid-delivery; one listener's
                // JSONException does not stop the rest.
                for(IEventListener listener: new ArrayList<IEventListener>(listenerList)) {
                    try {
                        listener.onEvent(strJson);
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Returns 0 before the posted delivery has run.
        return 0;
    }

    public static void addIEventListener(IEventListener listener) {
        listenerList.add(listener);
    }
    
    /**
     * Removes only the first occurrence of a listener added twice.
     */
    public static void removeIEventListener(IEventListener listener) {
        listenerList.remove(listener);
    }
    
    public static void removeAllIEventListener() {
        listenerList.clear();
    }
}
