/*
 * Builds and owns the one streaming session that sends front-camera video and audio, using
 * libstreaming's SessionBuilder. getSession picks the audio quality from the "audio_hz" setting,
 * the video encoder from the meeting codec and the video quality from a lazily created
 * VideoQualityPresenter, and it tears down any previous session before building a new one. The
 * send flags and the bitrate mode go through setters that work with no session. The session
 * callbacks reapply the send flags when streaming starts, and release stops and frees both the
 * session and the quality helper.
 */
package com.renbevel.ihi.comm.meeting.presenter.impl;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.zaldelix.common.tools.Network;
import com.zaldelix.config.MyConfig;
import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.constant.CommonValue;
import com.renbevel.ihi.comm.meeting.presenter.ISessionPresenter;
import com.renbevel.ihi.comm.meeting.presenter.IVideoQuality;
import com.renbevel.ihi.comm.meeting.utils.IHITools;

import net.majorkernelpanic.streaming.Session;
import net.majorkernelpanic.streaming.SessionBuilder;
import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.gl.SurfaceView;

public class SessionPresenter implements ISessionPresenter, Session.Callback {
    private Context mContext;
    private SurfaceView mSurfaceView;
    private Session mSession;
    private IVideoQuality mIVideoQuality;
    /**
     * These are the remembered send flags. The setters store them even when no session exists, so
     * onSessionStarted can apply them to a session built later.
     */
    private boolean audioSend = true;
    private boolean videoSend = true;

    public SessionPresenter(Context context, SurfaceView surfaceView) {
        mContext = context;
        mSurfaceView = surfaceView;
    }

    @Override
    public IVideoQuality getIVideoQuality() {
        // The helper is created lazily, and getSession(boolean) creates it the same way, so both
        // paths share one instance until release clears it.
        if (mIVideoQuality == null) {
            mIVideoQuality = new VideoQualityPresenter();
        }
        return mIVideoQuality;
    }

    public Session getSession() {
        return mSession;
    }

    @Override
    public Session getSession(boolean reconnect) {
        if (mIVideoQuality == null) {
            mIVideoQuality = new VideoQualityPresenter();
        }

        String audioHz = MyConfig.getNormalString("audio_hz", CommonValue.AUDIO_HZ);
        // Only the first argument follows the setting: "48" gives 48000, "16" gives 16000 and "8"
        // gives 8000, while any other value keeps 32000. The second argument stays 16000 in every
        // case.
        AudioQuality audioQuality = new AudioQuality(32000, 16000); // 默认32K
        if (audioHz.equals("48")) {
            audioQuality = new AudioQuality(48000, 16000);
        } else if (audioHz.equals("16")) {
            audioQuality = new AudioQuality(16000, 16000);
        } else if (audioHz.equals("8")) {
            audioQuality = new AudioQuality(8000, 16000);
        }

        int bitrateMode = IHITools.getBitrateMode();
        // This reaches the session only if one already exists; a newly built session gets the
        // bitrate mode after it is built.
        setBitrateMode(bitrateMode);

        // Without reconnect, an existing session is reused and only its audio quality is updated;
        // its video quality and encoder stay as they were built.
        if (mSession != null && !reconnect) {
            mSession.setAudioQuality(audioQuality);
            return mSession;
        }

        // With no context nothing can be built, so the current session, which may be null, is
        // returned.
        if (mContext == null) {
            return mSession;
        }

        // Initializes the Session
        SessionBuilder sessionBuilder = null;
        // The codec string changes only the video encoder number passed to the builder; every
        // other builder setting is the same in both branches.
        if (IHiMeeting.getInstance().getAvEncoderCodec().equals("h265")) {
            sessionBuilder = SessionBuilder.getInstance()
                    .setContext(mContext.getApplicationContext())
                    .setAudioEncoder(5)
                    .setAudioQuality(audioQuality)
                    .setVideoEncoder(3)
                    .setSurfaceView(mSurfaceView)
                    .setPreviewOrientation(0)
                    .setCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setCallback(this);
        } else {
            sessionBuilder = SessionBuilder.getInstance()
                    .setContext(mContext.getApplicationContext())
                    .setAudioEncoder(5)
                    .setAudioQuality(audioQuality)
                    .setVideoEncoder(1)
                    .setSurfaceView(mSurfaceView)
                    .setPreviewOrientation(0)
                    .setCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setCallback(this);
        }
        // The old session is stopped on tracks 0 and 1 and released before the build, so only one
        // session is held at a time.
        if (mSession != null) {
            if (mSession.isStreaming()) {
                mSession.stop(0);
                mSession.stop(1);
            }
            mSession.release();
            mSession = null;
        }
        Session session = sessionBuilder.build();
        session.setbMobile(Network.isMobile(mContext.getApplicationContext()));
        // The video track's streaming method depends on the app name, while the audio track uses 2
        // in every case.
        if (CommonValue.APPNAME.equals("bd")) {
            session.getVideoTrack().setStreamingMethod((byte) 5);
        } else {
            session.getVideoTrack().setStreamingMethod((byte) 2);
        }
        session.getAudioTrack().setStreamingMethod((byte) 2);

        // 设置视频
        session.setVideoQuality(mIVideoQuality.getVideoQuality());
        mSession = session;
        // The bitrate mode is applied again because mSession now refers to the new session, and
        // the earlier call could only reach the old one.
        setBitrateMode(bitrateMode);
        return mSession;
    }

    @Override
    public void setBitrateMode(int bitrateMode) {
        if (mSession != null) {
            mSession.setBitrateMode(bitrateMode);
        }
    }

    @Override
    public void release() {
        // Any exception is printed and swallowed, and the steps after the one that threw are
        // skipped, so a failure while tearing down the session also leaves the quality helper in
        // place.
        try {
            if (mSession != null) {
                if (mSession.isStreaming()) {
                    mSession.stop(0);
                    mSession.stop(1);
                }
                mSession.release();
                mSession = null;
            }
            if (mIVideoQuality != null) {
                mIVideoQuality.release();
                mIVideoQuality = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSessionError(int reason, int streamType, Exception e) {
        Log.e("Session", "onSessionError = " + reason + " streamType " + streamType + " e " + (e != null ? e.getMessage() : null));
        if (e != null) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSessionStarted() {
        // The remembered send flags are reapplied first, and streaming is then started only if the
        // session is not already streaming.
        setSendVideoStream(videoSend);

        setSendAudioStream(audioSend);

        if (mSession != null && !mSession.isStreaming()) {
            mSession.start();
        }
    }

    @Override
    public void onSessionStopped() {
        Log.e("session", "onSessionStopped  ");
        // The session is stopped only if it still reports streaming, so a session that has already
        // stopped is left alone.
        if (mSession != null && mSession.isStreaming()) {
            mSession.stop();
        }
    }

    @Override
    public void onSessionConfigured() {

    }

    @Override
    public void onBitrateUpdate(long bitrate) {

    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void setSendVideoStream(boolean enable) {
        videoSend = enable;
        if (mSession != null) {
            mSession.setSendVideoStream(enable);
        }
    }

    @Override
    public void setSendAudioStream(boolean enable) {
        audioSend = enable;
        if (mSession != null) {
            mSession.setSendAudioStream(enable);
        }
    }
}
