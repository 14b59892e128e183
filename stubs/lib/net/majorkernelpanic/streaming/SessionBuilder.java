// Stand-in for libstreaming (net.majorkernelpanic.streaming): collects session settings and builds a Session from them.
package net.majorkernelpanic.streaming;

import android.content.Context;

import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.gl.SurfaceView;

public class SessionBuilder {
    private static SessionBuilder instance;

    Context context;
    int audioEncoder;
    int videoEncoder;
    AudioQuality audioQuality;
    SurfaceView surfaceView;
    int orientation;
    int camera;
    Session.Callback callback;

    public static synchronized SessionBuilder getInstance() {
        if (instance == null) {
            instance = new SessionBuilder();
        }
        return instance;
    }

    public SessionBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public SessionBuilder setAudioEncoder(int encoder) {
        audioEncoder = encoder;
        return this;
    }

    public SessionBuilder setAudioQuality(AudioQuality quality) {
        audioQuality = quality;
        return this;
    }

    public SessionBuilder setVideoEncoder(int encoder) {
        videoEncoder = encoder;
        return this;
    }

    public SessionBuilder setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        return this;
    }

    public SessionBuilder setPreviewOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SessionBuilder setCamera(int camera) {
        this.camera = camera;
        return this;
    }

    public SessionBuilder setCallback(Session.Callback callback) {
        this.callback = callback;
        return this;
    }

    public Session build() {
        return new Session(this);
    }
}
