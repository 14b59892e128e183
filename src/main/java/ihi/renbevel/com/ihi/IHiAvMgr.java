/*
 * Connects the meeting SDK's AvMgr callbacks to local capture and remote display. Local video goes
 * through CameraUtil state-machine events, or through a USB camera when one is present. Local
 * audio goes through an AudioCapture instance, and screen sharing goes through either the
 * floating-service path or VideoCallActivity. Remote channels are passed to the video and audio
 * display presenters, using surfaces registered earlier in mSurfMap. Per-channel JSON from
 * setProps is cached in mProps, and the encParams of the channel held in mCameraChId are applied
 * to the VideoQuality singleton through changeFromAbw. open() resets this state, close() tears
 * capture, sharing and presenters down, and in the session callbacks chId -1 selects the
 * local-capture branch.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.renbevel.ihi.comm.av.bean.LayoutView;
import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.constant.CommonValue;
import com.renbevel.ihi.comm.meeting.presenter.impl.AudioDisplayInfoPresenter;
import com.renbevel.ihi.comm.meeting.presenter.impl.VideoDisplayInfoPresenter;
import com.renbevel.ihi.comm.meeting.utils.IHITools;
import com.renbevel.sdk.hdihi.AvMgr;

import ihi.renbevel.com.ihi.api.IHI_Sdk;
import ihi.renbevel.com.ihi.service.FloatingWindowService;
import ihi.renbevel.com.ihi.service.MediaRecordService;
import ihi.renbevel.com.ihi.utils.AudioCapture;
import ihi.renbevel.com.ihi.utils.CameraUtil;
import ihi.renbevel.com.ihi.utils.VideoQuality;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the capture and sharing flags together with the per-channel caches. The AvMgr callbacks
 * read and change these fields in the order the SDK invokes them.
 */
public class IHiAvMgr implements AvMgr {
    private static final int REQUEST_CODE = 1000;
    private static final String TAG = "IHiAvMgr";
    private final CameraUtil mCameraUtil;
    /**
     * m_shareScreening is true while a screen share is running. m_bShareScreen decides whether the
     * chId -1 branches of startVideoSession and stopVideoSession are handled as sharing or as
     * camera capture.
     */
    private boolean m_shareScreening, m_bShareScreen;
    private IHiCoreSdk mSdk;
    private IHI_Sdk mSdk2;
    private LayoutView[] mLayouts;
    /**
     * Maps sn to its registered surface. It is a ConcurrentHashMap, so registration and lookup
     * need no external lock. setWindowIdx reads it and close() empties it.
     */
    private Map<Integer, IHI_Surface> mSurfMap;
    private boolean mOpened;
    /**
     * True from an unpaused video capture start until pause, stop or close. It stops the camera
     * from being started twice and controls what getVideoCaptureChId returns.
     */
    private boolean mCaptureOpened;
    private boolean mUseSoftDec;
    private boolean mIsFloating;

    /**
     * Maps channel id to that channel's JSON object as a string. Code always synchronizes on this
     * map when it touches it or mCameraChId, so the two stay consistent.
     */
    private Map<Integer, String> mProps;
    /**
     * Channel whose encParams retune the encoder. It is reset to 0 when that channel is paused,
     * stopped or the manager is reopened.
     */
    private int mCameraChId;

    /**
     * Returns -1 whenever capture is not open, even though CameraUtil still holds the last channel
     * id it was given.
     */
    public int getVideoCaptureChId() {
        if (mCaptureOpened) {
            return mCameraUtil.getChId();
        }
        return -1;
    }

