package com.zaldelix.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Puts a content view into a FrameLayout (in the content view's place in its parent) together
 * with a loading, an empty and an error view built in code, and shows one of them at a time.
 */
public class LoadingLayout {
    private final View mContainer;
    private final ProgressBar mLoadingView;
    private final TextView mEmptyView;
    private final TextView mErrorView;

    public LoadingLayout(Context context, View container) {
        mContainer = container;
        FrameLayout frame = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(container);
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            parent.removeView(container);
            parent.addView(frame, index, lp);
        }
        frame.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mLoadingView = new ProgressBar(context);
        frame.addView(mLoadingView, centered());
        mEmptyView = newText(context, "No data");
        frame.addView(mEmptyView, centered());
        mErrorView = newText(context, "Network error, tap to retry");
        frame.addView(mErrorView, centered());
        hide();
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    private static TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    private void show(View shown) {
        mLoadingView.setVisibility(shown == mLoadingView ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(shown == mEmptyView ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(shown == mErrorView ? View.VISIBLE : View.GONE);
        mContainer.setVisibility(shown == null ? View.VISIBLE : View.INVISIBLE);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    /** Shows the content view and hides the state views. */
    public void hide() {
        show(null);
    }

    /** Shows the empty view; an empty text keeps the text set before. */
    public void showEmpty(String text) {
        if (text != null && text.length() > 0) {
            mEmptyView.setText(text);
        }
        show(mEmptyView);
    }

    public void showError() {
        show(mErrorView);
    }

    public void setEmptyText(String text) {
        mEmptyView.setText(text);
    }

    public void setErrorClickListener(View.OnClickListener listener) {
        mErrorView.setOnClickListener(listener);
    }
}
