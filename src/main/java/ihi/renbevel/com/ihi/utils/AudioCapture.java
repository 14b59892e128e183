/*
 * Captures mono 16-bit PCM at 32 kHz from the voice-communication source and encodes it to AAC-LC
 * with MediaCodec. Each packet gets a 7-byte ADTS header and is sent through ihiEngine on channel
 * mChId. start() spawns a thread that builds a Looper, the AudioRecord and the encoder; the
 * record's periodic position callbacks then run onPeriodicNotification on that thread, which feeds
 * input and drains output. stop() quits the Looper, joins the thread and releases the record and
 * the codec. Echo cancellation, noise suppression and gain control are switched on for the
 * record's session.
 */
package ihi.renbevel.com.ihi.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Looper;
import android.util.Log;

import com.renbevel.ihi.comm.meeting.utils.IHiAudio;
import com.renbevel.sdk.hdihi.ihiEngine;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioCapture implements AudioRecord.OnRecordPositionUpdateListener {

    private final static String TAG = "AudioCapture";

    /**
     * Indexed by the ADTS sampling-frequency index; addADTStoPacket writes index 5, which is 32000
     * here and matches mSampleRate. Indices 13 to 15 are reserved, hence -1.
     */
    public static final int[] AUDIO_SAMPLING_RATES = {
            96000, // 0
            88200, // 1
            64000, // 2
            48000, // 3
            44100, // 4
            32000, // 5
            24000, // 6
            22050, // 7
            16000, // 8
            12000, // 9
            11025, // 10
            8000, // 11
            7350, // 12
            -1, // 13
            -1, // 14
            -1, // 15
    };
    /**
     * AAC audio object types by number; ADTS stores the type minus one, so AAC LC (2) is written
     * as 1.
     */
    private static final String[] AUDIO_OBJECT_TYPES = {
            "NULL", // 0
            "AAC Main", // 1
            "AAC LC (Low Complexity)", // 2
            "AAC SSR (Scalable Sample Rate)", // 3
            "AAC LTP (Long Term Prediction)" // 4
    };

    // "audio/mp4a-latm";
    private final String mAudioType = MediaFormat.MIMETYPE_AUDIO_AAC;
    private final int mAacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private final int mChannelCount = 1;
    private final int mBitsPerSample = 16;
    private final int mSampleRate = 32000;
    private final int mBitrate = 32000;
    /**
     * Counts AAC frames produced; sent timestamps come from the codec's presentation time instead.
     */
    private long mPts = 0;

    /**
     * Written by start and stop on the caller's thread and read on the capture thread, hence
     * volatile; mLooper crosses threads the same way.
     */
    private volatile boolean mRun;
    private MediaCodec mMediaCodec;
    private Thread mThread;
    private AudioRecord mRecord;
    private volatile Looper mLooper;
    /**
     * AudioRecord minimum buffer size in bytes; mPcmBufferSize is the number of bytes requested
     * per read in onPeriodicNotification.
     */
    private int mBufferSize;
    private int mPcmBufferSize;
    private int mChId = 0;

    /**
     * Takes effect on the next sent frame, since onPeriodicNotification reads mChId for each
     * packet.
     */
    public void setChId(int chId) {
        if (mChId != chId) {
            mChId = chId;
        }
    }

    public AudioCapture() {

    }

    /**
     * A second call while running does nothing.
     */
    public void start() {
        if (mRun) {
            return;
        }
        Log.d(TAG, "started");
        mRun = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Looper is prepared before the AudioRecord is created, because position
                    // notifications arrive on the thread that created it. Looper.loop keeps this
                    // thread alive until stop() quits it. Any exception is logged, releases what was
                    // created and ends the thread.
                    Looper.prepare();

                    //添加native sound initial.
                    ihiEngine.getInstance().avComputePcm16sMaxLevel(null, 0);

                    mLooper = Looper.myLooper();
                    // If stop() cleared mRun before mLooper was published, it could not quit this
                    // Looper, so it is quit here; loop() then returns at once and the thread ends.
                    if (!mRun) {
                        Looper.myLooper().quit();
                    }
                    // initAudioEncoder reads mBufferSize, so it must run after initAudioRecord.
                    initAudioRecord();
                    initAudioEncoder();
                    Looper.loop();
                } catch (Exception e) {
                    Log.e(TAG, "audio capture failed", e);
                    if (mRecord != null) {
                        mRecord.release();
                        mRecord = null;
                    }
                    if (mMediaCodec != null) {
                        mMediaCodec.release();
                        mMediaCodec = null;
                    }
                    mRun = false;
                }
                Log.d(TAG, "audio capture thread stopped");
            }
        });
        mThread.start();
    }

    public void stop() {
        // Only acts after start(). It waits for the thread to end. Exceptions from stop()
        // are ignored so release() still runs.
        if (mRun) {
            mRun = false;
            // Quitting the Looper first lets Looper.loop() return, so that join() can finish.
            if (mLooper != null) {
                mLooper.quit();
                mLooper = null;
            }
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mRecord != null) {
                try {
                    mRecord.stop();
                } catch (IllegalStateException ex) {
                }
                mRecord.release();
                mRecord = null;
            }

            if (mMediaCodec != null) {
                try {
                    mMediaCodec.stop();
                } catch (IllegalStateException e) {
                }
                mMediaCodec.release();
                mMediaCodec = null;
            }
            Log.d(TAG, "stopped");
        }
    }

    private void initAudioRecord() {
        // audio recording parameters
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, audioFormat);
        // Worked example: if getMinBufferSize returns 2560 bytes, mPcmBufferSize = 2560/4*16*1/8 =
        // 1280 bytes, or 640 frames. The notification period below is also 2560/4 = 640 frames,
        // which is 20 ms at 32000 Hz, so each callback reads about one period of new samples. The
        // record itself gets twice the minimum buffer.
        mPcmBufferSize = mBufferSize / 4 * mBitsPerSample * mChannelCount / 8;
        mRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                mSampleRate, channelConfig, audioFormat, mBufferSize * 2);
        // On failure mRecord is null, no callbacks are registered and setAec and setAgc do
        // nothing, but start() still goes on to create the encoder.
        if (mRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mRecord = null;
            Log.d(TAG, "AudioRecord initialization failed");
            return;
        }

        // 将系统录音session设置到native
        IHiAudio.getInstance().setSessionId(mRecord.getAudioSessionId());

        setAec(true);
        setAgc(true);

        mRecord.setRecordPositionUpdateListener(this);
        mRecord.setPositionNotificationPeriod(mBufferSize / 4);
        mRecord.startRecording();
    }

    private void initAudioEncoder() throws IOException {
        // AAC-LC mono at 32 kbps and 32 kHz; the maximum input size is the full minimum buffer,
        // larger than one read of mPcmBufferSize bytes.
        mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mBufferSize);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
    }

    /**
     * Add ADTS header at the beginning of each and every AAC packet.
     * This is needed as MediaCodec encoder generates a packet of raw
     * AAC data.
     *
     * Note the packetLen must count in the ADTS header itself.
     * Channel configurations:
     * 0: Defined in AOT Specifc Config
     * 1: 1 channel: front-center
     * 2: 2 channels: front-left, front-right
     * 3: 3 channels: front-center, front-left, front-right
     * 4: 4 channels: front-center, front-left, front-right, back-center
     * 5: 5 channels: front-center, front-left, front-right, back-left, back-right
     * 6: 6 channels: front-center, front-left, front-right, back-left, back-right, LFE-channel
     * 7: 8 channels: front-center, front-left, front-right, side-left, side-right, back-left, back-right, LFE-channel
     * 8-15: Reserved
     *
     * @param packet
     * @param packetLen
     */
    private void addADTStoPacket(byte[] packet, int packetLen) {
        // Worked example for a 300-byte packet: byte 2 = (1<<6)+(5<<2)+0 = 0x54; byte 3 =
        // (1<<6)+(300>>11) = 0x40; byte 4 = 300>>3 = 0x25; byte 5 = ((300&7)<<5)+0x1F = 0x9F. The
        // length field has 13 bits, so packetLen must stay below 8192.
        int profile = 2;  //AAC LC
        int freqIdx = 5;  //32000HZ
        int chanCfg = 1;  //Mono
        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        // 0xFFF sync word, MPEG-2 ID, layer 0 and protection_absent set, so the header is 7 bytes
        // with no CRC.
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile-1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        // Together with the low 5 bits of byte 5, this sets buffer fullness to 0x7FF and the
        // raw-block field to 0, meaning one AAC block per frame.
        packet[6] = (byte) 0xFC;
    }

    @Override
    public void onMarkerReached(AudioRecord audioRecord) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord audioRecord) {
        // Runs on the capture thread; nothing is done until the encoder exists.
        if (mMediaCodec == null) {
            return;
        }
        try {
            // amplitude keeps the level of the last read only, and that level decides whether each
            // packet drained below is sent.
            int amplitude = 0, length = 0;
            // Loops until one read returns exactly mPcmBufferSize bytes, a read fails or stop()
            // runs. Shorter reads are queued as they arrive, and each dequeue waits up to 10 ms.
            while (mRun) {
                int index = mMediaCodec.dequeueInputBuffer(10000);
                if(index >= 0) {
                    ByteBuffer buffer = mMediaCodec.getInputBuffer(index);
                    length = audioRecord.read(buffer, mPcmBufferSize);
                    // A zero-length read still queues an empty input buffer; input timestamps are
                    // System.nanoTime() converted to microseconds.
                    if (length >= 0) {
                        // 获取音频流，用于判断是否静音
                        byte[] pcms = new byte[length];
                        buffer.get(pcms, 0, length);
                        // 求最大幅值
                        amplitude = ihiEngine.getInstance().avComputePcm16sMaxLevel(pcms, length);
                        ((Buffer) buffer).rewind();
                        mMediaCodec.queueInputBuffer(index, 0, length, System.nanoTime() / 1000, 0);
                    } else {
                        // A negative read is an AudioRecord error code. The buffer is still queued
                        // empty so it goes back to the codec, and reading stops for this callback.
                        Log.e(TAG, "An error occured with the AudioRecord API !");
                        mMediaCodec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, 0);
                        break;
                    }
                    if (length == mPcmBufferSize) {
                        break;
                    }
                }
            }
            
            // Drains only output that is ready now (timeout 0); any negative index, including
            // format-change and try-again, ends the drain.
            while (true) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                if (outIndex < 0) break;
                //生成aac frame
                ByteBuffer outBuffer = mMediaCodec.getOutputBuffer(outIndex);
                ((Buffer) outBuffer).position(bufferInfo.offset);
                // The raw packet is copied in after a 7-byte gap that addADTStoPacket fills, and
                // the length in the header counts those 7 bytes.
                int adtsLen = bufferInfo.size + 7;
                byte[] aacFrame = new byte[adtsLen]; 
                outBuffer.get(aacFrame, 7, bufferInfo.size);
                addADTStoPacket(aacFrame, adtsLen);
                mPts++;

                // Packets are sent only when the last read had a nonzero peak level; otherwise
                // they are dropped but still released. The timestamp is cut to milliseconds and
                // then scaled to 90 kHz: 1,234,567 us gives 1234 * 90 = 111060.
                if (amplitude > 0) {
                    ihiEngine.getInstance().sendFrame(aacFrame, adtsLen, 1, mChId, 0, 1, (bufferInfo.presentationTimeUs/ 1000) * 90);
                }

                mMediaCodec.releaseOutputBuffer(outIndex, 0L);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches both the echo canceller and the noise suppressor for the record's session. Each one
     * is skipped if the device lacks it or create returns null, and the method does nothing before
     * initAudioRecord succeeds.
     */
    public void setAec(boolean enabled) {
        if (mRecord != null) {
            int sessionId = mRecord.getAudioSessionId();
            if (AcousticEchoCanceler.isAvailable()) {
                AcousticEchoCanceler acousticEchoCanceler = AcousticEchoCanceler.create(sessionId);
                if (acousticEchoCanceler != null) {
                    acousticEchoCanceler.setEnabled(enabled);
                }
            }
            if (NoiseSuppressor.isAvailable()) {
                NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(sessionId);
                if (noiseSuppressor != null) {
                    noiseSuppressor.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Same pattern as setAec, applied to automatic gain control.
     */
    public void setAgc(boolean enabled) {
        if (mRecord != null) {
            int sessionId = mRecord.getAudioSessionId();
            if (AutomaticGainControl.isAvailable()) {
                AutomaticGainControl automaticGainControl = AutomaticGainControl.create(sessionId);
                if (automaticGainControl != null) {
                    automaticGainControl.setEnabled(enabled);
                }
            }
        }
    }
}
