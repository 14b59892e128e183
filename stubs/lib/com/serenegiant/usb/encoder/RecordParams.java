// Stand-in for the UVCCamera library (com.serenegiant.usb): settings for recording or pushing encoded video.
package com.serenegiant.usb.encoder;

public class RecordParams {
    private String recordPath;
    private int recordDuration;
    private boolean voiceClose;
    private boolean supportOverlay;

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setVoiceClose(boolean voiceClose) {
        this.voiceClose = voiceClose;
    }

    public void setSupportOverlay(boolean supportOverlay) {
        this.supportOverlay = supportOverlay;
    }
}
