// Stand-in for libstreaming (net.majorkernelpanic.streaming): holds the settings of one capture session and its two tracks; no camera or encoder runs.
package net.majorkernelpanic.streaming;

import android.content.Context;

import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.video.VideoQuality;

public class Session {

    public interface Callback {
        void onBitrateUpdate(long bitrate);

        void onSessionError(int reason, int streamType, Exception e);

        void onPreviewStarted();

        void onSessionConfigured();

        void onSessionStarted();

        void onSessionStopped();
    }

    /** Track ids for stop(int). */
    public static final int STREAM_AUDIO = 0;
    public static final int STREAM_VIDEO = 1;

    private final Context context;
    private final int audioEncoder;
    private final int videoEncoder;
    private final SurfaceView surfaceView;
    private final int orientation;
    private int camera;
    private final Callback callback;
    private final MediaStream[] tracks = {new MediaStream(), new MediaStream()};
    private AudioQuality audioQuality;
    private VideoQuality videoQuality;
    private boolean mobile;
    private int bitrateMode;

    Session(SessionBuilder builder) {
        context = builder.context;
        audioEncoder = builder.audioEncoder;
        videoEncoder = builder.videoEncoder;
        audioQuality = builder.audioQuality;
        surfaceView = builder.surfaceView;
        orientation = builder.orientation;
        camera = builder.camera;
        callback = builder.callback;
    }

    public MediaStream getAudioTrack() {
        return tracks[STREAM_AUDIO];
    }

    public MediaStream getVideoTrack() {
        return tracks[STREAM_VIDEO];
    }

    public void setAudioQuality(AudioQuality quality) {
        audioQuality = quality;
    }

    public void setVideoQuality(VideoQuality quality) {
        videoQuality = quality;
    }

    /** Applies a new quality to a session that may already be streaming. */
    public void changeVideoQuality(VideoQuality quality) {
        videoQuality = quality;
    }

    public void setbMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setBitrateMode(int mode) {
        bitrateMode = mode;
    }

    public void setSendAudioStream(boolean send) {
        tracks[STREAM_AUDIO].sending = send;
    }

    public void setSendVideoStream(boolean send) {
        tracks[STREAM_VIDEO].sending = send;
    }

    /** Switches between the back (0) and the front (1) camera. */
    public void switchCamera() {
        camera = camera == 0 ? 1 : 0;
    }

    public boolean isStreaming() {
        return tracks[STREAM_AUDIO].streaming || tracks[STREAM_VIDEO].streaming;
    }

    public void start() {
        if (isStreaming()) {
            return;
        }
        tracks[STREAM_AUDIO].streaming = true;
        tracks[STREAM_VIDEO].streaming = true;
        if (callback != null) {
            callback.onSessionStarted();
        }
    }

    public void stop(int id) {
        tracks[id].streaming = false;
    }

    public void stop() {
        if (!isStreaming()) {
            return;
        }
        stop(STREAM_AUDIO);
        stop(STREAM_VIDEO);
        if (callback != null) {
            callback.onSessionStopped();
        }
    }

    public void release() {
        stop();
    }
}
