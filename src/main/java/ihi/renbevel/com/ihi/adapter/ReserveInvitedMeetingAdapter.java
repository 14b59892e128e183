/*
 * Renders meetings the user was invited to as read-only rows with title, start date and up to
 * three attendee names; tapping a row opens its detail screen. Attendees come from the User list
 * returned by getConferree, and rows are recycled through a ViewHolder kept in the view tag.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ihi.renbevel.com.ihi.MeetingDetailActivity;
import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.parse.User;

import java.util.List;

/***
 * 预定的会议列表描述
 */
public class ReserveInvitedMeetingAdapter extends BaseAdapterEx<MeetingInfo> {
	public ReserveInvitedMeetingAdapter(Context context,
			List<MeetingInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_invited_meeting,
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
		List<User> conferree_list = conference_item.getConferree();
		// A null attendee list leaves the members text empty. Otherwise the same three-name cap
		// applies, so four or more attendees show the first three followed by "...".
		if (conferree_list != null) {
			for (int i = 0; i < conferree_list.size(); i++) {
				if (i == 3) {
					name_list_str += "...";
					break;
				}
				name_list_str += conferree_list.get(i).getName();
				if (i != conferree_list.size() - 1) {
					name_list_str += "，";
				}
			}
			
		}
		
		// Rebound on every call because the row may be recycled from another meeting.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MeetingDetailActivity.start(mContext, conference_item);
			}
		});
		holder.meeting_members_tv.setText(name_list_str);
		
		return convertView;
	}
	
	public class ViewHolder {
		public View rootView;
		public ImageView icon_contacts;
		public TextView meeting_title_tv;
		public TextView meeting_members_tv;
		public TextView meeting_time_tv;
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.icon_contacts = (ImageView) rootView.findViewById(R.id.icon_contacts);
			this.meeting_title_tv = (TextView) rootView.findViewById(R.id.meeting_title_tv);
			this.meeting_members_tv = (TextView) rootView.findViewById(R.id.meeting_members_tv);
			this.meeting_time_tv = (TextView) rootView.findViewById(R.id.meeting_time_tv);
		}

	}

}
