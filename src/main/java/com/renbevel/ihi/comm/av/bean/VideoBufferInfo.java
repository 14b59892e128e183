/*
 * Holds a copy of the first frameLen bytes of a video frame with its pts value. A frameLen above
 * the array length makes System.arraycopy throw.
 */
package com.renbevel.ihi.comm.av.bean;

public class VideoBufferInfo {
    private byte[] frame;
    private int frameLen;
    private long pts;

    public VideoBufferInfo(byte[] frame, int frameLen, long pts) {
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
}
