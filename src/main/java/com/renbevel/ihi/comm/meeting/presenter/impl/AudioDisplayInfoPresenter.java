/*
 * Plays received audio per stream: initDisplayMap fills a map of DisplayInfo entries keyed by
 * stream id, startStream binds an entry to the engine's stream manager and the IHiAudio player,
 * and a worker thread named audioSelect polls each active entry's AvStream and hands non-empty
 * packets to DisplayInfo.decodeAudio. Two volatile flags steer the worker: pauseSelector makes it
 * sleep in 20 ms steps and stopSelector ends it. stop joins the worker, stops open streams,
 * empties the map and uninitialises the player, and release runs stop and then releases any
 * remaining entries.
 */
package com.renbevel.ihi.comm.meeting.presenter.impl;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;

import com.zaldelix.common.tools.LogManager;
import com.renbevel.iHi.jni.iHiAudio;
import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.constant.CommonValue;
import com.renbevel.ihi.comm.meeting.model.DisplayInfo;
import com.renbevel.ihi.comm.meeting.presenter.IDisplayInfoPresenter;
import com.renbevel.ihi.comm.meeting.utils.IHiAudio;
import com.renbevel.sdk.hdihi.AvPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.majorkernelpanic.streaming.audio.AACStream;

public class AudioDisplayInfoPresenter implements IDisplayInfoPresenter {

    /**
     * ConcurrentHashMap because the audioSelect thread iterates it while callers add, remove and
     * clear entries, and its iterators never throw ConcurrentModificationException. releaseAllMap
     * can set it to null, after which getDisplayInfo returns null.
     */
    private Map<Integer, DisplayInfo> mDisplayInfoMap = new ConcurrentHashMap<>();
    private final static String TAG = "vvv";
    private IHiMeeting mIHiMeeting;

    private Looper mAudioLooper;

    /**
     * Both flags start true from the constructor, so the worker stays unstarted until start clears
     * them; volatile lets the running loop see writes from caller threads without locking.
     */
    private volatile boolean stopSelector;
    private volatile boolean pauseSelector;
    /**
     * When true, decodeStream also appends each packet's bytes to the file at recAudio.
     */
    private boolean writeFile = false;
    private String recAudio = "/data/recv.aac";
    private int mCounter = 0;

    private IHiAudio audioPlay;

    private Thread audioThread;

    public AudioDisplayInfoPresenter(IHiMeeting iHiMeeting) {
        mIHiMeeting = iHiMeeting;
        stopSelector = true;
        pauseSelector = true;
        audioPlay = IHiAudio.getInstance();
    }

