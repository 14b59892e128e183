package com.renbevel.ihi.comm.av.bean;

/**
 * Encoder settings: size, frame rate and bitrate. Argument order is width, height, frame rate,
 * bitrate.
 */
public class VideoQualityInfo {
    private final int width;
    private final int height;
    private final int frameRate;
    private final int bitrate;

    public VideoQualityInfo(int width, int height, int frameRate, int bitrate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }
}
