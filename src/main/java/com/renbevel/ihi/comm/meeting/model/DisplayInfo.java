/*
 * Plays one meeting stream's audio and video. Video takes one of two routes. The hardware route
 * uses a MediaCodec that renders to a Surface, fed either by run() on its own thread or by calls
 * to decodeVideo(AvPacket). The software route uses a native ffmpeg handle whose frames a GL view
 * draws in decodeVideoAndDisplay. AAC audio arrives as ADTS frames in decodeAudio, and a second
 * MediaCodec decodes it to PCM for playback. Decoders are built lazily (video from a key frame,
 * audio from the first ADTS header) and are dropped on errors so a later frame rebuilds them; both
 * stop flags start true, so setVideoStop(false) or setAudioStop(false) must come before any
 * decoding.
 */
package com.renbevel.ihi.comm.meeting.model;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldelix.common.tools.LogManager;
import com.lkl.opengl.MyGLSurfaceView;
import com.renbevel.iHi.jni.iHiAudio;
import com.renbevel.ihi.comm.av.H265SPSParser;
import com.renbevel.ihi.comm.av.bean.AudioBufferInfo;
import com.renbevel.ihi.comm.av.bean.VideoBufferInfo;
import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.utils.IHiAudio;
import com.renbevel.sdk.hdihi.AvFfmpegFrame;
import com.renbevel.sdk.hdihi.AvPacket;
import com.renbevel.sdk.hdihi.AvStream;
import com.renbevel.sdk.hdihi.ihiEngine;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import net.majorkernelpanic.streaming.audio.AACStream;

/**
 * @ClassName DisplayInfo
 */
public class DisplayInfo extends MediaCodec.Callback implements Runnable {
    private static final boolean OFF = true;
    public static final boolean ASYNC = false;
    private static final String TAG = "DisplayInfo";
    private static final boolean DSTRM = false;

    /**
     * Masks and type numbers for reading the NAL unit type from the first header byte: H.264 takes
     * byte & 31, H.265 takes (byte & 0x7E) >> 1; e.g. an H.264 byte 0x67 gives 7 (SPS) and an
     * H.265 byte 0x42 gives 33 (SPS).
     */
    public static class NaluType {
        public static final int kH264FrameTypeMask = 31;
        public static final int kH264FrameSPS = 7;
        public static final int kH264FramePPS = 8;
        public static final int kH264FrameIDR = 5;
        public static final int k265FrameTypeMask = 0x7E;
        public static final int kH265FrameSPS = 33;
        public static final int KH265FrameVPS = 32;
        public static final int kH265FramePPS = 34;
        public static final int kH265FrameIDR = 19; /// 可以参考的帧, 最前的, 按照这个去解码
        public static final int kH265FrameIDRN = 20;
        public static final int kH265FrameIDRCRA = 21;
        public static final int kH265FrameSEI = 39;
    }

    /**
     * Receives the values read by ParseH265SequenceParameterSet, which fills profile, level, width
     * and height and leaves nal_length_size untouched.
     */
    public class SPSparams {
        int width;   //图片宽
        int height;  //图片高
        long profile; //编码性能
        long level;   //编码复杂度（越高越复杂）
        long nal_length_size;

        void clear() {
        }
    }

    private LayoutInfo layoutInfo;
    private Integer streamId;
    private MeetingMember userInfo;
    private SurfaceView display_view;
    private TextView display_text;
    private MediaCodec mAudioDecoder;
    private MediaCodec mVideoDecoder;
    private AudioTrack mAudioTrack;
    private Surface surface;
    private Surface curSurface;
    /**
     * Last decoded size taken from the codec's output format; written by decodeVideo under
     * mVideoSizeLock and zero until the first format change.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private RandomAccessFile mEchFile = null;
    /**
     * Bounded buffers holding 30 video and 60 audio entries; when one is full, addVideoQueue and
     * addAudioQueue drop the oldest entry.
     */
    private BlockingQueue videoblockingQueue = new ArrayBlockingQueue<VideoBufferInfo>(30);
    private BlockingQueue audioblockingQueue = new ArrayBlockingQueue<AudioBufferInfo>(60);
    /**
     * Layout slot index; sent as "index" in the size event and used as the playback key for
     * decoded audio when software AEC is off.
     */
    private int index;
    /**
     * Reported as "chId" in the videoSizeChanged event.
     */
    private int sn;
    /**
     * Set once a non-zero size has been reported; while false, any output format change is
     * reported again even if the size has not changed.
     */
    private boolean updated;
    /**
     * Applied to the codec before each decoded frame is rendered.
     */
    private int vmode = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /**
     * Guards videoWidth and videoHeight so updateVideoSize reads a matching pair.
     */
    private Object mVideoSizeLock = new Object();

