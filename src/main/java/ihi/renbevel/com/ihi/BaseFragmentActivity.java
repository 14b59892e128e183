/*
 * Base activity for screens built from fragments. A subclass either swaps one fragment into a
 * container with switchPage, or pages through the list from getFragmentList in a ViewPager set up
 * by initViewPager. Page selections are forwarded to the subclass's onPageSelected. One progress
 * dialog is reused for the activity's life and is dismissed whenever the activity pauses.
 */
package ihi.renbevel.com.ihi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.inputmethod.InputMethodManager;

import com.zaldelix.common.tools.DialogTools;

import ihi.renbevel.com.ihi.adapter.NormalFragmentAdapter;

import java.util.ArrayList;

public abstract class BaseFragmentActivity extends BaseActivity{

    public ViewPager mViewPager;
    protected ArrayList<Fragment> mFragments = new ArrayList<>();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the progress dialog from staying up while the screen is not in
        // front.
        dismissPregross();
    }

    @Override
    public String getTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null fragment is ignored; otherwise it replaces whatever occupies layoutID, committed
     * without adding to the back stack.
     */
    protected void switchPage(int layoutID, Fragment fragment) {
        if (fragment == null) return;
        getSupportFragmentManager().beginTransaction().replace(layoutID, fragment).commit();
    }

    /**
     * Only page selection is forwarded; scroll callbacks do nothing.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            BaseFragmentActivity.this.onPageSelected(position);
        }

        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public Dialog showPregrossDialog(String message) {
        // The dialog is created once. The default loading text applies only at creation; later
        // calls set the given message as it is.
        if (progressDialog == null)
            progressDialog = DialogTools.getProgressDialog(this, null, message == null ? getString(R.string.loading_text) : message, null);
        else progressDialog.setMessage(message);

        progressDialog.setCanceledOnTouchOutside(false);
        try {
            // Showing is skipped while the activity is finishing or the dialog is already showing.
            // Any exception from show is swallowed, so the caller still gets the dialog back.
            if (!isFinishing() && !progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception e) {
        }
        return progressDialog;
    }

    @Override
    public boolean dismissPregross() {
        // Returns true only when a dialog that was showing has been dismissed.
        if (progressDialog != null && progressDialog.isShowing())
            try {
                progressDialog.dismiss();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }


    protected void hideSoftInput() {
        // Without a focused view there is no window token to hide the keyboard from.
        if (getCurrentFocus() == null) return;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected abstract ArrayList<Fragment> getFragmentList();

    protected abstract void onPageSelected(int position);

    /**
     * Call after setContentView so that id resolves. num becomes the ViewPager offscreen limit,
     * the number of pages kept alive on each side of the current one.
     */
    protected void initViewPager(int id, int num) {
        mViewPager = (ViewPager)findViewById(id);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(new NormalFragmentAdapter(getSupportFragmentManager(), getFragmentList()));
        mViewPager.setOffscreenPageLimit(num);
    }
}
