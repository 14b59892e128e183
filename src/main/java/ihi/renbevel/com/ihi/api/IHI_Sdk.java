package ihi.renbevel.com.ihi.api;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.renbevel.ihi.comm.meeting.enums.AVEventEnum;
import com.renbevel.sdk.hdihi.Bridge;

import ihi.renbevel.com.ihi.IHiAvMgr;
import ihi.renbevel.com.ihi.ihiEngine;
import ihi.renbevel.com.ihi.utils.IHI_Sdk_v1;
import ihi.renbevel.com.ihi.utils.LayoutImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The meeting SDK as the screens see it. createInstance builds the process's engine wrapper
 * (ihiEngine) once and becomes its Bridge, so layoutUpdate and videoSizeChanged events place the
 * video windows inside the frame given to initLayout. It also records whether the floating-window
 * service is running.
 */
public class IHI_Sdk implements Bridge {
    private static final String TAG = "IHI_Sdk";
    private static IHI_Sdk sInstance;

    private final LayoutImpl mLayout = new LayoutImpl();
    private boolean mLayoutReady = false;
    private boolean mFloatingServiceStart = false;

    /**
     * The first context wins; later calls return the existing instance.
     */
    public static IHI_Sdk createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IHI_Sdk();
            ihiEngine.createInstance(context).setBridge(sInstance);
        }
        return sInstance;
    }

    /** null until createInstance has run. */
    public static IHI_Sdk getInstance() {
        return sInstance;
    }

    public boolean getMFloatingServiceStart() {
        return mFloatingServiceStart;
    }

    public void setmFloatingServiceStart(boolean start) {
        mFloatingServiceStart = start;
    }

    /** The media manager of the initialised SDK; null before initSdk. */
    public IHiAvMgr getAvMgr() {
        return IHI_Sdk_v1.getInstance().getAvMgr();
    }

    /**
     * Moves the video windows into frame, one per surface the media manager can show. Before the
     * SDK is initialised (initSdk) there is no media manager and nothing is laid out.
     */
    public void initLayout(FrameLayout frame) {
        IHiAvMgr avMgr = getAvMgr();
        if (avMgr == null) {
            Log.w(TAG, "initLayout before initSdk");
            return;
        }
        mLayout.setAvMgr(avMgr);
        mLayout.initWinNum(avMgr.getMaxSurfaceNum());
        mLayout.initLayout(frame);
        mLayoutReady = true;
    }

    public int request(String json) {
        return ihiEngine.getInstance().request(json);
    }

    /** Runs on the main thread, where the engine's dispatcher delivers events. */
    @Override
    public int onEvent(String strJson) {
        if (!mLayoutReady) {
            return 0;
        }
        try {
            String func = new JSONObject(strJson).optString("func");
            if (AVEventEnum.LAYOUTUPDATE.getName().equals(func)) {
                mLayout.layoutUpdate(strJson);
            } else if (AVEventEnum.VIDEOSIZECHANGED.getName().equals(func)) {
                mLayout.videoSizeChanged(strJson);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad event " + strJson);
        }
        return 0;
    }
}
