/*
 * Holds its own copy of an audio frame's bytes with a pts value and an integer type, and has no
 * setters. getFrame returns the stored array itself.
 */
package com.renbevel.ihi.comm.av.bean;

public class AudioBufferInfo {
    private byte[] frame;
    private int frameLen;
    private long pts;
    private int type;

    public AudioBufferInfo(byte[] frame, int frameLen, long pts) {
        // The three-argument constructor fixes type at 1. Both constructors copy frameLen bytes,
        // so a frameLen above frame.length makes arraycopy throw.
        type = 1;
        this.frame = new byte[frameLen];
        System.arraycopy(frame, 0, this.frame, 0, frameLen);
        this.frameLen = frameLen;
        this.pts = pts;
    }

    public AudioBufferInfo(byte[] frame, int frameLen, long pts, int type) {
        this.type = type;
        this.frame = new byte[frameLen];
        System.arraycopy(frame, 0, this.frame, 0, frameLen);
        this.frameLen = frameLen;
        this.pts = pts;
    }

    public byte[] getFrame() {
        return frame;
    }

    public int getFrameLen() {
        return frameLen;
    }

    public long getPts() {
        return pts;
    }

    public int getType() {
        return type;
    }
}
