/*
 * Lets the user reserve a new meeting, or edit an existing one when a MeetingInfo comes in the
 * "meeting_info" intent extra. initData fills the form from that extra or from defaults. The time
 * picker writes mBeginDate and mEndDate, and the three speaking-mode checkboxes become mode 1, 2
 * or 3. The member button sends a snapshot to SelectContactActivity, and the chosen users come
 * back through onActivityResult into mMembers. On submit, reserveMeeting checks the form and
 * serializes a ReserveMeetingParam with Gson. sdkReserve then calls the native update API when the
 * edited meeting has an mr_id, or the create API otherwise, and shows a success dialog or a toast.
 */
package ihi.renbevel.com.ihi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.tools.DateFormat;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingUser;
import ihi.renbevel.com.ihi.bean.ReserveCreateMeeting;
import ihi.renbevel.com.ihi.bean.ReserveMeetingParam;
import ihi.renbevel.com.ihi.bean.ReserveMeetingUser;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;
import ihi.renbevel.com.ihi.view.CommonTitleBar;
import ihi.renbevel.com.ihi.view.ReserveSuccessDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReserveMeetingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to SelectContactActivity and checked in onActivityResult, so only that screen's
     * result replaces mMembers.
     */
    private static final int REQUEST_CODE_SELECT = 100;

    CommonTitleBar commonTitleBar;

    /**
     * The three speaking checkboxes stand for mode 1 (free), 2 (hands up) and 3 (incentive);
     * listeners in initCheckBoxs keep at most one of them checked.
     */
    private CheckBox free_speak_cb, hands_up_speak_cb, incentive_speak_cb,
            live_cb, video_cb;

    private TextView begin_time_tv, end_time_tv;

    private EditText meeting_subject_et;

    private TextView reserve_meeting_bt, reserve_member_bt;

    private RelativeLayout live_layout, video_layout;

    /**
     * Start and end times as strings in Ct.RESERVE_TIME_FORMAT, sent unchanged in the request; set
     * by resetView, by initData from an edited meeting, or by the time picker.
     */
    private String mBeginDate, mEndDate;

    /**
     * Non-null only when editing; its mr_id decides whether sdkReserve updates or creates.
     */
    private MeetingInfo mMeetingInfo;

    /**
     * Users chosen for the meeting: the edited meeting's conferree list, or the list returned by
     * SelectContactActivity.
     */
    private List<User> mMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_meeting);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        mMeetingInfo = (MeetingInfo)getIntent().getSerializableExtra("meeting_info");
        if (mMeetingInfo != null){
            meeting_subject_et.setText(mMeetingInfo.getName());
            begin_time_tv.setText(mMeetingInfo.getStart_date());
            end_time_tv.setText(mMeetingInfo.getExp_date());
            mBeginDate = mMeetingInfo.getStart_date();
            mEndDate = mMeetingInfo.getExp_date();
            // Any mode other than 3 or 2, including 0 or an unknown value, falls back to free
            // speaking.
            if (mMeetingInfo.getMode() == 3){
                incentive_speak_cb.setChecked(true);
            }else if (mMeetingInfo.getMode() == 2){
                hands_up_speak_cb.setChecked(true);
            }else {
                free_speak_cb.setChecked(true);
            }
            mMembers = mMeetingInfo.getConferree();
            commonTitleBar.setTitleLeft(R.string.modify_reserve_meeting);
        }else{
            resetView();
        }

        // Live and video rows are hidden when Ct.APPNAME is "rsk" and shown for any other value.
        if(Ct.APPNAME.equals("rsk")){
            live_layout.setVisibility(View.GONE);
            video_layout.setVisibility(View.GONE);
        }else{
            live_layout.setVisibility(View.VISIBLE);
            video_layout.setVisibility(View.VISIBLE);
        }
        // These limits are shared static values in Ct, reset each time this screen is created.
        Ct.MAX_VIDEO = 4;
        Ct.MAX_AUDIO = 10;
        Ct.MAX_IN = -1;
    }

    private void resetView(){
        incentive_speak_cb.setChecked(true);
        // Defaults the meeting to start 30 minutes from now and end 60 minutes from now; opened at
        // 10:00, the meeting runs 10:30 to 11:00.
        mBeginDate = DateFormat.longToString(System.currentTimeMillis() + 30*60*1000, Ct.RESERVE_TIME_FORMAT);
        mEndDate = DateFormat.longToString(System.currentTimeMillis() + 1000*60*60, Ct.RESERVE_TIME_FORMAT);
        begin_time_tv.setText(mBeginDate);
        end_time_tv.setText(mEndDate);
        meeting_subject_et.setText("");
        live_cb.setChecked(false);
        video_cb.setChecked(false);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ReserveMeetingActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, MeetingInfo info, String type) {
        // For "UPDATE_MEETING" the caller's own info object has its conferree list cleared before
        // it goes into the intent, so initData sees no members.
        if(!StringUtils.isEmpty(type) && type.equals("UPDATE_MEETING")){
            info.setConferree(null);
        }
        Intent intent = new Intent(context, ReserveMeetingActivity.class);
        intent.putExtra("meeting_info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT){
            // A cancelled or other result leaves the earlier member list in place.
            mMembers = (List<User>)data.getSerializableExtra("members");
        }
    }

    private void initView() {
        commonTitleBar = findViewById(R.id.common_title_bar);

        meeting_subject_et = findViewById(R.id.meeting_subject_et);

        begin_time_tv = findViewById(R.id.begin_time_tv);
        end_time_tv = findViewById(R.id.end_time_tv);

        free_speak_cb = findViewById(R.id.free_speak_cb);
        hands_up_speak_cb = findViewById(R.id.hands_up_speak_cb);
        incentive_speak_cb = findViewById(R.id.incentive_speak_cb);

        live_cb = findViewById(R.id.live_cb);
        video_cb = findViewById(R.id.video_cb);

        reserve_meeting_bt = findViewById(R.id.reserve_meeting_bt);
        reserve_member_bt = findViewById(R.id.reserve_member_bt);

        live_layout = findViewById(R.id.live_layout);
        video_layout = findViewById(R.id.video_layout);

        reserve_meeting_bt.setOnClickListener(this);
        reserve_member_bt.setOnClickListener(this);

        begin_time_tv.setOnClickListener(this);
        end_time_tv.setOnClickListener(this);

        initCheckBoxs();
    }

    private void initCheckBoxs() {
        // Checking one mode clears the other two. The cleared boxes fire their own listeners with
        // isChecked false, which do nothing, so there is no loop. Unchecking the only checked box
        // leaves none checked, which counts as mode 1.
        free_speak_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    hands_up_speak_cb.setChecked(false);
                    incentive_speak_cb.setChecked(false);
                }
            }
        });

        hands_up_speak_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    free_speak_cb.setChecked(false);
                    incentive_speak_cb.setChecked(false);
                }
            }
        });

        incentive_speak_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    hands_up_speak_cb.setChecked(false);
                    free_speak_cb.setChecked(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reserve_meeting_bt){
            reserveMeeting();
        }else if(v.getId() == R.id.reserve_member_bt){
            // The form is captured before resetView clears it, and the snapshot goes to the
            // contact picker. The cast requires mMembers to be an ArrayList or null.
            MeetingInfo meetingInfo = createMeetInfo();
            resetView();
            SelectContactActivity.start(this, 2, REQUEST_CODE_SELECT, meetingInfo, (ArrayList<User>) mMembers);
        }else if (v.getId() == R.id.begin_time_tv || v.getId() == R.id.end_time_tv){
            showTimePicker(v);
        }
    }

    /**
     * create meet info
     */
    private MeetingInfo createMeetInfo(){
        // Hands-up is tested before incentive; with neither checked the mode stays 1.
        int mode = 1;
        if (hands_up_speak_cb.isChecked()) {
            mode = 2;
        } else if (incentive_speak_cb.isChecked()) {
            mode = 3;
        }
        String title = "";
        // A blank or whitespace-only subject is replaced by the default title from UserTools.
        if (TextUtils.isEmpty(meeting_subject_et.getText().toString().trim())) {
            title = UserTools.getDefaultMeetingTitle();
        } else {
            title = meeting_subject_et.getText().toString().trim();
        }
        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.setName(title);
        meetingInfo.setStart_date(mBeginDate);
        meetingInfo.setExp_date(mEndDate);
        // The meeting is marked open only while no members are selected.
        meetingInfo.setIs_open(true);
        if (mMembers != null && mMembers.size() > 0) {
            meetingInfo.setIs_open(false);
        }
        meetingInfo.setScope("inner");
        meetingInfo.setIs_live(live_cb.isChecked());
        meetingInfo.setIs_vod(video_cb.isChecked());
        // Copying mr_id lets the snapshot identify the meeting being edited.
        if (mMeetingInfo != null && !StringUtils.isEmpty(mMeetingInfo.getMr_id())){
            meetingInfo.setMr_id(mMeetingInfo.getMr_id());
        }
        meetingInfo.setMode(mode);
        return meetingInfo;
    }

    /**
     * build reserve request params
     */
    private HashMap<String, String> getParam(){
        // Builds a flat string map of the request fields; conferees become a JSON array of user
        // ids from mMembers.
        List<String> conferree = new ArrayList<>();
        if (mMembers != null){
            for (int i = 0; i < mMembers.size(); i++) {
                conferree.add(mMembers.get(i).getId());
            }
        }
        int mode = 1;
        if (hands_up_speak_cb.isChecked()) {
            mode = 2;
        } else if (incentive_speak_cb.isChecked()) {
            mode = 3;
        }
        String title = "";
        if (TextUtils.isEmpty(meeting_subject_et.getText().toString().trim())) {
            title = UserTools.getDefaultMeetingTitle();
        } else {
            title = meeting_subject_et.getText().toString().trim();
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", UserTools.getCurrentUser().getId());
        param.put("user_account", UserTools.getCurrentUser().getAccount());
        param.put("meeting_name", title);
        param.put("start", mBeginDate);
        param.put("exp", mEndDate);
        param.put("mode", mode+"");
        // Boolean options are sent as "1" or "0" strings.
        param.put("live", (live_cb.isChecked() ? 1 : 0)+"");
        param.put("vod", (video_cb.isChecked() ? 1 : 0)+"");
        param.put("host_see_all", "0");
        param.put("is_open", "1");
        param.put("scope", "false");
        param.put("conferree_list", new Gson().toJson(conferree));
        if (mMeetingInfo != null && !StringUtils.isEmpty(mMeetingInfo.getMr_id())){
            param.put("mr_id", mMeetingInfo.getMr_id());
        }
        return param;
    }

    /**
     * reserve meeting
     */
    private void reserveMeeting(){

        String title = "";
        if (TextUtils.isEmpty(meeting_subject_et.getText().toString().trim())) {
            title = UserTools.getDefaultMeetingTitle();
        } else {
            title = meeting_subject_et.getText().toString().trim();
        }
        // Reached only if the default title is also empty, since a blank subject was already
        // replaced.
        if (TextUtils.isEmpty(title)){
            ToastUtils.showToast(this, R.string.meeting_subject_hint);
            return;
        }
        // A date is null only when the edited meeting carried none; resetView and the picker
        // always set one.
        if (mBeginDate == null){
            ToastUtils.showToast(this, R.string.begin_time_hint);
            return;
        }

        if (mEndDate == null){
            ToastUtils.showToast(this, R.string.end_time_hint);
            return;
        }

        int mode = 1;
        if (hands_up_speak_cb.isChecked()) {
            mode = 2;
        } else if (incentive_speak_cb.isChecked()) {
            mode = 3;
        }

        ReserveMeetingParam meetingParam = new ReserveMeetingParam();
        meetingParam.setUserAccount(UserTools.getCurrentUser().getAccount());
        meetingParam.setMeetingName(title);
        meetingParam.setStartTime(mBeginDate);
        meetingParam.setEndTime(mEndDate);
        meetingParam.setMode(mode);
        meetingParam.setVod(video_cb.isChecked());
        meetingParam.setLive(live_cb.isChecked());
        meetingParam.setHostSeeAll(true);
        meetingParam.setOpen(true);
        meetingParam.setOpenScope("inner");
        // The conferee list sent here holds only the current user, with audio and video enabled.
        ArrayList<ReserveMeetingUser> reserveMeetingUsers = new ArrayList<>();
        MeetingUser user = new MeetingUser(UserTools.getCurrentUser());
        user.setAudio(true);
        user.setVideo(true);
        ReserveMeetingUser meetingUser = new ReserveMeetingUser(user);
        reserveMeetingUsers.add(meetingUser);
        meetingParam.setConferees(reserveMeetingUsers);

        // Only null is excluded here, while sdkReserve uses StringUtils.isEmpty to choose between
        // update and create.
        if (mMeetingInfo != null && mMeetingInfo.getMr_id() != null){
            meetingParam.setMrId(mMeetingInfo.getMr_id());
        }

        String param = new Gson().toJson(meetingParam);

        sdkReserve(param);
    }

    private void sdkReserve(final String param) {
        LogManager.d("vvv", "sdkReserve---> " + param);
        // The blocking JNI call runs on a worker thread; results are posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 0 means success; any other value at the end of run shows the network-error
                // toast. For example, an update returning 5 shows no success toast and then
                // net_error.
                int updateret = 0;
                if (mMeetingInfo != null && !StringUtils.isEmpty(mMeetingInfo.getMr_id())) {
                    updateret = iHiApiJNI.get().ihiSotpMeetingUpdate(param);
                    LogManager.d("vvv", "updateret---> " + updateret);
                    if (updateret == 0){
                        showToastOnUiThread(R.string.reserve_success);
                    }
                }else {
                    String ret = iHiApiJNI.get().ihiSotpMeetingCreate(param);
                    LogManager.d("vvv", "ret---> " + ret);
                    // A create response counts as a success when its text contains "mrId";
                    // otherwise updateret becomes -1 so the error toast is shown.
                    if (ret.contains("mrId")){
                        Type type = new TypeToken<ReserveCreateMeeting>(){}.getType();
                        // fastjson pulls the "data" field out as a string, and Gson maps that
                        // string to ReserveCreateMeeting.
                        String data = JSON.parseObject(ret).getString("data");
                        final ReserveCreateMeeting createMeeting = new Gson().fromJson(data, type);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have been left while the call ran.
                                if (!isFinishing()) {
                                    showSuccessDialog(createMeeting);
                                }
                            }
                        });
                    }else {
                        updateret = -1;
                    }
                }
                if(updateret != 0){
                    showToastOnUiThread(R.string.net_error);
                }
            }
        }).start();
    }

    /**
     * Copies the name, short id, password and start time into a MeetingInfo for the dialog;
     * closing the dialog resets the form for the next reservation.
     */
    private void showSuccessDialog(ReserveCreateMeeting meeting) {
        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.setName(meeting.getMeetingName());
        meetingInfo.setMr_short_id(meeting.getMrShortId());
        meetingInfo.setSecret_key(meeting.getMrPasswd());
        meetingInfo.setStart_date(meeting.getStartTime());
        Dialog dialog = new ReserveSuccessDialog(this).setData(meetingInfo);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetView();
            }
        });
        dialog.show();
    }


    /**
     * Built once and shared by both time fields; the view given to show() comes back as v in
     * onTimeSelect, which picks the field to update.
     */
    TimePickerView pvTime;

    private void showTimePicker(final View view){
        if (pvTime == null) {
            //时间选择器
            pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Seconds are zeroed so the stored time has minute precision, matching the
                    // picker, which has no seconds column.
                    date.setSeconds(0);
                    if (v.getId() == R.id.begin_time_tv){
                        mBeginDate = DateFormat.dateToString(date, Ct.RESERVE_TIME_FORMAT);
                        begin_time_tv.setText(mBeginDate);
                    }else if (v.getId() == R.id.end_time_tv){
                        mEndDate = DateFormat.dateToString(date, Ct.RESERVE_TIME_FORMAT);
                        end_time_tv.setText(mEndDate);
                    }
                }
            }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                @Override
                public void onTimeSelectChanged(Date date) {// 选中时间改变回调
                }
            }).setType(new boolean[]{true, true, true, true, true, false})
                    .setLabel("", "", "", "时", "分", "")
                    .isDialog(true)// 是否显示为对话框样式
                    .build();

            Dialog mDialog = pvTime.getDialog();
            if (mDialog != null) {

                // The picker panel is stretched to full width with no side margins and pinned to
                // the bottom of its dialog.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);

                params.leftMargin = 0;
                params.rightMargin = 0;
                pvTime.getDialogContainerLayout().setLayoutParams(params);

                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                }
            }
        }

        pvTime.show(view);
    }
}