    private final Context mContext;
    /**
     * mMeeting must be assigned before the two presenters are built, because both constructors
     * receive it. The camera state machine is initialised and then configured with fixed starting
     * parameters.
     */
    public IHiAvMgr(IHiCoreSdk coreSdk, IHiMeeting meeting) {
        mSdk = coreSdk;
        mSdk2 = IHI_Sdk.getInstance();
        mContext = coreSdk.getContext();
        mMeeting = meeting;
        mVideoDisplayInfoPresenter = new VideoDisplayInfoPresenter(mMeeting);
        mAudioDisplayInfoPresenter = new AudioDisplayInfoPresenter(mMeeting);
        m_bShareScreen = false;
        m_shareScreening=false;
        mLayouts = null;
        mSurfMap = new ConcurrentHashMap<>();

        mCameraUtil = new CameraUtil(mContext);

        mCameraUtil.fsmInit();
        mCameraUtil.init(2049000,640,360, 20);

        mOpened = false;
        // Default group-of-pictures value; setProps replaces it when "av.video.gop" is present.
        m_gop = 2;
        mCaptureOpened = false;
        mProps = new HashMap<>();
        mCameraChId = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        mCameraUtil.fsmUninit();
        super.finalize();
    }

    public boolean isOpened() {
        return mOpened;
    }

    public int getMaxSurfaceNum() {
        return CommonValue.MAX_LAYOUT;
    }

    @Override
    public void setWindows(Object[] windows) {

    }

    /**
     * Registers the surface so a later setWindowIdx for the same sn can reuse its view and scaling
     * mode. The -1 passed here is a window index, not yet a real slot. Nothing happens while mSdk
     * is null.
     */
    public void setVideoSurface(int sn, IHI_Surface surface) {
        Log.i(TAG, "displayinfo setVideoSurface chId=" + sn);
        if (mSdk!=null) {
            mSurfMap.put(sn, surface);
            mVideoDisplayInfoPresenter.initDisplayMap(-1, sn, surface.view, surface.videoScalingMode);
        }
    }

    /**
     * Resolves the account to an sn through the core SDK first. A negative sn drops the surface
     * silently, so no display map entry is created for it.
     */
    public void setVideoSurface(String account, IHI_Surface surface) {
        Log.i(TAG, "displayinfo setVideoSurface account=" + account);
        if (mSdk != null) {
            int sn = mSdk.getParticipantSn(account);
            if (sn >= 0) {
                mSurfMap.put(sn, surface);
                mVideoDisplayInfoPresenter.initDisplayMap(-1, sn, surface.view, surface.videoScalingMode);
            }
        }
    }

    public void switchCamera() {
        mCameraUtil.switchCamera();
    }

