/*
 * Thin static wrappers over the greenrobot EventBus default instance, so registering,
 * unregistering, posting and lookup all go through one shared bus.
 */
package com.zaldelix.common.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Eventbus通知工具
 */
public class EventBusUtils {


	/**
	 * 注册Eventbus
	 *
	 * @param subscriber 观察者
	 *
	 */
	public static void registerCommonEventBus(Object subscriber) {
		try {
			// Checking isRegistered first avoids the exception EventBus throws when the same
			// subscriber registers twice; any other failure is printed and swallowed.
			if (!EventBus.getDefault().isRegistered(subscriber))
				EventBus.getDefault().register(subscriber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消Eventbus注册
	 *
	 * @param subscriber 观察者
	 */
	public static void unregisterCommonEventBus(Object subscriber) {
		try {
			if (EventBus.getDefault().isRegistered(subscriber))
				EventBus.getDefault().unregister(subscriber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取Eventbus
	 *
	 * @return Eventbus
	 */
	public static EventBus getCommonEventBus() {
		return EventBus.getDefault();
	}

	/**
	 * 发送事件
	 *
	 * @param event 事件
	 */
	public static void postCommonEvent(BusEvent event) {
		if (EventBus.getDefault() != null)
			EventBus.getDefault().post(event);
	}

}