    /**
     * Native ffmpeg decoder handle for the software path; 0 means none, and it is created on first
     * use and freed in stopVideo.
     */
    private long mFfmpegDecoder = 0;

    public DisplayInfo() {
        // The avPacket initializer runs before this body even though the field is declared further
        // down; null data means no packet is waiting for the async input callback.
        avPacket.data = null;
        updated = false;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public int getVmode() {
        return vmode;
    }

    public void setVmode(int vmode) {
        this.vmode = vmode;
    }

    public LayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        // Async mode: a packet fetched earlier but not yet queued stays in avPacket and is used
        // before a new one is read.
        if (avPacket.data == null) {
            avStream.getPacket(avPacket);
        }
        // With nothing to decode, an empty buffer is still queued so the input slot goes back to
        // the codec instead of being held.
        if (avPacket.data == null && avPacket.data == null) {
            mVideoDecoder.queueInputBuffer(index, 0, 0, 0L, 0);
            return;
        }
        ByteBuffer inBuf = codec.getInputBuffer(index);
        inBuf.clear();
        int pktLen = avPacket.data.length;
        inBuf.put(avPacket.data, 0, pktLen);
        mVideoDecoder.queueInputBuffer(index, 0, pktLen, 0L, 0);
        // Marks the shared packet as consumed so the next callback fetches a fresh one.
        avPacket.data = null;
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        // Every decoded frame is rendered straight to the configured surface, with no timing.
        mVideoDecoder.releaseOutputBuffer(index, true);
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
    }

    public AudioTrack.OnPlaybackPositionUpdateListener getmAudioListener() {
        return mAudioListener;
    }

    /**
     * Each periodic notification removes one entry from the audio queue and logs how many remain.
     */
    private AudioTrack.OnPlaybackPositionUpdateListener mAudioListener = new AudioTrack.OnPlaybackPositionUpdateListener() {
        @Override
        public void onPeriodicNotification(AudioTrack track) {
            try {
                AudioBufferInfo audioBufferInfo = (AudioBufferInfo) audioblockingQueue.poll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "audiotrack onPeriodicNotification  buffer=" + audioblockingQueue.size());
        }

        @Override
        public void onMarkerReached(AudioTrack track) {

        }
    };

