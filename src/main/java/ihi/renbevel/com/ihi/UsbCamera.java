/*
 * Drives a USB video camera as a single shared instance and streams its encoded video to the call
 * engine on a chosen channel. init builds the camera helper for a view, and startCamera registers
 * for USB events. The listener then requests permission for the first device whose product name
 * matches, waits in onConnectDev for the camera to open and posts START_RECORD. cameraRecording
 * then starts a pusher whose encoded frames go to sendFrame. Resolution changes and restarts of
 * pushing and preview run as messages on mHandler, and the isPreview and isRequest flags are
 * shared by USB callbacks, the handler, surface callbacks and a delayed preview thread.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.jiangdg.usbcamera.UVCCameraHelper;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.renbevel.ihi.comm.upgrade.utils.MNUtils;

import java.util.List;

public class UsbCamera implements CameraDialog.CameraDialogParent, CameraViewInterface.Callback {

    private final String TAG = "UsbCamera";
    /**
     * Singleton set by init and cleared by releaseInstance; hasUsbCamera and getInstance read it.
     */
    private static UsbCamera mUsbCamera;

    private UVCCameraHelper mCameraHelper;
    private CameraViewInterface mUVCCameraView;

    private Context mContext;

    private View mTextureView;
    private VideoCallActivity mActivity;

    private int mWidth;
    private int mHeight;
    private int mBitrate;

    private int mChId;

    private String mPath;
    private boolean isPreview;
    /**
     * True once permission has been requested for a device, so later attach events make no new
     * request until a detach, stopCamera or unInit clears it.
     */
    private boolean isRequest;

    private final int STOP_RECORD = 80;
    private final int START_RECORD = 90;
    private final int UPDATE_BIT = 100;
    private final int RESTART_RECORD = 110;
    private final int RESTART_PREVIEW = 120;

    /**
     * Built with no looper argument, so it runs messages on the looper of the thread that creates
     * the instance; the sleeps inside the cases block that thread.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            if(msg.what == UPDATE_BIT){
                Log.d(TAG, "handleMessage: change resolution"+mWidth+" "+mHeight+" "+mBitrate);

                String log = "handleMessage: change resolution"+mWidth+" "+mHeight+" "+mBitrate;
                writeLog(log);

                // Rebuilds the helper with the current mWidth, mHeight and mBitrate. The old
                // camera is stopped and released, and a new helper gets the same view and
                // listener. Registering USB again lets attach and connect start the pipeline anew.
                if(mCameraHelper != null){
                    stopCamera();
                    unInit();
                    mCameraHelper = UVCCameraHelper.getInstance(mWidth,mHeight,mBitrate);
                    mCameraHelper.setDefaultFrameFormat(0);
                    mCameraHelper.initUSBMonitor(mActivity, mUVCCameraView, mListener);
                    mCameraHelper.setOnPreviewFrameListener(new AbstractUVCCameraHandler.OnPreViewResultListener() {
                        @Override
                        public void onPreviewResult(byte[] nv21Yuv) { }
                    });
                    startCamera();
                }
            }else if(msg.what == START_RECORD){
                writeLog("handleMessage: start recording");
                cameraRecording(true);
            }else if(msg.what == STOP_RECORD){
                writeLog("handleMessage: start recording");
                cameraRecording(false);

                // Besides stopping the pusher, this unregisters USB and clears isPreview, so
                // pushing needs startCamera and a new connect before it can resume.
                mCameraHelper.unregisterUSB();
                isPreview = false;
            } else if(msg.what == RESTART_RECORD){
                // cameraRecording(true) does nothing while a pusher is running. So this stops
                // pushing, waits until pushing has ended, then starts again. A camera that is not
                // open yet pushes nothing, and onConnectDev posts START_RECORD once it opens.
                if(!mCameraHelper.isCameraOpened()){
                    writeLog("onConnectDev: wait stop camera");
                    return;
                }

                Log.d(TAG,"handleMessage: stop recording");
                writeLog("handleMessage: stop recording");
                cameraRecording(false);

                // This wait runs on the handler thread, so other queued messages stay pending
                // until the pusher has stopped.
                while(mCameraHelper.isPushing()){
                    writeLog("onConnectDev: wait stop camera");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Log.d(TAG,"handleMessage: start recording");
                writeLog("handleMessage: start recording");
                cameraRecording(true);
            }else if(msg.what == RESTART_PREVIEW){

                // Acts only when no preview is known to be running: stop, pause 500 ms, then start
                // on the current mUVCCameraView, which startUsbPreview may have just replaced.
                if(!isPreview){
                    mCameraHelper.stopPreview();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mCameraHelper.startPreview(mUVCCameraView);
                    isPreview = true;
                }
            }
        }
    };

    public static boolean hasUsbCamera(){
        return mUsbCamera!=null && mUsbCamera.hasUsbCam();
    }

    public static UsbCamera getInstance(){
        return mUsbCamera;
    }

    public  boolean hasUsbCam(){
        // A missing helper or zero attached USB devices counts as no camera; a device being
        // present does not mean it is open.
        if (mCameraHelper == null || mCameraHelper.getUsbDeviceCount() == 0) {
            Log.d(TAG, "onAttachDev: no device");
            return false;
        }
        return true;
    }

    private UsbCamera(View view, VideoCallActivity activity, int bitrate, int width, int height){

        isPreview = false;
        isRequest = false;
        mWidth = width;
        mHeight = height;
        mBitrate = bitrate;
        // -1 until setChId is called; frames are sent with whatever id this holds.
        mChId = -1;

        mPath = MNUtils.getCachePath(activity);
        Log.d(TAG, "UsbCamera: path"+mPath);
        mTextureView = view;
        mActivity = activity;

        mUVCCameraView = (CameraViewInterface) view;
        mUVCCameraView.setCallback(this);
        mCameraHelper = UVCCameraHelper.getInstance(mWidth,mHeight,mBitrate);
        mCameraHelper.setDefaultFrameFormat(0);
        mCameraHelper.initUSBMonitor(activity, mUVCCameraView, mListener);
        mCameraHelper.setOnPreviewFrameListener(new AbstractUVCCameraHandler.OnPreViewResultListener() {
            @Override
            public void onPreviewResult(byte[] nv21Yuv) {

            }
        });
    }

    public static void releaseInstance(){
        if(mUsbCamera!=null){
            mUsbCamera.unInit();
            mUsbCamera = null;
        }
    }

    /**
     * Only the first call builds the instance, and later calls ignore their arguments until
     * releaseInstance clears it; size and bitrate changes go through updateBitrateResolution.
     */
    public static void init(View view, VideoCallActivity activity, int bitrate, int width, int height){

        Log.d("usbCamera", "init: ");
        if(mUsbCamera == null) {
            mUsbCamera = new UsbCamera(view, activity, bitrate, width, height);
        }
    }

    public void unInit(){

        if(mCameraHelper != null) {
            mCameraHelper.release();
            Log.d(TAG, "unInit: release");
        }
        isPreview = false;
        isRequest = false;
    }

    /**
     * Only sets the fields to 1366x768; the helper picks them up at its next rebuild in the
     * UPDATE_BIT message.
     */
    public void getBestResolution(){
        mWidth = 1366;
        mHeight = 768;
    }

    public int getChId() {
        return mChId;
    }

    public void setChId(int chId) {
        this.mChId = chId;
    }

    public void startCamera(){
        if(mCameraHelper != null) {
            Log.d(TAG, "startCamera: ");
            mCameraHelper.registerUSB();
        }
    }

    public void resumeView(){
        if(mUVCCameraView != null){
            mUVCCameraView.onResume();
        }
    }

    /**
     * The pusher is stopped first because cameraRecording acts only while the camera is open and
     * isPreview is true. Closing the camera or clearing the flags before it would make
     * cameraRecording(false) return without calling stopPusher.
     */
    public void stopCamera(){
        if(mCameraHelper != null) {
            writeLog("stop camera");
            cameraRecording(false);
            mCameraHelper.closeCamera();
            mCameraHelper.unregisterUSB();
            Log.d(TAG, "unInit: release");
        }
        isPreview = false;
        isRequest = false;
    }

    public void pauseView(){
        if(mUVCCameraView != null){
            mUVCCameraView.onPause();
        }
    }

    public void startUsbPreview(View view){
        mUVCCameraView = (CameraViewInterface) view;

        // Preview is restarted before recording because cameraRecording returns early while
        // isPreview is false; mHandler runs the two messages in the order they are posted.
        mHandler.sendEmptyMessage(RESTART_PREVIEW);
        mHandler.sendEmptyMessage(RESTART_RECORD);
    }

    public void cameraRecording(boolean isStart){
        // isPreview is set true only by a successful connect, by the delayed preview thread or by
        // RESTART_PREVIEW.
        if (mCameraHelper == null || !mCameraHelper.isCameraOpened() || isPreview == false) {
            Log.d(TAG, "cameraRecording: 摄像头未连接" +
                    !mCameraHelper.isCameraOpened()+!isPreview);

            writeLog("cameraRecording: 摄像头未连接" +
                    !mCameraHelper.isCameraOpened()+!isPreview);

            return;
        }

        // Starting requires that no pusher exists, and stopping requires one; the other two
        // combinations do nothing.
        if (!mCameraHelper.isPushing() && isStart) {
            Log.d(TAG, "cameraRecording: camera record start");

            writeLog("cameraRecording: camera record start");

            RecordParams params = new RecordParams();
            params.setRecordPath("./");
            params.setRecordDuration(0);
            params.setVoiceClose(true);
            params.setSupportOverlay(true);

            mCameraHelper.startPusher(params, new AbstractUVCCameraHandler.OnEncodeResultListener() {
                @Override
                public void onEncodeResult(byte[] data, int offset, int length, long timestamp, int type) {

                    // Only frames of type 1 are forwarded. If the byte at index 4 (the H.264 NAL
                    // header after a four-byte start code) has low five bits equal to 7, a
                    // sequence parameter set, the sixth argument is 1, otherwise 0. The timestamp
                    // is multiplied by 90, so 40 becomes 3600.
                    if (type == 1) {
                        if ((data[4] & 0x1f) == 7) {
                            com.renbevel.sdk.hdihi.ihiEngine.getInstance().sendFrame(data, length, 0, mChId,0,1,timestamp*90);
                        }else{
                            com.renbevel.sdk.hdihi.ihiEngine.getInstance().sendFrame(data, length, 0, mChId,0,0,timestamp*90);
                        }
                    }
                }

                @Override
                public void onRecordResult(String videoPath) {

                }
            });

        } else if (mCameraHelper.isPushing() && !isStart) {
            Log.d(TAG, "cameraRecording: camera record stop");

            writeLog("cameraRecording: camera record stop");
            mCameraHelper.stopPusher();
            Log.d(TAG,"cameraRecording: stop recording");

            writeLog("cameraRecording: stop recording");
        }
    }

    /**
     * Stores the new values and leaves the rebuild to the handler; UPDATE_BIT is posted even when
     * nothing changed.
     */
    public void updateBitrateResolution(int bitrate, int width, int height){
        mWidth = width;
        mHeight = height;

        if(mBitrate != bitrate){
            mBitrate = bitrate;
        }

        Log.d(TAG, "updateBitrateResolution: ");
        mHandler.sendEmptyMessage(UPDATE_BIT);
    }

    @Override
    public USBMonitor getUSBMonitor() {
        return mCameraHelper.getUSBMonitor();
    }

    @Override
    public void onDialogResult(boolean canceled) { }

    @Override
    public void onSurfaceCreated(CameraViewInterface view, Surface surface) {

        // Cleared so the delayed thread below starts preview on this new surface.
        isPreview = false;
        // Waits one second off the calling thread for the camera to open; if it is still closed,
        // or a preview has started meanwhile, the thread ends without acting.
        new Thread(){

            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "run:  start preview thread");
                if (!isPreview && mCameraHelper.isCameraOpened()) {
                    Log.d(TAG, "run:  start preview");
                    mCameraHelper.startPreview(mUVCCameraView);
                    isPreview = true;
                }
            }
        }.start();

    }

    @Override
    public void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height) { }

    @Override
    public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {
        // Preview is stopped only while it runs on an open camera, but the flag is cleared either
        // way.
        if (isPreview && mCameraHelper.isCameraOpened()) {
            mCameraHelper.stopPreview();
            Log.d(TAG, "onSurfaceDestroy: stop preview");
        }
        isPreview = false;
    }

    private UVCCameraHelper.OnMyDevConnectListener mListener = new UVCCameraHelper.OnMyDevConnectListener() {

        @Override
        public void onAttachDev(UsbDevice device) {
            Log.d(TAG, "onAttachDev:");
            if (mCameraHelper == null || mCameraHelper.getUsbDeviceCount() == 0) {
                Log.d(TAG, "onAttachDev: no device");
                return;
            }

            List<UsbDevice> deviceList = mCameraHelper.getUsbDeviceList();

            // Requests permission for the first listed device whose product name contains one of
            // the fixed substrings, matched case-sensitively; for example a name containing Camera
            // matches through Cam. requestPermission takes that device's index in the helper's
            // list.
            if (!isRequest) {
                for(int i=0; i<deviceList.size(); i++) {
                    UsbDevice dev = deviceList.get(i);
                    Log.d(TAG, "onAttachDev: device name" + dev.getProductName());
                    if (dev.getProductName() != null && (dev.getProductName().contains("cam") || dev.getProductName().contains("IU008") || dev.getProductName().contains("Cam") ||dev.getProductName().contains("LCC1002B") ||dev.getProductName().contains("ekl video"))) {
                        isRequest = true;
                        mCameraHelper.requestPermission(i);
                        break;
                    }
                }
            }
        }

        @Override
        public void onDettachDev(UsbDevice device) {
            Log.d(TAG, "onDettachDev: "+ device.getProductName() +"已拔出");
            // Any detach after a request clears the flag and closes the camera, whichever device
            // left, so the next attach can request again.
            if (isRequest) {
                isRequest = false;
                mCameraHelper.closeCamera();
            }
        }

        @Override
        public void onConnectDev(UsbDevice device, boolean isConnected) {
            if (!isConnected) {
                Log.d(TAG, "onConnectDev: 连接失败");
                writeLog("onConnectDev: 连接失败");
                isPreview = false;
            } else {
                Log.d(TAG, "onConnectDev: 连接成功");

                writeLog("onConnectDev: 连接成功");
                // Set before the camera has opened so that the START_RECORD posted below passes
                // the guard in cameraRecording.
                isPreview = true;

                // Blocks this callback in 500 ms steps, with no time limit, until the helper
                // reports the camera open.
                while(!mCameraHelper.isCameraOpened()){
                    Log.d(TAG, "onConnectDev: wait open camera");

                    writeLog("onConnectDev: wait open camera");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mHandler.sendEmptyMessage(START_RECORD);
            }
        }

        @Override
        public void onDisConnectDev(UsbDevice device) {
            Log.d(TAG, "onDisConnectDev: 设备断开连接");
        }
    };

    public void writeLog(String info){
    }
}
