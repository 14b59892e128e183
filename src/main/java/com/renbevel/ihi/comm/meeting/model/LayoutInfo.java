package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

/**
 * One video window of a layoutUpdate event: window index, channel sn, position and size (x, y,
 * w, h), stacking order z, fit mode m ("crop" fills the window) and whether video is shown. The
 * decoded video size is not part of the event; it is kept here by setVideoSize.
 */
public class LayoutInfo implements Serializable {
    private int index;
    private int sn;
    private int x;
    private int y;
    private int z;
    private int w;
    private int h;
    private String m;
    private boolean localVideo;
    private int videoWidth;
    private int videoHeight;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public boolean getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(boolean localVideo) {
        this.localVideo = localVideo;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public String toString() {
        return "LayoutInfo{index=" + index + ", sn=" + sn + ", x=" + x + ", y=" + y + ", z=" + z
                + ", w=" + w + ", h=" + h + ", m=" + m + ", localVideo=" + localVideo
                + ", video=" + videoWidth + "x" + videoHeight + "}";
    }
}
