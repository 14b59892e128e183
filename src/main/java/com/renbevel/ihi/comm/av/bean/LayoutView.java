/*
 * Pairs a SurfaceView with a LayoutInfo that is assigned later, plus a capture flag. Every field
 * is replaceable through setters, and the class itself has no other behavior.
 */
package com.renbevel.ihi.comm.av.bean;

import android.view.SurfaceView;

import com.renbevel.ihi.comm.meeting.model.LayoutInfo;

public class LayoutView {
    private LayoutInfo layoutInfo;
    private SurfaceView surfaceView;
    private boolean capture;

    public LayoutView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // layoutInfo stays null until setLayoutInfo is called.
        this.capture = false;
    }

    public LayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public boolean isCapture() {
        return capture;
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
    }
}
