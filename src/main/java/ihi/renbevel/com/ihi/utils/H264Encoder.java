package ihi.renbevel.com.ihi.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.renbevel.sdk.hdihi.ihiEngine;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * H.264 encoder on MediaCodec ("video/avc"). Input is either the surface made by prepare() or
 * NV12 frames passed to putFrame after prepareBuffer(). A drain thread sends every encoded frame
 * to the engine as video of channel chId; key frames carry SPS and PPS in front, and timestamps
 * are in 90 kHz ticks.
 */
public class H264Encoder {
    private static final String TAG = "H264Encoder";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    private MediaCodec mCodec;
    private Surface mInputSurface;
    private Thread mDrainThread;
    private volatile boolean mRunning;
    private byte[] mConfig;
    private volatile int mChId;
    private int mGop = 2;
    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private int mFrameRate;

    public void setChId(int chId) {
        mChId = chId;
    }

    public void setGop(int gop) {
        mGop = gop;
    }

    public void init(int width, int height, int bitrate, int frameRate) {
        mWidth = width;
        mHeight = height;
        mBitrate = bitrate;
        mFrameRate = frameRate;
    }

    /** Configures for surface input; getInputSurface then returns the surface to draw into. */
    public void prepare() {
        configure(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    }

    /** Configures for NV12 (YUV420 semi-planar) frames given to putFrame. */
    public void prepareBuffer() {
        configure(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
    }

    private void configure(int colorFormat) {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mGop);
        try {
            mCodec = MediaCodec.createEncoderByType(MIME);
            mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
                mInputSurface = mCodec.createInputSurface();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "no " + mWidth + "x" + mHeight + " encoder: " + e);
            release();
        }
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    public void start() {
        if (mCodec == null || mRunning) {
            return;
        }
        try {
            mCodec.start();
        } catch (RuntimeException e) {
            Log.e(TAG, "start: " + e);
            release();
            return;
        }
        mRunning = true;
        mDrainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        }, TAG);
        mDrainThread.start();
    }

    /** Queues one NV12 frame; it is dropped when no input buffer frees up within 10 ms. */
    public void putFrame(byte[] nv12, long ptsUs) {
        if (!mRunning) {
            return;
        }
        try {
            int index = mCodec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer buffer = mCodec.getInputBuffer(index);
                ((Buffer) buffer).clear();
                int size = Math.min(nv12.length, buffer.remaining());
                buffer.put(nv12, 0, size);
                mCodec.queueInputBuffer(index, 0, size, ptsUs, 0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "putFrame: " + e);
        }
    }

    /** Changes the bitrate of the running encoder without restarting it. */
    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
        if (mRunning) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
            try {
                mCodec.setParameters(params);
            } catch (RuntimeException e) {
                Log.w(TAG, "setBitrate: " + e);
            }
        }
    }

    public void stop() {
        mRunning = false;
        if (mDrainThread != null) {
            try {
                mDrainThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mDrainThread = null;
        }
        release();
    }

    private void release() {
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (RuntimeException ignored) {
            }
            mCodec.release();
            mCodec = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (mRunning) {
            try {
                int index = mCodec.dequeueOutputBuffer(info, 10000);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = mCodec.getOutputFormat();
                    mConfig = concat(bytesOf(format.getByteBuffer("csd-0")), bytesOf(format.getByteBuffer("csd-1")));
                } else if (index >= 0) {
                    ByteBuffer out = mCodec.getOutputBuffer(index);
                    if (out != null && info.size > 0) {
                        byte[] data = new byte[info.size];
                        ((Buffer) out).position(info.offset);
                        out.get(data);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            mConfig = data;
                        } else {
                            send(data, (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0, info.presentationTimeUs);
                        }
                    }
                    mCodec.releaseOutputBuffer(index, false);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "drain: " + e);
                return;
            }
        }
    }

    private void send(byte[] frame, boolean key, long ptsUs) {
        byte[] data = key && mConfig != null ? concat(mConfig, frame) : frame;
        ihiEngine.getInstance().sendFrame(data, data.length, 0, mChId, 0, key ? 1 : 0, ptsUs * 90 / 1000);
    }

    private static byte[] bytesOf(ByteBuffer buffer) {
        if (buffer == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
