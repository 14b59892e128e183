// Stand-in for the UVCCamera library (com.serenegiant.usb): what a view showing a USB camera preview offers.
package com.serenegiant.usb.widget;

import android.view.Surface;

public interface CameraViewInterface {

    interface Callback {
        void onSurfaceCreated(CameraViewInterface view, Surface surface);

        void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height);

        void onSurfaceDestroy(CameraViewInterface view, Surface surface);
    }

    void setCallback(Callback callback);

    void onResume();

    void onPause();
}
