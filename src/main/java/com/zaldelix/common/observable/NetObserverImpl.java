/*
 * Observable that pushes connectivity state to its observers. On registration, each new observer
 * at once gets a NetObserver.NetAction built from the current active network, and later broadcasts
 * go to all observers through notifyObservers. Exceptions on either path are caught and logged,
 * not rethrown.
 */
package com.zaldelix.common.observable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.Network;

import java.util.Observable;
import java.util.Observer;

/**
 * 联网状态实时观察
 * 
 * 
 */
public class NetObserverImpl extends Observable {
	private final String TAG = "YTNetObserver";
	private Context context = null;

	public NetObserverImpl(Context context) {
		this.context = context;
	}

	@Override
	public void addObserver(Observer observer) {
		try {
			super.addObserver(observer);
			// The three NetAction flags are all false when there is no active network or it is
			// unavailable, all true on Wi-Fi, and only the first one is true for any other network
			// type.
			NetworkInfo networkInfo = Network.getCurrentActiveNetwork(context);
			if (networkInfo != null) {
				// 判断网络是否可用
				if (!networkInfo.isAvailable()) {
					observer.update(this, new NetObserver.NetAction(false, false, false));
				} else {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						// 如果是wifi网络
						observer.update(this, new NetObserver.NetAction(true, true, true));
					} else {
						observer.update(this, new NetObserver.NetAction(true, false, false));
					}
				}
			} else {
				observer.update(this, new NetObserver.NetAction(false, false, false));
			}
		} catch (Exception e) {
			LogManager.e(TAG, e.getMessage());
		}
	}

	@Override
	public void notifyObservers(Object data) {
		try {
			// java.util.Observable only delivers after the changed flag is set, so without this
			// call the broadcast would be dropped.
			setChanged();
			super.notifyObservers(data);
		} catch (Exception e) {
			LogManager.e(TAG, e.getMessage());
		}
	}

}
