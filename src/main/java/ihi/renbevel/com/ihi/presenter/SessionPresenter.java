/*
 * Owns one Session built through SessionBuilder on the given surface view, plus a
 * VideoQualityPresenter that supplies its video quality from config. getSession builds or rebuilds
 * the session, picks the audio sample rate from config and applies the configured bitrate mode;
 * release tears both down. The audio and video send states are remembered so they can be applied
 * again when the session starts. The IPC flag stops video sending from being turned on.
 */
package ihi.renbevel.com.ihi.presenter;

import android.content.Context;
import android.util.Log;

import com.zaldelix.common.tools.Network;
import com.zaldelix.config.MyConfig;

import ihi.renbevel.com.ihi.constant.Ct;

import net.majorkernelpanic.streaming.Session;
import net.majorkernelpanic.streaming.SessionBuilder;
import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.gl.SurfaceView;

/**
 * Rtp 视频采集类
 */

public class SessionPresenter implements ISessionPresenter,Session.Callback {
    private Session mSession;
    private Context mContext;
    private SurfaceView mSurfaceView;
    private IVideoQuality mIVideoQuality;
    /**
     * Remembered send states, both true at first, which onSessionStarted pushes to the session
     * again.
     */
    private boolean audioSend = true;
    private boolean videoSend = true;
    /**
     * While this is true, requests to turn video sending on are dropped; startIpc only sets the
     * flag.
     */
    private boolean startIpc = false;
    private boolean openShare = false;
    public SessionPresenter(Context mContext, SurfaceView mSurfaceView) {
        this.mContext = mContext;
        this.mSurfaceView = mSurfaceView;

    }

    /**
     * Created lazily, as getSession also does, so both share one instance until release.
     */
    @Override
    public IVideoQuality getIVideoQuality() {
        if(mIVideoQuality == null){
            mIVideoQuality = new VideoQualityPresenter();
        }
        return mIVideoQuality;
    }

    /**
     * Returns the current session without building one, so it is null before the first build and
     * after release.
     */
    public Session getSession() {
        return mSession;
    }

    /**
     * With false, an existing session is kept and only its audio quality is updated. With true, or
     * when none exists, a new session is built.
     */
    @Override
    public Session getSession(boolean bool) {
        if(mIVideoQuality == null){
            mIVideoQuality = new VideoQualityPresenter();
        }
        // The config text picks the sample rate: "48", "16" and "8" give 48000, 16000 and 8000 Hz,
        // and any other text keeps 32000 Hz, all at the same bitrate.
        String hz = MyConfig.getNormalString("audio_hz",Ct.AUDIO_HZ);
        AudioQuality audioQuality = new AudioQuality(32000,Ct.AUDIO_BITRATE_32);
        if(hz.equals("48")){
            audioQuality = new AudioQuality(48000,Ct.AUDIO_BITRATE_32);
        } else if(hz.equals("16")){
            audioQuality = new AudioQuality(16000,Ct.AUDIO_BITRATE_32);
        } else if(hz.equals("8")){
            audioQuality = new AudioQuality(8000,Ct.AUDIO_BITRATE_32);

        }
        if (mSession != null && !bool) {
            mSession.setAudioQuality(audioQuality);
            return mSession;
        }
        // Without a context no session can be built, so the current one, possibly null, comes back
        // unchanged.
        if(mContext == null){
            return mSession;
        }
        // The old session is stopped if it is streaming and then released before its replacement
        // is built.
        if (mSession != null) {
            if(mSession.isStreaming()){
                mSession.stop();
            }
            mSession.release();
        }
        Session session = SessionBuilder.getInstance()
                .setContext(mContext.getApplicationContext())
                .setAudioEncoder(5)
                .setAudioQuality(audioQuality)
                .setVideoEncoder(1)
                .setSurfaceView(mSurfaceView)
                .setPreviewOrientation(0)
                .setCamera(1)
                .setCallback(this).build();
        session.setbMobile(Network.isMobile(mContext.getApplicationContext()));
        if(Ct.APPNAME.equals("bd")){
            session.getVideoTrack().setStreamingMethod((byte) 5);
        } else {
            session.getVideoTrack().setStreamingMethod((byte) 2);
        }

        session.getAudioTrack().setStreamingMethod((byte) 2);
        // The video quality is read from config again on every build.
        session.setVideoQuality(mIVideoQuality.getVideoQuality());
        mSession = session;
        // This runs after mSession is replaced, so it reaches the session just built.
        setBitrateMode(MyConfig.getNormalValue("bitrate_mode",1));
        return mSession;
    }

    /**
     * Errors are only printed. mSession is cleared once released, so a later getSession(false)
     * builds a new session.
     */
    @Override
    public void release() {
        try {
            if (mSession != null) {
                if(mSession.isStreaming()){
                    mSession.stop();
                }
                mSession.release();
                mSession = null;
            }
            // The quality presenter is dropped too, so the next getSession or getIVideoQuality
            // makes a new one from the current config.
            if (mIVideoQuality != null) {
                mIVideoQuality.release();
                mIVideoQuality = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBitrateUpdate(long l) {
    }

    @Override
    public void onSessionError(int i, int i1, Exception e) {
        Log.e("Session","onSessionError = "+i +" streamType "+i1 + " e "+(e != null ? e.getMessage() : null));
        if(e != null) e.printStackTrace();
    }

    @Override
    public void onPreviewStarted() {
        Log.e("session","onPreviewStarted");
    }

    @Override
    public void onSessionConfigured() {
            Log.e("session","onSessionConfigured  ");
    }

    /**
     * Reapplies the remembered send states. If startIpc is true, a remembered video-on request is
     * dropped by setSendVideoStream.
     */
    @Override
    public void onSessionStarted() {
        Log.e("session","onSessionStarted  ");
        setSendVideoStream(videoSend);
        setSendAudioStream(audioSend);
    }

    @Override
    public void onSessionStopped() {
        Log.e("session","onSessionStopped  ");
    }

    /**
     * With startIpc true, setSendVideoStream(true) returns with nothing changed, while false is
     * stored and sent; with startIpc false both values go through. The value is stored even when
     * no session exists.
     */
    @Override
    public void setSendVideoStream(boolean bool) {
        Log.e("vvv","setSendVideoStream  "+ bool   + " startIpc " + startIpc);
        if (startIpc && bool) {
            return;
        }
        videoSend = bool;
        if (mSession != null) {
            mSession.setSendVideoStream(bool);
        }
    }

    @Override
    public void setSendAudioStream(boolean bool) {
        Log.e("vvv","setSendAudioStream  "+bool);
        audioSend = bool;
        if (mSession != null) {
            mSession.setSendAudioStream(bool);
        }
    }

    /**
     * The mode is not stored, so without a session it is lost. getSession applies the configured
     * mode (default 1) to each new session.
     */
    @Override
    public void setBitrateMode(int mode) {
        Log.e("vvv","setBitrateMode  "+mode);
        if (mSession!= null) {
            mSession.setBitrateMode(mode);
        }
    }

    @Override
    public boolean isStartIpc() {
        return startIpc;
    }

    @Override
    public void startIpc(boolean bool) {
        startIpc = bool;
    }

    /**
     * Only records the flag; nothing in this class acts on it.
     */
    @Override
    public void setOpenShare(boolean open) {
        openShare = open;
    }

    @Override
    public boolean getOpenShare() {
        return openShare;
    }
}
