/*
 * Plays one session's video and audio on its own thread. Other threads push frames into two
 * bounded queues, and the loop decodes them with MediaCodec instances supplied through setters.
 * Video goes to the decoder's configured surface. Audio goes either to an AudioTrack or to
 * iHiAudio, depending on its SOFT_AEC flag. Audio is only drained after the queue has filled to a
 * start gate, and a playback-position listener counts written buffers down to pause draining when
 * the track runs dry. The online flag must be set before start(), or run ends at once; equality
 * and hashing use only the session id.
 */
package ihi.renbevel.com.ihi.utils;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.view.SurfaceView;
import android.widget.TextView;

import com.zaldelix.common.tools.LogManager;
import com.renbevel.iHi.jni.iHiAudio;
import com.renbevel.ihi.comm.av.bean.AudioBufferInfo;

import ihi.renbevel.com.ihi.parse.User;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DisplayInfo extends Thread{
    private static final String TAG = "DisplayInfo";

    private String sesId;
    private User userinfo;
    private SurfaceView display_view;
    private TextView  display_text;
    private  MediaCodec mVideoDecoder;
    private  MediaCodec mAudioDecoder;
    private AudioTrack mAudioTrack;

    /**
     * Volatile because producer threads, the decode loop and outside callers all read or write it;
     * clearing it ends the loop and makes both add methods discard input.
     */
    private volatile boolean bOnLine=false;

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private static final boolean DSTRM=false;
    private RandomAccessFile mEchFile = null;

    private int  avFlag=0;
    /**
     * Set by addAudioQueue on the producer thread, cleared by the playback listener and at the end
     * of run, and read by the loop to decide whether to poll audio.
     */
    private volatile boolean mAudioStart=false;

    private final static int AUD_GATE_MAX = 14;         // 音频播放缓冲门限
    private final static int AUD_GATE_MIN = 2;
    private final static int AUD_GATE = 6;              // 开始播放的缓冲门限
    /**
     * Counts buffers written to the AudioTrack and not yet matched by a periodic notification;
     * decodeAudio increments and the listener decrements it under mAudioCounterLock.
     */
    private Integer mAudioCounter=0;            // 已写入AudioTrack的帧计数
    private final Object mAudioCounterLock = new Object();

    /**
     * The counter logic only runs if the caller registers this listener on the AudioTrack with a
     * notification period; nothing in this class registers it.
     */
    public AudioTrack.OnPlaybackPositionUpdateListener getmAudioListener() {
        return mAudioListener;
    }

    private AudioTrack.OnPlaybackPositionUpdateListener mAudioListener=new AudioTrack.OnPlaybackPositionUpdateListener(){
        @Override
        public void onMarkerReached(AudioTrack audioTrack) {

        }

        @Override
        public void onPeriodicNotification(AudioTrack audioTrack) {
            // Each periodic notification is matched against one written buffer. When none are
            // outstanding and at most AUD_GATE_MIN frames are queued, draining pauses until
            // addAudioQueue refills to AUD_GATE.
            synchronized (mAudioCounterLock) {
                mAudioCounter--;
                if (mAudioCounter == 0 ) {
                    if( audioblockingQueue.size()<= AUD_GATE_MIN)
                        mAudioStart=false;
                }
            }
        }
    };

    @Override
    public void run(){
        boolean bsoft_aec= iHiAudio.SOFT_AEC;

       // poll() returns null at once when a queue is empty, so each pass handles at most one audio
       // frame and one video frame without waiting.
       while(!Thread.interrupted() && isbOnLine()){

            try {

                if(mAudioStart) {
                    AudioBufferInfo mAudioBufferInfo = (AudioBufferInfo) audioblockingQueue.poll();
                    if (mAudioBufferInfo != null)
                        decodeAudio(mAudioBufferInfo.getFrame(), mAudioBufferInfo.getFrameLen(), mAudioBufferInfo.getPts());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

           // Kept in its own try block so an audio failure does not skip the video frame of the
           // same pass.
           try {
               VideoBufferInfo mVideoBufferInfo = (VideoBufferInfo) videoblockingQueue.poll();

               if (mVideoBufferInfo != null)
                   decodeVideo(mVideoBufferInfo.getFrame(), mVideoBufferInfo.getFrameLen(), mVideoBufferInfo.getPts());
           }catch (Exception e){
               e.printStackTrace();
           }

        }

        // Leaves audio marked as stopped once the loop has ended.
        mAudioStart=false;

        bsoft_aec= iHiAudio.SOFT_AEC;
        Log.e("vvv","DisplayInfo run stop!"+DisplayInfo.this);
    }


    /**
     * Each queue holds 30 frames. Video drops its oldest frame when full, while audio refuses new
     * frames once it holds AUD_GATE_MAX.
     */
    private BlockingQueue videoblockingQueue = new ArrayBlockingQueue<VideoBufferInfo>(30);
    private BlockingQueue audioblockingQueue = new ArrayBlockingQueue<AudioBufferInfo>(30);

    /**
     * 添加视频Frame
     * @param frame
     */
    public void addVideoQueue(VideoBufferInfo frame){
        // Frames arriving while offline are discarded.
        if(!isbOnLine())
            return;
        try {
            // When the queue is full, the oldest frame is removed to make room, so the newest 30
            // are kept. If another thread emptied the queue first and poll returns null, the new
            // frame is dropped.
            if (!videoblockingQueue.offer(frame)) {
                VideoBufferInfo buffer = (VideoBufferInfo) videoblockingQueue.poll();
                if (buffer!=null){
                    videoblockingQueue.offer(frame);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加音频Frame
     * @param audioBufferInfo
     */
    public void addAudioQueue(AudioBufferInfo audioBufferInfo){
        // Going offline also throws away any audio already queued.
        if(!isbOnLine()){
            audioblockingQueue.clear();
            return;
        }
        int size= audioblockingQueue.size();
        // At 14 or more queued frames the new frame is dropped, so the newest audio is lost rather
        // than the oldest.
        if(size>=AUD_GATE_MAX) {
            Log.d(TAG,"addAudioQueue full");
            return;
        }
        try {
            if (!audioblockingQueue.offer(audioBufferInfo)) {
                AudioBufferInfo audioInfo = (AudioBufferInfo) audioblockingQueue.poll();
                if (audioInfo!=null){
                    audioblockingQueue.offer(audioBufferInfo);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Example: frames 1 to 5 only queue; the sixth brings the size to 6, which starts draining
        // and resets the written-buffer count.
        if(!mAudioStart && audioblockingQueue.size()>=AUD_GATE)
        {
            mAudioStart=true;
            mAudioCounter=0;
        }
    }

    /**
     * 视频解码
     * @param data
     * @param frameLen
     * @param pts
     */
    private void decodeVideo( byte[] data, int frameLen, long pts) {
        if(Thread.currentThread().isInterrupted() || !isbOnLine() )
            return;

        try {
            // Frames shorter than 5 bytes are ignored.
            if (mVideoDecoder == null || data.length < 5) {
                return;
            }


            // Only frames that start with the 00 00 00 01 start code are decoded; any others are
            // silently dropped.
            if(!(0==data[0] && 0==data[1] && 0==data[2] && 1==data[3])) //判断视频头
                return;


            //======读取数据
            int inputBufferIndex = mVideoDecoder.dequeueInputBuffer(0);
            // With a zero timeout, a negative index means no input buffer was free. The frame is
            // then not queued, but pending output is still drained below.
            if (inputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {  //分辨率改变
                LogManager.d("vvv","...display format_changed!!!!");
                return;
            } else if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer;
                // Below API 21 the buffer comes from the input-buffer array.
                if (Build.VERSION.SDK_INT < 21)
                    inputBuffer = mVideoDecoder.getInputBuffers()[inputBufferIndex];
                else
                    inputBuffer = mVideoDecoder.getInputBuffer(inputBufferIndex);

                inputBuffer.clear();
                // frameLen must fit both the data array and the buffer capacity, or put throws and
                // the generic catch logs it.
                inputBuffer.put(data,0,frameLen);
                mVideoDecoder.queueInputBuffer(inputBufferIndex, 0, frameLen, pts, 0);
            }
            //======读取数据
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(bufferInfo, 0);

            // Renders every output buffer that is ready to the configured surface before
            // returning.
            while (outputBufferIndex >= 0&&!Thread.currentThread().isInterrupted()) {
                mVideoDecoder.releaseOutputBuffer(outputBufferIndex, true);
                //解码显示
                outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(bufferInfo, 0);
            }
        }catch (IllegalStateException e){
            // After an IllegalStateException the decoder is stopped, released and nulled. Later
            // frames then return early until setmVideoDecoder supplies a new one.
            mVideoDecoder.stop();
            mVideoDecoder.release();
            e.printStackTrace();
            mVideoDecoder=null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 用于根据编码分辨率大小修改解码器的view大小
     */
    private void changeWH(final byte[] data) {
        // Reconfigures the decoder to the size reported in its output format, clamped to the
        // supported ranges for video/avc. It does this only when both width and height differ from
        // the last stored size.
        final MediaFormat viderFormat = mVideoDecoder.getOutputFormat();
        int width = viderFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = viderFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (width > 0 && height > 0 && mVideoWidth != width && mVideoHeight != height) {
            try {
                MediaCodecInfo codecInfo = mVideoDecoder.getCodecInfo();
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
                if (capabilities != null) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    // Example: a reported width of 4096 with supported widths 64 to 1920 becomes
                    // 1920.
                    Range<Integer> integerRange = videoCapabilities.getSupportedWidths();
                    Range<Integer> integerRange_hei = videoCapabilities.getSupportedHeights();
                    if (width < integerRange.getLower()) {
                        width = integerRange.getLower();
                    }
                    if (width > integerRange.getUpper()) {
                        width = integerRange.getUpper();
                    }
                    if (height < integerRange_hei.getLower()) {
                        height = integerRange_hei.getLower();

                    }
                    if (height > integerRange_hei.getUpper()) {
                        height = integerRange_hei.getUpper();
                    }
                    Log.d("vvv", " decode change width = " + width + ",height " + height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mVideoWidth = width;
            mVideoHeight = height;
            // Stopping first returns the codec to a state in which configure is accepted; it then
            // renders into display_view's surface.
            mVideoDecoder.stop();
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            mVideoDecoder.configure(mediaFormat, display_view.getHolder().getSurface(), null, 0);
            mVideoDecoder.start();
        }
    }


    /**
     * 音频解码
     * @param data
     * @param length
     * @param pts
     */
    private void decodeAudio(byte[] data, int length, long pts) {
        // Drops the frame if there is no decoder, no output target, no data, or if the session is
        // offline or the thread interrupted. The output target is iHiAudio being enabled for this
        // session in soft-AEC mode, or an AudioTrack otherwise.
        if (mAudioDecoder == null ||(iHiAudio.SOFT_AEC?(!iHiAudio.getInstance().getEnabled(sesId)):(mAudioTrack==null)) ||
                data == null ||!isbOnLine()||Thread.currentThread().isInterrupted()) {
            return;
        }

        // Reads the 13-bit ADTS frame length: the low 2 bits of byte 3, all of byte 4 and the top
        // 3 bits of byte 5. Example: bytes 0x80, 0x2E, 0x7F give 0 + 368 + 3 = 371.
        int frameLength=((data[3]&0x3)<<11)+((data[4]&0xff)<<3)+((data[5]&0xe0)>>5);
        // A header length that differs from the delivered length drops the frame.
        if(frameLength!=length) //判断是否帧头
            return;

        try {

            //======读取数据
            int inputBufferIndex = mAudioDecoder.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer;
                // The array buffer from older APIs has to be cleared by hand; getInputBuffer
                // already returns a cleared buffer.
                if (Build.VERSION.SDK_INT < 21) {
                    ByteBuffer[] inputBuffers = mAudioDecoder.getInputBuffers();
                    inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                } else
                    inputBuffer = mAudioDecoder.getInputBuffer(inputBufferIndex);

                inputBuffer.put(data,0,length);
                mAudioDecoder.queueInputBuffer(inputBufferIndex, 0, length, pts, 0);
            }
            //======读取数据

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(bufferInfo, 0);
            while (outputBufferIndex >= 0&&!Thread.currentThread().isInterrupted()) {
                ByteBuffer outputBuffer = mAudioDecoder.getOutputBuffer(outputBufferIndex);

                // Limits the buffer to the valid decoded bytes reported in bufferInfo.
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                // The count is raised before the blocking write, so each later periodic
                // notification has a buffer to match.
                if(!iHiAudio.SOFT_AEC) {
                    if (bufferInfo.size > 0) {
                        synchronized (mAudioCounterLock) {
                            mAudioCounter = mAudioCounter + 1;
                        }
                        mAudioTrack.write(outputBuffer, bufferInfo.size, AudioTrack.WRITE_BLOCKING);
                    }
                }else{
                    // In soft-AEC mode the PCM is copied into a fresh array and handed to iHiAudio
                    // for this session.
                    byte[] frame = new byte[bufferInfo.size];
                    outputBuffer.get(frame);
                    outputBuffer.clear();

                    if(bufferInfo.size>0 ) {
                        iHiAudio.getInstance().writeStream(sesId, frame);
                    }
                }
                // Released without rendering, since audio output has no surface.
                mAudioDecoder.releaseOutputBuffer(outputBufferIndex, false);

                outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(bufferInfo, 0);
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends size bytes to a fixed file, opening and closing it on each call; IO errors are only
     * printed.
     */
    private void saveFile(byte[] data, int size){
        FileOutputStream os=null;
        try {
            os=new FileOutputStream("/data/decode.h264",true);
            if(size>0)
                os.write(data,0,size);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(os!=null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getSesId() {
        return sesId;
    }

    public void setSesId(String sesId) {
        this.sesId = sesId;
    }

    public User getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User userinfo) {
        this.userinfo = userinfo;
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

    public MediaCodec getmVideoDecoder() {
        return mVideoDecoder;
    }

    /**
     * decodeVideo nulls this field after a codec state error, so setting it again resumes video.
     */
    public void setmVideoDecoder(MediaCodec mVideoDecoder) {
        this.mVideoDecoder = mVideoDecoder;
    }

    public MediaCodec getmAudioDecoder() {
        return mAudioDecoder;
    }

    public void setmAudioDecoder(MediaCodec mAudioDecoder) {
        this.mAudioDecoder = mAudioDecoder;
    }

    public AudioTrack getmAudioTrack() {
        return mAudioTrack;
    }

    public void setmAudioTrack(AudioTrack mAudioTrack) {
        this.mAudioTrack = mAudioTrack;
    }

    public boolean isbOnLine() {
        return bOnLine;
    }

    /**
     * Setting false ends the run loop at its next check and makes both add methods drop input.
     */
    public void setbOnLine(boolean bOnLine) {
        this.bOnLine = bOnLine;
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public void setmVideoWidth(int mVideoWidth) {
        this.mVideoWidth = mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    public void setmVideoHeight(int mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
    }

    /**
     * Only the session id is compared, so two instances for the same session are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DisplayInfo that = (DisplayInfo) o;
        return sesId != null ? sesId.equals(that.sesId) : that.sesId == null;
    }

    public int getAvFlag() {
        return avFlag;
    }

    public void setAvFlag(int avFlag) {
        this.avFlag = avFlag;
    }

    /**
     * Matches equals by hashing only the session id, with 0 for null.
     */
    @Override
    public int hashCode() {
        return sesId != null ? sesId.hashCode() : 0;
    }


}