    public void addVideoQueue(VideoBufferInfo videoBufferInfo) {
        try {
            // On a full queue the head is dropped to make room; e.g. with 30 frames queued, the
            // 31st evicts the oldest and takes the last slot.
            if (!videoblockingQueue.offer(videoBufferInfo)) {
                Object info = videoblockingQueue.poll();
                if (info != null) {
                    videoblockingQueue.offer(videoBufferInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAudioQueue(AudioBufferInfo audioBufferInfo) {
        try {
            // Thread.interrupted() also clears the interrupt flag; an interrupted caller empties
            // the queue and its own frame is discarded.
            if (Thread.interrupted()) {
                audioblockingQueue.clear();
                return;
            }

            // Same drop-oldest rule as the video queue, with room for 60 frames.
            if (!audioblockingQueue.offer(audioBufferInfo)) {
                Object info = audioblockingQueue.poll();
                if (info != null) {
                    audioblockingQueue.offer(audioBufferInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取H.265 SPS元数据信息，并设置宽高
     */
    static boolean ParseH265SequenceParameterSet(byte[] pRtpBuffer, int nSize, SPSparams sps) {
        // Reads the SPS fields in the order the H.265 standard lays them out: GetWord(n) takes an
        // n-bit field, as the noted widths show, and GetUE takes the ue(v) fields. The buffer must
        // begin at the 4-bit video parameter set id, that is, after the NAL header.
        int i;
        int profil_space;
        int sub_layer_profile;
        int sub_layer_level;
        int chroma_format_idc;

        // Anything shorter than 20 bytes is rejected before parsing.
        if (nSize < 20)
            return false;
        H265SPSParser parser = new H265SPSParser(pRtpBuffer, nSize);
        parser.GetWord(4); //video_parameter_set
        int max_sub_layer_minus1 = parser.GetWord(3);//最多有0-7层子序列（3）
        // Capping the value at 6 keeps the loops below inside the six-entry flag arrays.
        if (max_sub_layer_minus1 > 6)
            return false;
        parser.GetWord(1); //temporal_id_nesting_flag
        //general
        profil_space = parser.GetWord(2);   //general_profile_space (2)
        parser.GetWord(1); //tier_falg
        sps.profile = parser.GetWord(5);//档次（5）
        parser.GetWord(32);
        parser.GetWord(1);
        parser.GetWord(1);
        parser.GetWord(1);
        parser.GetWord(1);
        parser.GetWord(44);
        sps.level = parser.GetWord(8);//general_level_idc
        int[] sub_layer_profile_flags = {0, 0, 0, 0, 0, 0};
        int[] sub_layer_level_flags = {0, 0, 0, 0, 0, 0};
        for (i = 0; i < max_sub_layer_minus1; i++) {
            sub_layer_profile_flags[i] = parser.GetWord(1);
            sub_layer_level_flags[i] = parser.GetWord(1);
        }
        // With more than one sub-layer, 2-bit reserved fields pad the flags out to eight entries;
        // e.g. max_sub_layer_minus1 = 2 reads two flag pairs and then six 2-bit fields, 16 bits in
        // all.
        if (max_sub_layer_minus1 > 0) {
            for (i = max_sub_layer_minus1; i < 8; i++)
                parser.GetWord(2);
        }
        // Sub-layer profile and level fields are read only to move the bit position forward; their
        // values are thrown away.
        for (i = 0; i < max_sub_layer_minus1; i++) {
            if ((sub_layer_profile_flags[i] != 0)) {
                sub_layer_profile = parser.GetWord(2);
                parser.GetWord(1);
                sub_layer_profile = parser.GetWord(5);
                parser.GetWord(32);
                parser.GetWord(1);
                parser.GetWord(1);
                parser.GetWord(1);
                parser.GetWord(1);
                sub_layer_profile = parser.GetWord(44);
            }
            if ((sub_layer_level_flags[i] != 0))
                sub_layer_level = parser.GetWord(8);
        }
        //sequenceParameterSet()
        int sps_id = parser.GetUE(); //seq_parameter_set_id
        // An out-of-range id or chroma format ends the parse with false, although profile and
        // level have already been written to sps.
        if (sps_id > 15)
            return false;
        chroma_format_idc = parser.GetUE();//色度格式ID
        if (chroma_format_idc > 3)
            return false;
        // Chroma format 3 (4:4:4) carries an extra separate_colour_plane_flag bit before the
        // picture size.
        if (chroma_format_idc == 3) //seprate_colour_plane_flag
            parser.GetWord(1);//分量平面色表示方式的标识（如YUV，RGB）

        // These are the coded luma sizes before the cropping window, and the crop offsets read
        // next are skipped.
        sps.width = parser.GetUE(); //图片宽带
        sps.height = parser.GetUE();//图片高
        if (parser.GetWord(1) != 0) {//pic_cropping_flag    图像裁剪标识符
            parser.GetUE();//pic_crop_left_offset
            parser.GetUE();//pic_crop_right_offset
            parser.GetUE();//pic_crop_top_offset
            parser.GetUE();//pic_crop_bottom_offset
        }
        int bit_depth_luma_minus8 = parser.GetUE();//亮度数据位数整数
        int bit_depth_chroma_minus8 = parser.GetUE();//色度数据位数整数

        // Success requires equal luma and chroma bit depths; width and height are already set even
        // when this check fails.
        if (bit_depth_luma_minus8 != bit_depth_chroma_minus8)
            return false;
        return true;
    }

    /**
     * Sends the current size to the SDK listener as a videoSizeChanged JSON event carrying index,
     * chId (from sn), width and height. Nothing is sent while either dimension is 0, so updated
     * stays false until a real size is known.
     */
    public void updateVideoSize() {
        int idx, width, height;
        // Copying under the lock gives a width/height pair taken from the same update.
        synchronized (mVideoSizeLock) {
            idx = index;
            width = videoWidth;
            height = videoHeight;
        }
        if (width != 0 && height != 0) {
            updated = true;
            JSONObject result = new JSONObject();

            JSONObject data = new JSONObject();
            result.put("type", "response");
            result.put("func", "videoSizeChanged");
            result.put("retCode", 0);
            result.put("errMsg", "success");

            data.put("index", idx);
            data.put("chId", sn);
            data.put("width", width);
            data.put("height", height);

            result.put("data", data);
            IHiMeeting.getInstance().getSdkEvent().onEvent(result.toJSONString());
        }
    }

    /**
     * Builds and starts an AVC decoder that renders to the current surface, and records that
     * surface in curSurface; decodeVideo compares curSurface with surface to spot a surface
     * change.
     */
    private synchronized void initVideoDecoder(byte[] spsBuf) {
        Surface curSurface = this.getSurface();
        int nalu = spsBuf[4];
        try {
            // These values only fill the format; the real picture size is read back from the
            // output format in decodeVideo.
            int width = 1280, height = 720;
            MediaFormat mFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            mVideoDecoder = MediaCodec.createDecoderByType("video/avc");
            if (mVideoDecoder != null) {
                mVideoDecoder.configure(mFormat, curSurface, null, 0);
                this.curSurface = curSurface;

                mVideoDecoder.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (mVideoDecoder != null) {
                mVideoDecoder.release();
                mVideoDecoder = null;
                this.curSurface = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Software path: decodes through the native ffmpeg handle and draws YUV through the GL view.
     * display_view must be a MyGLSurfaceView or the cast throws. Once videoStop is set, calls
     * return at once; stopVideo frees the handle.
     */
    public void decodeVideoAndDisplay() {
        synchronized (videoStop) {
            if (videoStop) {
                return;
            }

            // The native handle is created on first use and kept until stopVideo.
            if (mFfmpegDecoder == 0) {
                mFfmpegDecoder = ihiEngine.getFfmpegVideoDecoder();
            }

            AvFfmpegFrame videoFrame = new AvFfmpegFrame();
            int ret = avStream.getDecodedFrame(mFfmpegDecoder, videoFrame);
            // A result of 0 means a frame is ready; the GL view's YUV size is set before the data
            // so the two match.
            if (ret == 0) {
                MyGLSurfaceView view = (MyGLSurfaceView) display_view;
                view.setYuvDataSize(videoFrame.width, videoFrame.height);
                view.feedData(videoFrame.data, 0);
            }
        }
    }

    public void decodeVideo(AvPacket packet) {
        synchronized (videoStop) {
            if (videoStop) {
                return;
            }

            // The hardware codec is only built from a key-frame packet.
            if (mVideoDecoder == null && packet.keyFrame == 1) {
                initVideoDecoder(packet.data);
            }
            // A configured codec renders only to the surface it was configured with, so a new
            // surface from setSurface tears it down. It is rebuilt here from the current packet if
            // stop throws and the packet is a key frame, otherwise from a later key frame.
            if (curSurface != surface) {
                try {
                    mVideoDecoder.stop();
                    mVideoDecoder.release();
                    mVideoDecoder = null;
                    curSurface = null;
                } catch (Exception e) {
                    if (mVideoDecoder != null) {
                        try {
                            mVideoDecoder.release();
                        } catch (Exception ignored) {
                        }
                        mVideoDecoder = null;
                        curSurface = null;
                    }
                    if (packet.keyFrame == 1) {
                        initVideoDecoder(packet.data);
                    }
                }
            }
            // Sends the packet through the synchronous decode step, which does nothing while no
            // codec exists.
            decodeVideo(packet.data);
        }
    }

    /**
     * Synchronous decode step: queues one packet without waiting, drains and renders every ready
     * output, then picks up a size change. If no input slot is free, the packet is dropped.
     */
    public void decodeVideo(byte[] buffer) {
        try {
            if (mVideoDecoder == null) {
                return;
            }

            int index = mVideoDecoder.dequeueInputBuffer(0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                return;
            }
            if (index >= 0) {
                // fill inputBuffers[inputBufferIndex] with valid data
                ByteBuffer inputBuffer = mVideoDecoder.getInputBuffer(index);
                inputBuffer.put(buffer, 0, buffer.length);
                // The presentation time is the current System.nanoTime converted to microseconds.
                mVideoDecoder.queueInputBuffer(index, 0, buffer.length, System.nanoTime() / 1000, 0);
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // decode to surface
            int outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(info, 0);
            // The loop ends on a negative status; only a format-change status is acted on after
            // it, and others such as try-again are ignored.
            while (outputBufferIndex >= 0) {
                mVideoDecoder.setVideoScalingMode(vmode);
                mVideoDecoder.releaseOutputBuffer(outputBufferIndex, true);

                outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(info, 0);
            }

            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat fmt = mVideoDecoder.getOutputFormat();
                int width = fmt.getInteger(MediaFormat.KEY_WIDTH);
                int height = fmt.getInteger(MediaFormat.KEY_HEIGHT);
                // Crop bounds are inclusive, so e.g. crop-top 0 and crop-bottom 1079 give 1080
                // even when KEY_HEIGHT reports 1088.
                if (fmt.containsKey("crop-left") && fmt.containsKey("crop-right")) {
                    width = fmt.getInteger("crop-right") - fmt.getInteger("crop-left") + 1;
                }
                if (fmt.containsKey("crop-top") && fmt.containsKey("crop-bottom")) {
                    height = fmt.getInteger("crop-bottom") - fmt.getInteger("crop-top") + 1;
                }
                // Reports only when the size differs or none has been reported yet.
                if (!updated || width != videoWidth || height != videoHeight) {
                    synchronized (mVideoSizeLock) {
                        videoWidth = width;
                        videoHeight = height;
                    }
                    // update video size to render
                    updateVideoSize();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure drops the codec; the next key frame passed to decodeVideo(AvPacket) or
            // read by run() builds a new one.
            if (mVideoDecoder != null) {
                mVideoDecoder.release();
                mVideoDecoder = null;
                curSurface = null;
            }
        }
    }

    /**
     * Creates and starts a mono 16-bit PCM streaming track at the given rate on the AAC stream's
     * audio session, with a buffer twice the platform minimum.
     */
    private AudioTrack initAudioTrack(int mSampleRateInHz) {
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        /*
         * 获取最小缓冲区
         */
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(mSampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT) * 2;
        AudioTrack mAudio_Track = new AudioTrack(AudioManager.STREAM_MUSIC,
                mSampleRateInHz,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSizeInBytes,
                AudioTrack.MODE_STREAM, AACStream.getAudioSessionId());

        mAudio_Track.play();

        LogManager.d(TAG, ".......initAudioTrack.........");
        return mAudio_Track;
    }

    /**
     * Builds the decoder from the ADTS header of the first frame. A codec that fails to
     * configure or start is released, and false is returned.
     */
    private boolean initAudioDecoder(byte[] buf) {
        try {
            if (buf.length < 4) {
                return false;
            }
            // AAC specific config
            int profile = (buf[2] & 0xC0) >> 6;                     // object type
            int freqIdx = (buf[2] & 0x3C) >> 2;                     // sample frequency index
            int chanCfg = ((buf[2] & 0x01) << 2) | ((buf[3] & 0xC0) >> 6);  // channel configuration

            byte[] config = new byte[]{
                    (byte) ((profile << 4) | (freqIdx >> 1)),       // object type+sample rate+channel config hi
                    (byte) (((freqIdx & 0x01) << 7) | (chanCfg << 3))   // channel configuration lo + other config
            };
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(0, config[0]);
            bb.put(1, config[1]);

            // An index outside the sampling-rate table fails before any codec is created.
            if (freqIdx >= AACStream.AUDIO_SAMPLING_RATES.length) {
                return false;
            }
            int mAudioSamplingRate = AACStream.AUDIO_SAMPLING_RATES[freqIdx];
            // With software AEC on, this stream is marked enabled in the echo canceller under its
            // stream id.
            if (iHiAudio.SOFT_AEC) {
                iHiAudio.getInstance().setEnable("" + getStreamId(), true);
            }

            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            // ADTS input mode, so each queued buffer keeps its ADTS header; the channel count is
            // the raw chanCfg value.
            mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);//0代表raw格式
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, chanCfg);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mAudioSamplingRate);
            mediaFormat.setByteBuffer("csd-0", bb);
            MediaCodec audioCodec;

            audioCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            try {
                audioCodec.configure(mediaFormat, null, null, 0);
                audioCodec.start();
            } catch (RuntimeException e) {
                e.printStackTrace();
                audioCodec.release();
                return false;
            }
            mAudioDecoder = audioCodec;

            LogManager.d(TAG, ".......initAudioDecoder.........");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void decodeAudio(byte[] buf, int mlength) {
        synchronized (audioStop) {
            // Frames are dropped when audio is stopped or, with software AEC on, when this stream
            // is not enabled there.
            if (audioStop || (iHiAudio.SOFT_AEC && !iHiAudio.getInstance().getEnabled("" + streamId))) {
                return;
            }
            if (buf == null) {
                return;
            }
            // The first frame's ADTS header configures the decoder; if setup fails, this frame is
            // dropped and the next one retries.
            if (mAudioDecoder == null) {
                initAudioDecoder(buf);
                if (mAudioDecoder == null) {
                    return;
                }
            }

            // At least six bytes are needed to read the 13-bit ADTS frame length spread over bytes
            // 3 to 5.
            if (mlength < 6 || mlength > buf.length) {
                return;
            }

            /* AAC ADTS头格式 */
            int aaclen = (buf[3] & 0x03) << 11;
            aaclen += (buf[4] & 0xFF) << 3;
            aaclen += (buf[5] & 0xE0) >> 5;

            if (aaclen != mlength) {
                return;
            }

            try {
                // No waiting here: with no free input slot the frame is dropped, but ready output
                // is still drained below.
                int inputBufferIndex = mAudioDecoder.dequeueInputBuffer(0);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inBuf = mAudioDecoder.getInputBuffer(inputBufferIndex);
                    inBuf.put(buf, 0, mlength);
                    mAudioDecoder.queueInputBuffer(inputBufferIndex, 0, mlength, 0, 0);
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                int outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(info, 0);
                while (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = mAudioDecoder.getOutputBuffer(outputBufferIndex);
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);

                    // With software AEC, the PCM is copied out and handed to the echo-canceller
                    // stream keyed by streamId; otherwise the codec buffer goes straight to
                    // playback keyed by index.
                    if (iHiAudio.SOFT_AEC) {
                        byte[] pcm = new byte[info.size];
                        outputBuffer.get(pcm);
                        outputBuffer.clear();// Must clear() the buffer!
                        if (pcm.length > 0) {
                            // queue pcm to AudioEffect#streamId
                            iHiAudio.getInstance().writeStream("" + streamId, pcm);//放音
                        }
                    } else if (info.size > 0) {
                        IHiAudio.getInstance().write(index, outputBuffer);//放音
                    }

                    // Outputs are released without rendering, as this codec was configured with no
                    // surface.
                    mAudioDecoder.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(info, 0);
                }
            } catch (Exception e) {
                // Any failure releases the codec, and the next call rebuilds it from its frame's
                // header.
                e.printStackTrace();

                try {
                    mAudioDecoder.release();
                } catch (Exception ignored) {
                }
                mAudioDecoder = null;
            }
        }
    }

    public Integer getStreamId() {
        return streamId;
    }

    public void setStreamId(Integer streamId) {
        this.streamId = streamId;
    }

    public MeetingMember getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MeetingMember userInfo) {
        this.userInfo = userInfo;
    }

    public SurfaceView getDisplay_view() {
        return display_view;
    }

    public void setDisplay_view(SurfaceView display_view) {
        this.display_view = display_view;
    }

    public TextView getDisplay_text() {
        return display_text;
    }

    public void setDisplay_text(TextView display_text) {
        this.display_text = display_text;
    }

    public MediaCodec getVideoDecoder() {
        return mVideoDecoder;
    }

    public void setVideoDecoder(MediaCodec mCodec) {
        this.mVideoDecoder = mCodec;
    }

    public MediaCodec getAudioDecoder() {
        return mAudioDecoder;
    }

    public void setAudioDecoder(MediaCodec mAudioDecoder) {
        this.mAudioDecoder = mAudioDecoder;
    }

    public AudioTrack getAudioTrack() {
        return mAudioTrack;
    }

    public void setAudioTrack(AudioTrack mAudioTrack) {
        this.mAudioTrack = mAudioTrack;
    }

    private Thread videoThread;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stop flag for video, also used as the lock around video decoding; it starts true, so run()
     * and every decode call return at once until setVideoStop(false).
     */
    private Boolean videoStop = new Boolean(true);

    public boolean isVideoStop() {
        return videoStop;
    }

    public void setVideoStop(boolean stop) {
        videoStop = stop;
    }

    public void stopVideo() {
        // Already stopped, so there is nothing to release.
        if (videoStop) {
            return;
        }

        synchronized (videoStop) {
            videoStop = true;
            // release video decoder
            MediaCodec decoder = mVideoDecoder;
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (Exception ignored) {
                }
                this.mVideoDecoder.release();
                mVideoDecoder = null;
                curSurface = null;
            }
            // The software-path handle is freed too and reset to 0, so decodeVideoAndDisplay
            // creates a new one after a restart.
            if (mFfmpegDecoder != 0) {
                ihiEngine.releaseFfmpegVideoDecoder(mFfmpegDecoder);
                mFfmpegDecoder = 0;
            }
        }
    }

    /**
     * Stop flag for audio, also used as the lock around decodeAudio; it starts true, so frames are
     * ignored until setAudioStop(false).
     */
    private Boolean audioStop = new Boolean(true);

    public boolean isAudioStop() {
        return audioStop;
    }

    public void setAudioStop(boolean stop) {
        audioStop = stop;
    }

    public void stopAudio() {
        if (audioStop) {
            return;
        }

        synchronized (audioStop) {
            audioStop = true;

            MediaCodec decoder = mAudioDecoder;
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (Exception ignored) {
                }
                mAudioDecoder.release();
                mAudioDecoder = null;
            }

            // The AudioTrack given through setAudioTrack is also stopped and released here.
            if (mAudioTrack != null) {
                try {
                    mAudioTrack.stop();
                } catch (Exception ignored) {
                }
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    /**
     * Supplies encoded packets to run() and the async input callback, and decoded frames to the
     * ffmpeg path.
     */
    private AvStream avStream;

    public AvStream getAvStream() {
        return avStream;
    }

    /**
     * Reused packet holder shared by run() and onInputBufferAvailable; data == null means it holds
     * nothing to queue.
     */
    private AvPacket avPacket = new AvPacket();

    public void setAvStream(AvStream avStream) {
        this.avStream = avStream;
    }

    @Override
    public void run() {
        Log.d(TAG, "run() started");
        // Polling loop for the hardware path; it runs until stopVideo sets the flag, sleeping 20
        // ms whenever no packet is available.
        while (!videoStop) {
            int len = avStream.getPacket(avPacket);
            Log.d(TAG, "run() while " + len);

            if (len > 0) {
                if (mVideoDecoder == null && avPacket.keyFrame == 1) {
                    // Checking the flag again under the lock keeps a decoder from being built
                    // after stopVideo has run.
                    synchronized (videoStop) {
                        if (!videoStop) {
                            initVideoDecoder(avPacket.data);
                        }
                    }
                }

                // Until a key frame has built a decoder, packets are thrown away and the loop
                // waits 20 ms before reading again.
                if (mVideoDecoder == null) {
                    avPacket.data = null;
                    try {
                        Thread.sleep(20);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                decodeVideo(avPacket);
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "run() stopped");
    }
}
