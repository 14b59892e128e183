package ihi.renbevel.com.ihi.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Local camera capture on android.hardware.Camera, driven by a state machine on its own thread.
 * Events (FsmEvent ids): 1 preview surface set, 2 preview surface gone, 3 start capture, 5 stop
 * capture, 10 close, 11 the camera gives way to screen sharing. While capturing, NV21 preview
 * frames are turned into NV12 and encoded by an H264Encoder that sends them on channel chId
 * (unless upload is off). Without a preview surface the camera previews into an off-screen
 * texture, so encoding goes on.
 */
public class CameraUtil implements Camera.PreviewCallback {
    private static final String TAG = "CameraUtil";
    private static final int EV_SURFACE_SET = 1;
    private static final int EV_SURFACE_GONE = 2;
    private static final int EV_START = 3;
    private static final int EV_STOP = 5;
    private static final int EV_CLOSE = 10;
    private static final int EV_SHARE = 11;
    private static final int EV_RESTART = 20;
    private static final int EV_SWITCH = 21;
    private static final int RESTART_DELAY_MS = 300;

    public static class FsmEvent {
        public final int id;
        public final Object arg;

        public FsmEvent(int id, Object arg) {
            this.id = id;
            this.arg = arg;
        }
    }

    private final Context mContext;
    private HandlerThread mThread;
    private Handler mHandler;
    private Camera mCamera;
    private SurfaceTexture mOffscreen;
    private H264Encoder mEncoder;
    private byte[] mNv12;
    private volatile Surface mPreviewSurface;
    private volatile boolean mUpload = true;
    private volatile int mChId;
    private boolean mCapturing;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mWidth;
    private int mHeight;
    private int mFrameRate;
    private int mBitrate;
    private int mPreviewWidth;
    private int mPreviewHeight;

    public CameraUtil(Context context) {
        mContext = context;
    }

