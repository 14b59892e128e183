/*
 * Mixes 16-bit mono PCM from several numbered channels and plays it on one 32 kHz AudioTrack.
 * Producers register a channel with addCh and push ByteBuffers through write; each buffer becomes
 * a packet in that channel's queue. A thread started by init repeatedly takes 1024 samples from
 * every queue, mixes them and writes them to the track. mRunning turns true only once the track is
 * playing, and write drops data while it is false. The channel map is concurrent because producer
 * threads and the playback thread use it at the same time.
 */
package com.renbevel.ihi.comm.meeting.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class IHiAudio {
    private static final String TAG = "IHiAudio";

    private static final int INT16MAX = 32767;
    private static final int INT16MIN = -32768;

    /**
     * A single instance, created on the first getInstance call.
     */
    private static IHiAudio mInst = null;

    private Thread mThread = null;
    private int mSampleRate = 32000;
    /**
     * Samples per period. Each loop pass writes exactly this many samples, and write sizes every
     * packet array to at least this length.
     */
    private int mPeriodInFrames = 1024;
    private AudioTrack mTrack = null;
    /**
     * Maps a channel id to its packet queue. LinkedBlockingQueue is unbounded by default, so put
     * in write does not wait for the player.
     */
    private ConcurrentHashMap<Integer, BlockingQueue<AudioPacket>> mChs = new ConcurrentHashMap<Integer, BlockingQueue<AudioPacket>>();
    /**
     * Declared volatile because write and stopPlayThread read it on caller threads, while the
     * playback thread sets it and loopTrack polls it.
     */
    private volatile boolean mRunning = false;

    /**
     * The audio session id given to the AudioTrack constructor. A change takes effect only when a
     * track is next created.
     */
    private int mSessionId = 0;

    private static final int QUEUE_SIZE = 2;
    private static final int BYTES_PER_FRAME = 2;

    /**
     * A slice of a sample array: data[off] through data[off+len-1] are still unplayed.
     * getChannelOutputData moves off forward and shrinks len as it consumes samples.
     */
    private static class AudioPacket {
        public short[] data;
        public int off;
        public int len;

        public AudioPacket(short[] data, int off, int len) {
            this.data = data;
            this.off = off;
            this.len = len;
        }
    }

    private IHiAudio() {
    }

    public static IHiAudio getInstance() {
        if (null == mInst) {
            mInst = new IHiAudio();
        }
        return mInst;
    }

    public void setSessionId(int id) {
        // While stopped, the id is only stored for the next init. While running, a different id
        // stops the thread, waits for it, then starts a new thread and track on that session.
        // Passing the same id does nothing.
        if (!mRunning) {
            mSessionId = id;
        } else {
            if (id != mSessionId) {
                stopPlayThread();
                mSessionId = id;
                init();
            }
        }
    }

    public void init() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "audio play thread started");

                // The steps inside the thread run in order: stale packets are cleared before the
                // track exists, mRunning turns true only after play has started, and the track is
                // released once loopTrack sees mRunning cleared.
                clearQueue();

                initTrack();
                mRunning = true;
                loopTrack();
                uninitTrack();

                Log.d(TAG, "audio play thread stopped");
            }
        });

        mThread.start();
    }

    /**
     * Unlike stopPlayThread, this also forgets all channels; the restart in setSessionId keeps them.
     */
    public void uninit() {
        stopPlayThread();
        mChs.clear();
    }

    private void stopPlayThread() {
        // Does nothing until the playback thread has set mRunning. After the flag is cleared,
        // loopTrack leaves at its next check.
        if (mRunning) {
            mRunning = false;
            try {
                // This waits until the thread has stopped and released the track.
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }
    }

    public void addCh(int ch) {
        // Adding a channel that already exists replaces its queue with an empty one and drops its
        // pending packets.
        BlockingQueue<AudioPacket> ele = new LinkedBlockingQueue<AudioPacket>();
        mChs.put(new Integer(ch), ele);
    }

    public void delCh(int ch) {
        // The channel's pending packets are discarded together with its queue.
        mChs.remove(new Integer(ch));
    }

    public void write(int ch, ByteBuffer byteBuffer) {
        BlockingQueue<AudioPacket> q = mChs.get(new Integer(ch));
        // Data for an unregistered channel, or data arriving while the player is not running, is
        // silently dropped.
        if (q != null && mRunning) {
            int count = q.size();
            try {
                // The view reads samples in the ByteBuffer's byte order, starting at its position.
                // n counts whole 16-bit samples, so 2048 bytes give n = 1024.
                ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
                int n = shortBuffer.remaining();
                if (n <= 0) {
                    return;
                }

                // at least one full period, so the packet array can be handed out as output directly
                short[] data = new short[n < mPeriodInFrames ? mPeriodInFrames : n];
                shortBuffer.get(data, 0, n);
                AudioPacket packet = new AudioPacket(data, 0, n);

                q.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void clearQueue() {
        Iterator chss = mChs.values().iterator();
        while (chss.hasNext()) {
            BlockingQueue<AudioPacket> ele = (BlockingQueue<AudioPacket>) chss.next();
            ele.clear();
        }
    }

    private void initTrack() {
        // The track buffer is twice the platform minimum for 32 kHz mono 16-bit output.
        final int bufferSize = AudioTrack.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT) * 2;
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(mSampleRate)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .build();
        // mSessionId ties the track to the session set through setSessionId.
        mTrack = new AudioTrack(audioAttributes,
                audioFormat,
                bufferSize,
                AudioTrack.MODE_STREAM,
                mSessionId);
        mTrack.play();
    }

    private void loopTrack() {
        while (mRunning) {
            short[] data = null;

            data = getOutputData();

            if (mTrack != null ) {
                try {
                    // In stream mode the write blocks until the period is queued. A short count is
                    // logged and followed by a 10 ms pause. Any exception is swallowed, so the
                    // loop keeps running until mRunning is cleared.
                    int bytes = mTrack.write(data, 0, mPeriodInFrames);
                    if (bytes != mPeriodInFrames) {
                        Log.e(TAG, "loopTrack write audio data failed, ret " + bytes);
                        Thread.sleep(10);
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    private void uninitTrack() {
        if (mTrack != null) {
            try {
                mTrack.stop();
                mTrack.release();
            } catch (Exception e) {
            }
            mTrack = null;
        }
    }

    /**
     * Takes one period of samples from the channel queue, padded with silence.
     */
    private short[] getChannelOutputData(BlockingQueue<AudioPacket> q) {
        // Packets are taken from the head until a period is filled. If the first starts at offset
        // 0, its own array, padded to a period by write(), is used without copying; otherwise
        // samples are copied.
        // Returns null when the queue is empty.
        short[] data = null;
        int offset = 0;
        do {
            AudioPacket packet = q.peek();
            if (packet == null) {
                break;
            }
            // This branch consumes a whole packet that fits in the remaining space. When the first
            // packet starts at offset 0, its own array becomes the output and later packets are
            // copied in after its samples, so no new array is allocated.
            if (packet.len < mPeriodInFrames - offset) {
                if (data == null && packet.off == 0)
                    data = packet.data;
                else {
                    if (data == null)
                        data = new short[mPeriodInFrames];
                    for (int i = 0; i < packet.len; i++) {
                        data[offset + i] = packet.data[packet.off + i];
                    }
                }
                offset += packet.len;
                q.poll();
            } else {
                // This branch takes only the samples needed to complete the period and leaves the
                // rest of the packet queued.
                if (data == null && packet.off == 0)
                    data = packet.data;
                else {
                    if (data == null)
                        data = new short[mPeriodInFrames];
                    for (int i = 0; i < mPeriodInFrames - offset; i++) {
                        data[offset + i] = packet.data[packet.off + i];
                    }
                }
                // For example, a 1500-sample packet gives 1024 samples now, leaving off 1024 and
                // len 476 for the next call, which then fills the rest from later packets or zeros.
                packet.off += (mPeriodInFrames - offset);
                packet.len -= (mPeriodInFrames - offset);
                offset = mPeriodInFrames;
                if (packet.len == 0) {
                    q.poll();
                }
                break;
            }
        } while (offset < mPeriodInFrames);
        if (data != null) {
            // The rest of the period is zeroed. For example, a single 300-sample packet leaves
            // indexes 300 to 1023 as silence.
            while (offset < mPeriodInFrames) {
                data[offset] = 0;
                offset++;
            }
        }
        return data;
    }

    /**
     * Mixes one period from every channel into a single buffer.
     */
    private short[] getOutputData() {
        short[] data = null;

        // The first channel that yields samples supplies the base buffer. If an earlier queue is
        // empty, data stays null and the next channel's buffer takes its place.
        Iterator chs = mChs.values().iterator();
        while (chs.hasNext()) {
            BlockingQueue<AudioPacket> q = (BlockingQueue<AudioPacket>) chs.next();
            if (data == null) {
                data = getChannelOutputData(q);
            } else {
                short[] dd = getChannelOutputData(q);
                if (dd != null) {
                    for (int i = 0; i < mPeriodInFrames; i++) {
                        int val = data[i];
                        int ele = dd[i];
                        // Same-sign samples are combined as a + b - a*b/limit so the result stays
                        // within 16 bits. For example, 20000 and 20000 give 40000 - 12207 = 27793,
                        // and -20000 and -20000 give -27793. Opposite signs are simply added, and
                        // that sum cannot leave the range.
                        if (val > 0 && ele > 0) {
                            val = val + ele - val * ele / INT16MAX;
                        } else if (val < 0 && ele < 0) {
                            val = val + ele - val * ele / INT16MIN;
                        } else {
                            val = val + ele;
                        }
                        data[i] = (short) (val & 0xffff);
                    }
                }
            }
        }

        // When no channel had data, a period of silence is written, so the track keeps receiving
        // samples.
        if (data == null) {
            data = new short[mPeriodInFrames];
            for (int i = 0; i < mPeriodInFrames; i++) {
                data[i] = 0;
            }
        }

        return data;
    }
}
