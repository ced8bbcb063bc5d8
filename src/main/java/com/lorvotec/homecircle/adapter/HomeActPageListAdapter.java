/*
 * Builds rows for a list of activity entries held as HomeSqu_BackModel. getView first turns every
 * null field into a default, then binds the row: cost text, note, a rating parsed from the score,
 * a shortened start time, a distance from the entry's coordinates to the shared current position
 * in CommonDatas.AllGATHER_LANTLG, a category icon and an avatar loaded by ImageLoader. The list
 * comes from setData and is read by getCount and getView; rows are recycled through a holder kept
 * in each view's tag.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.AMapUtil;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.text.DecimalFormat;
import java.util.List;

public class HomeActPageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private boolean mBusy = false;// 声明 不忙变量
	private ImageLoader mImageLoader;// 声明 异步加载图片变量

	private List<HomeSqu_BackModel> list;

	public HomeActPageListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		// Each adapter owns its own ImageLoader, which getImageLoader hands out.
		mImageLoader = new ImageLoader(context);

	}

	public void setFlagBusy(boolean bl) {// set函数 设置 busy值
		mBusy = bl;
	}

	public ImageLoader getImageLoader() {// get函数 获取 mImageLoader
		return mImageLoader;
	}

	/**
	 * Stores the reference without refreshing; the caller must update the widget afterwards.
	 */
	public void setData(List<HomeSqu_BackModel> listitem) {
		this.list = listitem;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows before setData.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every field gets a default when the model returns null, so a recycled row is fully
		// overwritten: mostly empty text, a blank for the address, "1" for the score and a default
		// face image for the photo.
		String homename = null, address = null, title = null, maps = null, times = null, contents = null, moneys = null, imgUrl = null, score = null, classtype = null;
		if (list.get(position).getAddress() == null) {
			address = " ";
		} else {
			address = list.get(position).getAddress();
		}

		if (list.get(position).getNickname() == null) {
			homename = "";
		} else {
			homename = list.get(position).getNickname();
		}

		if (list.get(position).getTitle() == null) {
			title = "";
		} else {
			title = list.get(position).getTitle();
		}

		// Both a real null and the literal text "null" leave maps null, which sends the row to the
		// fixed-distance branch below.
		if (list.get(position).getMaps() == null || list.get(position).getMaps().equals("null")) {
			maps = null;
		} else {
			maps = list.get(position).getMaps();
		}
		if (list.get(position).getBegindate() == null) {
			times = "";
		} else {
			times = list.get(position).getBegindate();
		}
		if (list.get(position).getNote() == null) {
			contents = "";
		} else {
			contents = list.get(position).getNote();
		}
		if (list.get(position).getCosttype() == null) {
			moneys = "";
		} else {
			moneys = list.get(position).getCosttype();
		}
		// The "1" default keeps Float.parseFloat from failing on a missing score; a non-numeric
		// score still throws NumberFormatException out of getView.
		if (list.get(position).getScore() == null) {
			score = "1";
		} else {
			score = list.get(position).getScore();
		}
		// Missing photos fall back to a default face image on the same server.
		if (list.get(position).getPhoto() == null) {
			imgUrl = CommonDatas.HTTP_PIC_URL +"/upfile/face.png";
		} else {
			imgUrl = CommonDatas.HTTP_PIC_URL
					+ list.get(position).getPhoto();
		}

		if (list.get(position).getClasstype() == null) {
			classtype = "";
		} else {
			classtype = list.get(position).getClasstype();
		}

		ViewCen holder;
		// Inflation and the ten lookups run only for a fresh row; a reused row takes its holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewCen();
			convertView = inflater.inflate(
					R.layout.home_eve_list_items, null);
			holder.homepage_item_tv_homename = (TextView) convertView
					.findViewById(R.id.homepage_item_tv_homename);
			holder.homepage_item_tv_title = (TextView) convertView
					.findViewById(R.id.homepage_item_tv_title);
			holder.homepage_item_tv_location = (TextView) convertView
					.findViewById(R.id.homepage_item_tv_location);
			holder.homepage_item_tv_distance = (TextView) convertView
					.findViewById(R.id.homepage_item_tv_distance);
			holder.homepage_item_tv_time = (TextView) convertView
					.findViewById(R.id.homepage_item_tv_time);
			holder.homepage_item_tv_content = (TextView) convertView
					.findViewById(R.id.homepage_item_tv_content);
			holder.homepage_item_tv_money = (TextView) convertView
					.findViewById(R.id.homepage_item_tv_money);
			holder.homepage_item_ratingbar=(RatingBar)convertView.findViewById(R.id.homepage_item_ratingbar);
			holder.homepage_item_img = (CircleImageView) convertView
					.findViewById(R.id.homepage_item_img);
			holder.homepage_item_imgtopic = (ImageView) convertView
					.findViewById(R.id.homepage_item_imgtopic);
			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}
		holder.homepage_item_tv_money.setText(moneys);
		holder.homepage_item_tv_content.setText( contents);
		holder.homepage_item_ratingbar.setRating(Float.parseFloat(score));
		String dd = "";
		try {
			// Only a lowercase t becomes a space, so the length is unchanged; the cut then drops
			// the first five and last three characters, e.g. a 19-character value keeps its
			// characters 5 to 15. Values shorter than 8 characters, including empty text, make
			// substring throw, and the catch shows empty text.
			dd = times.replace("t"," ");
			dd = dd.substring(5, times.length() - 3);

		} catch (Exception e) {
			e.printStackTrace();
			dd = "";
		}
		holder.homepage_item_tv_time.setText(dd);
		if (maps != null && !maps.equals("")&&!maps.equals("null")) {
			// The stored form is "lat,lng"; a value without a comma or with non-numeric parts
			// throws here, outside any try.
			String[] loc = maps.split(",");
			double lat = Double.parseDouble(loc[0]);
			double lng = Double.parseDouble(loc[1]);
			// Blank while the current location is unknown, also for a recycled row.
			holder.homepage_item_tv_distance.setText("");
			if (CommonDatas.AllGATHER_LANTLG != null) {
				// The current longitude and latitude go first, then the row's; the result divided
				// by 1000 is shown with two decimals, e.g. 2345.6 becomes "2.35km".
				double distance = AMapUtil.getDistance(
						CommonDatas.AllGATHER_LANTLG.longitude,
						CommonDatas.AllGATHER_LANTLG.latitude, lng, lat);
				DecimalFormat df2 = new DecimalFormat("0.00");// 格式器设为2个小数位
				holder.homepage_item_tv_distance.setText(df2.format(distance
						/ 1000) + "km");
			}
		} else {
			// Rows without coordinates show a fixed "100km".
			holder.homepage_item_tv_distance.setText("100" + "km");
		}
		holder.homepage_item_tv_location.setText(address );
		holder.homepage_item_tv_title.setText(title );
		holder.homepage_item_tv_homename.setText( homename);
		// Five category labels each pick an icon; any other value, including empty text, gets the
		// same icon as the fifth label.
		if (classtype.equals("吃饭")) {
			holder.homepage_item_imgtopic.setBackgroundResource(R.drawable.eat03);
		} else if (classtype.equals("娱乐")) {
			holder.homepage_item_imgtopic.setBackgroundResource(R.drawable.sing03);
		} else if (classtype.equals("运动")) {
			holder.homepage_item_imgtopic.setBackgroundResource(R.drawable.sport03);
		} else if (classtype.equals("旅游")) {
			holder.homepage_item_imgtopic.setBackgroundResource(R.drawable.out03);
		} else if (classtype.equals("其他")) {
			holder.homepage_item_imgtopic.setBackgroundResource(R.drawable.other03);
		} else {
			holder.homepage_item_imgtopic.setBackgroundResource(R.drawable.other03);
		}
		if (!this.mBusy) {
			// The avatar URL built above, real or default, is loaded into the circular image view.
			mImageLoader.DisplayImage(imgUrl,
					holder.homepage_item_img, false);

		} else {
			mImageLoader.DisplayImage(imgUrl,
					holder.homepage_item_img, false);
		}
		return convertView;
	}

	/**
	 * Caches every widget of one row so findViewById runs once per inflated view.
	 */
	class ViewCen {

		public ImageView homepage_item_imgtopic;
		public TextView homepage_item_tv_title;
		public TextView homepage_item_tv_homename;
		public TextView homepage_item_tv_money;
		public TextView homepage_item_tv_time;
		public TextView homepage_item_tv_distance;
		public TextView homepage_item_tv_location;
		public TextView homepage_item_tv_content;
		public RatingBar homepage_item_ratingbar;
		public CircleImageView homepage_item_img;

	}
}
