package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;

import com.renbevel.iHi.jni.iHiApiJNI;
import com.renbevel.ihi.comm.jsbridge.Callback;
import com.renbevel.ihi.comm.jsbridge.JSBridgeImpl;
import com.renbevel.ihi.comm.meeting.model.UrlMeetingParam;

import ihi.renbevel.com.ihi.api.IHI_Sdk;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.presenter.ActionInterfacePresenter;
import ihi.renbevel.com.ihi.presenter.DisplayInfoPresenter;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;
import ihi.renbevel.com.ihi.presenter.MeetingPresenter;
import ihi.renbevel.com.ihi.presenter.SessionPresenter;
import ihi.renbevel.com.ihi.service.FloatingWindowService;
import ihi.renbevel.com.ihi.service.MediaRecordService;
import ihi.renbevel.com.ihi.tools.IHITools;
import ihi.renbevel.com.ihi.utils.DisplayInfo;
import ihi.renbevel.com.ihi.utils.IHI_Sdk_v1;
import ihi.renbevel.com.ihi.view.AddPopuView;
import ihi.renbevel.com.ihi.view.Board;
import ihi.renbevel.com.ihi.view.ConfereesPopuWindow;
import ihi.renbevel.com.ihi.view.DecPopuView;
import ihi.renbevel.com.ihi.view.DefinitionPopuWindow;
import ihi.renbevel.com.ihi.view.DirectPopuView;
import ihi.renbevel.com.ihi.view.IMeetingView;
import ihi.renbevel.com.ihi.view.InfoPopuWindow;
import ihi.renbevel.com.ihi.view.IpcPopuView;
import ihi.renbevel.com.ihi.view.MailPopuWindow;
import ihi.renbevel.com.ihi.view.OverFlowPopuWindow;
import ihi.renbevel.com.ihi.view.TiPopuView;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-call screen. It joins the meeting given in the "param" extra through the presenters, shows
 * remote members in up to ten tiles, and opens the meeting popups when the screen is tapped.
 */
public class VideoCallActivity extends BaseActivity implements IMeetingView {

    private static final int[] SV_IDS = {R.id.display_sv0, R.id.display_sv1, R.id.display_sv2, R.id.display_sv3,
            R.id.display_sv4, R.id.display_sv5, R.id.display_sv6, R.id.display_sv7, R.id.display_sv8, R.id.display_sv9};
    private static final int[] TV_IDS = {R.id.display_tv0, R.id.display_tv1, R.id.display_tv2, R.id.display_tv3,
            R.id.display_tv4, R.id.display_tv5, R.id.display_tv6, R.id.display_tv7, R.id.display_tv8, R.id.display_tv9};

    private static VideoCallActivity sInstance;
    private static int sShareScreenChId = -1;
    private static String sNetType = "";

    private MeetingParam mMeetingParam;
    private IHIApiPresenter mApiPresenter;
    private MeetingPresenter mMeetingPresenter;
    private SessionPresenter mSessionPresenter;
    private ActionInterfacePresenter mActionPresenter;
    private DisplayInfoPresenter mDisplayPresenter;
    private Handler mHandler = new Handler();

    private View mRootView;
    private FrameLayout mDisplayLayout;
    private FrameLayout mAvLayout;
    private WebView mBoardWv;
    private TextView mNetTv;
    private DisplayInfo mFullInfo;

    private MailPopuWindow mMailPopu;
    private OverFlowPopuWindow mOverFlowPopu;
    private InfoPopuWindow mInfoPopu;
    private ConfereesPopuWindow mConfereesPopu;
    private DefinitionPopuWindow mDefinitionPopu;
    private AddPopuView mAddPopu;
    private DecPopuView mDecPopu;
    private TiPopuView mTiPopu;
    private DirectPopuView mDirectPopu;
    private IpcPopuView mIpcPopu;
    private Board mBoard;
    private boolean iwbLock = true;
    private boolean raised = false;
    private int battery = 100;
    private long exitTime = 0;

    public static void start(Context context, MeetingParam param) {
        resertStart(context, param, null);
    }

