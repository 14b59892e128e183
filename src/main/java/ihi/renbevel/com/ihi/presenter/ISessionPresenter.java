/*
 * Declares control of the capture Session: getting or rebuilding it, its video quality source,
 * whether audio and video are sent, the bitrate mode, and two flags for IPC and sharing.
 */
package ihi.renbevel.com.ihi.presenter;

import net.majorkernelpanic.streaming.Session;

/**
 * Rtp 视频采集
 */

public interface ISessionPresenter {
    String TAG = "Session";
    IVideoQuality getIVideoQuality();

    Session getSession(boolean mode);

    void release();

    void setSendAudioStream(boolean audioStream);

    void setSendVideoStream(boolean videoStream);

    void setBitrateMode(int flag);
    boolean isStartIpc();

    void startIpc(boolean flag);

    void setOpenShare(boolean open);
    boolean getOpenShare();


}
