/*
 * Shows toasts centred on the screen, either from a custom layout or as plain text. Plain-text
 * toasts reuse one cached long toast and one cached short toast, so repeated calls update one
 * Toast per duration instead of creating a new one each time.
 */
package com.zaldelix.common.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
	private static Toast lenthToast;
	private static Toast shortToast;
	/**
	 * The layout must contain a TextView with textViewID; the title is put there and the toast
	 * shows for the short duration.
	 */
	public static void showCustomToast(Context context, String title, int layouID, int textViewID){
		Toast toast = new Toast(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View toastView = inflater.inflate(layouID, null);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView textView = (TextView) toast.getView().findViewById(textViewID);
		textView.setText(title);
		toast.show();
	}
	public static void showToast(Context context, String message) {
		showToast(context, message, false);
	}

	public static void showToast(Context context, int strid) {
		showToast(context, context.getResources().getString(strid), false);
	}
	public static Toast showToast(Context context, String msg, boolean longd)  {

		Toast toast;
		if (longd) {
			// The toast is created once with the application context so it does not keep an
			// activity alive; later calls only change its text.
			if (lenthToast==null) {
				lenthToast = Toast.makeText(
						context.getApplicationContext(), msg,
						Toast.LENGTH_LONG);
			}

			toast = lenthToast;
		} else {
			if (shortToast==null) {
				shortToast = Toast.makeText(
						context.getApplicationContext(), msg,
						Toast.LENGTH_SHORT);
			}

			toast = shortToast;
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(msg);
		toast.show();
		return toast;
	}
}