    private void init() {
        // Builds the worker but does not start it, since start calls Thread.start. At run time the
        // loop exits at once if the engine or its stream manager is missing, and otherwise repeats
        // until stopSelector is set.
        audioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIHiMeeting.getEngine() == null
                        || mIHiMeeting.getEngine().getmAvStreamMgr() == null
                        || mDisplayInfoMap == null) {
                    return;
                }
                while (!stopSelector) {
                    if (!pauseSelector) {
                        selectStream();
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        audioThread.setName("audioSelect");
        // The player is initialised only when a new thread is built and uninitialised in stop, so
        // each start after a stop pairs one init with one uninit.
        audioPlay.init();
    }

    @Override
    public void release() {
        // stop runs first, so the worker has been joined before releaseAllMap releases any codec
        // or track.
        stop();
        if (mAudioLooper != null) {
            mAudioLooper.quit();
        }
        audioThread = null;
        mAudioLooper = null;
        releaseAllMap();
    }

    @Override
    public void start() {
        // On the first call or after stop, the thread is null, so init builds one, both flags
        // clear and the thread starts. After pause, stopSelector is already false, so only the
        // pause flag clears and the running loop resumes. A Thread can start only once, so a
        // failed second start is caught and logged.
        if (audioThread == null) {
            init();
        }
        if (audioThread.isInterrupted() || !audioThread.isAlive() || stopSelector || pauseSelector) {
            pauseSelector = false;
            if (stopSelector) {
                stopSelector = false;
                try {
                    audioThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void pause() {
        // Only sets the flag: the worker leaves selectStream at its next check and sleeps, while
        // the streams, codecs and map stay as they are.
        pauseSelector = true;
    }

    @Override
    public void stop() {
        // The flag is set before join so the loop and selectStream exit at their next check. If no
        // thread was ever built, the method returns here and leaves the map and player untouched.
        stopSelector = true;
        if (audioThread == null) {
            return;
        }
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Each entry not yet marked audio-stopped goes through stopStream before the map is
        // cleared.
        for (Map.Entry<Integer, DisplayInfo> item : mDisplayInfoMap.entrySet()) {
            DisplayInfo cci = item.getValue();
            if (cci != null && !cci.isAudioStop()) {
                stopStream(cci.getStreamId());
            }
        }
        if (mAudioLooper != null) {
            mAudioLooper.quit();
        }
        audioThread = null;
        mAudioLooper = null;
        mDisplayInfoMap.clear();
        audioPlay.uninit();
    }

    private void releaseAllMap() {
        // releaseDisplayMap removes each entry during this iteration, which ConcurrentHashMap
        // permits; the lookup works because initDisplayMap sets the index equal to the key.
        if (mDisplayInfoMap != null && mDisplayInfoMap.size() > 0) {
            for (Map.Entry<Integer, DisplayInfo> item : mDisplayInfoMap.entrySet()) {
                DisplayInfo cci = item.getValue();
                if (cci != null) {
                    releaseDisplayMap(cci.getIndex());
                }
            }
            mDisplayInfoMap.clear();
            mDisplayInfoMap = null;
        }
    }

    @Override
    public Map<Integer, DisplayInfo> getDisplayMap() {
        return mDisplayInfoMap;
    }

    private void createTestFile() {
        // Points recAudio at recv.aac in external storage and replaces any existing file with an
        // empty one, so later appends start from zero bytes.
        recAudio = Environment.getExternalStorageDirectory().getPath() + "/recv.aac";
        File file = new File(recAudio);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            LogManager.v(TAG, " createTestFile audio ," + recAudio);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens in append mode on every call and closes in finally; a size of 0 or less writes
     * nothing.
     */
    private void saveTestFile(final byte[] b, final int size, int counter) {
        FileOutputStream outStream = null;
        try {
            try {
                outStream = new FileOutputStream(recAudio, true);
                if (size > 0) {
                    outStream.write(b, 0, size);
                }
                outStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With iHiAudio.SOFT_AEC set, playback runs through iHiAudio, so the channel keyed by the
     * stream id as a string is disabled and no AudioTrack is touched; otherwise the entry's
     * AudioTrack is stopped and released. The decoder is then stopped and released, and a failing
     * stop or release is logged without keeping the entry in the map.
     */
    public void releaseDisplayMap(int index) {
        AudioTrack audioTrack = null;
        if (mDisplayInfoMap != null && mDisplayInfoMap.size() > 0) {
            DisplayInfo displayInfo = mDisplayInfoMap.get(index);
            if (displayInfo != null) {
                MediaCodec mAudioCodec = displayInfo.getAudioDecoder();
                if (!iHiAudio.SOFT_AEC) {
                    audioTrack = displayInfo.getAudioTrack();
                }
                if (iHiAudio.SOFT_AEC) {
                    iHiAudio.getInstance().setEnable(displayInfo.getStreamId() + "", false);
                } else if (audioTrack != null) {
                    try {
                        audioTrack.stop();
                        audioTrack.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mAudioCodec != null) {
                    try {
                        mAudioCodec.stop();
                        mAudioCodec.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mDisplayInfoMap.remove(index);
            }
        }
    }

    public DisplayInfo initDisplayMap(int showIndex) {
        DisplayInfo displayInfo;
        // An existing index is returned first. New entries are accepted while size is below
        // MAX_AUDIO, so the map holds at most MAX_AUDIO entries.
        if (mDisplayInfoMap.get(showIndex) != null) {
            displayInfo = mDisplayInfoMap.get(showIndex);
        } else if (mDisplayInfoMap.size() >= CommonValue.MAX_AUDIO) {
            displayInfo = null;
        } else {
            displayInfo = new DisplayInfo();
            displayInfo.setStreamId(showIndex);
            displayInfo.setIndex(showIndex);
            displayInfo.setAudioDecoder(null);
            displayInfo.setAudioTrack(null);
            mDisplayInfoMap.put(showIndex, displayInfo);
        }
        return displayInfo;
    }

    @Override
    public DisplayInfo getDisplayInfo(int index) {
        if (mDisplayInfoMap == null) return null;
        return mDisplayInfoMap.get(index);
    }

    @Override
    public void startStream(int streamId) {
        DisplayInfo displayInfo = mDisplayInfoMap.get(streamId);
        // Only entries made by initDisplayMap start, and -1 is ignored. The entry is marked
        // active, bound to the AvStream returned by the stream manager's add(streamId, 1), and
        // registered with the player, after which selectStream reads it.
        if (displayInfo != null && streamId != -1) {
            displayInfo.setAudioStop(false);
            displayInfo.setAvStream(mIHiMeeting.getEngine().getmAvStreamMgr().add(streamId, 1));
            audioPlay.addCh(streamId);
        }
    }

    @Override
    public void stopStream(int streamId) {
        DisplayInfo displayInfo = mDisplayInfoMap.get(streamId);
        // The player channel is removed even when no entry exists; the entry itself stays in the
        // map.
        audioPlay.delCh(streamId);
        if (displayInfo == null) {
            return;
        }
        displayInfo.stopAudio();
    }

    private void decodeStream(DisplayInfo displayInfo, AvPacket packet, int size) {
        displayInfo.decodeAudio(packet.data, size);
        if (writeFile) {
            saveTestFile(packet.data, size, 1);
        }
    }

    private DisplayInfo initAudioDecoder(byte[] buffer, AudioTrack track, DisplayInfo displayInfo) {
        // 从 ADTS 头的 buffer[2]、buffer[3] 中取出 profile、采样率索引和声道数，生成 csd-0
        try {
            // Example: buffer[2] = 0x50 and buffer[3] = 0x80 give profile 1, sampling index 4 and
            // channel 2, so csd-0 is 0x12, 0x10 and rate is AUDIO_SAMPLING_RATES[4]. The masks
            // keep only the wanted bits of the sign-extended bytes, so negative bytes decode the
            // same way.
            int profile = (0xc0 & buffer[2]) >> 6;
            int sampleRate = (0x3c & buffer[2]) >> 2;
            int channel = ((1 & buffer[2]) << 2) | ((0xc0 & buffer[3]) >> 6);
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(0, (byte) ((profile << 4) | (sampleRate >> 1)));
            bb.put(1, (byte) (((sampleRate & 1) << 7) | (channel << 3)));

            int rate = AACStream.AUDIO_SAMPLING_RATES[sampleRate];
            // This matches the branch releaseDisplayMap takes: with SOFT_AEC the stream's iHiAudio
            // channel is enabled and no AudioTrack is made.
            if (iHiAudio.SOFT_AEC) {
                iHiAudio.getInstance().setEnable(displayInfo.getStreamId() + "", true);
            } else {
                track = initAudioTrack(rate, track, displayInfo);
            }

            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channel);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, rate);
            mediaFormat.setByteBuffer("csd-0", bb);
            MediaCodec mAudioCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mAudioCodec.configure(mediaFormat, null, null, 0);
            mAudioCodec.start();
            displayInfo.setAudioDecoder(mAudioCodec);
            if (!iHiAudio.SOFT_AEC) {
                displayInfo.setAudioTrack(track);
            }
            LogManager.d(TAG, ".......initAudioDecoder.........");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return displayInfo;
    }

    private AudioTrack initAudioTrack(final int rate, AudioTrack track, DisplayInfo displayInfo) {
        // A non-null track is returned unchanged. A new one is mono 16-bit PCM at the header's
        // rate, has twice the minimum buffer size, is attached to AACStream's audio session id,
        // and is already playing when returned.
        if (track == null) {
            int minBuffsize = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffsize * 2, AudioTrack.MODE_STREAM, AACStream.getAudioSessionId());
            track.play();
            LogManager.d(TAG, ".......initAudioTrack.........");
        }
        return track;
    }

    private void selectStream() {
        // One pass over the map. The flags are rechecked before each entry, so a pause or stop
        // takes effect mid-pass, and the pass also ends if the thread is no longer alive or has
        // been interrupted. Each active entry with an AvStream gets a fresh AvPacket; a positive
        // size from getPacket is decoded, and zero or less is skipped.
        Iterator<Map.Entry<Integer, DisplayInfo>> iiterator = mDisplayInfoMap.entrySet().iterator();
        while (iiterator.hasNext()) {
            if (stopSelector || pauseSelector) {
                return;
            }
            if (audioThread.isAlive() && !audioThread.isInterrupted()) {
                DisplayInfo mDisplayInfo = iiterator.next().getValue();
                if (mDisplayInfo != null && !mDisplayInfo.isAudioStop() && mDisplayInfo.getAvStream() != null) {
                    AvPacket pkt = new AvPacket();
                    int size = mDisplayInfo.getAvStream().getPacket(pkt);
                    if (size > 0) {
                        decodeStream(mDisplayInfo, pkt, size);
                    }
                }
            } else {
                return;
            }
        }
    }

}