    public void destroyCameraSurface() {
        mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(2, null));
    }

    /**
     * The preview surface is set before the event is posted, so the state machine handles the
     * event with the new surface already in place.
     */
    public void updateCameraSurface(Surface surface) {
        mCameraUtil.setPreviewSurface(surface);
        mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(1,  null));
    }

    public boolean needUseSwDec() {
        return mUseSoftDec;
    }

    /**
     * Clears the channel cache and camera ownership under the mProps lock, so a concurrent
     * setProps or startCaptureSession never sees one reset without the other. Software decoding is
     * turned off until setProps asks for it again.
     */
    @Override
    public void open() {
        mOpened = true;
        mUseSoftDec = false;
        synchronized (mProps) {
            mProps.clear();
            mCameraChId = 0;
        }
        mVideoDisplayInfoPresenter.start();
        mAudioDisplayInfoPresenter.start();
        mCaptureOpened = false;
    }

    /**
     * Stops capture in the same order for both cameras: the CameraUtil event first, then the USB
     * camera if present, then audio. Sharing is torn down next and the presenters last.
     */
    @Override
    public void close() {
        mOpened = false;
        m_shareScreening=false;
        m_bShareScreen=false;
        mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(10, null));
        if (UsbCamera.hasUsbCamera()) {
            UsbCamera.getInstance().stopCamera();
        }
        stopCaptureAudio();
        // The floating-service flag picks which sharing path to stop. The floating path stops
        // MediaRecordService and the floating window, and the other path stops VideoCallActivity's
        // share service and recording.
        if (mSdk2.getMFloatingServiceStart()){
            m_shareScreening=false;
            m_bShareScreen=false;
            Intent intent = new Intent(mContext, MediaRecordService.class);
            mContext.stopService(intent);
            FloatingWindowService.stopFloating();
        } else {
            VideoCallActivity.stopShareService();
            VideoCallActivity.startRecord("false");
        }
        if (mVideoDisplayInfoPresenter!=null){
            mVideoDisplayInfoPresenter.stop();
        }
        if (mAudioDisplayInfoPresenter!=null){
            mAudioDisplayInfoPresenter.stop();
        }
        mCaptureOpened = false;
        mSurfMap.clear();
    }
    private VideoDisplayInfoPresenter mVideoDisplayInfoPresenter;
    private AudioDisplayInfoPresenter mAudioDisplayInfoPresenter;
    private IHiMeeting mMeeting;
    private int m_gop;
    @Override
    public void setProps(String properties) {
        if (properties.contains("av.video.gop")) {
            m_gop = Integer.parseInt(JSON.parseObject(properties).getString("av.video.gop"));
        }
        try {
            JSONObject jsonObject = new JSONObject(properties);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key.startsWith("av.ch.")) {
                    try {
                        Integer chId = Integer.parseInt(key.substring(6));
                        // Read before storing: a channel object without "encParams" is still
                        // stored, and only the encoder retune is skipped.
                        JSONObject jcodecParams = jsonObject.getJSONObject(key).optJSONObject("encParams");
                        boolean isCurrent = false;
                        synchronized (mProps) {
                            mProps.put(chId, (jsonObject.getJSONObject(key)).toString());
                            // Ownership is checked under the lock, but the encoder is retuned
                            // outside it, so changeFromAbw never runs while mProps is held.
                            isCurrent = (chId == mCameraChId);
                        }
                        if (isCurrent && jcodecParams != null) {
                            // A missing bitrate, width, height or framerate throws JSONException
                            // to the outer catch. That ends the loop, so keys after it in this
                            // call are not processed.
                            int bitrate = jcodecParams.getInt("bitrate");
                            int width = jcodecParams.getInt("width");
                            int height = jcodecParams.getInt("height");
                            int frame = jcodecParams.getInt("framerate");
                            changeFromAbw(bitrate, width, height, frame);
                        }
                    } catch (NumberFormatException nfe) {
                    }
                } else if (key.equals("av.tmp.video.decoder")) {
                    // Only the exact value "sw" enables software decoding; any other value turns
                    // it off.
                    mUseSoftDec = jsonObject.getString("av.tmp.video.decoder").equals("sw");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getProp(String key) {
        if (key.startsWith("av.ch.")) {
            try {
                Integer chId = Integer.parseInt(key.substring(6));
                synchronized (mProps) {
                    if (mProps.containsKey(chId)) {
                        return mProps.get(chId);
                    }
                }
            } catch (NumberFormatException nfe) {
            }
        }
        return "";
    }

    @Override
    public void setWindowIdx(int sn, int windowIdx) {
        Log.i(TAG, "setWindowIdx sn " + sn + ";index " + windowIdx);

        // sn -1 carries no participant, so no window mapping is made.
        if (sn == -1) return;
        IHI_Surface surface = mSurfMap.get(sn);
        if (surface != null) {
            mVideoDisplayInfoPresenter.initDisplayMap(windowIdx, sn, surface.view, surface.videoScalingMode);
        } else {
            // With no registered surface, the presenter still gets the window index, with a null
            // view and scaling mode 1.
            mVideoDisplayInfoPresenter.initDisplayMap(windowIdx, sn, (SurfaceView) null, 1);
        }
    }

    @Override
    public void startVideoSession(int chId, boolean isUsb) {
        Log.i(TAG, "startVideoSession");
        if (chId == -1) {
            if (!isUsb) {
                if (m_bShareScreen) {
                    if (!m_shareScreening) {
                        m_shareScreening = true;
                        mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(11, null));
                        VideoCallActivity.startRecord("true");
                    }
                }else{
                    VideoCallActivity.stopShareService();
                    mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(3, null));
                }
            } else {
                m_shareScreening = false;
                VideoCallActivity.stopShareService();
                VideoCallActivity.startRecord("false");
                mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(5,  null));
            }
        } else {
            if (!isUsb) {
                mVideoDisplayInfoPresenter.startStream(chId);
            } else {
                mVideoDisplayInfoPresenter.stopStream(chId);
            }
        }
    }

    @Override
    public void stopVideoSession(int chId) {
        if (chId == -1) {
            if (!m_bShareScreen) {
                Log.i(TAG, "stopVideoSeesion");
                mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(5,  null));
            }else{
                m_shareScreening = false;
                VideoCallActivity.stopShareService();
                VideoCallActivity.startRecord("false");
                mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(5,  null));
            }
        } else {
            mVideoDisplayInfoPresenter.stopStream(chId);
        }
    }

    /**
     * For chId -1, isUsb turns local audio capture off instead of on. Other channels get a
     * display-map entry before their stream starts.
     */
    @Override
    public void startAudioSession(int chId, boolean isUsb) {
        Log.i("zzz","...startAudioSession..."+chId+"----"+isUsb);
        if (chId == -1) {
            if (!isUsb) {
                startCaptureAudio( chId);
            } else {
                stopCaptureAudio();
            }
        } else {
            mAudioDisplayInfoPresenter.initDisplayMap(chId);
            mAudioDisplayInfoPresenter.startStream(chId);
        }
    }

    @Override
    public void stopAudioSession(int chId) {
        Log.i("zzz","...stopAudioSession..."+chId);
        if (chId == -1) {
            stopCaptureAudio();
        } else {
            // The stream is stopped before its map entry is released, reversing the start order.
            mAudioDisplayInfoPresenter.stopStream(chId);
            mAudioDisplayInfoPresenter.releaseDisplayMap(chId);
        }
    }

    @Override
    public void startComposing() {

    }

    @Override
    public void stopComposing() {

    }

    @Override
    public void startCaptureSession(int chId, int mediaType, String streamInfo) {
        Log.i("hc ", "...startCaptureSession..." + streamInfo);
        boolean paused = false;
        boolean shared = false;
        boolean upload = true;
        try {
            JSONObject jsonObject = new JSONObject(streamInfo);
            if (jsonObject.has("pause")) {
                paused = jsonObject.getBoolean("pause");
            }
            // read only to fail early on a malformed "winIdx"
            if (jsonObject.has("winIdx")) {
                jsonObject.getInt("winIdx");
            }
            if (jsonObject.has("screen")) {
                // shared becomes true whenever a "screen" key exists, whatever its value.
                shared = jsonObject.has("screen");
            }
            if (jsonObject.has("floating")) {
                if (jsonObject.getBoolean("floating")) {
                    // mIsFloating is only ever set to true here.
                    mIsFloating = true;
                }
            }
            if (jsonObject.has("upload")) {
                upload = jsonObject.getBoolean("upload");
            }
        } catch (Exception e) {

        }
        // The 4 branch handles camera and screen capture; the 1 branch turns local audio capture
        // on or off depending on pause.
        if (mediaType == 4) {
            if (!shared) {
                mCameraUtil.setUpload(upload);
            }
            // Only a channel that arrives while capture is closed becomes the owner, so the first
            // unpaused channel keeps ownership. A pause gives up ownership only for the current
            // owner.
            synchronized (mProps) {
                if (!paused) {
                    if (!shared) {
                        if (!mCaptureOpened) {
                            mCameraChId = chId;
                        }
                    }
                } else {
                    if (!shared) {
                        if (mCaptureOpened && chId == mCameraChId) {
                            mCameraChId = 0;
                        }
                    }
                }
            }
            if (!shared) {
                // Retunes the encoder from the cached channel props. For a channel never sent
                // through setProps, getProp returns "" and new JSONObject("") throws. The retune
                // is then skipped, but capture still opens below.
                String sJson = getProp("av.ch." + Integer.toString(chId));
                try {
                    JSONObject jsonObject = new JSONObject(sJson);
                    JSONObject jcodecParams = jsonObject.getJSONObject("encParams");
                    int bitrate = jcodecParams.getInt("bitrate");
                    int width = jcodecParams.getInt("width");
                    int height = jcodecParams.getInt("height");
                    int frame = jcodecParams.getInt("framerate");
                    changeFromAbw(bitrate, width, height, frame);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Moves the camera between open and closed only on a change. A pause while open
                // stops both cameras, and an unpause while closed starts the USB camera if
                // present, otherwise CameraUtil.
                if (mCaptureOpened) {
                    if (paused) {
                        mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(5,  null));
                        mCaptureOpened = false;
                        if (UsbCamera.hasUsbCamera()) {
                            UsbCamera.getInstance().stopCamera();
                        }
                    }
                } else {
                    if (!paused) {
                        mCaptureOpened = true;

                        if (UsbCamera.hasUsbCamera()) {
                            UsbCamera.getInstance().setChId(chId);
                            UsbCamera.getInstance().startCamera();
                        } else {
                            mCameraUtil.setChId(chId);
                            mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(3, null));
                        }
                    }
                }
            }

            // A share is stopped only by a paused call and started only by an unpaused call with
            // "screen". The floating path launches MediaRecordActivity with the channel id, and
            // the other path records the channel in VideoCallActivity before starting.
            if (m_shareScreening) {
                if (paused) {
                    m_shareScreening = false;
                    if (mSdk2.getMFloatingServiceStart()) {
                        Intent intent = new Intent(mContext, MediaRecordService.class);
                        mContext.stopService(intent);
                    } else {
                        VideoCallActivity.stopShareService();
                    }
                }
            } else {
                if (shared) {
                    if (!paused) {
                        m_shareScreening = true;
                        if (mSdk2.getMFloatingServiceStart()) {
                            Intent intent = new Intent(mContext, MediaRecordActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("channelId", chId);
                            mContext.startActivity(intent);
                        } else {
                            VideoCallActivity.setShareScreenChId(chId);
                            mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(11, null));
                            VideoCallActivity.startRecord("true");
                        }
                    }
                }
            }
        } else if (mediaType == 1) {
            if (!paused) {
                Log.d("hdihi.uac.hc", "startAudio: " + mediaType +" " + chId);
                startCaptureAudio(chId);
            } else {
                Log.d("hdihi.uac.hc", "stopAudio: " + mediaType +" " + chId);
                stopCaptureAudio();
            }
        }
    }


    @Override
    public void stopCaptureSession(int chId, int mediaType) {
        Log.d(TAG, "stopCaptureSession: hc sn " + chId +" "+ VideoCallActivity.getShareScreenChId());
        if (mediaType == 4) {
            if (mCaptureOpened) {
                if (chId == mCameraUtil.getChId()) {
                    mCameraUtil.fsmRunEvent(new CameraUtil.FsmEvent(5,  null));
                    mCaptureOpened = false;
                }
                if (UsbCamera.hasUsbCamera()) {
                    if (chId == UsbCamera.getInstance().getChId()) {
                        UsbCamera.getInstance().stopCamera();
                        mCaptureOpened = false;
                    }
                }
            }
            // Ownership is released even when capture was never open, so a later setProps for this
            // channel no longer retunes the encoder.
            synchronized (mProps) {
                if (chId == mCameraChId) {
                    mCameraChId = 0;
                }
            }
            if (m_shareScreening) {
                if (mSdk2.getMFloatingServiceStart()) {
                  if (chId == MediaRecordActivity.getChId()){
                      m_shareScreening = false;
                      m_bShareScreen = false;
                      Intent intent = new Intent(mContext, MediaRecordService.class);
                      mContext.stopService(intent);
                  }
                } else {
                    if(chId == VideoCallActivity.getShareScreenChId()) {
                        m_shareScreening = false;
                        m_bShareScreen = false;
                        VideoCallActivity.stopShareService();
                        Log.d(TAG, "stopCaptureSession: hcccccc");
                    }
                }
            }
        } else if (mediaType == 1) {
            stopCaptureAudio();
        }
    }


    /**
     * Rebuilds the encoder only when width, height or framerate changes and both dimensions are
     * positive; otherwise it adjusts the bitrate alone. For example, from 640x360@20, an incoming
     * 640x360@20 with a new bitrate goes through changeVideoQuality, while 1280x720@20 sets all
     * four values and goes through applyVideoQuality. A width of 0 with a new bitrate also takes
     * the bitrate-only path.
     */
    private void changeFromAbw(int bitrate, int width, int height, int frame) {
        Log.i(TAG, "abw change bitrate " + bitrate + ",width " + width + ",height "
                + height + ",framerate " + frame);
        VideoQuality qu = VideoQuality.getInstance();
        if ((qu.getBitrate() != bitrate) || (qu.getWidth() != width) || (qu.getHeight() != height) || (qu.getFrame() != frame)) {
            if (width > 0 && height > 0
                    && ((qu.getHeight() != height) || (qu.getWidth() != width) || (qu.getFrame() != frame))
                    ) {
                VideoQuality.getInstance().setWidth(width);
                VideoQuality.getInstance().setHeight(height);
                VideoQuality.getInstance().setFrame(frame);
                VideoQuality.getInstance().setBitrate(bitrate);
                Log.i(TAG, "11111111111111111");
                mCameraUtil.applyVideoQuality(qu);
            } else {
                if (bitrate != qu.getBitrate()) {
                    VideoQuality.getInstance().setBitrate(bitrate);
                    mCameraUtil.changeVideoQuality(qu);
                }
            }
        }
    }

    /**
     * Runs only when IHITools reports the feature as enabled and the text contains "av.abw.brp".
     * Each value is parsed again from the string, and brp is only logged. If any of the other four
     * keys is missing, parseInt receives null and throws out of this method.
     */
    private void recvAbw(String jsonString) {
        boolean abw = IHITools.getAbwEnable();
        if (abw && jsonString != null && jsonString.contains("av.abw.brp")) {
            int brp = Integer.parseInt(JSON.parseObject(jsonString).getString("av.abw.brp"));
            int bitrate = Integer.parseInt(JSON.parseObject(jsonString).getString("av.abw.bitrate"));
            int width = Integer.parseInt(JSON.parseObject(jsonString).getString("av.abw.width"));
            int height = Integer.parseInt(JSON.parseObject(jsonString).getString("av.abw.height"));
            int frame = Integer.parseInt(JSON.parseObject(jsonString).getString("av.abw.framerate"));
            VideoQuality qu = VideoQuality.getInstance();
            Log.d(TAG, "recvAbw brp " + brp + ",bitrate " + bitrate + ",w " + width + ",h " + height
                    + ",framerate " + frame
                    + " q.bit " + qu.getBitrate() + ",q.w " + qu.getWidth() + "");
            changeFromAbw(bitrate, width, height, frame);
        }
    }

    /**
     * Created lazily and reused if it already exists, with start() called again under the new
     * channel. stopCaptureAudio stops it and sets it back to null.
     */
    private AudioCapture mAudioCapture;
    private void startCaptureAudio(int chId) {
        Log.d("hdihi.uac.hc", "startCaptureAudio: " + chId);
        if (mAudioCapture == null) {
            mAudioCapture = new AudioCapture();
        }
        mAudioCapture.setChId(chId);
        mAudioCapture.start();
    }

    private void stopCaptureAudio() {
        Log.d("hdihi.uac.hc", "stopCaptureAudio: ");
        if (mAudioCapture != null) {
            mAudioCapture.stop();
            mAudioCapture = null;
        }
    }

    /**
     * Passes the call on to CameraUtil; this class keeps no state for it.
     */
    public void stopCameraRestart() {
        mCameraUtil.stopRestartCamera();
    }
}
