/*
 * Builds and runs a full-screen in-meeting control panel as a popup window. It inflates a layout
 * of meeting controls and fills in their state from the presenter, the IHITools flags and
 * MyConfig. It forwards each button press to IMeetingView after first closing the panel. While the
 * panel is shown, a Runnable posted on the supplied Handler calls setUpView every second. That
 * refresh keeps the clock, the elapsed time, the participant count, the battery icon and the
 * button visibility current, and it stops when the panel is dismissed. The constructor must run
 * its steps in order: size the window, inflate the views and attach listeners, then read presenter
 * state and apply the saved audio, video, live and on-demand flags.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.tools.CollectsUtils;
import com.zaldelix.common.tools.DateFormat;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.config.MyConfig;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.Meeting;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;
import ihi.renbevel.com.ihi.presenter.IVideoQuality;
import ihi.renbevel.com.ihi.tools.IHITools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class MailPopuWindow extends PopupWindow implements View.OnClickListener {


    private TextView board_tv;
    private View contentView;
    private Activity mActivity;
    private Handler mHandler;
    private ImageView meeting_add_iv, meeting_audio_iv, meeting_battery_iv, meeting_camera_iv, meeting_decrease_iv, meeting_exit_iv, meeting_ipc_iv, meeting_live_iv, meeting_left_iv, meeting_msg_iv, meeting_screen_iv, meeting_ti_iv, meeting_vod_iv, meeting_video_iv;
    private TextView meeting_definition_tv;
    private TextView meeting_no_tv, meeting_renshu_tv, meeting_start_time_tv, meeting_time_tv, meeting_pass_time_tv, meeting_title_tv, meeting_user_name_tv;
    private int mScreenHeight;
    private int mScreenWidth;
    private IMeetingView meetingView;
    private IHIApiPresenter mIHIApiPresenter;
    private int batteryPecent;
    /**
     * Chooses what meeting_left_iv does when clicked: true raises a hand, false opens the select
     * view. setUpView rewrites it on every refresh in invite modes 2 and 3.
     */
    private boolean isRaiseHand = true;
    private int inviteMode;//会议类型

    private Meeting mMeeting = null;
    /**
     * While true, showBoard does nothing. requestBoard clears it for a presenter who can select,
     * and setIwbLock lets outside code set it again.
     */
    private boolean iwbLock = true;
    /**
     * Time the panel was built. It is the elapsed-time origin when the meeting has no usable start
     * time, and always in invite mode 0.
     */
    private long initStartTime;

    /**
     * Self-rescheduling refresh. Each run redraws the panel and posts itself again one second
     * later, so it keeps going until dismiss removes it from the Handler.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //更新ui
            setUpView();
            mHandler.postDelayed(mRunnable, 1000);
        }
    };
    /**
     * Cleared by openVideo and openAudio. onlyView only sets the audio and video icons from the
     * IHITools flags while it is still true.
     */
    private boolean configValid = true;
    /**
     * Click counters whose parity drives toggles: odd counts turn the board or raised hand on,
     * even counts turn it off.
     */
    private int m_showBoardCnt = 0;
    private int m_raiseHandCnt = 0;

    public MailPopuWindow(Activity activity, Handler handler, IMeetingView meetingView, IHIApiPresenter mIHIApiPresenter, int inviteMode) {
        super(activity);
        this.mActivity = activity;
        this.mHandler = handler;
        this.inviteMode = inviteMode;
        initStartTime = System.currentTimeMillis();
        // The width and height are computed here and applied straight after, so this call must
        // come before setWidth and setHeight.
        initScreenParam(activity);
        this.meetingView = meetingView;
        setWidth(mScreenWidth);
        setHeight(mScreenHeight);
        initView();
        // Listeners need the views that initView just found, so the two calls cannot swap order.
        setListerer();
        // The presenter must be assigned before initMeeting, onlyView and setUpView, because all
        // three read from it.
        this.mIHIApiPresenter = mIHIApiPresenter;
        initMeeting();

        onlyView();
        setUpView();
        // Live and on-demand buttons stay only when the app name is not "rsk" and the user can
        // select or the invite mode is 0. In every other case both buttons are hidden and both
        // persisted flags are switched off.
        if (!Ct.APPNAME.equals("rsk")) {
            if (mIHIApiPresenter.canSelect() || mIHIApiPresenter.inviteMode == 0) {
                meeting_vod_iv.setVisibility(View.VISIBLE);
                meeting_live_iv.setVisibility(View.VISIBLE);
            } else {
                meeting_vod_iv.setVisibility(View.GONE);
                meeting_live_iv.setVisibility(View.GONE);
                IHITools.setVodEnable(false);
                IHITools.setLiveEnable(false);
            }
        } else {
            meeting_vod_iv.setVisibility(View.GONE);
            meeting_live_iv.setVisibility(View.GONE);
            IHITools.setVodEnable(false);
            IHITools.setLiveEnable(false);
        }

        // Temp copies hold the session state that onClick toggles against. With isClick true, an
        // enabled flag is pushed to meetingView as open. A disabled flag only sets the off icon.
        IHITools.setLiveEnableTemp(IHITools.getLiveEnable());
        IHITools.setVodEnableTemp(IHITools.getVodEnable());
        if (!IHITools.getLiveEnable()) {
            openLive(false, false);
        } else {
            openLive(true, true);
        }
        if (!IHITools.getVodEnable()) {
            openVod(false, false);
        } else {
            openVod(true, true);
        }

        // Audio and video are touched only when the saved flag is off: the meeting view is told to
        // close that stream and the icon is updated. An enabled flag leaves the stream as it is.
        IHITools.setAudioEnableTemp(IHITools.getAudioEnable());
        IHITools.setVideoEnableTemp(IHITools.getVideoEnable());
        if (!IHITools.getVideoEnable()) {
            openVideo(false);
        }
        if (!IHITools.getAudioEnable()) {
            openAudio(false);
        }
    }

    /**
     * Redraws at once so no stale data flashes. It removes any pending refresh before posting a
     * new one, so repeated show calls never start two one-second chains.
     */
    public void show(View view) {
        setUpView();
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
        showAtLocation(view, Gravity.CENTER, -5, 0);
    }


    public void dismissPopu() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Overridden so that every close path also stops the per-second refresh. This covers
     * dismissPopu, a tap on the background content view and the dismiss that starts every onClick.
     */
    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mRunnable);
        super.dismiss();
    }

    // 初始化窗口尺寸
    private void initScreenParam(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Forces a landscape size whatever the current orientation. For example, 1920x1080 gives
        // width 1920 and height 1080. A portrait 1080x1920 gives width 1938 (1920 + 18) and height
        // 1080.
        mScreenWidth = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels + 18;
        mScreenHeight = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
    }

    private void initMeeting() {
        // Read once here. Later refreshes keep using this same Meeting object and never fetch it
        // again.
        mMeeting = mIHIApiPresenter.getMeetingInfo();
    }

    private void initView() {
        try {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popu_mail_layout, null);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            // A transparent background drawable is set together with the content view.
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.setContentView(contentView);
            initViews();
            // Tapping anywhere on the panel outside a child control closes it.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {

        meeting_exit_iv = (ImageView) contentView.findViewById(R.id.meeting_exit_iv);
        meeting_title_tv = (TextView) contentView.findViewById(R.id.meeting_title_tv);
        meeting_renshu_tv = (TextView) contentView.findViewById(R.id.meeting_renshu_tv);
        meeting_battery_iv = (ImageView) contentView.findViewById(R.id.meeting_battery_iv);
        meeting_add_iv = (ImageView) contentView.findViewById(R.id.meeting_add_iv);
        meeting_decrease_iv = (ImageView) contentView.findViewById(R.id.meeting_decrease_iv);
        meeting_ti_iv = (ImageView) contentView.findViewById(R.id.meeting_ti_iv);
        meeting_time_tv = (TextView) contentView.findViewById(R.id.meeting_time_tv);
        meeting_pass_time_tv = (TextView) contentView.findViewById(R.id.meeting_pass_time_tv);
        meeting_user_name_tv = (TextView) contentView.findViewById(R.id.meeting_user_name_tv);
        meeting_start_time_tv = (TextView) contentView.findViewById(R.id.meeting_start_time_tv);
        meeting_no_tv = (TextView) contentView.findViewById(R.id.meeting_no_tv);
        meeting_msg_iv = (ImageView) contentView.findViewById(R.id.meeting_msg_iv);
        meeting_audio_iv = (ImageView) contentView.findViewById(R.id.meeting_audio_iv);
        meeting_video_iv = (ImageView) contentView.findViewById(R.id.meeting_video_iv);
        meeting_camera_iv = (ImageView) contentView.findViewById(R.id.meeting_camera_iv);
        meeting_definition_tv = (TextView) contentView.findViewById(R.id.meeting_definition_tv);
        meeting_vod_iv = (ImageView) contentView.findViewById(R.id.meeting_vod_iv);
        meeting_live_iv = (ImageView) contentView.findViewById(R.id.meeting_live_iv);
        meeting_left_iv = (ImageView) contentView.findViewById(R.id.meeting_left_iv);
        meeting_screen_iv = (ImageView) contentView.findViewById(R.id.meeting_screen_iv);
        meeting_ipc_iv = (ImageView) contentView.findViewById(R.id.meeting_ipc_iv);
        board_tv = (TextView) contentView.findViewById(R.id.board_tv);
    }

    /**
     * Runs only from the constructor. Users who cannot select get dimmed, disabled and unfocusable
     * decrease and ti buttons, at alpha 70 of 255.
     */
    private void onlyView() {
        meeting_user_name_tv.setText(mIHIApiPresenter.getUserName());
        meeting_title_tv.setText(mIHIApiPresenter.getMeetingTitle());
        if (!mIHIApiPresenter.canSelect()) {
            meeting_decrease_iv.setEnabled(false);
            meeting_decrease_iv.setImageAlpha(70);//设置透明度0-255，默认255
            meeting_decrease_iv.setFocusable(false);//不可获取焦点
            meeting_decrease_iv.setFocusableInTouchMode(false);//非触摸模式下不可以获取焦点

            meeting_ti_iv.setEnabled(false);
            meeting_ti_iv.setImageAlpha(70);//设置透明度0-255，默认255
            meeting_ti_iv.setFocusable(false);
            meeting_ti_iv.setFocusableInTouchMode(false);
        }
        if (configValid) {
            if (IHITools.getVideoEnable()) {
                meeting_video_iv.setImageResource(R.drawable.meeting_video_open);
            } else {
                meeting_video_iv.setImageResource(R.drawable.meeting_video_close);
            }
            if (IHITools.getAudioEnable()) {
                meeting_audio_iv.setImageResource(R.drawable.meeting_audio_open);
            } else {
                meeting_audio_iv.setImageResource(R.drawable.meeting_audio_close);
            }
        }

    }

    /**
     * Called every second while the panel is shown. Later blocks override visibility set by
     * earlier ones, so the "bd" rules near the end win over the invite-mode rules.
     */
    private void setUpView() {
        // In invite modes 2 and 3, a user who can select gets the select icon. Anyone else sees
        // the board and ipc controls only when their own id is among the video members. They get
        // the raise-hand button only while sending neither local audio nor video.
        if (inviteMode == 2 || inviteMode == 3) {
            if (mIHIApiPresenter.canSelect()) {
                isRaiseHand = false;
                meeting_left_iv.setImageResource(R.drawable.direct_icon);
            } else {
                if (mIHIApiPresenter.containVideoMember(mIHIApiPresenter.getLocalUser().id)) {
                    board_tv.setVisibility(View.VISIBLE);
                    meeting_ipc_iv.setVisibility(View.VISIBLE);
                } else {
                    board_tv.setVisibility(View.GONE);
                    meeting_ipc_iv.setVisibility(View.GONE);
                }
                if (mIHIApiPresenter.isLocalAudio() || mIHIApiPresenter.isLocalVideo()) {
                    meeting_left_iv.setVisibility(View.GONE);
                } else {
                    isRaiseHand = true;
                    meeting_left_iv.setImageResource(R.drawable.hand_up);
                    meeting_left_iv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            meeting_left_iv.setVisibility(View.GONE);
            meeting_ipc_iv.setVisibility(View.VISIBLE);
            if (inviteMode == 0) {
                board_tv.setVisibility(View.GONE);
            }
        }
        String format = mActivity.getResources().getString(R.string.meeting_renshu);
        int capacity = CollectsUtils.getSize(mIHIApiPresenter.getCurrentMeetingConferees());
        // An empty or missing conferee list still shows one person, the local user.
        if (capacity == 0) capacity = 1;
        format = String.format(format, capacity);

        meeting_renshu_tv.setText(format);

        String time = DateFormat.dateToString(new Date(), "HH:mm");
        meeting_time_tv.setText(time);

        if (mMeeting != null) {
            long millis = initStartTime;
            // The meeting start time is parsed only when it has at least 16 characters. Otherwise
            // elapsed time is counted from initStartTime.
            if (!StringUtils.isEmpty(mMeeting.startTime) && mMeeting.startTime.length() >= 16) {
                millis = DateFormat.stringToLong(mMeeting.startTime, "yyyy-MM-dd HH:mm:ss");
            }
            long mills = System.currentTimeMillis() - millis;
            String times = getTime(mills);
            meeting_pass_time_tv.setText(times);

            // The start-time label shows the raw meeting string whenever it is non-empty, even
            // when it was too short to parse above. Only an empty string falls back to the panel's
            // own start time.
            String st = TextUtils.isEmpty(mMeeting.startTime) ? DateFormat.longToString(initStartTime, "HH:mm:ss") : mMeeting.startTime;
            meeting_start_time_tv.setText(st);

            if (mMeeting.conferees != null) {
                meeting_no_tv.setText(mMeeting.conferees.account);
            }
        }

        // Invite mode 0 hides the member-management, screen and left buttons. It then overwrites
        // both time labels with values based on initStartTime, replacing what the meeting block
        // just wrote.
        if (inviteMode == 0) {
            meeting_add_iv.setVisibility(View.GONE);
            meeting_decrease_iv.setVisibility(View.GONE);
            meeting_ti_iv.setVisibility(View.GONE);
            meeting_screen_iv.setVisibility(View.GONE);
            meeting_left_iv.setVisibility(View.GONE);

            long mills = System.currentTimeMillis() - initStartTime;
            String times = getTime(mills);
            meeting_pass_time_tv.setText(times);

            String st = DateFormat.longToString(initStartTime, "HH:mm:ss");
            meeting_start_time_tv.setText(st);

        }

        // Stored quality values default to the phone SD preset. On a box the defaults become the
        // box SD preset, so a device with nothing saved shows the SD label.
        int bitrate = MyConfig.getNormalValue("bitrate_text", IVideoQuality.Definition.PHONE_SD.getBitrate());
        int framerat = MyConfig.getNormalValue("framerat_text", IVideoQuality.Definition.PHONE_SD.getFramerate());
        String resolution = MyConfig.getNormalString("resolution_list", IVideoQuality.Definition.PHONE_SD.getResolution());

        if (IHiApplication.isBox) {
            bitrate = MyConfig.getNormalValue("bitrate_text", IVideoQuality.Definition.BOX_SD.getBitrate());
            framerat = MyConfig.getNormalValue("framerat_text", IVideoQuality.Definition.BOX_SD.getFramerate());
            resolution = MyConfig.getNormalString("resolution_list", IVideoQuality.Definition.BOX_SD.getResolution());
        }

        // The label comes from the first preset whose bitrate, frame rate and resolution all
        // match. Any other combination, such as a custom setting, falls through to def_p5.
        if (IHiApplication.isBox) {
            if (IVideoQuality.Definition.BOX_SHD.equals(bitrate, framerat, resolution)) {
                meeting_definition_tv.setText(R.string.def_p1);
            } else if (IVideoQuality.Definition.BOX_HD.equals(bitrate, framerat, resolution)) {
                meeting_definition_tv.setText(R.string.def_p2);
            } else if (IVideoQuality.Definition.BOX_SD.equals(bitrate, framerat, resolution)) {
                meeting_definition_tv.setText(R.string.def_p3);
            } else if (IVideoQuality.Definition.BOX_LOW.equals(bitrate, framerat, resolution)) {
                meeting_definition_tv.setText(R.string.def_p4);
            } else {
                meeting_definition_tv.setText(R.string.def_p5);
            }
        } else {
            if (IVideoQuality.Definition.PHONE_SHD.equals(bitrate, framerat, resolution)) {
                meeting_definition_tv.setText(R.string.def_p1);
            } else if (IVideoQuality.Definition.PHONE_HD.equals(bitrate, framerat, resolution)) {
                meeting_definition_tv.setText(R.string.def_p2);
            } else if (IVideoQuality.Definition.PHONE_SD.equals(bitrate, framerat, resolution)) {
                meeting_definition_tv.setText(R.string.def_p3);
            } else if (IVideoQuality.Definition.PHONE_LOW.equals(bitrate, framerat, resolution)) {
                meeting_definition_tv.setText(R.string.def_p4);
            } else {
                meeting_definition_tv.setText(R.string.def_p5);
            }
        }

        // For the "bd" app and a user who cannot select, live and on-demand stay invisible, and
        // the left button shows only in one-speaker mode or above three video slots. Member
        // controls are hidden while sending neither audio nor video.
        if (Ct.APPNAME.equalsIgnoreCase("bd") && !mIHIApiPresenter.canSelect()) {
            if (Ct.ONLYONE.equals("on") || Ct.MAX_VIDEO > 3) {
                meeting_left_iv.setVisibility(View.VISIBLE);
            } else {
                meeting_left_iv.setVisibility(View.INVISIBLE);
            }
            meeting_live_iv.setVisibility(View.INVISIBLE);
            meeting_vod_iv.setVisibility(View.INVISIBLE);

            if (!mIHIApiPresenter.isLocalAudio() && !mIHIApiPresenter.isLocalVideo()){
                meeting_add_iv.setVisibility(View.GONE);
                meeting_decrease_iv.setVisibility(View.GONE);
                meeting_ti_iv.setVisibility(View.GONE);
            }
        }
        if (Ct.APPNAME.equalsIgnoreCase("bd")){
            board_tv.setVisibility(View.GONE);
            // Hides the left button whatever was decided above when the video limit is 2 or 3, or
            // when it is 4 with an input limit of 4.
            if (Ct.MAX_VIDEO == 2 || Ct.MAX_VIDEO == 3 || (Ct.MAX_VIDEO == 4 && Ct.MAX_IN == 4)) {
                meeting_left_iv.setVisibility(View.INVISIBLE);
            }
        }

        setBatteryView();

    }

    private void setBatteryView() {
        // Maps a 0-100 battery percentage onto drawables battery_1 to battery_7 using integer
        // division. For example, 0 gives 1, 50 gives 4, 99 gives 6 and 100 gives 7.
        int level = (batteryPecent * 6 / 100) + 1;
        int id = getDrawableId(mActivity, "battery_" + level);
        meeting_battery_iv.setImageResource(id);
    }

    /**
     * Looks up a drawable by name at runtime. Resources.getIdentifier returns 0 when no drawable
     * has that name.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Formats a duration in milliseconds as HH:mm:ss. The GMT+00:00 zone stops the local offset
     * being added, so 3725000 ms gives 01:02:05.
     */
    private String getTime(long time) {

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");    //初始化Formatter的转换格式。
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        String hms = formatter.format(time);
        return hms;
    }

    private void setListerer() {
        meeting_exit_iv.setOnClickListener(this);
        meeting_add_iv.setOnClickListener(this);
        meeting_decrease_iv.setOnClickListener(this);
        meeting_ti_iv.setOnClickListener(this);
        meeting_msg_iv.setOnClickListener(this);

        meeting_audio_iv.setOnClickListener(this);
        meeting_video_iv.setOnClickListener(this);
        meeting_camera_iv.setOnClickListener(this);
        meeting_definition_tv.setOnClickListener(this);
        meeting_left_iv.setOnClickListener(this);
        meeting_screen_iv.setOnClickListener(this);
        meeting_vod_iv.setOnClickListener(this);
        meeting_live_iv.setOnClickListener(this);
        meeting_ipc_iv.setOnClickListener(this);
        board_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The panel closes before every action, so the dialogs and views opened below appear over
        // the meeting rather than under this popup.
        this.dismiss();
        if (v.getId() == R.id.meeting_exit_iv) {
            exit();
        } else if (v.getId() == R.id.meeting_add_iv) {
            add();
        } else if (v.getId() == R.id.meeting_decrease_iv) {
            dec();
        } else if (v.getId() == R.id.meeting_ti_iv) {
            ti();
        } else if (v.getId() == R.id.meeting_msg_iv) {
            showMeetInfo();
        } else if (v.getId() == R.id.meeting_audio_iv) {
            // Audio and video toggle against their Temp session flags, not the persisted ones. The
            // same applies to on-demand and live below.
            openAudio(!IHITools.getAudioEnableTemp());
        } else if (v.getId() == R.id.meeting_video_iv) {
            openVideo(!IHITools.getVideoEnableTemp());
        } else if (v.getId() == R.id.meeting_camera_iv) {
            switchCamera();
        } else if (v.getId() == R.id.meeting_definition_tv) {
            definition();
        }else if (v.getId() == R.id.meeting_vod_iv) {
            openVod(!IHITools.getVodEnableTemp(),true);
        }else if (v.getId() == R.id.meeting_live_iv) {
            openLive(!IHITools.getLiveEnableTemp(),true);
        }else if (v.getId() == R.id.meeting_left_iv) {
            if (isRaiseHand) {
                raiseHand();
            } else {
                select();
            }
        } else if (v.getId() == R.id.meeting_screen_iv) {
            fullScreen();
        } else if (v.getId() == R.id.board_tv){
            requestBoard();
        }else if (v.getId() == R.id.meeting_ipc_iv) {
            ipc(mIHIApiPresenter.getLocalUser());
        }

    }

    /**
     * The board role is read first. A user who can select unlocks the board and opens it as
     * display 1. A user whose role is 3 instead sends a start request to the meeting caller. Any
     * other role does nothing.
     */
    private void requestBoard() {
        int from = mIHIApiPresenter.getIwbRole();
        if (mIHIApiPresenter.canSelect()) {
            //主讲人 选人呼叫
            iwbLock = false;
            showBoard(1, from);
        } else if (from == 3) {
            // The request text is the startIwbReq prefix followed by the local member's id, name
            // and account. The recipient list is a JSON array holding only the current caller, and
            // the text goes out through the native API.
            String t = "startIwbReq:id=" + mIHIApiPresenter.getLocalMember().getId()
                    + "name=" + mIHIApiPresenter.getLocalMember().getName()
                    + "account=" + mIHIApiPresenter.getLocalMember().getAccount();
            List<Object> list = new ArrayList<>();
            list.add(mIHIApiPresenter.getCurrentMeetingCaller());
            String to = new Gson().toJson(list);
            iHiApiJNI.get().ihiApiSendText(t, to);
            LogManager.d("vvv", t + "\n" + "sendto " + to);
        }

    }

    /**
     * Each allowed call flips the board state: the first call passes true, the second false, and
     * so on. The counter does not advance while iwbLock is set.
     */
    private void showBoard(int display, int from) {
        if (iwbLock) return;
        m_showBoardCnt++;
        if (m_showBoardCnt % 2 == 0)
            meetingView.showBoard(display, from, false);
        else
            meetingView.showBoard(display, from, true);
    }

    private void ipc(Conferees conferees) {
        meetingView.showIpcView(conferees);
    }

    private void exit() {
        meetingView.onExitMeeting();
    }

    private void add() {
        meetingView.showAddView();
    }

    private void dec() {
        meetingView.showDecView();
    }

    private void ti() {
        meetingView.showTiView();
    }

    private void showMeetInfo() {
        meetingView.showInfoView();
    }

    /**
     * Tells the meeting view to open or close video and sets the matching icon. It also clears
     * configValid, so onlyView no longer sets the audio or video icon.
     */
    private void openVideo(boolean open) {
        configValid = false;
        meetingView.openVideo(open);
        if (open) {
            meeting_video_iv.setImageResource(R.drawable.meeting_video_open);
        } else {
            meeting_video_iv.setImageResource(R.drawable.meeting_video_close);
        }
    }

    private void openAudio(boolean open) {
        configValid = false;
        meetingView.openAudio(open);
        if (open) {
            meeting_audio_iv.setImageResource(R.drawable.meeting_audio_open);
        } else {
            meeting_audio_iv.setImageResource(R.drawable.meeting_audio_close);
        }
    }

    /**
     * With isClick false only the icon changes. The constructor uses this for a disabled flag.
     * When meetingView is null the action is skipped and only the icon is set.
     */
    private void openVod(boolean open,boolean isClick) {
        if (isClick && meetingView!=null){
            meetingView.openVod(open);
        }
        if (open) {
            meeting_vod_iv.setImageResource(R.drawable.vod);
        } else {
            meeting_vod_iv.setImageResource(R.drawable.vod_off);
        }
    }

    private void openLive(boolean open,boolean isClick) {
        if (isClick && meetingView!=null){
            meetingView.openLive(open);
        }
        if (open) {
            meeting_live_iv.setImageResource(R.drawable.live);
        } else {
            meeting_live_iv.setImageResource(R.drawable.live_off);
        }
    }

    /**
     * Only stores the value. The battery icon changes at the next setUpView, either on show or on
     * the next one-second refresh.
     */
    public void setBatteryPecent(int batteryPecent) {
        this.batteryPecent = batteryPecent;
    }

    private void definition() {
        if (meetingView != null)
            meetingView.showDefinitionView();
    }

    private void switchCamera() {
        meetingView.switchCamera();
    }

    /**
     * Alternates between raising and lowering: the first call passes 1 (highlight) and the second
     * passes 0 (normal).
     */
    private void raiseHand() {
        m_raiseHandCnt++;
        rcRaiseHand(m_raiseHandCnt % 2);
    }

    // 0: normal text color, otherwise highlighted in yellow
    public void rcRaiseHand(int action) {
        if (action == 0) {
            int color = mActivity.getResources().getColor(R.color.meeting_text_color);
            meeting_left_iv.setColorFilter(color);
        } else {
            int color = mActivity.getResources().getColor(R.color.text_yellow);
            meeting_left_iv.setColorFilter(color);
        }
        // The meeting view is told on every call, whichever colour was applied.
        meetingView.raiseHand();
    }

    /**
     * The payload must be a JSON object whose "data" field holds another JSON string with a
     * "conferees" array. It is handled only in invite modes 2 and 3, and only when the user cannot
     * select or one-speaker mode is not "off".
     */
    public void speakerChanged(String data) {
        if (mIHIApiPresenter != null) {
            if (inviteMode == 3 || inviteMode == 2) {
                if (!mIHIApiPresenter.canSelect() || !Ct.ONLYONE.equals("off")) {
                    JSONObject jsonObj = JSON.parseObject(data);
                    String datas = jsonObj.getString("data");
                    JSONObject jsonObject = JSON.parseObject(datas);
                    String talker = jsonObject.getString("conferees");

                    List<MeetingMember> list = new Gson().fromJson(talker, new TypeToken<List<MeetingMember>>() {
                    }.getType());
                    if (list == null) return;
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        MeetingMember m = (MeetingMember) it.next();
                        // Bit 2 of a member's state marks a raised hand. Finding the local user
                        // toggles the local hand state once and stops the scan, so later entries
                        // are not checked.
                        if ((m.getState() & 2) == 2) {
                            if (m.getId().equals(mIHIApiPresenter.getLocalUser().id)) {
                                raiseHand();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void select() {
        if (meetingView != null)
            meetingView.showSelectView();
    }

    private void fullScreen() {
        if (meetingView != null)
            meetingView.showFullScreeView();
    }


    /**
     * Lets outside code lock or unlock the board. While locked, showBoard ignores requests and its
     * toggle counter stays the same.
     */
    public void setIwbLock(boolean iwbLock) {
        this.iwbLock = iwbLock;
    }
}
