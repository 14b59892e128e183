/*
 * Shows past meetings as two pages in the view pager inherited from BaseFragmentActivity: one for
 * meetings the user started and one for meetings they were invited to. Tapping a tab moves the
 * pager to the page with the same index. Pager page changes reach onPageSelected, which moves the
 * highlight, so tab views and fragments must stay in matching order.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import ihi.renbevel.com.ihi.fragment.HistoryCreateFragment;
import ihi.renbevel.com.ihi.fragment.HistoryInvitedFragment;
import ihi.renbevel.com.ihi.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史会议回看页面
 */
public class HistoryMeetingsActivity extends BaseFragmentActivity {

    /** 标题导航 */
    private List<View> mTabViews;

    /** 上一个的切换按钮 */
    private View mLastTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state before super.onCreate stops the support fragment
            // manager from restoring old fragment instances, so the pages always come fresh from
            // getFragmentList.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserved_meetings);
        initView();
        initViewPager(R.id.reserved_viewpager, 10);
        // Highlights tab 0 so the tab bar agrees with the pager's first page.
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

    @Override
    protected void onPageSelected(int position) {
        setTabView(mTabViews.get(position));
    }

    @Override
    protected ArrayList<Fragment> getFragmentList() {
        // Position here must match the order of mTabViews in initView, because one index selects
        // both a tab and its page.
        mFragments.add(new HistoryCreateFragment());//发起会议回看
        mFragments.add(new HistoryInvitedFragment());//受邀会议回看
        return mFragments;
    }

    private void initView() {
        mTabViews = new ArrayList<>();
        mTabViews.add(findViewById(R.id.initiate_tv));
        mTabViews.add(findViewById(R.id.invited_tv));

        CommonTitleBar titleBar = findViewById(R.id.common_title_bar);
        titleBar.setTitleLeft(R.string.history_meeting);
        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setOnClickListener(new TabOnClickListener(i));
        }
        setTabView(mTabViews.get(0));
    }

    /**
     * 切换界面
     */
    private void setTabView(View tabView) {
        // Keeps exactly one tab selected: the previous one is cleared before the new one is marked
        // and remembered.
        if (mLastTabView != null) {
            mLastTabView.setSelected(false);
        }
        tabView.setSelected(true);
        mLastTabView = tabView;
    }

    private class TabOnClickListener implements View.OnClickListener {

        private int index;

        public TabOnClickListener(int index) {
            this.index = index;
        }

        public void onClick(View v) {
            // Passing false jumps straight to the page without a scroll animation.
            mViewPager.setCurrentItem(index, false);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HistoryMeetingsActivity.class);
        context.startActivity(intent);
    }
}
