/*
 * Turns a list of HomeClock_BackModel reminders into list rows, one per reminder. Each row shows a
 * title, a shortened remind time, and a label with an icon telling whether the reminder is for
 * yourself or for the other person. setData supplies the list, and getCount reports zero rows
 * while none is set. Rows keep their views in a ViewCen holder saved as the row tag. No images are
 * loaded from the network here.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.model.HomeClock_BackModel;

import java.util.List;

public class MyWarnUandMeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HomeClock_BackModel> list;

	public MyWarnUandMeListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<HomeClock_BackModel> listitem) {
		list = listitem;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewCen {
		public TextView homewc_item_tv_content;//内容
		public TextView homewc_item_tv_time;//时间
		public TextView homewc_item_tv_u_me;//对方 or 自己
		public ImageView homewc_item_img;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int pos = position;
		ViewCen holder;
		String title, reTime, reUser;

		// Missing fields become empty strings, which also keeps the equals check on reUser below
		// from meeting null.
		if (list.get(pos).getTitle() == null) {
			title = "";
		} else {
			title = list.get(pos).getTitle();
		}
		if (list.get(pos).getReminddate() == null) {
			reTime = "";
		} else {
			reTime = list.get(pos).getReminddate();
		}
		if (list.get(pos).getReminduserid() == null) {
			reUser = "";
		} else {
			reUser = list.get(pos).getReminduserid();
		}

		if (convertView == null) {
			holder = new ViewCen();
			convertView = inflater.inflate(R.layout.home_warn_clock_list_items, null);
			holder.homewc_item_tv_u_me = (TextView) convertView.findViewById(R.id.homewc_item_tv_u_me);
			holder.homewc_item_tv_content = (TextView) convertView.findViewById(R.id.homewc_item_tv_content);
			holder.homewc_item_tv_time = (TextView) convertView.findViewById(R.id.homewc_item_tv_time);
			holder.homewc_item_img=(ImageView)(convertView.findViewById(R.id.homewc_item_img));
			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}

		holder.homewc_item_tv_content.setText(title);
		String dd="";
		try {
			// Every lowercase t becomes a space and five leading and three trailing characters are
			// dropped, so a 19-character value keeps indexes 5 to 15. A value shorter than eight
			// characters throws; the stack trace is printed and dd stays empty.
			dd=reTime.replace("t"," ").substring(5, reTime.length()-3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.homewc_item_tv_time.setText(dd);

		
		// Only a reminder user id of exactly "0" counts as reminding yourself. Any other value,
		// including the empty string used for a missing id, picks the other-person text and icon.
		// Both branches set text and background, so a recycled row never keeps the last row's
		// look.
		if(reUser.equals("0")){//自己
			holder.homewc_item_tv_u_me.setText("提醒自己");
			holder.homewc_item_img.setBackgroundResource(R.drawable.remind_me);
		}else{//对方
			holder.homewc_item_img.setBackgroundResource(R.drawable.remind_u);
			holder.homewc_item_tv_u_me.setText("提醒对方");
		}
		
	
		return convertView;
	}

}
