package com.renbevel.ihi.comm.meeting.model;

import com.renbevel.ihi.comm.meeting.presenter.IVideoQuality;

import java.io.Serializable;

/**
 * Encoder and audio settings kept by IHITools. The width comes from the resolution text, for
 * example "1280x720" gives 1280; the height is kept on its own.
 */
public class AdvancedSettings implements Serializable {
    private int bitrate;
    private int frameRate;
    private String resolution;
    private int height;
    private int AECDelay;
    private int audioSampleRate;

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getWidth() {
        return IVideoQuality.Definition.getWidthHeigh(resolution)[0];
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAECDelay() {
        return AECDelay;
    }

    public void setAECDelay(int AECDelay) {
        this.AECDelay = AECDelay;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    @Override
    public String toString() {
        return "AdvancedSettings{bitrate=" + bitrate + ", frameRate=" + frameRate + ", resolution=" + resolution
                + ", height=" + height + ", AECDelay=" + AECDelay + ", audioSampleRate=" + audioSampleRate + "}";
    }
}
