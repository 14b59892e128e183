/*
 * Displays name and value pairs as two-text rows, with a holder that caches each row's two text
 * views.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Info;

import java.util.List;

public class InfoAdapter extends BaseAdapterEx<Info> {

	public InfoAdapter(Context context, List<Info> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_info_layout, parent,false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Both texts are set on every bind, so a recycled row never keeps another item's values.
		Info info = mList.get(position);
		holder.info_name_tv.setText(info.name);
		holder.info_value_tv.setText(info.value);
		
		return convertView;
	}

	public class ViewHolder{
		public View rootView;
		public TextView info_name_tv, info_value_tv;
		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.info_name_tv = (TextView)rootView.findViewById(R.id.info_name_tv);
			this.info_value_tv = (TextView)rootView.findViewById(R.id.info_value_tv);
		}
		
	}

}