    public static void resertStart(Context context, MeetingParam param, MeetingInfo info) {
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("param", param);
        intent.putExtra("info", info);
        // Some callers hand in an application or dialog context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A URL start enters the room by its short id and password.
     */
    public static void start(Activity activity, UrlMeetingParam param) {
        MeetingParam meetingParam = MeetingParam.getRoomParam(param.getRoomId(), param.getRoomPwd());
        meetingParam.setFrom(MeetingParam.FROM_ENTER);
        start(activity, meetingParam);
    }

    public static VideoCallActivity getInstance() {
        return sInstance;
    }

    /**
     * Keeps the network label and shows it while the screen is open.
     */
    public static void setPara(final String netType) {
        sNetType = netType;
        final VideoCallActivity activity = sInstance;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.mNetTv.setText(sNetType);
                }
            });
        }
    }

    public static void setShareScreenChId(int chId) {
        sShareScreenChId = chId;
    }

    public static int getShareScreenChId() {
        return sShareScreenChId;
    }

    public static void stopShareService() {
        Context context = sInstance != null ? sInstance : IHiApplication.getInstance();
        context.stopService(new Intent(context, MediaRecordService.class));
    }

    /**
     * "true" asks for screen capture on the share channel, anything else closes that request.
     */
    public static void startRecord(String record) {
        if ("true".equals(record)) {
            Context context = sInstance != null ? sInstance : IHiApplication.getInstance();
            Intent intent = new Intent(context, MediaRecordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("channelId", sShareScreenChId);
            context.startActivity(intent);
        } else {
            MediaRecordActivity.finishActivity();
        }
    }

    /**
     * Sends a message to the page in the board WebView, from any thread.
     */
    public void callJs(String param) {
        try {
            JSONObject json = new JSONObject();
            json.put("handleName", "android_call");
            json.put("param", param);
            JSBridgeImpl.callH5Func(this, mBoardWv, json, new Callback(mBoardWv, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_call);
        mMeetingParam = (MeetingParam) getIntent().getSerializableExtra("param");
        if (mMeetingParam == null) {
            finish();
            return;
        }
        sInstance = this;
        IHiApplication.getInstance().setInMeeting(true);

        mRootView = findViewById(R.id.video_call_root);
        mDisplayLayout = (FrameLayout) findViewById(R.id.display_layout);
        mAvLayout = (FrameLayout) findViewById(R.id.av_layout);
        mBoardWv = (WebView) findViewById(R.id.board_wv);
        mNetTv = (TextView) findViewById(R.id.net_tv);
        mNetTv.setText(sNetType);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        // The JSON engine carries the media; its first initSdk hands it the media manager (IHiAvMgr).
        ihiEngine.getInstance().blockingCall("{\"func\":\"initSdk\",\"data\":{\"appName\":\"\"}}");
        mApiPresenter = new IHIApiPresenter(mMeetingParam.getMeetingId(), mMeetingParam);
        mSessionPresenter = new SessionPresenter(this,
                (net.majorkernelpanic.streaming.gl.SurfaceView) findViewById(R.id.local_sv));
        mActionPresenter = new ActionInterfacePresenter(this, this, mMeetingParam, mSessionPresenter);
        mDisplayPresenter = new DisplayInfoPresenter(this, mApiPresenter);
        mMeetingPresenter = new MeetingPresenter(this);
        mMeetingPresenter.initMeeting(mMeetingParam, (MeetingInfo) getIntent().getSerializableExtra("info"));
        // Mode 9 only watches, so nothing is captured.
        if (mMeetingParam.getMode() != 9) {
            mSessionPresenter.setSendVideoStream(IHITools.getVideoEnable());
            mSessionPresenter.setSendAudioStream(IHITools.getAudioEnable());
            mSessionPresenter.getSession(true).start();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Ct.BROADCAST_EXIT_MEETING);
        filter.addAction(Ct.BROADCAST_RC_ENABLELIVE);
        filter.addAction(Ct.BROADCAST_RC_ENABLEVOD);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Ct.BROADCAST_EXIT_MEETING.equals(action)) {
                onExitMeeting();
            } else if (Ct.BROADCAST_RC_ENABLELIVE.equals(action)) {
                openLive(intent.getIntExtra("enableLive", 0) == 1);
            } else if (Ct.BROADCAST_RC_ENABLEVOD.equals(action)) {
                openVod(intent.getIntExtra("enableVod", 0) == 1);
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
                if (mMailPopu != null) mMailPopu.setBatteryPecent(battery);
                if (mOverFlowPopu != null) mOverFlowPopu.setBatteryPecent(battery);
            }
        }
    };

    /**
     * The engine's video is laid out in this screen, at its size. Back from the background the floating window
     * closes and the engine sends the whole layout again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mMeetingParam == null) {
            return;
        }
        stopService(new Intent(this, FloatingWindowService.class));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        IHI_Sdk_v1.getInstance().setScreenSize(dm.widthPixels, dm.heightPixels);
        IHI_Sdk.getInstance().initLayout(mAvLayout);
        IHI_Sdk.getInstance().request("{\"func\":\"switchUiUrl\",\"data\":{\"floating\":false}}");
        IHI_Sdk.getInstance().request("{\"func\":\"completeH5Loading\",\"data\":{\"isConfirm\":true}}");
    }

    /**
     * In the background the meeting goes on in the floating window, where the app may draw over others.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mMeetingParam != null && !isFinishing()
                && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this))) {
            startService(new Intent(this, FloatingWindowService.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMeetingParam == null) {
            return;
        }
        unregisterReceiver(mReceiver);
        mHandler.removeCallbacksAndMessages(null);
        dismissPopus();
        if (mIpcPopu != null) {
            mIpcPopu.stopIpc();
            mIpcPopu.release();
        }
        mActionPresenter.release();
        mDisplayPresenter.releaseAll(true);
        mSessionPresenter.release();
        // A newer call screen may already own the engine events and the meeting flag.
        if (sInstance == this) {
            sInstance = null;
            new IHiEventHandler().setActionInterface(null);
            IHiApplication.getInstance().setInMeeting(false);
            sendBroadcast(new Intent(Ct.BROADCAST_EXITED_MEETING));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, R.string.click_exit_alert, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                onExitMeeting();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showMenu() {
        if (mMeetingParam.getMode() == 9) {
            if (mOverFlowPopu == null) {
                mOverFlowPopu = new OverFlowPopuWindow(this, mHandler, mMeetingParam.getMeetingTitle(), mApiPresenter.getUserName(), this);
                mOverFlowPopu.setBatteryPecent(battery);
            }
            mOverFlowPopu.show(mRootView);
        } else {
            if (mMailPopu == null) {
                mMailPopu = new MailPopuWindow(this, mHandler, this, mApiPresenter, mMeetingParam.getMode());
                mMailPopu.setBatteryPecent(battery);
                mMailPopu.setIwbLock(iwbLock);
            }
            mMailPopu.show(mRootView);
        }
    }

    private void dismissPopus() {
        if (mMailPopu != null) mMailPopu.dismissPopu();
        if (mOverFlowPopu != null) mOverFlowPopu.dismiss();
        if (mInfoPopu != null) mInfoPopu.dismissPopu();
        if (mConfereesPopu != null) mConfereesPopu.dismissPopu();
        if (mDefinitionPopu != null) mDefinitionPopu.dismissPopu();
        if (mAddPopu != null) mAddPopu.dismissPopu();
        if (mDecPopu != null) mDecPopu.dismissPopu();
        if (mTiPopu != null) mTiPopu.dismissPopu();
        if (mDirectPopu != null) mDirectPopu.dismissPopu();
        if (mIpcPopu != null) mIpcPopu.dismissPopu();
    }

    private IpcPopuView getIpcPopu() {
        if (mIpcPopu == null) {
            mIpcPopu = new IpcPopuView(this, this, mApiPresenter, mSessionPresenter, mMeetingParam);
        }
        return mIpcPopu;
    }

    private void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the screen without sending bye; onDestroy releases everything.
     */
    @Override
    public void exitMeeting() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onExitMeeting() {
        if (isFinishing()) {
            return;
        }
        mMeetingPresenter.stopMeeting();
        exitMeeting();
    }

    @Override
    public void showAddView() {
        if (mAddPopu == null) {
            mAddPopu = new AddPopuView(this, this, mApiPresenter, mMeetingParam);
        }
        mAddPopu.show(mRootView);
    }

    @Override
    public void showInfoView() {
        if (mInfoPopu == null) {
            mInfoPopu = new InfoPopuWindow(this, mHandler, this, mApiPresenter, mMeetingParam);
        }
        mInfoPopu.show(mRootView);
    }

    @Override
    public void showDecView() {
        if (mDecPopu == null) {
            mDecPopu = new DecPopuView(this, this, mApiPresenter, mMeetingParam);
        }
        mDecPopu.show(mRootView);
    }

    @Override
    public void showTiView() {
        if (mTiPopu == null) {
            mTiPopu = new TiPopuView(this, this, mApiPresenter, mMeetingParam);
        }
        mTiPopu.show(mRootView);
    }

    @Override
    public void showSelectView() {
        if (mDirectPopu == null) {
            mDirectPopu = new DirectPopuView(this, this, mApiPresenter, mMeetingParam);
        }
        mDirectPopu.show(mRootView);
    }

    @Override
    public void showDefinitionView() {
        if (mDefinitionPopu == null) {
            mDefinitionPopu = new DefinitionPopuWindow(this, mSessionPresenter);
        }
        mDefinitionPopu.show(mRootView);
    }

    @Override
    public void showIpcView(Conferees conferees) {
        getIpcPopu().show(mRootView, conferees);
    }

    @Override
    public void showFullScreeView() {
        if (mConfereesPopu == null) {
            mConfereesPopu = new ConfereesPopuWindow(this, this, mApiPresenter);
        }
        mConfereesPopu.show(mRootView);
    }

    @Override
    public void showBoard(final int paneId, final int usage, final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBoard == null) {
                    mBoard = new Board(VideoCallActivity.this, mBoardWv, mApiPresenter.getLocalUser(), mApiPresenter.getCurrentMeetingCaller());
                }
                mBoard.showBoard(paneId, usage, enable);
            }
        });
    }

    @Override
    public void setIwbLock(boolean lock) {
        iwbLock = lock;
        if (mMailPopu != null) {
            mMailPopu.setIwbLock(lock);
        }
    }

    @Override
    public void openVideo(final boolean isChecked) {
        IHITools.setVideoEnableTemp(isChecked);
        mSessionPresenter.setSendVideoStream(isChecked);
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return IHiComm.getInstance().do_AI_EnableVideo(isChecked);
            }
        });
    }

    @Override
    public void openAudio(final boolean isChecked) {
        IHITools.setAudioEnableTemp(isChecked);
        mSessionPresenter.setSendAudioStream(isChecked);
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return IHiComm.getInstance().do_AI_EnableAudio(isChecked);
            }
        });
    }

    @Override
    public void openLive(final boolean open) {
        IHITools.setLiveEnableTemp(open);
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return iHiApiJNI.get().ihiApiEnableLive(open, "");
            }
        });
    }

    @Override
    public void openVod(final boolean enable) {
        IHITools.setVodEnableTemp(enable);
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return iHiApiJNI.get().ihiApiEnableVod(enable);
            }
        });
    }

    @Override
    public void switchCamera() {
        mSessionPresenter.getSession(false).switchCamera();
    }

    @Override
    public void raiseHand() {
        raised = !raised;
        mMeetingPresenter.doRaiseHand(raised ? 1 : 0);
    }

    @Override
    public void recvRaiseHand(MeetingMember recvNewMember, boolean selected) {
        mApiPresenter.recvRaiseHand(recvNewMember, selected);
        if (selected && recvNewMember != null && mApiPresenter.canSelect()) {
            toast(recvNewMember.getName() + " " + getString(R.string.raise_hand));
        }
    }

    /**
     * Called as (sn, userId, userName, message) for a member who joined.
     */
    @Override
    public void onAccept(String ip, String s, String sip, String role) {
        toast(role);
        if (!TextUtils.isEmpty(ip) && !"0".equals(ip)) {
            mDisplayPresenter.doReInitDisplayMap(ip, s, sip, true);
            mDisplayPresenter.doRebuildDisplayLayout();
        }
    }

    /**
     * Called as (sn, message, userId) for a member who left or was kicked. The caller leaving ends
     * the meeting here too.
     */
    @Override
    public void onBye(String id, String name, String account) {
        toast(name);
        mDisplayPresenter.doReleaseDisplayMap(id);
        mDisplayPresenter.doRebuildDisplayLayout();
        Conferees caller = mApiPresenter.getCurrentMeetingCaller();
        if (caller != null && caller.id != null && caller.id.equals(account)
                && !account.equals(mApiPresenter.getLocalUser().id)) {
            onExitMeeting();
        }
    }

    /**
     * The meeting is over or the connection is lost; bye was already sent.
     */
    @Override
    public void onHangup(String id) {
        toast(id);
        exitMeeting();
    }

    @Override
    public void onReject(String m) {
        toast(m);
    }

    @Override
    public void onSelect(String jsonStr) {
        mApiPresenter.getActiveInMeetingMembers();
        mDisplayPresenter.onSelect(jsonStr);
        if (mMailPopu != null) {
            mMailPopu.speakerChanged(jsonStr);
        }
    }

    @Override
    public void onRecvShow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDisplayPresenter.doRebuildDisplayLayout();
            }
        });
    }

    @Override
    public void recvAudio(String jsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mApiPresenter.getActiveInMeetingMembers();
                mDisplayPresenter.doRebuildDisplayLayout();
            }
        });
    }

    @Override
    public void startIpc(final String jsonStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getIpcPopu().startIpc(jsonStr);
            }
        });
    }

    @Override
    public void stopIpc() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIpcPopu != null) {
                    mIpcPopu.stopIpc();
                }
            }
        });
    }

    @Override
    public void doRecvPrompt(final String email) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(email);
            }
        });
    }

    @Override
    public void doRecvFullScreen(final String caller) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fullScreen(TextUtils.isEmpty(caller) ? null : new Conferees(caller, "", "", 4));
            }
        });
    }

    @Override
    public void fullScreen(Conferees conferees) {
        mFullInfo = conferees == null ? null : mDisplayPresenter.getDisplayInfo(conferees);
        mDisplayPresenter.doRebuildDisplayLayout();
    }

    /**
     * Board strokes (jsAction) go to the board page, any other text is shown.
     */
    @Override
    public void recvText2(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (s.contains("jsAction")) {
                    if (mBoard != null) mBoard.jsDraw(s);
                } else {
                    toast(s);
                }
            }
        });
    }

    @Override
    public void recvText(final String jsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(jsonString);
            }
        });
    }

    @Override
    public void recvSync(String jsonString) {
        callJs(jsonString);
    }

    /**
     * Called as (tile, its position among all tiles, its position among video tiles, tile count).
     * Tiles share the display area as a grid; a full-screen tile covers it alone.
     */
    @Override
    public void changeSurfaceLayout(DisplayInfo displayInfo, int index, int videoIndex, int total) {
        if (displayInfo == null || total <= 0) {
            return;
        }
        int w = mDisplayLayout.getWidth();
        int h = mDisplayLayout.getHeight();
        if (w <= 0 || h <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        int x = 0;
        int y = 0;
        int visible = View.VISIBLE;
        if (mFullInfo != null) {
            if (!displayInfo.equals(mFullInfo)) visible = View.INVISIBLE;
        } else {
            int cols = (int) Math.ceil(Math.sqrt(total));
            int rows = (total + cols - 1) / cols;
            w = w / cols;
            h = h / rows;
            x = (index % cols) * w;
            y = (index / cols) * h;
        }
        place(displayInfo.getDisplay_view(), x, y, w, h, visible);
        place(displayInfo.getDisplay_text(), x, y, w, ViewGroup.LayoutParams.WRAP_CONTENT, visible);
    }

    private void place(View v, int x, int y, int w, int h, int visible) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.leftMargin = x;
        lp.topMargin = y;
        v.setLayoutParams(lp);
        v.setVisibility(visible);
    }

    /**
     * Gives the asked slot if no tile holds it, else the first free one, so a slot freed in the
     * middle is reused.
     */
    private int freeSlot(int index, boolean surface) {
        for (int i = 0; i < SV_IDS.length; i++) {
            int slot = (index + i) % SV_IDS.length;
            View v = findViewById(surface ? SV_IDS[slot] : TV_IDS[slot]);
            boolean used = false;
            for (DisplayInfo info : mDisplayPresenter.getDisplayMap().values()) {
                if (v == (surface ? info.getDisplay_view() : info.getDisplay_text())) used = true;
            }
            if (!used) return slot;
        }
        return index % SV_IDS.length;
    }

    @Override
    public SurfaceView getDisplaySurfaceView(int index) {
        return (SurfaceView) findViewById(SV_IDS[freeSlot(index, true)]);
    }

    @Override
    public TextView getDisplayTv(int index) {
        return (TextView) findViewById(TV_IDS[freeSlot(index, false)]);
    }
}
