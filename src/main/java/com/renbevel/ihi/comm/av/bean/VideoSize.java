package com.renbevel.ihi.comm.av.bean;

/**
 * Picture size read from an H.264 SPS, with the horizontal and vertical scale factors it was
 * created with.
 */
public class VideoSize {
    private float scaleX;
    private float scaleY;
    private int width;
    private int height;

    public VideoSize(float scaleX, float scaleY, int width, int height) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
