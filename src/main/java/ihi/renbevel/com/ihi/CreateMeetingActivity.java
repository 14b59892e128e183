/*
 * Builds a screen for creating a meeting. It reads an optional "from" extra, shows the layout set
 * that matches Ct.APPNAME, and restores the last speaking mode and the live and recording switches
 * from stored settings. A create button fills the shared meetingInfo and sends a create request
 * through IHiComm. A call button first writes a Ct video, audio and participant limit preset, then
 * opens SelectContactActivity, whose result fills the three member lists. Replies arrive later in
 * onEvent: the send event stores the short id and password, and the receive event stores the
 * meeting id, mode and address, then shows a success dialog that finishes the screen when
 * dismissed.
 */
package ihi.renbevel.com.ihi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.renbevel.iHi.jni.iHiApiJNI;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;
import com.zaldelix.config.MyConfig;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingUser;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.presenter.IVideoQuality;
import ihi.renbevel.com.ihi.tools.IHITools;
import ihi.renbevel.com.ihi.tools.UserTools;
import ihi.renbevel.com.ihi.view.CreateSuccessDialog;

import java.util.ArrayList;

/**
 * 创建会议的界面
 */

public class CreateMeetingActivity extends BaseActivity implements View.OnClickListener, IEventListener {

    private EditText meeting_subject_et;
    private CheckBox free_speak_cb;
    private CheckBox hands_up_speak_cb;
    private CheckBox incentive_speak_cb;
    private CheckBox live_cb;
    private CheckBox video_cb;
    private View meeting_create_bt, meeting_create_kj;


    /**
     * Call buttons; onClick gives each one its own Ct limit preset before opening the contact
     * picker.
     */
    private View meeting_call_bt, meeting_call_bt_one, meeting_call_two, meeting_call_three, meeting_call_four;


    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint, because the current time minus 0 is far above 2000 ms.
     */
    private long exitTime = 0;
    /**
     * Stays null until the contact picker returns. Once it is set, setMeetInfo marks the meeting
     * not open and submit sends this list instead of only the current user.
     */
    private ArrayList<User> mMembers;
    private ArrayList<User> audioMembers;
    private ArrayList<User> videoMembers;

