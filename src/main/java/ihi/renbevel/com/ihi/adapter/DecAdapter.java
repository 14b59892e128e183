/*
 * Lists conferees with a select icon and keeps the selection in map, keyed by id. isValid decides
 * whether the meeting creator may be selected: when it is false, selectAll and onItemClick skip
 * the creator, and getView dims the creator's name and makes its icon transparent. The creator's
 * row is always drawn as selected and is labelled with the caller string.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Conferees;

import java.util.HashMap;
import java.util.List;

public class DecAdapter extends BaseAdapterEx<Conferees> {
	private Context context;
	private boolean showSelectState = true;
	
	private Conferees meetCreater;
	/**
	 * Holds the selected conferees by id; getMap hands out this same map, and setMap replaces it
	 * with the caller's map.
	 */
	HashMap<String, Conferees> map = new HashMap<String, Conferees>();
	HashMap<String,Conferees> raiseMap = new HashMap<String, Conferees>();
	
	

	/**
	 * False hides the select icon on every row.
	 */
	public void setShowSelectState(boolean state) {
		this.showSelectState = state;
		notifyDataSetChanged();
	}

	private int currentPos = -1 ;
	private boolean isValid = true;
	public DecAdapter(Context context, List<Conferees> list, Conferees meetCreater) {
		super(context, list);
		this.meetCreater = meetCreater;
		this.context = context;
	}

	private Conferees speaker;
	public void setSpeaker(Conferees speaker){
		this.speaker = speaker;
		notifyDataSetChanged();
	}
	
	public void selectAll(){
		if(mList == null)return ;
		
		for(Conferees conferees : mList){
			// A locked creator is skipped, and entries already in the map stay, so select-all only
			// adds.
			if(!isValid && meetCreater!=null && meetCreater.id.equals(conferees.id))continue;
			map.put(conferees.id, conferees);
		}
		notifyDataSetChanged();
	}
	
	public void cancelAll(){
		map.clear();
		notifyDataSetChanged();
	}
	
	public void onItemClick(int position){
		if(mList == null)return;
		
		currentPos = position;
		Conferees conferees = mList.get(position);
		// currentPos is still updated for a locked creator row, but its selection is not toggled.
		if(!isValid && meetCreater!=null && meetCreater.id.equals(conferees.id))return;
			
		if(map.containsKey(conferees.id)){
			map.remove(conferees.id);
		}else{
			map.put(conferees.id, conferees);
		}
		notifyDataSetChanged();
	}
	
	public void setMap(HashMap<String, Conferees> map){
		this.map = map;
		notifyDataSetChanged();
	}

	public HashMap<String , Conferees> getMap(){
		return map;
	}
	
	/**
	 * Does not redraw; the change shows after notifyDataSetChanged or another refreshing setter.
	 */
	public void setValid(boolean valid){
		isValid = valid;
	}
	
	public boolean getValid(){
		return isValid;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dec_layout, parent,false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		 
		Conferees conferees = mList.get(position);
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.conferess_name_tv.setText(conferees.name);
		
		// meetCreater must be non-null here, unlike in selectAll and onItemClick, which check it.
		if(meetCreater.id.equals(conferees.id)){
			if(!isValid){
				holder.conferess_name_tv.setAlpha(0.7f);
				// Image alpha 0 makes the select icon fully transparent while it keeps its space
				// in the row.
				holder.select_iv.setImageAlpha(0);
			}else{
				holder.conferess_name_tv.setAlpha(1.0f);
				holder.select_iv.setImageAlpha(255);
			}
			holder.conferess_name_tv.setText(conferees.name+"("+context.getResources().getText(R.string.caller)+")");
		}else{
			holder.conferess_name_tv.setAlpha(1.0f);
			holder.select_iv.setImageAlpha(255);
		}
		
		
		if(showSelectState){
			holder.select_iv.setVisibility(View.VISIBLE);
			// The creator counts as selected for drawing even when it is not in the map.
			if(map.containsKey(conferees.id) || meetCreater.id.equals(conferees.id)){
				holder.select_iv.setImageResource(R.drawable.selected_icon);
			}else{
				holder.select_iv.setImageResource(R.drawable.no_select_icon);
			}
		}else{
			holder.select_iv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class ViewHolder{
		public View rootView;
		public ImageView select_iv;
		public TextView conferess_name_tv;
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.select_iv = (ImageView)rootView.findViewById(R.id.select_iv);
			this.conferess_name_tv = (TextView)rootView.findViewById(R.id.conferess_name_tv);
		}
	}

}
