package com.zaldelix.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer for a ListView: when the last row scrolls into view it shows a progress
 * footer and calls OnFootLoading.onLoad. A page shorter than pageSize means there is no more.
 */
public class ListFootLoadHelper implements AbsListView.OnScrollListener {

    public interface OnFootLoading {
        void onLoad();
    }

    private final int mPageSize;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout mFooter;
    private final ProgressBar mProgress;
    private final TextView mText;
    private OnFootLoading mListener;
    private boolean mEnabled = true;
    private boolean mHasMore = true;
    private boolean mLoading;

    public ListFootLoadHelper(ListView listView, int pageSize) {
        mPageSize = pageSize;
        mFooter = new LinearLayout(listView.getContext());
        mFooter.setGravity(Gravity.CENTER);
        int pad = (int) (12 * listView.getResources().getDisplayMetrics().density);
        mFooter.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(listView.getContext(), null, android.R.attr.progressBarStyleSmall);
        mText = new TextView(listView.getContext());
        mText.setPadding(pad, 0, 0, 0);
        mFooter.addView(mProgress);
        mFooter.addView(mText);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnabled && mHasMore && !mLoading) load();
            }
        });
        // The footer row stays in the list; hiding the inner layout leaves it no height.
        FrameLayout holder = new FrameLayout(listView.getContext());
        holder.addView(mFooter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(holder, null, false);
        listView.setOnScrollListener(this);
        mFooter.setVisibility(View.GONE);
    }

    public void setOnLoadListener(OnFootLoading listener) {
        mListener = listener;
    }

    /** Reports the size of the page just loaded; fewer than pageSize rows ends loading more. */
    public void setResultSize(int size) {
        mLoading = false;
        mHasMore = size >= mPageSize;
        mFooter.setVisibility(View.GONE);
    }

    public void setLoadEnble(boolean enable) {
        mEnabled = enable;
        mLoading = false;
        mFooter.setVisibility(View.GONE);
    }

    /** Shows the failure in the footer; a tap on it tries again. */
    public void showNetError() {
        mLoading = false;
        mProgress.setVisibility(View.GONE);
        mText.setText("Load failed, tap to retry");
        mFooter.setVisibility(View.VISIBLE);
    }

    private void load() {
        mLoading = true;
        mProgress.setVisibility(View.VISIBLE);
        mText.setText("Loading...");
        mFooter.setVisibility(View.VISIBLE);
        // Called after the current scroll or layout pass, so the listener may change the list.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onLoad();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListView list = (ListView) view;
        boolean hasRows = totalItemCount > list.getHeaderViewsCount() + list.getFooterViewsCount();
        boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && hasRows && mEnabled && mHasMore && !mLoading
                && mFooter.getVisibility() == View.GONE) {
            load();
        }
    }
}
