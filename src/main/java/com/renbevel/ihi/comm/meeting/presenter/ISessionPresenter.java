/*
 * Contract for the presenter owning the outgoing libstreaming Session: it returns the Session,
 * gates audio and video sending, sets the bitrate mode, exposes its IVideoQuality and releases
 * resources.
 */
package com.renbevel.ihi.comm.meeting.presenter;

import net.majorkernelpanic.streaming.Session;

/**
 * 类描述：用于将本地的数据发送出去
 */
public interface ISessionPresenter {

    String TAG = "Session";

    /**
     * @desc 获取音视频会话
     */
    Session getSession(boolean sessionCreate);

    /**
     * 设置是否可以发送音频数据
     */
    void setSendAudioStream(boolean isSend);

    /**
     * 设置是否可以发送视频数据
     */
    void setSendVideoStream(boolean isSend);

    /**
     * 设置码率模式
     */
    void setBitrateMode(int bitrateMode);

    IVideoQuality getIVideoQuality();

    void release();
}