    /**
     * Created in onCreate, filled by setMeetInfo, passed to SelectContactActivity and updated by
     * onEvent. Its short id decides in onKeyDown whether a bye is sent.
     */
    private MeetingInfo meetingInfo;
    private static final int REQUEST_CODE_SELECT = 100;
    private RelativeLayout live_layout;
    private RelativeLayout video_layout;
    private ConstraintLayout layout_one;
    private ConstraintLayout layout_bd;
    private ConstraintLayout layout_hy;
    private String from;
    /**
     * When "from" equals this value, the create button is hidden in the non-bd layout, and the
     * plain call button uses the single-screen preset.
     */
    private static final String HOMEBIG = "home_big";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_meeting);
        // getDataFromIntent must run before initView, because initView reads from to decide
        // whether the create button is visible.
        getDataFromIntent();
        initView();
        IHiEventHandler.addIEventListener(this);
        meetingInfo = new MeetingInfo();
    }

    /**
     * Shown only when Ct.APPNAME is "bd"; hidden otherwise.
     */
    private ConstraintLayout layout_only;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only in onDestroy, not on pause, so it stays true while this screen
        // is still alive behind another one.
        IHiApplication.getInstance().setInCreate(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IHiApplication.getInstance().setInCreate(false);
        // Unregisters from IHiEventHandler so the destroyed activity stops receiving create
        // events.
        IHiEventHandler.removeIEventListener(this);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // from stays null when the extra is absent, so every later check calls isNotEmpty
            // before equals.
            from = intent.getStringExtra("from");
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CreateMeetingActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, String from) {
        Intent intent = new Intent();
        intent.setClass(context, CreateMeetingActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private void initView() {
        meeting_subject_et = findViewById(R.id.meeting_subject_et);
        free_speak_cb = findViewById(R.id.free_speak_cb);
        hands_up_speak_cb = findViewById(R.id.hands_up_speak_cb);
        incentive_speak_cb = findViewById(R.id.incentive_speak_cb);

        live_cb = findViewById(R.id.live_cb);
        video_cb = findViewById(R.id.video_cb);

        meeting_call_bt = findViewById(R.id.meeting_call_bt);
        meeting_create_bt = findViewById(R.id.meeting_create_bt);
        meeting_create_kj = findViewById(R.id.meeting_create_kj);

        meeting_call_bt_one = findViewById(R.id.meeting_call_bt_one);
        meeting_call_two = findViewById(R.id.meeting_call_two);
        meeting_call_three = findViewById(R.id.meeting_call_three);
        meeting_call_four = findViewById(R.id.meeting_call_four);

        live_layout = findViewById(R.id.live_layout);
        video_layout = findViewById(R.id.video_layout);
        layout_one = findViewById(R.id.layout_one);
        layout_bd = findViewById(R.id.layout_bd);
        layout_hy = findViewById(R.id.layout_hy);
        layout_only = findViewById(R.id.layout_only);

        // This check ignores case, while the later APPNAME checks in this class compare exactly.
        if (Ct.APPNAME.equalsIgnoreCase("bd")) {
            layout_one.setVisibility(View.VISIBLE);
            layout_bd.setVisibility(View.VISIBLE);
            layout_only.setVisibility(View.VISIBLE);
            layout_hy.setVisibility(View.GONE);
        } else {
            layout_one.setVisibility(View.GONE);
            layout_bd.setVisibility(View.GONE);
            layout_only.setVisibility(View.GONE);

            layout_hy.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(from) && from.equals(HOMEBIG)) {
                meeting_create_bt.setVisibility(View.GONE);
            } else {
                meeting_create_bt.setVisibility(View.VISIBLE);
            }

        }
        // The listeners are attached before the stored mode is applied, so the setChecked calls
        // below already run the rule that unchecks the other two boxes.
        initCheckBoxs();
        // The stored mode defaults to 3 when nothing has been saved. Any value other than 3 or 2
        // selects free speech; for example, a stored 1 checks free_speak_cb.
        if (MyConfig.getNormalValue("create_meeting_mode", 3) == 3) {
            incentive_speak_cb.setChecked(true);

        } else if (MyConfig.getNormalValue("create_meeting_mode", 3) == 2) {
            hands_up_speak_cb.setChecked(true);

        } else {
            free_speak_cb.setChecked(true);

        }

        // For "rsk" both toggles are hidden and both stored flags are written as false. For every
        // other app name the checkboxes are restored from the stored flags.
        if (Ct.APPNAME.equals("rsk")) {
            live_layout.setVisibility(View.GONE);
            video_layout.setVisibility(View.GONE);
            IHITools.setLiveEnable(false);
            IHITools.setVodEnable(false);
        } else {
            live_layout.setVisibility(View.VISIBLE);
            video_layout.setVisibility(View.VISIBLE);
            live_cb.setChecked(IHITools.getLiveEnable());
            video_cb.setChecked(IHITools.getVodEnable());

        }

        meeting_call_bt.setOnClickListener(this);
        meeting_create_bt.setOnClickListener(this);
        meeting_create_kj.setOnClickListener(this);

        meeting_call_bt_one.setOnClickListener(this);
        meeting_call_two.setOnClickListener(this);
        meeting_call_three.setOnClickListener(this);
        meeting_call_four.setOnClickListener(this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies for REQUEST_CODE_SELECT are read. The log line calls size() on
        // all three lists, so the result must carry every one of the three extras.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT:
                    mMembers = (ArrayList<User>) data.getSerializableExtra("members");
                    audioMembers = (ArrayList<User>) data.getSerializableExtra("audioMembers");
                    videoMembers = (ArrayList<User>) data.getSerializableExtra("videoMembers");
                    LogManager.d(getTag(), "onActivityResult size " + mMembers.size() + "ams "+audioMembers.size()+" vms "+videoMembers.size());
                    break;
            }
        }
    }

    /**
     * Makes the three mode boxes behave like radio buttons: checking one unchecks the other two.
     * Unchecking does nothing, so all three can end up unchecked, and then setMeetInfo falls back
     * to mode 1.
     */
    private void initCheckBoxs() {
        free_speak_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    hands_up_speak_cb.setChecked(false);
                    incentive_speak_cb.setChecked(false);
                }
            }
        });
        hands_up_speak_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    free_speak_cb.setChecked(false);
                    incentive_speak_cb.setChecked(false);
                }
            }
        });
        incentive_speak_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    free_speak_cb.setChecked(false);
                    hands_up_speak_cb.setChecked(false);
                }
            }
        });
    }

    /**
     * Copies the form into meetingInfo. Hands-up is tested before incentive, so mode is 2 if
     * hands-up is checked, else 3 if incentive is checked, else 1. The chosen mode and both
     * switches are saved, so the next visit restores them; for example, mode 2 saved here makes
     * onCreate check hands_up_speak_cb.
     */
    private void setMeetInfo(String subject, boolean isOpen, ArrayList<User> mMembers) {
        if (meetingInfo == null) {
            meetingInfo = new MeetingInfo();
        }
        meetingInfo.setName(subject);

        int mode = 1; // 默认自由发言
        if (hands_up_speak_cb.isChecked()) {
            mode = 2;   // 举手发言
        } else if (incentive_speak_cb.isChecked()) {
            mode = 3;   // 激励发言
        }
        meetingInfo.setMode(mode);
        meetingInfo.setIs_live(live_cb.isChecked());
        meetingInfo.setIs_vod(video_cb.isChecked());
        meetingInfo.setIs_open(isOpen);

        MyConfig.setNormalValue("create_meeting_mode", mode);
        IHITools.setVodEnable(video_cb.isChecked());
        IHITools.setLiveEnable(live_cb.isChecked());

        // A non-null member list forces is_open to false even when the caller passed true, and
        // this also happens for an empty list.
        if (mMembers != null) {
            meetingInfo.setIs_open(false);
            //将总共的参会人设置进去
            meetingInfo.setConferree(mMembers);
        }

        // The scope is always "inner", whatever path called this method.
        meetingInfo.setScope("inner");
    }

    /**
     * Uses the default meeting title when the subject field is blank. The hint toast appears only
     * if that default is empty as well.
     */
    private void submit() {
        String meeting_subject = meeting_subject_et.getText().toString().trim();

        if (TextUtils.isEmpty(meeting_subject)) {
            meeting_subject = UserTools.getDefaultMeetingTitle();
        }

        if (TextUtils.isEmpty(meeting_subject)) {
            ToastUtils.showToast(this, R.string.meeting_subject_hint);
            return;
        }

        setMeetInfo(meeting_subject, true, mMembers);
        String memberJson;
        // With selected members, each user's audio and video settings come from the audio and
        // video lists. Without members, the request carries only the current user, with audio and
        // video both on.
        if (mMembers != null && mMembers.size() > 0) {
            ArrayList<MeetingUser> meetInfoList = IHITools.getMeetingUserList(mMembers, audioMembers, videoMembers);
            memberJson = IHITools.getCreateJson(meetInfoList);
        } else {
            ArrayList<MeetingUser> meetingUserList = new ArrayList<>();
            MeetingUser meetingUser = new MeetingUser(UserTools.getCurrentUser());
            meetingUser.setAudio(true);
            meetingUser.setVideo(true);
            meetingUserList.add(meetingUser);
            memberJson = IHITools.getCreateJson(meetingUserList);
        }

        // The progress dialog stays open until onEvent gets a failed send event or any receive
        // event.
        showPregrossDialog(getResources().getString(R.string.create_loading));
        LogManager.d("vvv", " createMeeting  " + meetingInfo.toString());
        // The three Ct limits passed here were set by onClick just before submit was called.
        IHiComm.getInstance().do_AI_CreateMeeting(meeting_subject, memberJson, meetingInfo.getMode(), meetingInfo.isIs_vod(),
                meetingInfo.isIs_live(), meetingInfo.isIs_open(), meetingInfo.getScope(), Ct.MAX_IN, Ct.MAX_AUDIO, Ct.MAX_VIDEO);
    }

    @Override
    public void onClick(View view) {
        // Create buttons use a fixed preset: ONLYONE off, 2 video, 10 audio, MAX_IN -1. For "bd"
        // they also select the HD definition.
        if (view.getId() == R.id.meeting_create_bt || view.getId() == R.id.meeting_create_kj) {
            Ct.ONLYONE = "off";
            Ct.MAX_VIDEO = 2;
            Ct.MAX_AUDIO = 10;
            Ct.MAX_IN = -1;
            if (Ct.APPNAME.equals("bd")) {
                IHITools.setDefinition(IVideoQuality.Definition.PHONE_HD);
            }
            submit();
        } else if (view.getId() == R.id.meeting_call_bt || view.getId() == R.id.meeting_call_bt_one || view.getId() == R.id.meeting_call_two || view.getId() == R.id.meeting_call_three || view.getId() == R.id.meeting_call_four) {
            if (view.getId() == R.id.meeting_call_bt_one) {
                setBigMode();
            } else {
                Ct.ONLYONE = "off";
                if (view.getId() == R.id.meeting_call_two) {//两屏
                    Ct.MAX_VIDEO = 2;
                    Ct.MAX_AUDIO = 2;
                    Ct.MAX_IN = 2;
                    if (Ct.APPNAME.equals("bd")) {
                        IHITools.setDefinition(IVideoQuality.Definition.PHONE_HD);
                    }
                } else if (view.getId() == R.id.meeting_call_three) {//3 屏
                    Ct.MAX_VIDEO = 3;
                    Ct.MAX_AUDIO = 3;
                    Ct.MAX_IN = 3;
                    if (Ct.APPNAME.equals("bd")) {
                        IHITools.setDefinition(IVideoQuality.Definition.PHONE_LOW);
                    }
                } else if (view.getId() == R.id.meeting_call_four) {//4屏
                    Ct.MAX_VIDEO = 4;
                    Ct.MAX_AUDIO = 4;
                    Ct.MAX_IN = 4;
                    if (Ct.APPNAME.equals("bd")) {
                        IHITools.setDefinition(IVideoQuality.Definition.PHONE_LOW);
                    }
                } else if (view.getId() == R.id.meeting_call_bt && StringUtils.isNotEmpty(from) && from.equals(HOMEBIG)) {
                    setBigMode();
                } else {
                    Ct.MAX_VIDEO = 4;
                    Ct.MAX_AUDIO = 10;
                    Ct.MAX_IN = -1;
                    if (Ct.APPNAME.equals("bd")) {
                        IHITools.setDefinition(IVideoQuality.Definition.PHONE_LOW);
                    }
                }
            }
            // Uses the same subject fallback as submit, so the picker receives the default title
            // when the field is blank.
            setMeetInfo(TextUtils.isEmpty(meeting_subject_et.getText().toString().trim())?UserTools.getDefaultMeetingTitle():meeting_subject_et.getText().toString().trim(), false, mMembers);
            SelectContactActivity.start(this, 1, REQUEST_CODE_SELECT, meetingInfo, mMembers);
        }
    }


    /**
     * Single-screen preset: ONLYONE "on", one video and one audio stream, MAX_IN -1, and for "bd"
     * the SHD definition.
     */
    private void setBigMode() {
        Ct.ONLYONE = "on";
        Ct.MAX_VIDEO = 1;
        Ct.MAX_AUDIO = 1;
        Ct.MAX_IN = -1;
        if (Ct.APPNAME.equals("bd")) {
            IHITools.setDefinition(IVideoQuality.Definition.PHONE_SHD);
        }

    }


    /**
     * Events are dropped while isForegroud is false. Creation replies come in two stages:
     * SENDCREATE, then RECVCREATE.
     */
    @Override
    public void onEvent(int err, int cmdFam, String msg) {
        LogManager.d("vvv", cmdFam + " create..." + msg);
        if (!isForegroud) {
            return;
        }

        try {
            if (cmdFam == iHiApiJNI.IHI_API_EVENT_SENDCREATE) {
                if (err != 0) {
                    dismissPregross();
                    ToastUtils.showToast(CreateMeetingActivity.this, R.string.create_failed);
                    return;
                }
                // Only the password and short id are copied from the send reply; every other
                // meetingInfo field keeps its local value.
                MeetingInfo meetingInfo1 = new Gson().fromJson(msg, MeetingInfo.class);
                meetingInfo.setMr_passwd(meetingInfo1.getMr_passwd());
                meetingInfo.setMr_short_id(meetingInfo1.getMr_short_id());
            } else if (cmdFam == iHiApiJNI.IHI_API_EVENT_RECVCREATE) {
                // The progress dialog is dismissed on every receive event, success or failure.
                dismissPregross();
                if (err != 0) {
                    ToastUtils.showToast(CreateMeetingActivity.this, R.string.create_failed);
                    return;
                } else {
                    // Reads id, mode, lrIp and lrPort from the "meeting" object, parsing msg again
                    // for each field. A missing object throws, and the catch below shows the
                    // failure toast.
                    String meetingId = JSON.parseObject(msg).getJSONObject("meeting").getString("id");
                    meetingInfo.setMeetingId(meetingId);
                    int modes = JSON.parseObject(msg).getJSONObject("meeting").getIntValue("mode");
                    meetingInfo.setMode(modes);

                    String lrIp = JSON.parseObject(msg).getJSONObject("meeting").getString("lrIp");
                    String lrPort = JSON.parseObject(msg).getJSONObject("meeting").getString("lrPort");
                    meetingInfo.setLrIp(lrIp);
                    meetingInfo.setLrPort(lrPort);

                    meetingInfo.setIs_open(true);
                    LogManager.d("vvv", cmdFam + " ***********create..short_id." + meetingInfo.getMr_short_id() + ",mr_passwd:" + meetingInfo.getMr_passwd() + ",mr_id:" + meetingId);

                    // The dialog needs the short id stored by the earlier send event.
                    // runOnUiThread makes sure the dialog is built and shown on the UI thread.
                    if (meetingInfo.getMr_short_id() != null && !isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog = new CreateSuccessDialog(CreateMeetingActivity.this).setData(meetingInfo);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        CreateMeetingActivity.this.finish();
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(CreateMeetingActivity.this, R.string.create_failed);
        }
    }

    /**
     * Two back presses within 2000 ms leave the screen. For example, a press at t then one at
     * t+1500 exits, while a second press at t+2500 only shows the hint again. A bye is sent only
     * once a short id has arrived.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.click_exit_alert));
                exitTime = System.currentTimeMillis();
            } else {
                if (meetingInfo.getMr_short_id() != null) {
                    IHiComm.getInstance().do_AI_SendBye();
                }
                finish();
            }
            return true;
        }

        // Every other key, and back key events that are not ACTION_DOWN, get the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
