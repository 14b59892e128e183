package ihi.renbevel.com.ihi.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs, built with a dialog theme (R.style.ihi_dialog).
 */
public class IDialog extends Dialog {
    /** The context the dialog was built with (usually the activity showing it). */
    protected Context mContext;

    public IDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
}
