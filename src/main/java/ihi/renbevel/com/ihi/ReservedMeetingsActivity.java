/*
 * Shows the user's reserved meetings on two pager pages, one for meetings they created and one for
 * meetings they were invited to. getFragmentList supplies both fragments to the inherited pager,
 * and tab views select the matching page. setTabView keeps exactly one tab highlighted.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import ihi.renbevel.com.ihi.fragment.ReserveCreateFragment;
import ihi.renbevel.com.ihi.fragment.ReserveInvitedFragment;

import java.util.ArrayList;
import java.util.List;

public class ReservedMeetingsActivity extends BaseFragmentActivity {

    private List<View> mTabViews;

    private View mLastTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 丢弃已保存的Fragment状态
        if (savedInstanceState != null) {
            // Removing the saved fragment state keeps old fragment instances from being rebuilt,
            // so the pager uses only the fresh ones from getFragmentList.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserved_meetings);

        initView();
        initViewPager(R.id.reserved_viewpager, 10);
        onPageSelected(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * position indexes mTabViews, whose order matches the fragment order.
     */
    protected void onPageSelected(int position) {
        setTabView(mTabViews.get(position));
    }

    protected ArrayList<Fragment> getFragmentList() {
        // Appends to the inherited list; index 0 pairs with initiate_tv and index 1 with
        // invited_tv.
        mFragments.add(new ReserveCreateFragment());
        mFragments.add(new ReserveInvitedFragment());
        return mFragments;
    }

    private void initView() {
        mTabViews = new ArrayList<>();

        mTabViews.add(findViewById(R.id.initiate_tv));
        mTabViews.add(findViewById(R.id.invited_tv));

        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setOnClickListener(new TabOnClickListener(i));
        }
        setTabView(mTabViews.get(0));
    }

    /**
     * Marks the given tab as selected and deselects the previous one.
     */
    private void setTabView(View tabView) {
        if (mLastTabView != null) {
            mLastTabView.setSelected(false);
        }
        tabView.setSelected(true);
        mLastTabView = tabView;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ReservedMeetingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Switches the pager to the page of the clicked tab.
     */
    private class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Jumps without scroll animation; the highlight is changed by onPageSelected, not
            // here.
            mViewPager.setCurrentItem(index, false);
        }
    }

}
