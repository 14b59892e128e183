package com.zaldelix.common.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds (does not show) progress dialogs.
 */
public class DialogTools {

    /** A horizontal 0-100 progress dialog that the user cannot cancel, e.g. for a download. */
    public static ProgressDialog getProgressDialog(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    /** A spinning wait dialog; back cancels it and calls the listener, which may be null. */
    public static ProgressDialog getProgressDialog(Context context, String title, String message,
                                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
