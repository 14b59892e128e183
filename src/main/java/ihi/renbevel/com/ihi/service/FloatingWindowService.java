package ihi.renbevel.com.ihi.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renbevel.ihi.comm.utils.DensityUtil;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.api.IHI_Sdk;
import ihi.renbevel.com.ihi.ihiEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the call video in an overlay window. The static methods reach the instance through
 * mService, so onCreate and onStartCommand must run before startFloating, stopFloating or
 * updateWinLayout.
 */
public class FloatingWindowService extends Service {
    private static final String TAG = "FloatingWindowService";
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private IHI_Sdk mSdk;
    private View vi;
    private static FloatingWindowService mService;
    private FrameLayout mFloatingPlayerSurfaceFrame;

    /**
     * Base window size in pixels; updateWinLayout scales only the height.
     */
    private int winLayoutWidth = 320;
    private int winLayoutHeight = 240;

    private boolean btnVisibility = false;
    private boolean showFlag = true;
    private boolean mFloatingFlag;
    private boolean isFirst;
    private boolean isClick = false;
    private long clickStartTime;
    private long clickEndTime;
    private Button overBtn;
    private Button switchBtn;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static FloatingWindowService getFloatingService() {
        return mService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FloatingWindowService.mService = this;
        Log.i(TAG, "onCreate");
        mSdk = IHI_Sdk.getInstance();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mSdk.setmFloatingServiceStart(true);

        // Removes the window from an earlier start before inflating a new view, or the old one
        // stays on screen.
        if (vi != null && vi.getWindowToken() != null) {
            mWindowManager.removeView(vi);
        }
        vi = LayoutInflater.from(this).inflate(R.layout.service_floating, null);
        vi.setOnClickListener(new FloatingOnClickListener());
        mFloatingPlayerSurfaceFrame = vi.findViewById(R.id.floating_surface_frame);
        mFloatingPlayerSurfaceFrame.setBackgroundColor(Color.BLACK);
        // The SDK renders video into this frame, so it must be set up before the window is shown.
        mSdk.initLayout(mFloatingPlayerSurfaceFrame);

        overBtn = vi.findViewById(R.id.over_button);
        switchBtn = vi.findViewById(R.id.switch_button);
        btnVisibility = false;
        overBtn.setVisibility(View.GONE);
        switchBtn.setVisibility(View.GONE);
        overBtn.setOnClickListener(view -> {
            JSONObject future = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                data.put("dismiss", true);
                future.put("func", "over");
                future.put("type", "request");
                future.put("data", data);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            mSdk.request(future.toString());
        });
        switchBtn.setOnClickListener(view -> {
            mSdk.getAvMgr().switchCamera();
        });
        // Sent on every start. If building the JSON throws, the request is skipped.
        try {
            JSONObject js = new JSONObject();
            js.put("type", "request");
            js.put("func", "completeH5Loading");
            JSONObject data = new JSONObject();
            data.put("isConfirm", true);
            js.put("data", data);
            ihiEngine.getInstance().request(js.toString());
        } catch (JSONException jsonException) {
        }
        startFloating();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Only an attached view can be removed; removeView on a detached view throws
        // IllegalArgumentException.
        if (mWindowManager != null && vi != null && vi.getWindowToken() != null) {
            mWindowManager.removeView(vi);
            vi = null;
        }
        mWindowManager = null;
        mSdk.setmFloatingServiceStart(false);
        super.onDestroy();
    }

