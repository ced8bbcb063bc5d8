/*
 * Lists activity records from HomeSqu_BackModel in rows built from home_homeact_list_items. Each
 * row shows a title, a sign-up count, an address, a reformatted start time, a status label and a
 * category icon. The begin date is parsed twice: in full to compare with the current time, and in
 * trimmed form to reformat it for display. The icon comes from a drawable resource picked by
 * classtype rather than from a URL. Rows are recycled through a ViewCen tag holder.
 */
package com.lorvotec.homecircle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyHomeActListAdapter extends BaseAdapter {

	private ImageLoader mImageLoader;

	private boolean mBusy = false;

	// 填充数据的list
	private List<HomeSqu_BackModel> list;
	// 用来导入布局
	private LayoutInflater inflater;

	public MyHomeActListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;

	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	// set数据
	public void setData(List<HomeSqu_BackModel> listitem) {
		this.list = listitem;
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

	@Override
	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewCen holder;

		// Title, address and begin date fall back to a single space; sign count and class type
		// fall back to an empty string. A one-space begin date fails to parse and ends up in the
		// catch below.
		String Title = list.get(position).getTitle() == null ? " "
				: list.get(position).getTitle();
		String Address = list.get(position).getAddress() == null ? " "
				: list.get(position).getAddress();
		String Begindate = list.get(position).getBegindate() == null ? " "
				: list.get(position).getBegindate();
		String Signcount = list.get(position).getSigncount() == null ? ""
				: list.get(position).getSigncount();
		String Classtype = list.get(position).getClasstype() == null ? ""
				: list.get(position).getClasstype();

		if (convertView == null) {

			holder = new ViewCen();
			convertView = inflater
					.inflate(R.layout.home_homeact_list_items, null);

			holder.homeact_item_tv_title = (TextView) convertView
					.findViewById(R.id.homeact_item_tv_title);
			holder.homeact_item_tv_person = (TextView) convertView
					.findViewById(R.id.homeact_item_tv_person);
			holder.homeact_item_tv_time = (TextView) convertView
					.findViewById(R.id.homeact_item_tv_time);
			holder.homeact_item_tv_location = (TextView) convertView
					.findViewById(R.id.homeact_item_tv_location);
			holder.homeact_item_tv_type = (TextView) convertView
					.findViewById(R.id.homeact_item_tv_type);
			holder.homeact_item_item_img = (CircleImageView) convertView
					.findViewById(R.id.homeact_item_item_img);

			convertView.setTag(holder);

		} else {

			holder = (ViewCen) convertView.getTag();
		}

		String dds = "";
		try {
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Replacing t with a space makes the value fit the yyyy-MM-dd HH:mm:ss pattern; the
			// resulting milliseconds decide the status label.
			long timeStart = sdf3.parse(Begindate.replace("t", " ")).getTime();

			SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");

			// The trimmed "MM-dd HH:mm" text is parsed again only to reformat it, for example to
			// "MM月dd日 HH时". The year defaults during this parse but never appears in the output.
			String dd = Begindate.replace("t", " ").substring(5,
					Begindate.length() - 3);
			Date date = sdf2.parse(dd);

			dds = sdf.format(date);

			// A start time later than the current time gets "进行中"; any other time gets "已结束".
			if (timeStart > System.currentTimeMillis()) {

				holder.homeact_item_tv_type.setText("进行中");
			} else {

				holder.homeact_item_tv_type.setText("已结束");

			}

		} catch (Exception e) {
			// Any parse or substring failure blanks the time and the status label.
			dds = "";
			holder.homeact_item_tv_type.setText("");
		}
		holder.homeact_item_tv_title.setText(Title);
		// The "人应约" suffix is always appended, so a missing count shows the suffix alone.
		holder.homeact_item_tv_person.setText(Signcount + "人应约");
		holder.homeact_item_tv_time.setText(dds);

		holder.homeact_item_tv_location.setText(Address);
		// Four named categories get their own icon; "其他" and any other or empty value share
		// other03.
		if (Classtype.equals("吃饭")) {
			holder.homeact_item_item_img.setBackgroundResource(R.drawable.eat03);

		} else if (Classtype.equals("娱乐")) {
			holder.homeact_item_item_img
					.setBackgroundResource(R.drawable.sing03);

		} else if (Classtype.equals("运动")) {
			holder.homeact_item_item_img
					.setBackgroundResource(R.drawable.sport03);

		} else if (Classtype.equals("旅游")) {
			holder.homeact_item_item_img.setBackgroundResource(R.drawable.out03);

		} else if (Classtype.equals("其他")) {
			holder.homeact_item_item_img
					.setBackgroundResource(R.drawable.other03);

		} else {
			holder.homeact_item_item_img
					.setBackgroundResource(R.drawable.other03);

		}

		return convertView;
	}

	// 控件容器
	class ViewCen {
		public TextView homeact_item_tv_title, homeact_item_tv_person,
				homeact_item_tv_time, homeact_item_tv_location,
				homeact_item_tv_type;
		public CircleImageView homeact_item_item_img;

	}

}
