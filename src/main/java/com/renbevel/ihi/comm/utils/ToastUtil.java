/*
 * Shows toasts: a custom-layout toast built fresh on each call, and plain centred text toasts that
 * reuse one cached Toast per duration. The static lenthToast and shortToast are created on first
 * use and then reused for every later call of the same duration, with only their text replaced.
 */
package com.renbevel.ihi.comm.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 *
 * 封自定义toast
 */
public class ToastUtil {

    private static Toast lenthToast;

    private static Toast shortToast;

    private static int DURATION_1 = Toast.LENGTH_LONG;
    private static int DURATION_0 = Toast.LENGTH_SHORT;


    /**
     * 封装自定义toas
     * @param c
     * @param content
     * @param layoutId   显示自定义toast的布局ID
     * @param toastviewId   自定义toast中文本内容的控件ID
     */
    public static void showCustomToast(Context c, String content,
                                       int layoutId, int toastviewId) {
        Toast toast = new Toast(c);

        // toastviewId must name a TextView inside layoutId; otherwise the cast or setText fails.
        View toastLayout = LayoutInflater.from(c).inflate(layoutId, null);
        toast.setDuration(DURATION_0);
        toast.setView(toastLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView textView = (TextView) toast.getView().findViewById(
                toastviewId);
        textView.setText(content);
        toast.show();
    }

    /**
     * 封装普通的短toast
     *
     * @param context
     * @param toTip
     */
    public static void showToast(Context context, String toTip) {
        showToast(context, toTip, false);
    }

    /**
     * 封装普通的短toast
     *
     * @param context
     * @param toTip
     */
    public static void showToast(Context context, int toTip) {
        // toTip is a string resource ID, resolved to text before the call is passed on to the
        // short-duration overload.
        showToast(context, context.getResources().getString(toTip), false);
    }

    /**
     * 封装普通的 toast
     *
     * @param context
     * @param toTip
     * @param duration 设置短时 长时
     *                <p>
     *                true 长时
     */
    public static Toast showToast(Context context, String toTip,
                                  boolean duration) {

        Toast mToast;
        if (duration) {
            // The toast is built from the application context, so the static field does not hold
            // on to the caller's Activity.
            if (lenthToast == null) {
                lenthToast = Toast.makeText(context.getApplicationContext(), toTip,
                        DURATION_1);
            }
            mToast = lenthToast;
        } else {
            if (shortToast == null) {
                shortToast = Toast.makeText(context.getApplicationContext(), toTip,
                        DURATION_0);
            }
            mToast = shortToast;
        }
        // Gravity and text are set on every call, because a reused Toast still holds the text from
        // its previous call.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(toTip);
        mToast.show();
        return mToast;
    }

}
