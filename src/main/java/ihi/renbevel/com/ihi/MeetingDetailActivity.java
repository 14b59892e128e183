/*
 * Shows one meeting's details from a MeetingInfo passed in the launch intent under the key
 * "meeting_info", which the start overload taking a MeetingInfo writes and initData reads back.
 * onCreate binds every view in initView first and only then lets initData fill them, so the views
 * exist before any text is set. setupMeetingInfo writes the subject, times, state, live and
 * recording flags, type and speaking mode, then hands off to setupMembers, which shows either the
 * attendee list or the short number and password block. The live and recording rows are shown or
 * hidden by the app name constant whether or not meeting info arrived.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldelix.common.tools.DateTools;

import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.IHITools;

/**
 * 会议详情
 */

public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView meeting_state;//当前状态
    private TextView meeting_subject_tv;//主题
    private TextView begin_time_tv;//开始时间
    private TextView end_time_tv;//结束时间
    private TextView meeting_type_tv;//会议类型
    private TextView combination_mode_tv;//会议方案
    private TextView live_state_tv;//直播状态
    private TextView video_state_tv;//录制状态
    private TextView meeting_member_count_tv;//与会人数
    private LinearLayout members_layout;//与会人列表部分
    private LinearLayout meeting_member_layout;//与会人容器
    private LinearLayout meeting_copy_layout;//热会议短号和密码容器
    private TextView meeting_number_tv;//热会议
    private TextView meeting_password_tv;
    private TextView meeting_copy_tv;//复制

    private RelativeLayout live_layout;//直播
    private RelativeLayout video_layout;//录制
    private MeetingInfo mMeetingInfo;//会议信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);
        initView();
        initData();
    }

    private void initData() {
        // This is null when the screen was opened through the start overload without a
        // MeetingInfo, and setupMeetingInfo then leaves every field untouched.
        mMeetingInfo =(MeetingInfo) getIntent().getSerializableExtra("meeting_info");
        setupMeetingInfo();

        // When the app name constant equals "rsk", both the live and recording rows are removed
        // from the layout with GONE; any other name shows them.
        if (Ct.APPNAME.equals("rsk")){
            live_layout.setVisibility(View.GONE);
            video_layout.setVisibility(View.GONE);
        } else {
            live_layout.setVisibility(View.VISIBLE);
            video_layout.setVisibility(View.VISIBLE);
        }

    }

    private void setupMeetingInfo() {
        if (mMeetingInfo!=null) {
            meeting_subject_tv.setText(mMeetingInfo.getName());
            begin_time_tv.setText(mMeetingInfo.getStart_date());
            end_time_tv.setText(mMeetingInfo.getExp_date());

            long cur_time = System.currentTimeMillis();
            // The start string is turned into epoch milliseconds and compared with now: a start
            // later than the current time shows the not-started text, and every other case shows
            // the finished text.
            if (DateTools.transStringToTimeInMillis(mMeetingInfo.getStart_date()) > cur_time) {
                meeting_state.setText(R.string.no_started);
            } else {
                meeting_state.setText(R.string.has_finished);
            }

            live_state_tv.setText(mMeetingInfo.isIs_live() ? R.string.yes : R.string.no);//直播

            video_state_tv.setText(mMeetingInfo.isIs_vod() ? R.string.yes : R.string.no);//录制状态

            meeting_type_tv.setText(mMeetingInfo.isIs_open() ? R.string.outer_meeting : R.string.inner_meeting);//会议类型

            // Mode 3 maps to incentive speaking and 2 to hands-up speaking; any other value, such
            // as 0 or 1, falls back to free speaking.
            if (3 == mMeetingInfo.getMode()) {
                combination_mode_tv.setText(R.string.incentive_speak);
            } else if (2 == mMeetingInfo.getMode()) {
                combination_mode_tv.setText(R.string.hands_up_speak);
            } else {
                combination_mode_tv.setText(R.string.free_speak);
            }

            setupMembers();
        }

    }

    /**
     * 设置与会人或者邀请码
     */
    private void setupMembers() {
        // Both containers start hidden so that at most one of them ends up visible: the copy block
        // in the no-attendee branch, and the member list otherwise.
        meeting_member_layout.setVisibility(View.GONE);
        meeting_copy_layout.setVisibility(View.GONE);
        // The attendee count fills the format string, and a null list counts as 0; a meeting with
        // three conferees shows 3.
        meeting_member_count_tv.setText(String.format(getString(R.string.meeting_member_colon),
                mMeetingInfo.getConferree()==null?0:(mMeetingInfo.getConferree().size() + "")));

        // A null or empty attendee list takes this branch and returns early, so the member list
        // stays hidden.
        if (mMeetingInfo.getConferree()==null||mMeetingInfo.getConferree().size()==0){//无与会人 设置热会议
            // The number-and-password block appears only when both the short id and the password
            // are non-empty; if either is missing, nothing is shown in place of the list.
            if (!TextUtils.isEmpty(mMeetingInfo.getMr_short_id())
                    &&!TextUtils.isEmpty(mMeetingInfo.getMr_passwd())){
                meeting_copy_layout.setVisibility(View.VISIBLE);
                meeting_number_tv.setText(mMeetingInfo.getMr_short_id());
                meeting_password_tv.setText(mMeetingInfo.getMr_passwd());

                meeting_copy_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole MeetingInfo goes to the copy helper, so whatever it copies
                        // comes from the same object shown on screen.
                        IHITools.copyMeeting(getApplicationContext(),mMeetingInfo);
                    }
                });
            }

            return;
        }

        meeting_member_layout.setVisibility(View.VISIBLE);
        // Old rows are cleared before new ones are added, so a repeated call does not duplicate
        // attendees.
        members_layout.removeAllViews();

        for (int i= 0; i < mMeetingInfo.getConferree().size(); i++){
            User user = mMeetingInfo.getConferree().get(i);
            // The row is inflated with the parent for its layout params but not attached, then
            // added explicitly; each row shows one user's name.
            View v = getLayoutInflater().inflate(R.layout.item_contact, members_layout, false);
            members_layout.addView(v);
            TextView item_name_tv = (TextView) v.findViewById(R.id.item_name_tv);
            item_name_tv.setText(user.getName());
        }

    }

    /**
     * This overload is the only launch path that fills the screen, because it carries the
     * MeetingInfo as a Serializable extra.
     */
    public static void start(Context context,MeetingInfo meetingInfo){
        Intent intent = new Intent(context,MeetingDetailActivity.class);
        intent.putExtra("meeting_info",meetingInfo);
        context.startActivity(intent);
    }
    public static void start(Context context){
        Intent intent = new Intent(context,MeetingDetailActivity.class);
        context.startActivity(intent);
    }


    private void initView() {
        meeting_state = (TextView) findViewById(R.id.meeting_state);
        meeting_subject_tv = (TextView) findViewById(R.id.meeting_subject_tv);
        begin_time_tv = (TextView) findViewById(R.id.begin_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        meeting_type_tv = (TextView) findViewById(R.id.meeting_type_tv);
        combination_mode_tv = (TextView) findViewById(R.id.combination_mode_tv);
        live_state_tv = (TextView) findViewById(R.id.live_state_tv);
        video_state_tv = (TextView) findViewById(R.id.video_state_tv);
        meeting_member_count_tv = (TextView) findViewById(R.id.meeting_member_count_tv);
        members_layout = (LinearLayout) findViewById(R.id.members_layout);
        meeting_member_layout = (LinearLayout) findViewById(R.id.meeting_member_layout);
        meeting_copy_layout = (LinearLayout) findViewById(R.id.meeting_copy_layout);
        meeting_number_tv = (TextView) findViewById(R.id.meeting_number_tv);
        meeting_password_tv = (TextView) findViewById(R.id.meeting_password_tv);
        meeting_copy_tv = (TextView) findViewById(R.id.meeting_copy_tv);

        live_layout = (RelativeLayout) findViewById(R.id.live_layout);
        video_layout = (RelativeLayout) findViewById(R.id.video_layout);

    }

    @Override
    public void onClick(View v) {

    }
}