    public void fsmInit() {
        if (mThread == null) {
            mThread = new HandlerThread("CameraFsm");
            mThread.start();
            mHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onEvent(msg.what);
                }
            };
        }
    }

    /** Closes the camera on the state machine thread, then ends that thread. */
    public void fsmUninit() {
        if (mThread != null) {
            mHandler.sendEmptyMessage(EV_CLOSE);
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }

    public void fsmRunEvent(FsmEvent event) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(event.id, event.arg));
        }
    }

    /** Sets the wanted capture and makes it the current VideoQuality. */
    public synchronized void init(int bitrate, int width, int height, int frameRate) {
        mBitrate = bitrate;
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
        VideoQuality quality = VideoQuality.getInstance();
        quality.setBitrate(bitrate);
        quality.setWidth(width);
        quality.setHeight(height);
        quality.setFrame(frameRate);
    }

    public int getChId() {
        return mChId;
    }

    public void setChId(int chId) {
        mChId = chId;
        H264Encoder encoder = mEncoder;
        if (encoder != null) {
            encoder.setChId(chId);
        }
    }

    /** With upload off the camera keeps previewing but nothing is encoded or sent. */
    public void setUpload(boolean upload) {
        mUpload = upload;
    }

    /** Takes effect with the next event 1. */
    public void setPreviewSurface(Surface surface) {
        mPreviewSurface = surface;
    }

    public void switchCamera() {
        fsmRunEvent(new FsmEvent(EV_SWITCH, null));
    }

    /**
     * New size or frame rate: a running capture restarts shortly after, so a burst of changes
     * restarts it once.
     */
    public void applyVideoQuality(VideoQuality quality) {
        init(quality.getBitrate(), quality.getWidth(), quality.getHeight(), quality.getFrame());
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(EV_RESTART);
            handler.sendEmptyMessageDelayed(EV_RESTART, RESTART_DELAY_MS);
        }
    }

    /** New bitrate only: the running encoder is retuned without a restart. */
    public void changeVideoQuality(VideoQuality quality) {
        synchronized (this) {
            mBitrate = quality.getBitrate();
        }
        H264Encoder encoder = mEncoder;
        if (encoder != null) {
            encoder.setBitrate(quality.getBitrate());
        }
    }

    /** Drops a restart that applyVideoQuality scheduled and that has not run yet. */
    public void stopRestartCamera() {
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(EV_RESTART);
        }
    }

    private void onEvent(int id) {
        Log.d(TAG, "event " + id + " capturing=" + mCapturing + " camera=" + (mCamera != null));
        switch (id) {
            case EV_SURFACE_SET:
            case EV_SURFACE_GONE:
                if (id == EV_SURFACE_GONE) {
                    mPreviewSurface = null;
                }
                if (mCamera != null) {
                    restartPreview();
                }
                break;
            case EV_START:
                mCapturing = true;
                if (mCamera == null) {
                    openCamera();
                }
                break;
            case EV_STOP:
            case EV_SHARE:
            case EV_CLOSE:
                mCapturing = false;
                stopRestartCamera();
                closeCamera();
                break;
            case EV_RESTART:
            case EV_SWITCH:
                if (id == EV_SWITCH) {
                    mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                            ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                }
                if (mCapturing) {
                    closeCamera();
                    openCamera();
                }
                break;
            default:
                Log.w(TAG, "unknown event " + id);
        }
    }

    private void openCamera() {
        int cameraId = findCamera(mFacing);
        if (cameraId < 0) {
            Log.w(TAG, "no camera");
            return;
        }
        int width, height, frameRate, bitrate;
        synchronized (this) {
            width = mWidth;
            height = mHeight;
            frameRate = mFrameRate;
            bitrate = mBitrate;
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = closestSize(params.getSupportedPreviewSizes(), width, height);
            mPreviewWidth = size != null ? size.width : width;
            mPreviewHeight = size != null ? size.height : height;
            params.setPreviewSize(mPreviewWidth, mPreviewHeight);
            params.setPreviewFormat(ImageFormat.NV21);
            int[] range = fpsRange(params.getSupportedPreviewFpsRange(), frameRate);
            if (range != null) {
                params.setPreviewFpsRange(range[0], range[1]);
            }
            mCamera.setParameters(params);
            setPreviewTarget();
            int frameSize = mPreviewWidth * mPreviewHeight * 3 / 2;
            mNv12 = new byte[frameSize];
            for (int i = 0; i < 3; i++) {
                mCamera.addCallbackBuffer(new byte[frameSize]);
            }
            mCamera.setPreviewCallbackWithBuffer(this);
            mEncoder = new H264Encoder();
            mEncoder.setChId(mChId);
            mEncoder.setGop(2);
            mEncoder.init(mPreviewWidth, mPreviewHeight, bitrate, frameRate);
            mEncoder.prepareBuffer();
            mEncoder.start();
            mCamera.startPreview();
            Log.i(TAG, "capturing " + mPreviewWidth + "x" + mPreviewHeight + " on channel " + mChId);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera " + cameraId + ": " + e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop preview: " + e);
            }
            mCamera.release();
            mCamera = null;
        }
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder = null;
        }
        if (mOffscreen != null) {
            mOffscreen.release();
            mOffscreen = null;
        }
    }

    private void restartPreview() {
        try {
            mCamera.stopPreview();
            setPreviewTarget();
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "restart preview: " + e);
        }
    }

    private void setPreviewTarget() throws IOException {
        Surface surface = mPreviewSurface;
        if (surface != null && surface.isValid()) {
            mCamera.setPreviewDisplay(new SurfaceOnlyHolder(surface));
        } else {
            if (mOffscreen == null) {
                mOffscreen = new SurfaceTexture(0);
            }
            mCamera.setPreviewTexture(mOffscreen);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        H264Encoder encoder = mEncoder;
        if (data != null && encoder != null && mUpload && data.length >= mNv12.length) {
            int ySize = mPreviewWidth * mPreviewHeight;
            System.arraycopy(data, 0, mNv12, 0, ySize);
            // NV21 stores chroma as V,U pairs and NV12 as U,V pairs.
            for (int i = ySize; i + 1 < mNv12.length; i += 2) {
                mNv12[i] = data[i + 1];
                mNv12[i + 1] = data[i];
            }
            encoder.putFrame(mNv12, System.nanoTime() / 1000);
        }
        camera.addCallbackBuffer(data);
    }

    /** The camera with the wanted facing, else the first camera, else -1. */
    private static int findCamera(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    /** The supported size nearest in area to the wanted one, preferring the same aspect ratio. */
    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long bestScore = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long score = Math.abs((long) size.width * size.height - (long) width * height);
            if ((long) size.width * height != (long) size.height * width) {
                score += (long) width * height;
            }
            if (score < bestScore) {
                best = size;
                bestScore = score;
            }
        }
        return best;
    }

    /** The narrowest supported range that contains the frame rate (ranges are in fps * 1000). */
    private static int[] fpsRange(List<int[]> ranges, int frameRate) {
        if (ranges == null) {
            return null;
        }
        int[] best = null;
        for (int[] range : ranges) {
            if (range[0] <= frameRate * 1000 && frameRate * 1000 <= range[1]
                    && (best == null || range[1] - range[0] < best[1] - best[0])) {
                best = range;
            }
        }
        return best;
    }

    /** Hands a bare Surface to Camera.setPreviewDisplay, which only reads getSurface(). */
    private static class SurfaceOnlyHolder implements SurfaceHolder {
        private final Surface mSurface;

        SurfaceOnlyHolder(Surface surface) {
            mSurface = surface;
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }
}
