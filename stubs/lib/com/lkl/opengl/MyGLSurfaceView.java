// Stand-in for the com.lkl.opengl YUV view: a GLSurfaceView that keeps the size, orientation and a copy of the last YUV frame it is fed (it draws nothing).
package com.lkl.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class MyGLSurfaceView extends GLSurfaceView {
    private int displayOrientation;
    private int yuvWidth;
    private int yuvHeight;
    private byte[] lastFrame;
    private int lastFrameType;

    public MyGLSurfaceView(Context context) {
        super(context);
    }

    public void setDisplayOrientation(int degrees) {
        displayOrientation = degrees;
    }

    public void setYuvDataSize(int width, int height) {
        yuvWidth = width;
        yuvHeight = height;
    }

    /** Copies the frame, so the caller may reuse its buffer. */
    public synchronized void feedData(byte[] data, int type) {
        if (data == null) {
            return;
        }
        if (lastFrame == null || lastFrame.length != data.length) {
            lastFrame = new byte[data.length];
        }
        System.arraycopy(data, 0, lastFrame, 0, data.length);
        lastFrameType = type;
    }
}
