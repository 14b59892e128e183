/*
 * Backs a contact picker where each row has a member checkbox plus audio and video checkboxes, and
 * keeps three selection lists: checked users, users with audio and users with video. Checking
 * audio or video also checks the user when the member cap allows, checking video also adds audio
 * when room remains, unchecking audio drops video, and unchecking the member clears all three.
 * Caps per list come from the meeting mode chosen in the constructor. Each change redraws through
 * notifyDataSetChanged and reports the affected list to its listener. getMeetingUserList turns the
 * selection into MeetingUser entries, and getSections111 must run before the section lookups.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.MeetingUser;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;

import java.util.ArrayList;
import java.util.List;

public class SelectContactAdapter extends BaseAdapterEx<User> {
	/**
	 * Filled only by getSections111: section index to the first row of that section, and row
	 * position to its section.
	 */
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;
	/**
	 * Section labels built by getSections111; index 0 is always the fixed "sou" entry.
	 */
	List<String> list;
	private OnCheckListener onCheckListener;
	private OnAudioCheckListener onAudioCheckListener;
	private OnVideoCheckListener onVideoCheckListener;

	/**
	 * Caps sit one below the constants, and getMeetingUserList adds the current user with audio
	 * and video on top of the checked users. A max_in of -1 means no member limit in every check
	 * below.
	 */
	private int max_video = Ct.MAX_VIDEO - 1;
	private int max_audio = Ct.MAX_AUDIO - 1;
	private int max_in = Ct.MAX_IN;
	private int meetingMode;

	private ArrayList<User> mCheckedList = new ArrayList<User>();
	private ArrayList<User> audioList = new ArrayList<User>();
	private ArrayList<User> videoList = new ArrayList<User>();

	public SelectContactAdapter(Context context, List<User> list,
			int meetingMode) {
		super(context, list);
		this.meetingMode = meetingMode;
		if (meetingMode == 2) {
			// 该模式只允许1路视频
			max_video = 1;
		}

		// Mode 3 lowers the member cap by one only when the constant is positive, so a -1 value
		// keeps meaning no limit.
		if (this.meetingMode == 3 && Ct.MAX_IN > 0)
			max_in = Ct.MAX_IN - 1;

	}

	/**
	 * Gives audio to the first min(row count, max_audio) rows and video to the first max_video of
	 * those. E.g. with max_audio 5, max_video 3 and seven rows, rows 0-4 get audio and rows 0-2
	 * get video. In mode 1 or with no rows it returns before clearing, so earlier picks stay.
	 */
	private void initAVList() {

		if (mList == null || mList.size() <= 0
				|| meetingMode == 1)
			return;

		audioList.clear();
		videoList.clear();

		int max = max_audio;
		if (mList.size() < max_audio)
			max = mList.size();

		for (int i = 0; i < max; i++) {
			User user = mList.get(i);
			audioList.add(user);
			if (i < max_video)
				videoList.add(user);
		}
	}

	public ArrayList<User> getCheckedList() {
		return mCheckedList;
	}

	/**
	 * Each checked user becomes a MeetingUser flagged by membership in the audio and video lists.
	 * The current user is appended last with both on, so the result has one entry more than the
	 * checked list.
	 */
	public ArrayList<MeetingUser> getMeetingUserList() {
		ArrayList<MeetingUser> list = new ArrayList<MeetingUser>();
		List<String> accounts = new ArrayList<String>();
		for (User user : mCheckedList) {
			MeetingUser mu = new MeetingUser();
			mu.setId(user.getUserId());
			mu.setName(user.getName());
			mu.setAccount(user.getAccount());
			if (audioList != null && audioList.contains(user))
				mu.setAudio(true);
			if (videoList != null && videoList.contains(user))
				mu.setVideo(true);

			list.add(mu);
			accounts.add(mu.getAccount());

		}
		MeetingUser mu = new MeetingUser(UserTools.getCurrentUser());
		mu.setAudio(true);
		mu.setVideo(true);
		list.add(mu);

		return list;
	}

	/**
	 * The setters replace the list objects outright, and later checkbox handlers change whichever
	 * list was passed in.
	 */
	public void setCheckedList(ArrayList<User> mCheckedList) {
		this.mCheckedList = mCheckedList;
	}

	public ArrayList<User> getAudioList() {
		return audioList;
	}

	public void setAudioList(ArrayList<User> audioList) {
		this.audioList = audioList;
	}

	public ArrayList<User> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<User> videoList) {
		this.videoList = videoList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_member_check, parent,
					false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		final User user = mList.get(position);

		holder.item_account_tv.setText(user.getAccount());
		holder.item_name_tv.setText(user.getName());
		holder.item_member_cb.setTag(user);
		holder.item_member_audio.setTag(user);
		holder.item_member_video.setTag(user);

		// State 2 shows the online label in green, state 3 the in-meeting label, and any other
		// value the offline label in gray.
		if (user.getState() == 2) {
			holder.item_name_tv.setTextColor(mContext.getResources().getColor(
					R.color.text_green_color));
			holder.item_name_tv.setText(user.getName() + "("
					+ mContext.getString(R.string.state_online) + ")");

		} else if (user.getState() == 3) {
			holder.item_name_tv.setTextColor(mContext.getResources().getColor(
					R.color.meeting_view_bg_color));
			holder.item_name_tv.setText(user.getName() + "("
					+ mContext.getString(R.string.state_in) + ")");
		} else {
			holder.item_name_tv.setTextColor(mContext.getResources().getColor(
					R.color.text_gray_color));
			holder.item_name_tv.setText(user.getName() + "("
					+ mContext.getString(R.string.state_offline) + ")");
		}

		// Listeners are attached before the checked states are restored below. Any state change
		// during rebinding therefore runs through handlers bound to this row's user, not to the
		// previous user of a recycled view.
		setListener(holder, user);

		holder.item_member_cb.setChecked(mCheckedList.contains(user));

		// An unchecked user always shows audio and video off, whatever the lists hold.
		if (mCheckedList.contains(user)) {
			if (videoList.contains(user))
				holder.item_member_video.setChecked(true);
			else
				holder.item_member_video.setChecked(false);
			if (audioList.contains(user))
				holder.item_member_audio.setChecked(true);
			else
				holder.item_member_audio.setChecked(false);
		}else{
			holder.item_member_video.setChecked(false);
			holder.item_member_audio.setChecked(false);
			holder.item_member_cb.setChecked(false);
		}

		// 该模式下不显示音视频选择
		if (meetingMode == 1) {
			holder.item_member_video.setVisibility(View.GONE);
			holder.item_member_audio.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void setListener(final ViewHolder holder, final User user) {
		holder.item_member_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isCheck) {
						// Ignores events from a button that is tagged with a different user.
						if (!user.equals(button.getTag()))
							return;

						if (isCheck) {
							// Adds the user only while under the member cap, then grants audio and
							// video if their caps have room. E.g. with the video list already at
							// max_video, a new member gets audio only.
							if (!mCheckedList.contains(user)
									&& (max_in == -1 || (mCheckedList.size() < max_in))) {
								mCheckedList.add(user);
								if (!audioList.contains(user)
										&& audioList.size() < max_audio)
									audioList.add(user);

								if (!videoList.contains(user)
										&& videoList.size() < max_video)
									videoList.add(user);
								notifyDataSetChanged();
							}
						} else {
							mCheckedList.remove(user);
							audioList.remove(user);
							videoList.remove(user);
							notifyDataSetChanged();
						}
						// Receives the adapter's own list, and is called even when the cap blocked
						// the check.
						if (onCheckListener != null)
							onCheckListener.onChanged(mCheckedList);
					}
				});

		holder.item_member_audio
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isCheck) {
						if (!user.equals(button.getTag()))
							return;

						if (isCheck) {
							// Audio needs room under max_audio and, for a user not yet checked,
							// room under the member cap.
							if (!audioList.contains(user)
									&& audioList.size() < max_audio
									&& (mCheckedList.contains(user) || max_in == -1 || mCheckedList.size() < max_in)) {
								audioList.add(user);

								// 选音频的同时选中用户
								if (!mCheckedList.contains(user)) {
									mCheckedList.add(user);
									if (onCheckListener != null)
										onCheckListener.onChanged(mCheckedList);
								}

							}

						} else {
							// Removing audio also removes video, so this path never leaves a user
							// on video without audio.
							audioList.remove(user);
							videoList.remove(user);
						}
						notifyDataSetChanged();
						if (onAudioCheckListener != null)
							onAudioCheckListener.onChanged(audioList);
					}
				});

		holder.item_member_video
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isCheck) {
						if (!user.equals(button.getTag()))
							return;

						if (isCheck) {
							// E.g. in mode 2 with max_video 1 and one user already on video, a
							// second user's check adds nothing, and the refresh below redraws that
							// box unchecked.
							if (!videoList.contains(user)
									&& videoList.size() < max_video
									&& (mCheckedList.contains(user) || max_in == -1 || mCheckedList.size() < max_in)) {
								videoList.add(user);
								// 选视频的同时选中用户
								if (!mCheckedList.contains(user)) {
									mCheckedList.add(user);
									if (onCheckListener != null)
										onCheckListener.onChanged(mCheckedList);
								}
								// 选视频默认选中音频,所以这里默认勾选
								if (!audioList.contains(user)
										&& audioList.size() < max_audio)
									audioList.add(user);
							}

						} else {
							// Unchecking video keeps the user's audio and membership.
							videoList.remove(user);
						}
						notifyDataSetChanged();
						if (onVideoCheckListener != null)
							onVideoCheckListener.onChanged(videoList);
					}
				});

	}

	/**
	 * Valid only after getSections111. A missing section reads as 0 from SparseIntArray and gives
	 * -1; section 0 also gives -1.
	 */
	public int getPositionForSection(int section) {
		return positionOfSection.get(section) - 1;
	}

	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

	/**
	 * Rebuilds both maps. Row 0 is section 0, labelled "sou", and row 0's header is never read.
	 * From row 1 on, each first letter of getHeader that differs from the last label opens a new
	 * section. E.g. headers A, A, B at rows 1-3 give labels sou, A, B, put rows 1-2 in section 1,
	 * and make getPositionForSection(2) = 3 - 1 = 2. Headers must be non-empty.
	 */
	public Object[] getSections111() {
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int count = getCount();
		list = new ArrayList<String>();
		list.add("sou");
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		for (int i = 1; i < count; i++) {
			String letter = ((User) getItem(i)).getHeader();
			int section = list.size() - 1;
			if (list.get(section) != null
					&& !list.get(section).equals(letter.substring(0, 1))) {
				list.add(letter.substring(0, 1));
				section++;
				positionOfSection.put(section, i);
			}
			sectionOfPosition.put(i, section);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Replaces the rows but keeps all three selection lists, which are matched against the new
	 * rows by equality when they are drawn.
	 */
	public void setList(List<User> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		mCheckedList.clear();
		mCheckedList.addAll(mList);
		initAVList();
		notifyDataSetChanged();

		if (onCheckListener != null)
			onCheckListener.onChanged(mCheckedList);
		if (onAudioCheckListener != null)
			onAudioCheckListener.onChanged(audioList);
		if (onVideoCheckListener != null)
			onVideoCheckListener.onChanged(videoList);
	}

	/**
	 * 取消全选
	 */
	public void cancelSelectAll() {
		mCheckedList.clear();
		audioList.clear();
		videoList.clear();
		notifyDataSetChanged();

		if (onCheckListener != null)
			onCheckListener.onChanged(mCheckedList);
		if (onAudioCheckListener != null)
			onAudioCheckListener.onChanged(audioList);
		if (onVideoCheckListener != null)
			onVideoCheckListener.onChanged(videoList);
	}

	public void setOnCheckListener(OnCheckListener onCheckListener) {
		this.onCheckListener = onCheckListener;
	}

	public void setOnAudioCheckListener(
			OnAudioCheckListener onAudioCheckListener) {
		this.onAudioCheckListener = onAudioCheckListener;
	}

	public void setOnVideoCheckListener(
			OnVideoCheckListener onVideoCheckListener) {
		this.onVideoCheckListener = onVideoCheckListener;
	}

	/**
	 * Each of the three callbacks receives the adapter's live list rather than a copy.
	 */
	public interface OnCheckListener {
		void onChanged(List list);
	}

	public interface OnAudioCheckListener {
		void onChanged(List list);
	}

	public interface OnVideoCheckListener {
		void onChanged(List list);
	}

	/**
	 * Holds the row's views, looked up once per inflated row; the audio and video boxes come from
	 * select_audio_cb and select_video_cb.
	 */
	public static class ViewHolder {
		private View rootView;
		private CheckBox item_member_cb;
		private CheckBox item_member_audio;
		private CheckBox item_member_video;
		private TextView item_account_tv;
		private TextView item_name_tv;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.item_member_cb = (CheckBox) rootView
					.findViewById(R.id.item_member_cb);
			this.item_member_audio = (CheckBox) rootView
					.findViewById(R.id.select_audio_cb);
			this.item_member_video = (CheckBox) rootView
					.findViewById(R.id.select_video_cb);

			this.item_account_tv = (TextView) rootView
					.findViewById(R.id.item_account_tv);
			this.item_name_tv = (TextView) rootView
					.findViewById(R.id.item_name_tv);
		}

	}

}
