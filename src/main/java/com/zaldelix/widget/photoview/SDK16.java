/*
 * Runs a Runnable on the view's next animation frame.
 */
package com.zaldelix.widget.photoview;

import android.view.View;

/**
 * SDK16的处理类
 */
class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
