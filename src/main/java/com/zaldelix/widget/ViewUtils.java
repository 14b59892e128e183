package com.zaldelix.widget;

import android.content.Context;

/**
 * View size helpers.
 */
public class ViewUtils {
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
