// Stand-in for the UVCCamera library (com.serenegiant.usb): the preview and encoder callbacks of a camera handler.
package com.serenegiant.usb.common;

public abstract class AbstractUVCCameraHandler {

    public interface OnPreViewResultListener {
        void onPreviewResult(byte[] nv21Yuv);
    }

    public interface OnEncodeResultListener {
        void onEncodeResult(byte[] data, int offset, int length, long timestamp, int type);

        void onRecordResult(String videoPath);
    }
}
