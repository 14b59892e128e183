/*
 * Binds each meeting the user initiated to a list row showing title, start date and up to three
 * attendee names, plus buttons to copy, delete, edit, start the meeting now or open its details.
 * Rows are recycled through a ViewHolder kept in the view's tag. Deleting calls the native SDK
 * synchronously. Only a return of 0 removes the meeting from the shared backing list and refreshes
 * the list; any other result shows a network-error toast. Edit and start-now pass the meeting to
 * other screens, marked "UPDATE_MEETING" or with from set to "reserve".
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldelix.common.tools.ToastUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.MeetingDetailActivity;
import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.ReserveMeetingActivity;
import ihi.renbevel.com.ihi.VideoCallActivity;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.bean.ReserveMeetingUser;
import ihi.renbevel.com.ihi.tools.IHITools;

import java.util.List;

/***
 * 我发起的会议cell描述
 */
public class ReserveInitiateMeetingAdapter extends BaseAdapterEx<MeetingInfo> {
	public ReserveInitiateMeetingAdapter(Context context,
			List<MeetingInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only when no recycled row is offered; the holder stored in the tag
		// lets reused rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_initiate_meeting,
					parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		final MeetingInfo conference_item = (MeetingInfo) mList.get(position);
		holder.meeting_title_tv.setText(conference_item
				.getName());
		holder.meeting_time_tv.setText(conference_item
				.getStart_date());
		
		String name_list_str = "";
		conference_item.getConferree();
		List<ReserveMeetingUser> users = conference_item.getConferees();
		
		// Joins at most three names with full-width commas and appends "..." once a fourth exists,
		// e.g. A, B, C, D gives "A，B，C，..." while A, B gives "A，B" with no trailing comma.
		if (users != null && users.size() > 0) {
			for (int i = 0; i < users.size(); i++) {
				if (i == 3) {
					name_list_str += "...";
					break;
				}
				name_list_str += users.get(i).getName();
				if (i != users.size() - 1) {
					name_list_str += "，";
				}
			}
		}

		// Listeners are set again on every bind because rows are recycled; each captures the final
		// meeting for this position, so clicks act on that meeting.
		holder.copy_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IHITools.copyMeeting(mContext, conference_item);
			}
		});
		
		holder.del_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sdkDeleteMeeting(conference_item);
			}
		});
		
		holder.modify_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReserveMeetingActivity.start(mContext, conference_item, "UPDATE_MEETING");
			}
		});
		
		holder.immediately_meet_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The parameter object is built from the meeting and tagged as coming from a
				// reservation before the call screen opens.
				MeetingParam param = new MeetingParam(conference_item);
				param.setFrom("reserve");
				enterMeetintNow(param,conference_item);
			}
		});
		
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MeetingDetailActivity.start(mContext, conference_item);
			}
		});
		holder.meeting_members_tv.setText(name_list_str);
		
		return convertView;
	}
	
	/**
	 * 立即入会
	 * @param param
	 * @param meetingInfo
	 */
	private void enterMeetintNow(MeetingParam param,MeetingInfo meetingInfo){
		VideoCallActivity.resertStart(mContext, param,meetingInfo);
	}
	
	private void sdkDeleteMeeting(MeetingInfo conference_item){
		// The row is dropped from mList by object equality, and only when the native delete
		// returns 0.
		int ret = iHiApiJNI.get().ihiSotpMeetingDelete(conference_item.getMr_id());
		if(ret == 0){
			mList.remove(conference_item);
			notifyDataSetChanged();
		}else{
			ToastUtils.showToast(IHiApplication.getInstance(), R.string.net_error);
		}
	}
	
	/**
	 * Caches the row's child views once per inflated row so rebinding only sets text and
	 * listeners.
	 */
	public class ViewHolder {
		public View rootView;
		public ImageView icon_contacts;
		public TextView meeting_title_tv;
		public TextView meeting_members_tv;
		public TextView meeting_time_tv;
		public TextView copy_bt;
		public TextView modify_bt;
		public TextView del_bt;
		public TextView immediately_meet_bt;
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.icon_contacts = (ImageView) rootView.findViewById(R.id.icon_contacts);
			this.meeting_title_tv = (TextView) rootView.findViewById(R.id.meeting_title_tv);
			this.meeting_members_tv = (TextView) rootView.findViewById(R.id.meeting_members_tv);
			this.meeting_time_tv = (TextView) rootView.findViewById(R.id.meeting_time_tv);
			this.copy_bt = (TextView) rootView.findViewById(R.id.copy_bt);
			this.modify_bt = (TextView) rootView.findViewById(R.id.modify_bt);
			this.del_bt = (TextView) rootView.findViewById(R.id.del_bt);
			this.immediately_meet_bt = (TextView) rootView.findViewById(R.id.immediately_meet_bt);
		}

	}

}
