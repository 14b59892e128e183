/*
 * Process-wide singleton that keeps the last NetworkInfo given to setNetworkInfo and rebroadcasts
 * it to every registered observer.
 */
package com.zaldelix.common.observable;

import android.net.NetworkInfo;

import com.zaldelix.common.receiver.NetWorkBroadCastReceiver;

import java.util.Observable;
import java.util.Observer;

public class NetWorkObservable extends Observable {

	private static volatile NetWorkObservable instance;
	private NetworkInfo mNetworkInfo;
	
	private NetWorkObservable(){}

	/**
	 * 获取单例
	 */
	public static NetWorkObservable getInstance() {
		if (instance == null) {
			// Double-checked creation: instance is volatile, and the second check under the class
			// lock keeps two threads from each creating an object.
			synchronized (NetWorkBroadCastReceiver.class) {
				if(instance != null) return instance;
				NetWorkObservable inst = new NetWorkObservable();
				instance = inst;
			}
		}
		return instance;
	}
	
	public void setNetworkInfo(NetworkInfo networkInfo){
		mNetworkInfo = networkInfo;
		setChanged();
		notifyObservers(mNetworkInfo);
	}

	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
		// 注册的时候同步网络状态
		setChanged();
		// This reaches all registered observers, not just the new one, and it sends null if
		// setNetworkInfo has not yet been called.
		notifyObservers(mNetworkInfo);
	}

	/**
	 * 移除观察者
	 */
	public void delObserver(Observer observer) {
		super.deleteObserver(observer);
	}

}
