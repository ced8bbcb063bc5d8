/*
 * Shows a list of MyFriends_BackModel visitor records in rows built from home_fangke_list_items.
 * Each row has a nickname, a trimmed visit time, an avatar and a distance label. The distance
 * compares the record's maps string with the device location held in CommonDatas.AMAP_POINTS; both
 * are read as longitude, then latitude, separated by a comma. setData hands over the list by
 * reference, getView recycles rows through a ViewCen tag holder, and one ImageLoader serves every
 * avatar.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.AMapUtil;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.List;

public class MyFangKeListAdapter extends BaseAdapter {

	private ImageLoader mImageLoader;

	private boolean mBusy = false;

	// 填充数据的list
	private List<MyFriends_BackModel> list;
	// 用来导入布局
	private LayoutInflater inflater;

	public MyFangKeListAdapter(Context context) {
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
	public void setData(List<MyFriends_BackModel> listitem) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewCen holder;

		// Only nickname, postdate, maps and photo are read from each record. Here posttitle holds
		// the nickname, postcontent the visit date and familynickname the location string.
		String posttitle = list.get(position).getNickname() == null ? "" : list
				.get(position).getNickname();
		String postcontent = list.get(position).getPostdate() == null ? ""
				: list.get(position).getPostdate();
		String familynickname = list.get(position).getMaps() == null ? ""
				: list.get(position).getMaps();
		String imgurlreal = list.get(position).getPhoto() == null ? CommonDatas.HTTP_PIC_URL +"/upfile/face.png"
				: CommonDatas.HTTP_PIC_URL+ list.get(position).getPhoto();


		if (convertView == null) {

			holder = new ViewCen();
			convertView = inflater.inflate(R.layout.home_fangke_list_items, null);
			holder.homefk_item_tv_homename = (TextView) convertView
					.findViewById(R.id.homefk_item_tv_homename);
			holder.homefk_item_tv_time = (TextView) convertView
					.findViewById(R.id.homefk_item_tv_time);
			holder.homefk_item_tv_distance = (TextView) convertView
					.findViewById(R.id.homefk_item_tv_distance);
			holder.homefk_item_img = (CircleImageView) convertView
					.findViewById(R.id.homefk_item_img);

			convertView.setTag(holder);

		} else {

			holder = (ViewCen) convertView.getTag();
		}

		
		holder.homefk_item_tv_homename.setText(posttitle);
		String dd = "";
		try {
			// A 19-character yyyy-MM-ddtHH:mm:ss value becomes MM-dd HH:mm. A string too short for
			// substring throws into the empty catch, so the time stays blank.
			dd = postcontent.replace("t", " ").substring(5,
					postcontent.length() - 3);
		} catch (Exception e) {

		}
		holder.homefk_item_tv_time.setText(dd + "");
		// Cleared first so a recycled row does not keep the previous item's distance when none is
		// worked out below.
		holder.homefk_item_tv_distance.setText("");
		if (null != CommonDatas.AMAP_POINTS&&!CommonDatas.AMAP_POINTS.equals("")) {
			// Index 0 is read as longitude and index 1 as latitude, in the same order used for the
			// record's own location below.
			String[] locc = CommonDatas.AMAP_POINTS.split(",");
			double ilatitude = Double.parseDouble(locc[1]);
			double ilongitude = Double.parseDouble(locc[0]);
			
			
			// 计算距离我的距离
			if (!familynickname.equals("")) {
				String[] loc = familynickname.split(",");
				double latitude = Double.parseDouble(loc[1]);
				double longitude = Double.parseDouble(loc[0]);
				// This null check on AllGATHER_LANTLG decides whether the distance is computed,
				// but its value takes no part in the calculation.
				if (null != CommonDatas.AllGATHER_LANTLG) {
					double dd1 = AMapUtil.getDistance(longitude, latitude,
							ilongitude, ilatitude);
					// Values under 1000 are labelled in metres and larger ones in kilometres,
					// printed as a raw double. For example, 850.0 gives "850.0m" and 2500.0 gives
					// "2.5km".
					if ((dd1 / 1000) < 1) {
						holder.homefk_item_tv_distance.setText(dd1 + "m");

					} else {
						holder.homefk_item_tv_distance.setText((dd1 / 1000)
								+ "km");
					}

				}

			}
		}else{
			holder.homefk_item_tv_distance.setVisibility(View.GONE);
		}

		// 看用户滑动状态是否忙
		if (!mBusy) {
			mImageLoader
					.DisplayImage(imgurlreal, holder.homefk_item_img, false);
		} else {

			mImageLoader
					.DisplayImage(imgurlreal, holder.homefk_item_img, false);
		}
		return convertView;

	}

	// 控件容器
	class ViewCen {
		public TextView homefk_item_tv_homename, homefk_item_tv_time,
				homefk_item_tv_distance;
		public CircleImageView homefk_item_img;

	}

}
