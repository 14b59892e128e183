/*
 * Posts, cancels and clears notifications through the system NotificationManager obtained from the
 * stored context. showNotification creates a blank Notification, hands it to the subclass's
 * setNotification to fill in, then posts it under the given tag and id. cancelNotification removes
 * one notification by that same tag and id pair, and cancelAllNotification clears them all.
 */
package com.zaldelix.common.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 增强Notification功能工具类
 *
 */
public abstract class SubNotification {

	private Context notificationContext;

	public SubNotification(Context notificationContext) {
		super();
		this.notificationContext = notificationContext;
	}

	public static String versionChar = "v";

	public static int NOTIFICATION_PUSH = 3;

	/**
	 * 创建Notification的钩子方法，交由子类实现
	 *
	 * @param notification
	 */
	public abstract void setNotification(Notification notification);

	/**
	 * 展示通知
	 *
	 * @param notificationTag
	 * @param notificationId
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(String notificationTag, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) notificationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		// The subclass must fill in the notification here before it is posted, because the base
		// class sets nothing on it.
		setNotification(notification);
		notificationManager.notify(notificationTag, notificationId, notification);
	}

	public void cancelNotification(String notificationTag, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) notificationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A null tag cancels by id alone, which matches a notification posted with a null tag.
		if (notificationTag == null) {
			notificationManager.cancel(notificationId);
		} else {
			notificationManager.cancel(notificationTag, notificationId);
		}
	}

	public void cancelAllNotification() {
		NotificationManager notificationManager = (NotificationManager) notificationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, whatever its tag or id.
		notificationManager.cancelAll();
	}

}
