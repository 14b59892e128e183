/*
 * Runs a full-duplex audio loop: mono 16-bit PCM at mSampleRate is played and captured in fixed
 * periods, and echo cancellation is done by native calls through iHiApiJNI. Callers register
 * streams by key with setEnable and push PCM with writeStream. On each record period, updatePlayQ
 * mixes one buffer per stream into mPlayQ; the callback then plays one mixed buffer, captures one
 * buffer, cancels the echo and hands the result to the OnRecordListener. Two locks split the
 * shared state: mStreamMap guards the per-stream queues, and mPts guards the devices, the AEC
 * state, mPlayQ and mEchoQ.
 */
package com.renbevel.iHi.jni;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class iHiAudio {
    private static final String TAG = "iHiAudio";
    public static boolean SOFT_AEC = false;
    private static final boolean LOG_STREAM = false;
    private FileOutputStream LogFin = null;
    private FileOutputStream LogFech = null;
    private FileOutputStream LogFout = null;
    private static final String LOG_IFILE = "/sdcard/aec_i.pcm";
    private static final String LOG_EFILE = "/sdcard/aec_e.pcm";
    private static final String LOG_OFILE = "/sdcard/aec_o.pcm";
    private boolean mEchoBuf = true;
    private int mSampleRate = 32000;
    private int mPeriodInFrames = 1024;            // record one time data size not include channel number
    private int mRecSrc = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    /**
     * Cap on buffers held in each stream queue and in mPlayQ; any further buffers are dropped.
     */
    private static final int QUEUE_SIZE = 16;
    /**
     * Playback switches from silence to mixed audio once mPlayQ holds this many buffers, so a few
     * periods are already queued when mixed playback begins.
     */
    private static final int QUEUE_START = 4;
    private int mFrameSize = 512;
    private int mFilterLength = 5120;
    /**
     * Number of periods a played buffer waits in mEchoQ before it becomes the echo reference; zero
     * or less feeds the current buffer directly.
     */
    private int mEchoDelay = 12;
    private int mDelay = 1;
    private int m_logCnt = 0;
    private int m_recBufCnt = 0;
    private int m_playBufCnt = 0;

    private static iHiAudio mInst = null;
    private OnRecordListener mListener = null;
    private AudioRecord mRecord = null;
    private AudioTrack mTrack = null;
    /**
     * Used only as a lock object; its value is never read.
     */
    private Long mPts = new Long(0);

    /**
     * Per-stream PCM queues keyed by stream name; adding, removing and polling all happen under a
     * lock on this map.
     */
    private Map<String, Queue<byte[]>> mStreamMap = new ConcurrentHashMap<>();
    private String mActiveSn = null;
    private boolean mRecording = false;
    private boolean mPlayStart = false;// set once enough mixed buffers are queued

    /**
     * Mixed buffers waiting to be played, guarded by mPts.
     */
    private Queue<byte[]> mPlayQ = new LinkedList<>();
    /**
     * Holds already played buffers so that the echo reference lags the playback.
     */
    private Queue<byte[]> mEchoQ = new LinkedList<>();                   //for aec

    private static final int BYTES_PER_FRAME = 2;
    /**
     * Each of these holds one period, 2048 bytes at the default 1024 frames; mOutBuf is reused on
     * every callback.
     */
    private byte[] mCapBuf = null;
    private byte[] mOutBuf = null;
    private byte[] mZeroBuf = null;

    private iHiAudio()
    {
    }

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static iHiAudio getInstance(){
        if (mInst == null){
            mInst = new iHiAudio();
        }
        return mInst;
    }

    public int getmEchoDelay() {
        return mEchoDelay;
    }

    /**
     * Setting the same value does nothing; while recording, the echo queue is emptied and the
     * native AEC is re-created so the new delay starts from a clean state.
     */
    public void setmEchoDelay(int m_echoDelay) {
        synchronized (mPts) {
            if(m_echoDelay == mEchoDelay) {
                return;
            }
            mEchoDelay = m_echoDelay;
            if(mRecord != null) {
                mEchoQ.clear();
                uninitAec();
                initAec();
            }
        }
    }

    public int getFrameSize() {
        return mFrameSize;
    }

    /**
     * Only stored; frame size, filter length and delay reach the native AEC at the next initAec,
     * which runs in initRecord or on an echo delay change.
     */
    public void setFrameSize(int framesize) {
        synchronized (mPts) {
            mFrameSize = framesize;
        }
    }

    public int getFilterLength() {
        return mFilterLength;
    }

    public void setFilterLength(int filterlength) {
        synchronized (mPts) {
            mFilterLength = filterlength;
        }
    }

    public int getDelay() {
        return mDelay;
    }

    public void setDelay(int delay) {
        synchronized (mPts) {
            mDelay = delay;
        }
    }

    private void initAec() {
        Log.i(TAG, "initAec frame_size " + mFrameSize + " filter_length " + mFilterLength
            + " mSampleRate " + mSampleRate + " delay " + mDelay + " echo_delay " + mEchoDelay);
        iHiApiJNI.get().ihiAvAecInit(mFrameSize, mFilterLength, mSampleRate, mDelay, mEchoDelay);
    }

    private void uninitAec() {
        iHiApiJNI.get().ihiAvAecUninit();
    }

    public void setOnRecordListner(OnRecordListener listener) {
        mListener = listener;
    }

    /**
     * Allocates the period buffers, creates the recorder with twice the platform minimum buffer
     * size, installs the periodic callback that drives both playback and capture, then initializes
     * AEC.
     */
    private void initRecord() {
        int periodSize = mPeriodInFrames  * BYTES_PER_FRAME;
        if (mCapBuf == null) {
            mCapBuf = new byte[periodSize];
        }
        if (mOutBuf == null) {
            mOutBuf = new byte[periodSize];
        }
        if (mZeroBuf == null) {
            mZeroBuf = new byte[periodSize];
            for(int i = 0; i < periodSize; i++) {
                mZeroBuf[i] = 0;
            }
        }
        int bytesPerSample = BYTES_PER_FRAME;
        int bufferSizeInBytes =
                AudioRecord.getMinBufferSize(
                        mSampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT) * bytesPerSample;
        Log.i(TAG, "initRecord mPeriodInFrames " + mPeriodInFrames
                + " periodBytes " + periodSize
                + " MinBufferSize " + (bufferSizeInBytes / 2));
        mRecord = new AudioRecord(mRecSrc, mSampleRate,
                                  AudioFormat.CHANNEL_IN_MONO,
                                  AudioFormat.ENCODING_PCM_16BIT,
                                  bufferSizeInBytes);
        // The callback fires every mPeriodInFrames frames, 1024 frames at 32000 Hz, about every 32
        // ms; each call moves exactly one period through playback and capture.
        mRecord.setPositionNotificationPeriod(mPeriodInFrames);
        mRecord.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioRecord audioRecord) {
            }
            @Override
            public void onPeriodicNotification(AudioRecord audioRecord) {
                byte[] mixbuf = mZeroBuf;
                byte[] playbuf = mZeroBuf;

                // Turns one buffer from each stream into one mixed buffer in mPlayQ before this
                // period's playback.
                updatePlayQ();

                synchronized (mPts) {
                    if(mPlayStart) {
                        if(mTrack != null) {
                            // When mPlayQ runs dry, the zero buffer is played and also used as the
                            // echo reference.
                            if (!mPlayQ.isEmpty()) {
                                mixbuf = mPlayQ.poll();
                                m_playBufCnt++;
                            }
                            mTrack.write(mixbuf, 0, mixbuf.length);
                        }

                        if(mRecord != null) {
                            mRecord.read(mCapBuf, 0, mCapBuf.length);
                            m_recBufCnt++;

                            // mEchoBuf selects the combined ihiAvAecProc path; otherwise playback
                            // and capture are passed to the native side separately.
                            if (mEchoBuf) {
                                if (mEchoDelay > 0) {
                                    mEchoQ.offer(mixbuf);
                                    // Example with mEchoDelay 12: the first 11 periods pass
                                    // capture through unprocessed. From the 12th on, each period
                                    // offers one buffer and polls one, so the reference is the
                                    // buffer played 11 periods earlier, about 352 ms at 32 ms per
                                    // period.
                                    if(mEchoQ.size() >= mEchoDelay) {
                                        playbuf = mEchoQ.poll();
                                        iHiApiJNI.get().ihiAvAecProc(mCapBuf, playbuf, mOutBuf);
                                    }
                                    else {
                                        for(int i = 0; i < mPeriodInFrames * BYTES_PER_FRAME; i++) {
                                            mOutBuf[i] = mCapBuf[i];
                                        }
                                    }
                                }
                                else {
                                    iHiApiJNI.get().ihiAvAecProc(mCapBuf, mixbuf, mOutBuf);
                                }
                            } else {
                                iHiApiJNI.get().ihiAvAecPlayback(mixbuf);
                                iHiApiJNI.get().ihiAvAecCapture(mCapBuf, mOutBuf);
                            }
                        }
                    }
                    else {
                        // Until enough mixed audio is queued, silence is played and the raw
                        // capture goes straight into mOutBuf with no echo cancellation.
                        if(mTrack != null)
                            mTrack.write(playbuf, 0, playbuf.length);

                        if(mRecord != null) {
                            mRecord.read(mOutBuf, 0, mOutBuf.length);
                        }
                    }
                }

                // The listener is called outside the mPts lock and receives mOutBuf itself, which
                // the next period overwrites.
                if (mRecord != null && mListener != null) {
                    mListener.onRecordListener(mOutBuf);
                }
            }
        });

        initAec();
    }

    /**
     * Must run after initRecord: the track is created in the recorder's audio session through
     * mRecord.getAudioSessionId(). It starts playing at once so that writes from the callback are
     * consumed.
     */
    private void initTrack() {
        int periodSize = mPeriodInFrames  * BYTES_PER_FRAME;
        if (mOutBuf == null) {
            mOutBuf = new byte[periodSize];
        }
        if (mZeroBuf == null) {
            mZeroBuf = new byte[periodSize];
            for(int i = 0; i < periodSize; i++) {
                mZeroBuf[i] = 0;
            }
        }

        int bytesPerSample = BYTES_PER_FRAME;
        int bufferSizeInBytes =
                AudioTrack.getMinBufferSize(
                        mSampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT) * bytesPerSample;
        AudioAttributes aa = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        AudioFormat af = new AudioFormat.Builder().setSampleRate(mSampleRate).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build();
        mTrack = new AudioTrack(aa, af, bufferSizeInBytes, AudioTrack.MODE_STREAM, mRecord.getAudioSessionId());
        mTrack.play();
    }

    private void uninitTrack() {
        synchronized (mPts) {
            if(mTrack != null) {
                mTrack.stop();
                mTrack.release();
                mTrack = null;
            }
        }
    }

    /**
     * A second call while running returns early; startRecording comes last so the first callback
     * finds both the recorder and the track in place.
     */
    public void start() {
        Log.d(TAG, "start enter");
        if(mRecord != null) {
            return;
        }
        initRecord();
        initTrack();
        mRecord.startRecording();
    }

    /**
     * Stream queues are cleared first; devices are then released and AEC torn down under mPts, so
     * teardown does not interleave with the locked part of a callback. Resetting mPlayStart makes
     * the next start wait again for QUEUE_START buffers.
     */
    public void stop() {
        Log.d(TAG, "stop enter");
        if (mRecord == null) {
            return;
        }
        synchronized (mStreamMap) {
            Set<String> keys = mStreamMap.keySet();
            for(String key: keys) {
                Queue<byte[]> queue = mStreamMap.get(key);
                queue.clear();
            }
            mStreamMap.clear();
        }
        synchronized (mPts) {
            mRecord.stop();
            mRecord.release();
            mRecord = null;
            mTrack.stop();
            mTrack.release();
            mTrack = null;
            uninitAec();
            mPlayQ.clear();
            mEchoQ.clear();
            mPlayStart = false;
        }
    }

    /**
     * Called under the mStreamMap lock from setEnable; a duplicate key is ignored, and the first
     * stream registered becomes mActiveSn.
     */
    private void startStream(String sn) {
        if (mStreamMap.containsKey(sn)) {
            return;
        }
        Log.d(TAG, "startStream enter " + sn);
        Queue<byte[]> queue = new LinkedList();
        mStreamMap.put(sn, queue);
        int size = mStreamMap.size();
        if (mActiveSn == null) {
            mActiveSn = sn;
        }
    }

    /**
     * Unknown keys are ignored; removing the active stream clears mActiveSn without choosing
     * another.
     */
    private void stopStream(String sn) {
        if (!mStreamMap.containsKey(sn)) {
            return;
        }
        Log.d(TAG, "stopStream enter " + sn);
        Queue<byte[]> queue = mStreamMap.get(sn);
        queue.clear();
        mStreamMap.remove(sn);
        if (sn.equals(mActiveSn)) {
            mActiveSn = null;
        }
    }

    public void setEnable(String sn, boolean enable) {
        synchronized (mStreamMap) {
            if(enable) {
                startStream(sn);
            } else {
                stopStream(sn);
            }
        }
    }

    public boolean getEnabled(String sn) {
        synchronized (mStreamMap) {
            return mStreamMap.containsKey(sn);
        }
    }

    /**
     * Combines equal-length little-endian 16-bit tracks sample by sample and writes the result
     * into tracks[0] in place, returning that array. Null or empty input, a null first track or
     * any length mismatch returns null; a single track comes back unchanged.
     */
    public byte[] mixTracks(byte[][] tracks) {
        if (tracks == null || tracks.length == 0) {
            Log.e(TAG, "tracks error");
            return null;
        }
        byte[] emptybytes = tracks[0];
        if(emptybytes == null) {
            Log.e(TAG, "track 0 error");
            return null;
        }
        int tracksize = tracks.length;
        if (tracks.length == 1) {
            return emptybytes;
        }
        for(int i = 0; i < tracks.length; i++) {
            if (tracks[i] == null || tracks[i].length != emptybytes.length) {
                Log.e(TAG, "track " + i + " has diffrent length");
                return null;
            }
        }

        int datalen = emptybytes.length/2;
        short[][] pcms = new short[tracksize][datalen];
        for(int i = 0; i < tracksize; i++) {
            for (int j = 0; j < datalen; j++) {
                // Low byte first; the cast to short restores the sign.
                pcms[i][j] = (short)((tracks[i][j*2] & 0xff) | ((tracks[i][j*2+1] & 0xff) << 8));
            }
        }

        // each sample is weighted by its own magnitude, so louder tracks dominate the mix
        short[] minspcms = new short[datalen];
        for(int j = 0; j < datalen; j++) {
            double sum = 0L;
            double sumPow = 0;
            for(int i = 0; i < tracksize; i++) {
                sumPow += (Math.pow(pcms[i][j], 2)) * Math.signum(pcms[i][j]);
                sum += Math.abs(pcms[i][j]);
            }
            // Example: samples 100 and -50 give sumPow 10000 - 2500 = 7500 and sum 150, so the mix
            // is 50. The result is an average weighted by magnitude, so it stays between the
            // smallest and largest input and cannot overflow a short; all-zero samples would
            // divide by zero, hence the guard.
            if (sum == 0)
                minspcms[j] = 0;
            else
                minspcms[j] = (short)(sumPow / sum);
        }

        for (int j = 0; j < datalen; j++) {
            emptybytes[j*2] = (byte)(minspcms[j] & 0xff);
            emptybytes[j*2+1] = (byte)((minspcms[j] & 0xff00) >> 8);
        }

        return emptybytes;
    }

    /**
     * Takes one buffer from every stream queue, putting a silent buffer in place of any empty
     * queue, mixes them and appends the mix to mPlayQ. It does nothing when no stream is
     * registered. Because mixTracks rejects unequal lengths, stream buffers must match each other
     * and be one period long (2048 bytes by default) whenever any queue is empty, or the mix is
     * dropped.
     */
    private void updatePlayQ() {
        int datalen = mPeriodInFrames  * BYTES_PER_FRAME;
        int index = 0;
        byte[][] mixbufs;
        synchronized (mStreamMap) {
            int count = mStreamMap.size();
            if (count == 0) {
                return;
            }
            // If the first stream's queue is empty, the mix is written into this fresh array, so
            // silence is never carried over between calls.
            byte[] emptybytes = new byte[datalen];
            mixbufs = new byte[count][];

            for (String key : mStreamMap.keySet()) {
                Queue<byte[]> queue = mStreamMap.get(key);
                if (queue.isEmpty()) {
                    mixbufs[index] = emptybytes;
                } else {
                    mixbufs[index] = queue.poll();
                }
                index++;
            }
        }
        synchronized (mPts) {
            byte[] buf = mixTracks(mixbufs);
            if (buf == null) {
                Log.e(TAG, "mix tracks error");
                return;
            }
            // When mPlayQ already holds QUEUE_SIZE buffers, the new mix is discarded.
            if (mPlayQ.size() < QUEUE_SIZE) {
                mPlayQ.offer(buf);
                if(!mPlayStart && mPlayQ.size() >= QUEUE_START) {
                    mPlayStart = true;
                    Log.d(TAG, "playstart " + mActiveSn + " " + buf.length);
                }
            }
        }
    }

    /**
     * Unknown keys are ignored and a full queue drops the new buffer. The array is queued as given
     * and is overwritten when it ends up as the first track in a mix.
     */
    public void writeStream(String sn, byte[] pcm) {
        synchronized (mStreamMap) {
            if (!mStreamMap.containsKey(sn)) {
                return;
            }
            Queue<byte[]> queue = mStreamMap.get(sn);
            if (queue.size() < QUEUE_SIZE) {
                queue.offer(pcm);
            }
        }
    }

    /**
     * Receives one period of processed capture per callback.
     */
    public interface OnRecordListener {
        public void onRecordListener(byte[] pcm);
    }
}
