/*
 * Gives every activity that extends it a shared lifecycle: each instance joins the static
 * mActivities list in onCreate and leaves it in onDestroy, so quit() can finish all live screens
 * at once. It also tracks whether the activity is between onResume and onPause, and owns one
 * lazily created progress dialog that is reused across calls and dismissed in both onStop and
 * onDestroy so it does not outlive the window.
 */
package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renbevel.ihi.comm.utils.LanguageUtil;
import com.zaldelix.common.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import ihi.renbevel.com.ihi.application.IHiApplication;

public class BaseActivity extends AppCompatActivity {
    /**
     * True only between onResume and onPause.
     */
    protected boolean isForegroud;
    private ProgressDialog progressDialog;
    /**
     * Shared by all subclasses; entries are added in onCreate and removed in onDestroy.
     */
    public static List<Activity> mActivities = new ArrayList<>();

    public static void quit(){
        for(Activity activity : mActivities){
            activity.finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LanguageUtil.setLocal returns before the
        // framework attaches it, so each activity starts from that context.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPregross();
        mActivities.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForegroud = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForegroud = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissPregross();
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }

    private ProgressDialog getProgressDialog( Context context, String title, String message) {
        ProgressDialog dlg = new ProgressDialog(context);
        dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setIndeterminate(false);
        dlg.setCancelable(true);
        return dlg;
    }

    public Dialog showPregrossDialog(String message) {
        if (progressDialog == null) {
            // A null message gets "loading..." only on first creation; on reuse the message is
            // passed to setMessage as given.
            progressDialog = getProgressDialog(this, null, message == null ? "loading..." : message);
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        try {
            // Showing is skipped while the activity is finishing, and any exception from show() is
            // only printed, so callers always get the dialog back.
            if (!isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    /**
     * Shows the toast through ToastUtils on the UI thread, so a worker thread may call it.
     */
    protected void showToastOnUiThread(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(IHiApplication.getInstance(), resId);
            }
        });
    }

    /**
     * Returns true when a dialog exists and dismiss() did not throw, false otherwise.
     */
    public boolean dismissPregross() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
