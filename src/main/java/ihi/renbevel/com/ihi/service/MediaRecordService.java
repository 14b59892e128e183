/*
 * Runs a foreground service that mirrors the screen into an H.264 encoder for channel m_chId.
 * onStartCommand posts the ongoing notification and derives a capture size and bitrate from the
 * intent extras and the screen. It then builds a MediaProjection whose virtual display draws into
 * the H264Encoder's input surface. A start with a valid projection first tears down the previous
 * display, projection and encoder. Bound clients get a MyBinder to pause, resume or stop output,
 * and onDestroy runs the same teardown as MyBinder.stop.
 */
package ihi.renbevel.com.ihi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Surface;

import androidx.core.app.NotificationCompat;

import com.renbevel.ihi.comm.utils.DensityUtil;
import com.renbevel.sdk.hdihi.ihiEngine;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.VideoCallActivity;
import ihi.renbevel.com.ihi.utils.H264Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaRecordService extends Service {
    private static final String TAG = MediaRecordService.class.getSimpleName();
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mMediaProjection;
    /**
     * Capture size in pixels, recomputed on each start in onStartCommand; the "width" extra is
     * read but overwritten there in both branches.
     */
    private int width;
    private int height;
    /**
     * Encoder bitrate, raised to at least 1024000 in onStartCommand.
     */
    private int bitrate = 0;
    private int s_width = 1920;
    private int s_height = 1080;
    /**
     * Loop condition for the readEncoderData thread; MyBinder.stop and onDestroy clear it.
     */
    private boolean isRecord = false;
    private File recordFile;
    private static final boolean NEW_ENC = true;
    private Surface mEncoderSurface;
    private H264Encoder mH264Encoder;
    private MediaCodec videoEncoder;
    private MediaCodec.BufferInfo mBufferInfo;
    private byte[] mPPS;
    private byte[] mSPS;
    private NotificationManager notificationManager;
    /**
     * Channel id from the "chId" extra, handed to the encoder and to each sendFrame call in this
     * class.
     */
    private int m_chId;

    public MediaRecordService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, VideoCallActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The channel id "123123" must match the NotificationChannel created below, and the same
        // number is the foreground id that stop and onDestroy cancel.
        Notification notification = new NotificationCompat.Builder(this, "123123")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setContentTitle("录屏")
                .setContentText(getString(R.string.app_name) + "录屏中").build();
        // From Android O a notification is shown only if its channel exists, so the channel is
        // created before startForeground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("123123", "通道说明", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // startForeground runs before the null-intent check, so even a restart without an intent
        // keeps the service in the foreground.
        startForeground(123123, notification);
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        int resultCode = intent.getIntExtra("resultCode", -1);
        width = intent.getIntExtra("width", -1);
        height = intent.getIntExtra("height", -1);

        // ww becomes the long screen side, wh the short one
        int ww = DensityUtil.getScreenWidth(this);
        int wh = DensityUtil.getScreenHeight(this);
        if (wh > ww) {
            int v = ww; ww = wh; wh = v;
        }
        // A requested height smaller than the short screen side scales the capture down while
        // keeping the screen's aspect ratio. For a 2340x1080 screen and height 800, width =
        // 2340*800/1080 = 1733, and the mask clears the two low bits to give 1732, a multiple of
        // 4. Heights below 720 are raised to 720 first. A missing, equal or larger height uses the
        // full screen size.
        if (height != -1 && height < wh) {
            if (height < 720) height = 720;
            width = ww * height / wh;
            width &= 0xFFFFC;
        } else {
            width = ww;
            height = wh;
        }

        // A missing extra gives 0, so the bitrate becomes 1024000; only values above that are
        // kept.
        bitrate = intent.getIntExtra("bitrate", 0);
        if (bitrate <= 1024000) {
            bitrate = 1024000;
        }

        m_chId = intent.getIntExtra("chId", 0);
        Intent data = intent.getParcelableExtra("data");
        // resultCode and data are the screen-capture permission result; if getMediaProjection
        // returns null, nothing below runs and isRecord keeps its previous value.
        MediaProjection mediaProjection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
        if (mediaProjection != null) {
            recordFile = getExternalFilesDir("RecordFile");
            recordFile.mkdirs();
            // Resources from an earlier start are released before the new projection replaces
            // them, so repeated starts do not leave a second display or encoder running.
            if (virtualDisplay != null)
                virtualDisplay.release();
            if (mMediaProjection != null)
                mMediaProjection.stop();
            mMediaProjection = mediaProjection;
            if (mH264Encoder != null)
                mH264Encoder.stop();
            // Order matters: the encoder is initialized and prepared to obtain its input surface,
            // the virtual display is created at 160 dpi to render into that surface, and only then
            // is the encoder started.
            mH264Encoder = new H264Encoder();
            mH264Encoder.setChId(m_chId);
            mH264Encoder.setGop(2);
            mH264Encoder.init(width, height, bitrate, 20);
            mH264Encoder.prepare();
            mEncoderSurface = mH264Encoder.getInputSurface();
            virtualDisplay = mediaProjection.createVirtualDisplay("record-video", width, height, 160, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mEncoderSurface, null, null);
            mH264Encoder.start();
            isRecord = true;

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The display is detached from the encoder surface before it is released, then the
        // projection and the encoder are stopped.
        isRecord = false;
        // Without a projection no display was made (see onStartCommand).
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (mH264Encoder != null) {
            mH264Encoder.stop();
            mH264Encoder = null;
            mEncoderSurface = null;
        }
        // notificationManager is set only in onStartCommand, so this teardown expects the service
        // to have been started, not just bound.
        notificationManager.cancel(123123);

    }


    FileOutputStream fos1 = null;
    /**
     * Appends raw H.264 data to record.h264 under the RecordFile directory. The stream is opened
     * lazily in append mode on the first non-empty call and then kept open. len only decides
     * whether anything is written; the whole bytes array is written.
     */
    private void saveTestFile(byte[] bytes, int len) {
        if (len > 0) {
            try {
                if (fos1 == null) {
                    File out = new File(recordFile + "/record.h264");
                    String nvFileName = out.getAbsolutePath();
                    fos1 = new FileOutputStream(nvFileName, true);
                }
                fos1.write(bytes);
                fos1.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drains encoder output on a new thread while isRecord is true. The format-change event
     * carries the SPS and PPS in csd-0 and csd-1, which are copied. Each later key frame is sent
     * as SPS+PPS+frame so a receiver can start decoding there. Timestamps go from microseconds to
     * 90 kHz ticks: 1,000,000 us gives 90,000.
     */
    private void readEncoderData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (isRecord) {
                    try {
                        // Waits up to 10 ms; other negative results, such as try-again, just go
                        // round the loop.
                        int outPutBufferId = videoEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
                        if (outPutBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat outputFormat = videoEncoder.getOutputFormat();
                            ByteBuffer spsb = outputFormat.getByteBuffer("csd-0");
                            ByteBuffer ppsb = outputFormat.getByteBuffer("csd-1");
                            mSPS = new byte[spsb.capacity()];
                            spsb.get(mSPS, 0, mSPS.length);
                            mPPS = new byte[ppsb.capacity()];
                            ppsb.get(mPPS, 0, mPPS.length);
                        } else if (outPutBufferId >= 0) {
                            ByteBuffer outputBuffer = videoEncoder.getOutputBuffer(outPutBufferId);
                            int keyframe = mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME;
                            if (mBufferInfo.size != 0 && outputBuffer != null) {
                                byte[] outData = new byte[mBufferInfo.size];
                                outputBuffer.get(outData, 0 , mBufferInfo.size);
                                byte[] all = null;
                                boolean iframe = false;
                                int size = mBufferInfo.size;
                                long ts = mBufferInfo.presentationTimeUs * 90 / 1000;
                                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                                    // key frames are sent with SPS and PPS prepended
                                    iframe = true;
                                    all = new byte[mSPS.length + mPPS.length + outData.length];
                                    System.arraycopy(mSPS, 0, all, 0, mSPS.length);
                                    System.arraycopy(mPPS, 0, all, mSPS.length, mPPS.length);
                                    System.arraycopy(outData, 0, all, mSPS.length + mPPS.length, outData.length);
                                    size = all.length;
                                } else {
                                    iframe = false;
                                }
                                if (all != null) {
                                    // The third sendFrame argument is 0 here, where AudioCapture
                                    // passes 1 for its audio frames.
                                    ihiEngine.getInstance().sendFrame(all, size, 0, m_chId, 0, iframe ? 1:0, ts);
                                } else {
                                    ihiEngine.getInstance().sendFrame(outData, size, 0, m_chId, 0, iframe ? 1:0, ts);
                                }
                            }
                            // Each buffer that reaches this point goes back to the codec, even an
                            // empty one, so the encoder keeps output buffers available.
                            videoEncoder.releaseOutputBuffer(outPutBufferId, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Configures a surface-input AVC encoder at the current size and bitrate, 20 fps and a key
     * frame every 2 seconds. createInputSurface must follow configure and precede start, and it
     * replaces mEncoderSurface.
     */
    private void initMediaCodec() {
        MediaFormat mFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
        mFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        try {
            videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoderSurface = videoEncoder.createInputSurface();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * MediaRecorder setters must come in this order: sources, then output format, then size, rate
     * and encoders, then prepare. The bitrate below scales with pixel count: 1280x720 gives 921600
     * * 2.6 = 2396160.
     */
    private void initMediaRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(20);
        //分辨率越大 比特率越高，视频质量更高
        mediaRecorder.setVideoEncodingBitRate((int) ( width * height * 2.6));
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returned from onBind. paused and resume detach and reattach the encoder surface without
     * releasing anything. Both need a virtual display from a successful start, and after stop the
     * surface they reattach is null.
     */
    public class MyBinder extends Binder {
        public void stop() {
            isRecord = false;
            if (virtualDisplay != null) {
                virtualDisplay.setSurface(null);
                virtualDisplay.release();
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            if (mH264Encoder != null) {
                mH264Encoder.stop();
                mH264Encoder = null;
                mEncoderSurface = null;
            }
            notificationManager.cancel(123123);
        }

        public void paused() {
            virtualDisplay.setSurface(null);
        }

        public void resume() {
            virtualDisplay.setSurface(mEncoderSurface);
        }
    }

    private void resetOutputFormat() {

    }
}
