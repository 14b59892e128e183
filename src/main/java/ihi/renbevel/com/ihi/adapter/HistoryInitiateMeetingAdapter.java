/*
 * Lists past meetings with title, start date and a short member summary, and gives each row a
 * delete action and an open-detail action. Deleting calls the native meeting-delete API first and
 * removes the row only when that call returns 0.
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
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.HistoryMeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.parse.User;

import java.util.List;

public class HistoryInitiateMeetingAdapter extends BaseAdapterEx<HistoryMeetingInfo> {

	public HistoryInitiateMeetingAdapter(Context context, List<HistoryMeetingInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_history_meeting, parent,false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} 
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final HistoryMeetingInfo meetingInfo = mList.get(position);
		
		List<User> guestList = meetingInfo.getConferree();
		String conferees = "";
		// Joins at most three names with a full-width comma and appends an ellipsis when there are
		// more. Five guests A to E give "A，B，C，..." because the comma after C is added before i
		// reaches 3; exactly three guests give "A，B，C".
		if(guestList!=null){
			for(int i=0; i<guestList.size(); i++){
				if(i==3){
					conferees+="...";
					break;
				}
				
				conferees += guestList.get(i).getName();
				if(i!=guestList.size()-1){
					conferees += "，";
					
				}
			}
		}
		
		holder.meeting_members_tv.setText(conferees);
		holder.meeting_title_tv.setText(meetingInfo.getName());
		holder.meeting_time_tv.setText(meetingInfo.getStart_date());
		
		// Listeners are set on every bind, so a recycled row acts on its current meeting.
		holder.del_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sdkDeleteMeeting(meetingInfo);
			}
		});
		
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MeetingDetailActivity.start(mContext, meetingInfo);
			}
		});
	
		return convertView;
	}

	//删除会议
		private void sdkDeleteMeeting(final MeetingInfo meetingBean) {
			
			// Any nonzero result counts as failure: a network-error toast is shown and the row
			// stays.
			int meetingDelete = iHiApiJNI.get().ihiSotpMeetingDelete(meetingBean.getMr_id());
			if(meetingDelete!=0 ){
				ToastUtils.showToast(IHiApplication.getInstance(),R.string.net_error);
				return ;
			}
			
			// Removes the first item equal to this meeting, then redraws.
			mList.remove(meetingBean);
			notifyDataSetChanged();
		}
	
	public class ViewHolder{
		public View rootView;
		public ImageView icon_contacts;
		public TextView meeting_title_tv, meeting_members_tv, meeting_time_tv;
		public TextView del_bt;
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.icon_contacts = (ImageView)rootView.findViewById(R.id.icon_contacts);
			this.meeting_title_tv = (TextView)rootView.findViewById(R.id.meeting_title_tv);
			this.meeting_members_tv = (TextView)rootView.findViewById(R.id.meeting_members_tv);
			this.meeting_time_tv = (TextView)rootView.findViewById(R.id.meeting_time_tv);
			this.del_bt = (TextView)rootView.findViewById(R.id.del_bt);
		}
		
	}
	
	
}
