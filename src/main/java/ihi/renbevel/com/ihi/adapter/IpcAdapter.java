/*
 * Lists IPC conferees and keeps the chosen ones in selectMap, keyed by id. Selection changes come
 * from onItemClick or from the row's select check box, and both refuse the meeting creator while
 * isValid is false. getView highlights the last clicked position, checks and locks the creator's
 * boxes when it is invalid, and then hides all three check boxes.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.IpcConferees;

import java.util.HashMap;
import java.util.List;

public class IpcAdapter extends BaseAdapterEx<IpcConferees> {
	private Context context;
	private Conferees mConferees;
	private boolean showSelectState = true;

	private boolean showAVSelect = true;

	private Conferees meetCreater;
	/**
	 * Holds the selected conferees by id; onItemClick and the select box never add the creator
	 * while isValid is false.
	 */
	HashMap<String, IpcConferees> selectMap;
	private boolean isCaller;

	private int currentPos = -1;

	private boolean isValid = true;

	public IpcAdapter(Context context,Conferees meetCreater, List<IpcConferees> list, boolean isCaller) {
		super(context, list);
		this.context = context;
		selectMap = new HashMap<String, IpcConferees>();
		this.meetCreater = meetCreater;
		this.isCaller = isCaller;
	}

	/**
	 * Unlike onItemClick, this adds the creator even when isValid is false.
	 */
	public void selectAll(){
		if(mList == null || mList.size()<=0)return ;
		
		for(IpcConferees conferees : mList){
			selectMap.put(conferees.getId(), conferees);
		}
		
		notifyDataSetChanged();
	}
	
	
	/**
	 * Clears the selection without redrawing, so rows change on the next refresh.
	 */
	public void cancelAll(){ 
		selectMap.clear();
	}
	
	public void setConferees(Conferees conferees){
		this.mConferees = conferees;
	}
	
	
	public void onItemClick(int position){
		if(mList == null)return ;
		currentPos = position;
		
		// Position -1 clears the whole selection and is also stored as currentPos, so no row is
		// highlighted.
		if(position == -1){
			selectMap.clear();
			notifyDataSetChanged();
			return ;
		}
		
		IpcConferees ipcConferees = mList.get(position);

		if (!isValid && meetCreater != null
				&& meetCreater.id.equals(ipcConferees.getId()))
			return;
		
		if(selectMap.containsKey(ipcConferees.getId())){
			selectMap.remove(ipcConferees.getId());
		}else{
			selectMap.put(ipcConferees.getId(), ipcConferees);
		}
		
		notifyDataSetChanged();
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_layout, parent,
					false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		IpcConferees ipcConferees = mList.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.conferess_name_tv.setText(ipcConferees.getName());
		// Each check box is tagged with the row's item, so its listener can tell whether the box
		// still belongs to that item.
		holder.select_iv.setTag(ipcConferees);
		holder.item_member_audio.setTag(ipcConferees);
		holder.item_member_video.setTag(ipcConferees);
		
		// The listener is set before the setChecked calls below, so those calls reach it.
		setListener(holder,ipcConferees);
		
		//set show style
		if(meetCreater.id.equals(ipcConferees.getId())){
			// A creator row with isValid false shows all three boxes checked, dimmed and disabled.
			if (!isValid) {
				holder.conferess_name_tv.setAlpha(0.7f);
				holder.select_iv.setAlpha(0.7f);
				holder.item_member_video.setAlpha(0.7f);
				holder.item_member_audio.setAlpha(0.7f);
				
				holder.select_iv.setChecked(true);
				holder.item_member_audio.setChecked(true);
				holder.item_member_video.setChecked(true);
				
				holder.select_iv.setEnabled(false);
				holder.item_member_video.setEnabled(false);
				holder.item_member_audio.setEnabled(false);
				
			}
			holder.conferess_name_tv.setText(ipcConferees.getName());
		}else{
			holder.conferess_name_tv.setAlpha(1.0f);
			holder.select_iv.setAlpha(1.0f);
			holder.item_member_audio.setAlpha(1.0f);
			holder.item_member_video.setAlpha(1.0f);
			
			holder.select_iv.setEnabled(true);
			holder.item_member_audio.setEnabled(true);
			holder.item_member_video.setEnabled(true);
		}
	
		// Only the last clicked row gets the green name colour.
		if (position == currentPos){
			holder.conferess_name_tv.setTextColor(mContext.getResources().getColor(R.color.text_green_color));
		}else{
			holder.conferess_name_tv.setTextColor(mContext.getResources().getColor(R.color.meeting_text_color));
		}

		// All three check boxes end up hidden after binding, so the states set above are not shown
		// in this layout.
		holder.select_iv.setVisibility(View.GONE);
		holder.item_member_audio.setVisibility(View.GONE);
		holder.item_member_video.setVisibility(View.GONE);
		

		return convertView;
	}

	
	
	private void setListener(ViewHolder holder, final IpcConferees ipcConferees) {
		holder.select_iv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Ignores events from a box whose tag now points at another item.
						if(!ipcConferees.equals(buttonView.getTag()))return;
						
						// Keeps the forced setChecked(true) on a locked creator row out of
						// selectMap.
						if (meetCreater.id.equals(ipcConferees.getId()) && !isValid)return;

						if (isChecked) {
							// Refreshes only when the entry is new, so a redraw that re-checks a
							// box does not start another redraw.
							if(selectMap.get(ipcConferees.getId()) == null){
								selectMap.put(ipcConferees.getId(), ipcConferees);
								notifyDataSetChanged();
							}
						} else {
							selectMap.remove(ipcConferees.getId());
							notifyDataSetChanged();
						}
					}
				});
	}

	public class ViewHolder {
		private View rootView;
		private CheckBox select_iv;
		private TextView conferess_name_tv;
		private CheckBox item_member_audio;
		private CheckBox item_member_video;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.select_iv = (CheckBox) rootView.findViewById(R.id.select_iv);
			this.conferess_name_tv = (TextView) rootView.findViewById(R.id.conferess_name_tv);
			this.item_member_audio = (CheckBox) rootView.findViewById(R.id.select_audio);
			this.item_member_video = (CheckBox) rootView.findViewById(R.id.select_video);
		}

	}
}
