/*
 * Inflates one meeting row into a given parent and fills in its title and member text from a
 * MeetingInfo. It wires two taps: the row opens the meeting's detail screen, and the join label
 * starts a video call and drops the meeting from the shared Ct.mCurrentMeetings collection. All of
 * this runs in the constructor, so the row is on screen once the holder is built.
 */
package ihi.renbevel.com.ihi.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ihi.renbevel.com.ihi.MeetingDetailActivity;
import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.VideoCallActivity;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.tools.UserTools;

public class MeetingViewHolder {

    private Context context;

    private MeetingInfo mMeetingInfo;

    private ImageView icon_contacts;
    private TextView join_meeting_tv;
    private TextView meeting_title_tv;
    private TextView meeting_members_tv;

    public MeetingViewHolder(Context context, ViewGroup root, MeetingInfo meetingInfo) {
        this.context = context;
        mMeetingInfo = meetingInfo;
        initView(context, root);
    }

    private void initView(final Context context, ViewGroup root) {
        // Inflating with attachToRoot false still applies root's layout parameters; the view is
        // then attached explicitly by addView.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_home_meeting, root, false);
        root.addView(view);

        icon_contacts = (ImageView) view.findViewById(R.id.icon_contacts);
        join_meeting_tv = (TextView) view.findViewById(R.id.join_meeting_tv);
        meeting_title_tv = (TextView) view.findViewById(R.id.meeting_title_tv);
        meeting_members_tv = (TextView) view.findViewById(R.id.meeting_members_tv);

        String title = TextUtils.isEmpty(mMeetingInfo.getName()) ?
                UserTools.getDefaultMeetingTitle() : mMeetingInfo.getName();
        // The fallback title is written back into the MeetingInfo, so the detail screen and the
        // call parameters below use the same name as the row.
        mMeetingInfo.setName(title);
        meeting_title_tv.setText(title);

        meeting_members_tv.setText(mMeetingInfo.getMembersText());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeetingDetailActivity.start(context, mMeetingInfo);
            }
        });

        join_meeting_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeetingParam meetingParam = MeetingParam.getAnswerParam(mMeetingInfo.getMeetingId(),mMeetingInfo.getMode(),
                        mMeetingInfo.getMr_short_id(),mMeetingInfo.getMr_passwd(),mMeetingInfo.getName());
                VideoCallActivity.start(context, meetingParam);
                // The meeting leaves the shared list only after the call screen has been started.
                Ct.mCurrentMeetings.remove(mMeetingInfo);
            }
        });
    }

}