    /**
     * Attaches or moves the overlay to the bottom-right corner, reports its geometry to the SDK,
     * then switches the UI to floating mode. It needs vi from onStartCommand; after stopFloating,
     * vi stays null until the service is started again.
     */
    public static void startFloating() {
        Log.d(TAG, "startFloating: ");
        mService.mLayoutParams = new WindowManager.LayoutParams();
        mService.mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // API level O and above use the overlay type; below O uses TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mService.mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mService.mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mService.mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mService.mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        mService.mLayoutParams.width = mService.winLayoutWidth;
        mService.mLayoutParams.height = mService.winLayoutHeight;
        int screenWidth = DensityUtil.getScreenWidth(mService);
        int screenHeight = DensityUtil.getScreenHeight(mService);
        // Position and reported size always treat the longer side as the width. Both 1920x1080 and
        // 1080x1920 give x=1600, y=840, screenWidth 1920 and screenHeight 1080.
        if (screenWidth > screenHeight) {

            mService.mLayoutParams.x = DensityUtil.getScreenWidth(mService) -
                    mService.mLayoutParams.width;
            mService.mLayoutParams.y = DensityUtil.getScreenHeight(mService) -
                    mService.mLayoutParams.height;
            mService.mScreenWidth = screenWidth;
            mService.mScreenHeight = screenHeight;
        } else {
            mService.mLayoutParams.x = DensityUtil.getScreenHeight(mService) -
                    mService.mLayoutParams.width;
            mService.mLayoutParams.y = DensityUtil.getScreenWidth(mService) -
                    mService.mLayoutParams.height;
            mService.mScreenHeight = screenWidth;
            mService.mScreenWidth = screenHeight;
        }

        Log.d(TAG, "onCreate: " + mService.mLayoutParams.width + " " + mService.mLayoutParams.height);

        mService.btnVisibility = false;
        mService.overBtn.setVisibility(View.GONE);
        mService.switchBtn.setVisibility(View.GONE);
        // Updates the window if it is already attached, so a repeat call does not add a second
        // window.
        if (mService.vi.getWindowToken() != null) {
            mService.mWindowManager.updateViewLayout(mService.vi, mService.mLayoutParams);
        } else {
            mService.mWindowManager.addView(mService.vi, mService.mLayoutParams);
        }

        JSONObject repl = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            repl.put("func", "setFloatingSize");
            repl.put("type", "request");
            data.put("floatingWidth", mService.mLayoutParams.width);
            data.put("floatingHeight", mService.mLayoutParams.height);
            data.put("floatingX", mService.mLayoutParams.x);
            data.put("floatingY", mService.mLayoutParams.y);
            data.put("screenWidth",mService.mScreenWidth);
            data.put("screenHeight", mService.mScreenHeight);
            repl.put("data",data);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        Log.d(TAG, "startFloating: hccccccccc " + repl.toString());
        mService.mSdk.request(repl.toString());
        JSONObject repl1 = new JSONObject();
        JSONObject data1 = new JSONObject();
        try {
            data1.put("floating", true);
            repl1.put("func", "switchUiUrl");
            repl1.put("type", "request");
            repl1.put("data",data1);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        mService.mSdk.request(repl1.toString());
    }

    public static void stopFloating() {
        // Removes the window and drops vi, but the service keeps running.
        if (mService.mWindowManager != null && mService.vi != null && mService.vi.getWindowToken() != null) {
            mService.mWindowManager.removeView(mService.vi);
            mService.vi = null;
        }
    }

    /**
     * Sets the height to winLayoutHeight*scale and keeps the bottom edge on the screen bottom; the
     * width stays fixed. Scale 2 gives a height of 480 and y equal to the screen height minus 480.
     * A scale of 0 or less does nothing. If the window is detached, only the stored params change.
     */
    public void updateWinLayout(int scale) {
        Log.d(TAG, "updateWinLayout: update win layout" + scale);
        if (mLayoutParams != null && vi != null && scale > 0 && mService != null && mWindowManager != null) {
            // Skips the layout pass when the height already matches.
            if (mLayoutParams.height != winLayoutHeight * scale) {
                mLayoutParams.y = DensityUtil.getScreenHeight(mService) - winLayoutHeight * scale;
                mLayoutParams.height = winLayoutHeight * scale;
                Log.d(TAG, "updateWinLayout: " + mLayoutParams.width + " " + mLayoutParams.height);
                if (vi.getWindowToken() != null) {
                    mService.mWindowManager.updateViewLayout(vi, mLayoutParams);
                }
            }
        }
    }

    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    isClick = false;
                    clickStartTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isClick = true;
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    FloatingWindowService.this.mLayoutParams.x = FloatingWindowService.this.mLayoutParams.x + movedX;
                    FloatingWindowService.this.mLayoutParams.y = FloatingWindowService.this.mLayoutParams.y + movedY;

                    FloatingWindowService.this.mWindowManager.updateViewLayout(FloatingWindowService.this.vi, FloatingWindowService.this.mLayoutParams);
                    break;

                case MotionEvent.ACTION_UP:

                    clickEndTime = System.currentTimeMillis();
                    if ((clickEndTime - clickStartTime) > 100) {
                        isClick = true;
                    } else {
                        isClick = false;
                    }
                    break;

                default:

                    break;
            }
            return isClick;
        }
    }

    /**
     * Each tap on the window shows or hides both buttons together.
     */
    private class FloatingOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (btnVisibility) {
                mService.btnVisibility = false;
                mService.overBtn.setVisibility(View.GONE);
                mService.switchBtn.setVisibility(View.GONE);
            } else {
                mService.btnVisibility = true;
                mService.overBtn.setVisibility(View.VISIBLE);
                mService.switchBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
