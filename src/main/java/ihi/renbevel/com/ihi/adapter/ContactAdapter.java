/*
 * Shows users as rows of name and account, reusing each row's view holder; setList swaps the whole
 * list and redraws.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.parse.User;

import java.util.List;

public class ContactAdapter extends BaseAdapterEx<User>{

	public ContactAdapter(Context context, List<User> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_contact, parent,false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} 
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		User user = mList.get(position);
		holder.item_name_tv.setText(user.getName());
		holder.item_account_tv.setText(user.getAccount());
		
		return convertView;
	}

	/**
	 * Stores the passed list reference itself, so later changes to that list show up on the next
	 * redraw.
	 */
	public void setList(List<User> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Caches the two text views that are looked up once per inflated row.
	 */
	public static class ViewHolder{
		public View rootView;
		public TextView item_name_tv, item_account_tv;
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.item_name_tv = (TextView)rootView.findViewById(R.id.item_name_tv);
			this.item_account_tv = (TextView)rootView.findViewById(R.id.item_account_tv);
		}
		
	}
	
	
}
