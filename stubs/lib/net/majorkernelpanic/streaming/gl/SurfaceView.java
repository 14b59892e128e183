// Stand-in for libstreaming (net.majorkernelpanic.streaming): the camera preview surface a session draws into.
package net.majorkernelpanic.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

public class SurfaceView extends android.view.SurfaceView {

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
