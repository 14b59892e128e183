/*
 * A thin subclass of LoadingLayout that only forwards the context and the wrapped container view.
 */
package ihi.renbevel.com.ihi.view;

import android.content.Context;
import android.view.View;

import com.zaldelix.widget.LoadingLayout;

public class MLoadingLayout extends LoadingLayout {

    public MLoadingLayout(Context context, View container) {
        super(context, container);
    }
}
