/*
 * Builds rows for a list of HomeSqu_BackModel entries: a home nickname, two member nicknames
 * joined with "&", an introduction, a tag string shown both as text and as up to three tag
 * buttons, a distance and an avatar. Every null field is first replaced by a default, then the
 * widgets in a recycled holder are filled. The distance uses the shared current position in
 * CommonDatas.AllGATHER_LANTLG, and avatars load through the adapter's own ImageLoader.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.myviews.RoundAngleImageView;
import com.lorvotec.homecircle.untils.AMapUtil;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.text.DecimalFormat;
import java.util.List;

public class HomeSquPageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;// 声明 异步加载图片变量

	private boolean mBusy = false;// 声明 不忙变量

	private List<HomeSqu_BackModel> list;

	public HomeSquPageListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean bl) {// set函数 设置 busy值
		mBusy = bl;
	}

	public ImageLoader getImageLoader() {// get函数 获取 mImageLoader
		return mImageLoader;
	}

	/**
	 * Stores the reference without refreshing the widget; the caller must trigger that.
	 */
	public void setData(List<HomeSqu_BackModel> listitem) {
		this.list = listitem;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		// The home nickname and first member nickname default to a single space, all other text to
		// empty, so nothing carries over from a recycled row.
		String homename = null, aname = null, bname = null, contents = null, maps = null, imgUrl = null, tags = null;
		if (list.get(position).getNickname() == null) {
			homename = " ";
		} else {
			homename = list.get(position).getNickname();
		}
		if (list.get(position).getA_nickname() == null) {
			aname = " ";
		} else {
			aname = list.get(position).getA_nickname();
		}
		if (list.get(position).getB_nickname() == null) {
			bname = "";
		} else {
			bname = list.get(position).getB_nickname();
		}
		if (list.get(position).getIntroduce() == null) {
			contents = "";
		} else {
			contents = list.get(position).getIntroduce();
		}
		if (list.get(position).getMaps() == null) {
			maps = "";
		} else {
			maps = list.get(position).getMaps();
		}

		if (list.get(position).getTags() == null) {
			tags = "";
		} else {
			tags = list.get(position).getTags();
		}
		// Split drops trailing empty parts: "a,b," gives two tags, empty text gives one empty tag,
		// and a string of only commas gives none, so the button block below is skipped and the
		// three buttons keep their previous state.
		String[] taglist=tags.split(",");		

		// Missing photos fall back to a default face image on the same server.
		if (list.get(position).getPhoto() == null) {
			imgUrl = CommonDatas.HTTP_PIC_URL +"/upfile/face.png";
		} else {
			imgUrl = CommonDatas.HTTP_PIC_URL
					+ list.get(position).getPhoto();
		}

		ViewCen holder;
		// Only a fresh row is inflated and searched; a reused row takes its holder from the tag.
		if (convertView == null) {
			holder = new ViewCen();
			convertView = inflater.inflate(
					R.layout.home_squ_list_item, null);
			holder.home_squ_item_homename = (TextView) convertView
					.findViewById(R.id.home_squ_item_homename);
			holder.home_squ_item_distance = (TextView) convertView
					.findViewById(R.id.home_squ_item_distance);
			holder.home_squ_item_person = (TextView) convertView
					.findViewById(R.id.home_squ_item_person);
			holder.home_squ_item_contents = (TextView) convertView
					.findViewById(R.id.home_squ_item_contents);
			holder.squ_tags_tv = (TextView) convertView
					.findViewById(R.id.squ_tags_tv);			
			holder.home_squ_item_hello = (Button) convertView
					.findViewById(R.id.home_squ_item_hello);
			holder.home_squ_item_addfriends = (Button) convertView
					.findViewById(R.id.home_squ_item_addfriends);
			holder.home_squ_item_charts = (Button) convertView
					.findViewById(R.id.home_squ_item_charts);
			holder.home_squ_item_btn1 = (Button) convertView
					.findViewById(R.id.home_squ_item_btn1);
			holder.home_squ_item_btn2 = (Button) convertView
					.findViewById(R.id.home_squ_item_btn2);
			holder.home_squ_item_btn3 = (Button) convertView
					.findViewById(R.id.home_squ_item_btn3);
			holder.home_squ_item_img = (RoundAngleImageView) convertView
					.findViewById(R.id.home_squ_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}
		holder.home_squ_item_contents.setText( contents );
		// Shown as "first&second"; a missing first nickname yields " &second" because of the
		// single-space default.
		holder.home_squ_item_person.setText(aname + "&" + bname);
		// Besides empty text and the literal "null", the pair "0.0,0.0" also counts as no
		// location, and such rows show a fixed "100km".
		if (maps != null && !maps.equals("") &&!maps.equals("null")&&!maps.equals("0.0,0.0")) {
			String[] loc = maps.split(",");
			// The stored form is "lat,lng"; text without a comma or with non-numeric parts throws
			// here, outside any try.
			double lat = Double.parseDouble(loc[0]);
			double lng = Double.parseDouble(loc[1]);
			// Blank while the current location is unknown, also for a recycled row.
			holder.home_squ_item_distance.setText("");
			if (CommonDatas.AllGATHER_LANTLG != null) {
				// The current longitude and latitude go first, then the row's; the result divided
				// by 1000 is shown with two decimals, e.g. 800 becomes "0.80km".
				double distance = AMapUtil.getDistance(
						CommonDatas.AllGATHER_LANTLG.longitude,
						CommonDatas.AllGATHER_LANTLG.latitude, lng, lat);
				DecimalFormat df2 = new DecimalFormat("0.00");// 格式器设为2个小数位
				holder.home_squ_item_distance.setText(df2.format(distance / 1000)
						+ "km");
			}
		} else {
			holder.home_squ_item_distance.setText("100" + "km");
		}
		holder.home_squ_item_homename.setText( homename);
		holder.squ_tags_tv.setText( tags);
		// With tags "x,y", the first two buttons show x and y and the third is hidden.
		if(taglist.length>0){
			if(taglist[0]!=null){
				holder.home_squ_item_btn1.setText(taglist[0]);
				holder.home_squ_item_btn1.setVisibility(View.VISIBLE);
			}else{
				holder.home_squ_item_btn1.setVisibility(View.GONE);
			}
			if(taglist.length>1){
				if(taglist[1]!=null){
					holder.home_squ_item_btn2.setText(taglist[1]);
					holder.home_squ_item_btn2.setVisibility(View.VISIBLE);
				}else{					
					holder.home_squ_item_btn2.setVisibility(View.INVISIBLE);
				}
			}else{					
				// A missing second or third tag uses INVISIBLE, which keeps the button's space in
				// the layout.
				holder.home_squ_item_btn2.setVisibility(View.INVISIBLE);
			}

			if(taglist.length>2){
				if(taglist[2]!=null){
					holder.home_squ_item_btn3.setText(taglist[2]);
					holder.home_squ_item_btn3.setVisibility(View.VISIBLE);
				}else{
					holder.home_squ_item_btn3.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.home_squ_item_btn3.setVisibility(View.INVISIBLE);
			}
		}
		if (!this.mBusy) {
			// The avatar URL built above, real or default, is loaded into the rounded image view.
			mImageLoader.DisplayImage(imgUrl,
					holder.home_squ_item_img, false);

		} else {
			mImageLoader.DisplayImage(imgUrl,
					holder.home_squ_item_img, false);
		}
		return convertView;
	}

	/**
	 * Caches every widget of one row so findViewById runs once per inflated view.
	 */
	class ViewCen {

		public TextView home_squ_item_homename;
		public TextView home_squ_item_distance;
		public TextView home_squ_item_person;
		public TextView home_squ_item_contents;
		public Button home_squ_item_hello;
		public Button home_squ_item_addfriends;
		public Button home_squ_item_charts;
		public Button home_squ_item_btn1;
		public Button home_squ_item_btn2;
		public Button home_squ_item_btn3;
		public RoundAngleImageView home_squ_item_img;
		public TextView squ_tags_tv;
		
	}
}
