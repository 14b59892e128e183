/*
 * Binds meeting members to rows with name, full-screen, audio and video icons, laid out by the
 * meeting mode that the constructor reads from the presenter. showVideoMap holds the members whose
 * video is marked on: initMap fills it from the presenter, onItemClick toggles it, and getView
 * reads it to pick icons. Taps on a row go to the presenter when it allows selection in mode 3,
 * and to the meeting view otherwise. fullState marks which member shows the full-screen-active
 * icon.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.presenter.IHIApiPresenter;
import ihi.renbevel.com.ihi.view.IMeetingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfereesAdapter extends BaseAdapterEx<MeetingMember>{
	private Context context;
	private IMeetingView meetingView;
	/**
	 * Copied once from the presenter's inviteMode; getView has its own layouts for modes 3 and 2,
	 * and any other value uses the default layout.
	 */
	private int meetingMode;	

	private IHIApiPresenter ihiApiPresenter;
	/**
	 * Maps member id to member for rows whose video is marked on; in mode 3 only these rows show
	 * the full-screen icon and accept name taps.
	 */
	private HashMap<String, MeetingMember> showVideoMap = new HashMap<String, MeetingMember>();
	
	private int currentPos = -1;
	private String fullUserId;
	
	/**
	 * In mode 2, rows at this position or later lose their icons when the list is longer than this
	 * number.
	 */
	private int keyNumber;
	/**
	 * The presenter must be non-null here, because its inviteMode is read before any null check.
	 */
	public ConfereesAdapter(Context context, List<MeetingMember> list , IHIApiPresenter ihiApiPresenter, IMeetingView meetingView) {
		super(context, list);
		this.context = context;
		meetingMode = ihiApiPresenter.inviteMode;
		this.meetingView = meetingView;
		this.ihiApiPresenter = ihiApiPresenter;
	}

	/**
	 * Adds each listed member that the presenter reports as a video member; it never removes, so
	 * ids already present, including those marked by a tap, stay.
	 */
	private void initMap(){
		if(this.mList!=null && this.mList.size()>0 && ihiApiPresenter!=null){
			for(MeetingMember memberBean : mList){
				if(!showVideoMap.containsKey(memberBean.getId())){
					if(ihiApiPresenter.containVideoMember(memberBean.getId())){
						showVideoMap.put(memberBean.getId(), memberBean);
					}
				}
			}
		}
	}
	
	/**
	 * Does not refresh the list; rows pick up the new key number and map entries on the next
	 * redraw.
	 */
	public void setKeyNumber(int keyNumber) {
		this.keyNumber = keyNumber;
		initMap();
	}
	
	/**
	 * Clearing before initMap drops marks from the old list, so after the swap the map holds only
	 * the presenter's video members.
	 */
	public void setKeyNumber(int keyNumber, List<MeetingMember> list) {
		this.keyNumber = keyNumber;
		mList = list;
		
		this.showVideoMap.clear();
		initMap();
		
		notifyDataSetChanged();
	}

	/**
	 * Toggles the member's video mark, so a second tap on the same row removes it.
	 */
	public void onItemClick(int position){
		if(mList == null)
			return;
		
		currentPos = position;
		MeetingMember meetingMember = mList.get(position);
		if(showVideoMap.containsKey(meetingMember.getId())){
			showVideoMap.remove(meetingMember.getId());
		}else{
			showVideoMap.put(meetingMember.getId(), meetingMember);
		}
		
		notifyDataSetChanged();
	}

 
	/**
	 * Pass a member id to swap that row's full-screen icon; null matches no row.
	 */
	public void fullState(String id){
		fullUserId = id;
		notifyDataSetChanged();
	}
	
	/**
	 * Mirrors the full-screen tap in listener: an empty id asks the presenter to leave full
	 * screen, and null asks the view to.
	 */
	public void cancelFull(){
		if(ihiApiPresenter.canSelect() && meetingMode == 3){
			ihiApiPresenter.fullVideo("");
		}else{
			meetingView.fullScreen(null);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_conferees_layout, parent,false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} 

		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		final MeetingMember meetingMember = mList.get(position);
		holder.conferess_name_tv.setText(meetingMember.getName());
		
		if(fullUserId!=null && meetingMember.getId().equals(fullUserId)){
			holder.conferees_full_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.full_screen_icono));
		}else{
			holder.conferees_full_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.full_screen_icon));
		}
		
		// In mode 3, audio flag 0 hides the audio and full-screen icons, 1 and 2 pick the open and
		// closed audio icons, and any other value keeps whatever drawable the recycled row already
		// had.
		if(meetingMode == 3){
			if(meetingMember.getAudioFlag()==0){
				holder.conferees_full_iv.setVisibility(View.INVISIBLE);
				holder.full_audio_iv.setVisibility(View.INVISIBLE);
			}else{
				holder.full_audio_iv.setVisibility(View.VISIBLE);
				
				if(meetingMember.getAudioFlag()==1){
					holder.full_audio_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.select_audio_open));
				}else if(meetingMember.getAudioFlag()==2){
					holder.full_audio_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.select_audio_close));
				}
				
				// Without a caller member the row binds its click listeners and returns here, before
				// the video icons are set.
				if(ihiApiPresenter == null || ihiApiPresenter.getCallerMember() == null){
					listener(holder,meetingMember);
					return convertView;
				}
				
				// The video toggle stays hidden, but its image still follows the map and the
				// caller check below.
				holder.video_select_iv.setVisibility(View.GONE);
				if(showVideoMap.containsKey(meetingMember.getId())){
					holder.conferees_full_iv.setVisibility(View.VISIBLE);
					holder.video_select_iv.setImageResource(R.drawable.select_video_open);
				}else{
					holder.conferees_full_iv.setVisibility(View.INVISIBLE);
					holder.video_select_iv.setImageResource(R.drawable.select_video_close);
				}
				
				// The caller's own row always shows video on, and its toggle is disabled.
				if(ihiApiPresenter.getCallerMember().getId().equals(meetingMember.getId())){
					holder.video_select_iv.setImageResource(R.drawable.select_video_open);
					holder.video_select_iv.setEnabled(false);
				}
			}
		}else if(meetingMode == 2){
			// With keyNumber 4 and six members, rows 4 and 5 hide all icons while rows 0 to 3 keep
			// the full-screen icon; with four or fewer members every row keeps it.
			if(mList.size()>keyNumber && position>=keyNumber){
				holder.conferees_full_iv.setVisibility(View.INVISIBLE);
				holder.full_audio_iv.setVisibility(View.INVISIBLE);
				holder.video_select_iv.setVisibility(View.GONE);
			}else{
				holder.conferees_full_iv.setVisibility(View.VISIBLE);
				holder.full_audio_iv.setVisibility(View.INVISIBLE);
				holder.video_select_iv.setVisibility(View.GONE);
			}
		}else{
			holder.conferees_full_iv.setVisibility(View.VISIBLE);
			holder.full_audio_iv.setVisibility(View.INVISIBLE);
			holder.video_select_iv.setVisibility(View.GONE);
		}
		
		listener(holder,meetingMember);
		return convertView;
	}

	/**
	 * One Conferees copy is built per bind and shared by all of the row's click handlers.
	 */
	private void listener(final ViewHolder holder, final MeetingMember meetingMember) {
		final Conferees conferees = new Conferees(meetingMember);
			
		holder.conferees_full_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ihiApiPresenter.canSelect() && meetingMode == 3){
					ihiApiPresenter.fullVideo(conferees.id);
				}else{
					meetingView.fullScreen(conferees);
				}
			}
		});
		
		
		// Audio and name taps are wired only when the presenter allows selection in mode 3.
		if(meetingMode == 3 && ihiApiPresenter.canSelect()){
			holder.full_audio_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<Conferees> memberBeans = new ArrayList<Conferees>();
					memberBeans.add(conferees);
					// The presenter receives the member as a one-element JSON array.
					String id = new Gson().toJson(memberBeans);
					
					// Flag 1 turns the speaker off, sets the flag to 2 and adds the member to the
					// mute list; any other flag turns audio on, sets 1 and removes the member from
					// that list. The icon is updated in place, without a list refresh.
					if(meetingMember.getAudioFlag()==1){
						ihiApiPresenter.setSpeakerAudio(false, id);
						meetingMember.setAudioFlag(2);
						holder.full_audio_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.select_audio_close));
						ihiApiPresenter.addMuteMembers(meetingMember);
					}else{
						ihiApiPresenter.setSpeakerAudio(true, id);
						meetingMember.setAudioFlag(1);
						holder.full_audio_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.select_audio_open));
						ihiApiPresenter.delMuteMembers(meetingMember);
					}
				}
			});
		
			holder.conferess_name_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Name taps open the IPC view only for members whose video is marked on.
					if(showVideoMap.containsKey(meetingMember.getId())){
						meetingView.showIpcView(conferees);
					}
				}
			});
		}
	}
	
	public class ViewHolder{
		View rootView;
		TextView conferess_name_tv;
		ImageView full_audio_iv;
		ImageView conferees_full_iv;
		ImageView video_select_iv;
		ViewHolder(View rootView) {
			this.rootView = rootView;
			this.conferess_name_tv = (TextView)rootView.findViewById(R.id.conferess_name_tv);
			this.full_audio_iv = (ImageView)rootView.findViewById(R.id.full_audio_iv);
			this.conferees_full_iv = (ImageView)rootView.findViewById(R.id.conferees_full_iv);
			this.video_select_iv = (ImageView)rootView.findViewById(R.id.video_select_iv);
		}
	}
	
}
