package com.zaldelix.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldelix.common.observable.NetWorkObservable;
import com.zaldelix.common.tools.Network;

/**
 * On each connectivity broadcast, passes the active network (null when offline) to
 * NetWorkObservable's observers.
 */
public class NetWorkBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetWorkObservable.getInstance().setNetworkInfo(Network.getCurrentActiveNetwork(context));
    }
}
