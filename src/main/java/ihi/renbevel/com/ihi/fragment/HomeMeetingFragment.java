/*
 * Shows the meetings that are waiting to be held as rows in a vertical layout, with buttons to
 * enter, create or reserve a meeting. Each onResume, and each tap on the refresh view, runs
 * getMeetings: it asks the native API for the pending meetings, makes one more native call per
 * meeting for its conferees, and turns the result into MeetingInfo objects. addHomeMeeting then
 * clears the container and builds one MeetingViewHolder per meeting. Clicks do nothing until the
 * application reports a saved login.
 */
package ihi.renbevel.com.ihi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.tools.StringUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.CreateMeetingActivity;
import ihi.renbevel.com.ihi.EnterMeetingActivity;
import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.ReserveMeetingActivity;
import ihi.renbevel.com.ihi.ReservedMeetingsActivity;
import ihi.renbevel.com.ihi.VideoCallActivity;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingJson;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.bean.PendingMeeting;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.view.MeetingViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeMeetingFragment extends BaseFragment implements View.OnClickListener{

    private TextView home_enter_meeting,home_create_meeting,home_big_meeting,home_meeting_reservation,home_future_meeting;
    private LinearLayout content_layout;
    private View refresh_tv,vvv_tv;
    private LinearLayout lay_btn_down;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_meeting,null);
        initView(view);
        return view;
    }

    /**
     * Rebuilds the rows from scratch, so the meetings shown match the given list exactly.
     */
    private void addHomeMeeting(List<MeetingInfo> meetings){
        // Needed because getMeetings runs on every resume and every refresh tap; without the
        // clear, each run would add another full set of rows.
        content_layout.removeAllViews();
        for (int i=0;i<meetings.size();i++){
            final MeetingInfo meetingInfo = meetings.get(i);
            // The holder is given content_layout as its container and is not used again here, so
            // any row it shows comes from its constructor.
            MeetingViewHolder meetingViewHolder = new MeetingViewHolder(getActivity(),content_layout, meetingInfo);
        }
    }

    /**
     * Binds the views from fragment_home_meeting and makes this fragment the click handler for all
     * seven views; onClick then tells them apart by id.
     */
    private void initView(View view) {
        lay_btn_down = (LinearLayout) view.findViewById(R.id.lay_btn_down);

        home_enter_meeting = (TextView) view.findViewById(R.id.home_enter_meeting);
        home_create_meeting = (TextView) view.findViewById(R.id.home_create_meeting);
        home_big_meeting = (TextView) view.findViewById(R.id.home_big_meeting);
        home_meeting_reservation = (TextView) view.findViewById(R.id.home_meeting_reservation);
        home_future_meeting = (TextView) view.findViewById(R.id.home_future_meeting);

        content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
        refresh_tv = view.findViewById(R.id.refresh_tv);
        vvv_tv = view.findViewById(R.id.vvv_tv);

        home_enter_meeting.setOnClickListener(this);
        home_create_meeting.setOnClickListener(this);
        home_big_meeting.setOnClickListener(this);
        home_meeting_reservation.setOnClickListener(this);
        home_future_meeting.setOnClickListener(this);
        refresh_tv.setOnClickListener(this);
        vvv_tv.setOnClickListener(this);


        // When Ct.APPNAME equals "bd", ignoring case, the reservation, future-meeting and
        // big-meeting buttons and lay_btn_down are hidden. Their click listeners stay registered,
        // but views that are GONE cannot be tapped.
        if (Ct.APPNAME.equalsIgnoreCase("bd")) {
            home_meeting_reservation.setVisibility(View.GONE);
            home_future_meeting.setVisibility(View.GONE);
            home_big_meeting.setVisibility(View.GONE);
            lay_btn_down.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view is blocked by this check, the refresh view included, so the list can only be
        // refreshed by hand after login.
        if (!IHiApplication.getInstance().getIsSavedLogin()){
            return;
        }
        if (v.getId() == R.id.home_enter_meeting){
            EnterMeetingActivity.start(getActivity());
        }else if(v.getId() == R.id.home_create_meeting){
            CreateMeetingActivity.start(getActivity());
        }else if(v.getId() == R.id.home_meeting_reservation){
            ReserveMeetingActivity.start(getActivity());
        }else if(v.getId() == R.id.home_future_meeting){
            ReservedMeetingsActivity.start(getActivity());
        }else if (v.getId() == R.id.refresh_tv){
            getMeetings();
        }else if (v.getId() == R.id.vvv_tv){
            startTestMeeting();
        }else if (v.getId() == R.id.home_big_meeting){
            // Opens the same screen as the create button, with the extra "home_big" argument.
            CreateMeetingActivity.start(getActivity(), "home_big");
        }
    }
    private void startTestMeeting() {
        // Builds the call parameters from fixed literal values and goes straight to
        // VideoCallActivity, with no meeting lookup first.
        MeetingParam overFlowParam = MeetingParam.getOverFlowParam("000","111","111","test");
        VideoCallActivity.start(getActivity(),overFlowParam);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMeetings();
    }

    private void showCurrentMeetings() {
        addHomeMeeting(Ct.mCurrentMeetings);
    }

    private void getMeetings() {
        // The native call runs on the calling thread, which from onResume and onClick is the UI
        // thread.
        String result = iHiApiJNI.get().ihiApiGetPendingMeetings();
        JSONObject json = JSON.parseObject(result);
        // fastjson only pulls out the "data" field as text; Gson then parses that text into typed
        // PendingMeeting objects. If "data" is missing, Gson returns null for the null string, and
        // the check below then leaves the list empty, which clears the rows.
        String data = json.getString("data");
        Type type =new TypeToken<List<PendingMeeting>>(){}.getType();
        Gson gson =new Gson();
        List<PendingMeeting> datas =gson.fromJson(data,type);
        List<MeetingInfo> meetings = new ArrayList<>();
        if (datas != null && datas.size() > 0){
            for (PendingMeeting m : datas){
                MeetingInfo meetingInfo = new MeetingInfo(m);
                // One extra native query per meeting, so three pending meetings cost four native
                // calls in all.
                List<MeetingMember> members = getPendingMeetingConfees(m.getId());//note:every meeting should refresh conferee
                List<User> conferees = new ArrayList<>();
                // When the conferee call returns null or an empty list, the meeting still gets a
                // conferee list, just an empty one.
                if (members != null && members.size()>0){
                    for (int i =0;i<members.size();i++){
                        User user = new User();
                        user.setName(members.get(i).getName());
                        user.setId(members.get(i).getId());
                        conferees.add(user);
                    }
                }
                meetingInfo.setConferree(conferees);
                meetings.add(meetingInfo);
            }
        }
        addHomeMeeting(meetings);
    }

    /**
     * Returns null when the native call returns an empty string; otherwise the text is parsed as a
     * MeetingJson envelope and only its data list is returned.
     */
    private List<MeetingMember> getPendingMeetingConfees(String id) {
        String json = iHiApiJNI.get().ihiApiGetPendingMeetingConferees(id);
        if (StringUtils.isEmpty(json)){
            return null;
        }
        Type type =new TypeToken<MeetingJson<List<MeetingMember>>>(){}.getType();
        MeetingJson<List<MeetingMember>> result = new Gson().fromJson(json,type);
        return result.data;
    }
}
