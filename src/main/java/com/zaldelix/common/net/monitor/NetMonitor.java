package com.zaldelix.common.net.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.zaldelix.common.receiver.NetWorkBroadCastReceiver;

/**
 * Watches connectivity for the whole app: init registers a NetWorkBroadCastReceiver, which
 * passes every change on to NetWorkObservable.
 */
public class NetMonitor {
    private static NetMonitor sInstance;
    private NetWorkBroadCastReceiver mReceiver;

    public static synchronized NetMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new NetMonitor();
        }
        return sInstance;
    }

    /** Registers once; later calls do nothing. */
    public synchronized void init(Context context) {
        if (mReceiver != null) return;
        mReceiver = new NetWorkBroadCastReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            // A system broadcast still reaches a receiver that is not exported.
            app.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(mReceiver, filter);
        }
    }
}
