/*
 * Builds list rows from ActBaoMingModel entries. setData supplies the list and getView reads it by
 * position. Each row shows a nickname, two names joined by " & " and an avatar. It also shows
 * either a button whose label follows the sign fields, or two rating bars once evaluation1 is set.
 * Null strings become "", and the two evaluations default to "0", so a missing rating counts as
 * unrated. The one ImageLoader created in the constructor loads every avatar.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.ActBaoMingModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.List;

public class MyHomeMoreListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ActBaoMingModel> list;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;

	public MyHomeMoreListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Keeps the caller's list reference; getView reads whatever that list holds when each row is
	 * drawn.
	 */
	public void setData(List<ActBaoMingModel> listitem) {
		list = listitem;
	}

	/**
	 * A null list, before setData, reports zero rows.
	 */
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Collects all values from the model first, then inflates or reuses the row, then sets text,
	 * button, visibility and avatar.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCen holder;

		String nickname = "";
		if (list.get(position).getNickname() == null) {
			nickname = "";
		} else {
			nickname = list.get(position).getNickname();
		}

		String aname = "";
		if (list.get(position).getA_nickname() == null) {
			aname = "";
		} else {
			aname = list.get(position).getA_nickname();
		}
		
		String bname = "";
		if (list.get(position).getB_nickname() == null) {
			bname = "";
		} else {
			bname = list.get(position).getB_nickname();
		}

		String signstatus = "";
		if (list.get(position).getSignstatus() == null) {
			signstatus = "";
		} else {
			signstatus = list.get(position).getSignstatus();
		}
		
		String signtype = "";
		if (list.get(position).getSigntype() == null) {
			signtype = "";
		} else {
			signtype = list.get(position).getSigntype();
		}
		
		// "0" is the value that later keeps the button visible and hides the stars.
		String evaluation1 = "0";
		if (list.get(position).getEvaluation1() == null) {
			evaluation1 = "0";
		} else {
			evaluation1 = list.get(position).getEvaluation1();
		}
		
		String evaluation2 = "0";
		if (list.get(position).getEvaluation2() == null) {
			evaluation2 = "0";
		} else {
			evaluation2 = list.get(position).getEvaluation2();
		}

		// Uses a default face path when the entry has no photo; otherwise the photo path is
		// appended to HTTP_PIC_URL.
		String imgUrl = "";
		if (list.get(position).getPhoto() == null) {
			imgUrl = CommonDatas.HTTP_PIC_URL
					+ "/upfile/face.png";
		} else {
			imgUrl = CommonDatas.HTTP_PIC_URL
					+ list.get(position).getPhoto();
		}

		// The holder stored as the tag lets recycled rows skip the lookups. Because rows are
		// reused, the rating branch below sets the visibility of both the button and the stars
		// each time.
		if (convertView == null) {
			holder = new ViewCen();
			convertView = inflater.inflate(
					R.layout.home_actperson_list_items, null);
			holder.ll_pingjia_stars = (LinearLayout) convertView
					.findViewById(R.id.ll_pingjia_stars);
			holder.actperson_yinxiang_rat = (RatingBar) convertView
					.findViewById(R.id.actperson_yinxiang_rat);
			holder.actperson_hudong_rat = (RatingBar) convertView
					.findViewById(R.id.actperson_hudong_rat);
			
			holder.homeperson_item_tv_personname = (TextView) convertView
					.findViewById(R.id.homeperson_item_tv_personname);
			holder.homeperson_item_tv_homename = (TextView) convertView
					.findViewById(R.id.homeperson_item_tv_homename);
			holder.homeperson_item_btn_yue = (Button) convertView
					.findViewById(R.id.homeperson_item_btn_yue);
			holder.homeperson_item_img = (CircleImageView) convertView
					.findViewById(R.id.homeperson_item_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}

		holder.homeperson_item_tv_homename.setText(nickname);
		// Empty names still show the separator, so two null names give " & ".
		holder.homeperson_item_tv_personname.setText(aname + " & " + bname);
		
		// Sign type "0", or a sign status other than "0", shows the layout's "已约" (set again
		// for a recycled row); a sign status of "0" then shows "约他".
		if(signtype.equals("0") || !signstatus.equals("0")){
			holder.homeperson_item_btn_yue.setText("已约");
		}
		// Exactly one of the two checks matches whenever the status is not "0", and the second
		// always matches when it is "0". Either way the label is rewritten on each call.
		if(signstatus.equals("0")){
			holder.homeperson_item_btn_yue.setText("约他");
		}

		// Any value other than exactly "0" counts as rated, including "0.0". Float.parseFloat
		// throws NumberFormatException on text that is not a number, such as "", and nothing here
		// catches it.
		if(!evaluation1.equals("0")){
			holder.homeperson_item_btn_yue.setVisibility(View.GONE);
			holder.ll_pingjia_stars.setVisibility(View.VISIBLE);
			// evaluation1 drives actperson_hudong_rat and evaluation2 drives
			// actperson_yinxiang_rat. For example, "4" and "3.5" give ratings of 4 and 3.5, and a
			// missing evaluation2 gives 0.
			holder.actperson_hudong_rat.setRating(Float.parseFloat(evaluation1));
			holder.actperson_yinxiang_rat.setRating(Float.parseFloat(evaluation2));
		}else{
			holder.homeperson_item_btn_yue.setVisibility(View.VISIBLE);
			holder.ll_pingjia_stars.setVisibility(View.GONE);
		}

		if (!mBusy) {			
			mImageLoader.DisplayImage(imgUrl,
					holder.homeperson_item_img, false);
		} else {
			mImageLoader.DisplayImage(imgUrl,
					holder.homeperson_item_img, false);
		}

		return convertView;
	}

	/**
	 * Row view references kept in the row's tag so recycled rows skip findViewById.
	 */
	class ViewCen {
		public RatingBar actperson_yinxiang_rat;
		public RatingBar actperson_hudong_rat;
		public TextView homeperson_item_tv_personname;
		public TextView homeperson_item_tv_homename;
		public Button homeperson_item_btn_yue;
		public CircleImageView homeperson_item_img;
		public LinearLayout ll_pingjia_stars;
	}

}
