/*
 * Binds a list of HomeHunorBao_BackModel records to rows built from home_mycomment_list_items.
 * Each row shows a title, a reply count, the author's nickname, a trimmed post time and a circular
 * avatar. Callers pass the list to setData, and the ListView then calls getCount and getView. Rows
 * are recycled through a ViewCen holder kept as the view's tag. One ImageLoader per adapter
 * fetches every avatar, and getImageLoader hands that loader to callers.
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
import com.lorvotec.homecircle.model.HomeHunorBao_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.List;

public class MyCommentListAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor and shared by every row, so all avatar requests go through
	 * the same loader.
	 */
	private ImageLoader mImageLoader;

	private boolean mBusy = false;

	// 填充数据的list
	private List<HomeHunorBao_BackModel> list;
	// 用来导入布局
	private LayoutInflater inflater;

	public MyCommentListAdapter(Context context) {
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
	public void setData(List<HomeHunorBao_BackModel> listitem) {
		// Stores the caller's list reference, so later changes to that list show up at the next
		// redraw the caller triggers.
		this.list = listitem;
	}

	@Override
	public int getCount() {
		// A null list, before setData or after setting null, reports zero rows, so getView is not
		// asked for any.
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

		// Each null field gets a default: empty text for strings, "0" for the reply count, and the
		// face.png path under HTTP_PIC_URL for a missing photo. A photo value is appended directly
		// to HTTP_PIC_URL, so it has to begin with its own slash.
		String posttitle = list.get(position).getPosttitle() == null ? "" : list.get(position).getPosttitle();
		String postcontent = list.get(position).getPostcontent() == null ? "" : list.get(position).getPostcontent();
		String familynickname = list.get(position).getFamilynickname() == null ? "" : list.get(position).getFamilynickname();
		String postdate = list.get(position).getPostdate() == null ? "" : list.get(position).getPostdate();
		String replycount = list.get(position).getReplycount() == null ? "0" : list.get(position).getReplycount();
		String imgurlreal = list.get(position).getPhoto() == null ? CommonDatas.HTTP_PIC_URL + "/upfile/face.png" : CommonDatas.HTTP_PIC_URL +list.get(position).getPhoto();

		// Only a fresh row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {

			holder = new ViewCen();
			convertView = inflater.inflate(
					R.layout.home_mycomment_list_items, null);
			holder.homecomment_item_tv_title = (TextView) convertView
					.findViewById(R.id.homecomment_item_tv_title);
			holder.homecomment_item_tv_mescount = (TextView) convertView
					.findViewById(R.id.homecomment_item_tv_mescount);
			holder.homecomment_item_tv_name = (TextView) convertView
					.findViewById(R.id.homecomment_item_tv_name);
			holder.homecomment_item_tv_time = (TextView) convertView
					.findViewById(R.id.homecomment_item_tv_time);
			holder.homecomment_item_img = (CircleImageView) convertView
					.findViewById(R.id.homecomment_item_img);

			convertView.setTag(holder);

		} else {

			holder = (ViewCen) convertView.getTag();
		}
		
		
		String dd = "";
		try {
			// For a 19-character value shaped like yyyy-MM-ddtHH:mm:ss, this keeps indices 5 to
			// 15, giving MM-dd HH:mm without the year or seconds. A string shorter than eight
			// characters makes substring throw, and the empty catch leaves the time blank.
			dd = postdate.replace("t", " ").substring(5, postdate.length()-3);
		} catch (Exception e) {
			
		}
		
		
			

			// Every text view is set on each call, so a recycled row never keeps text from its
			// previous item.
			holder.homecomment_item_tv_title.setText(posttitle);
			holder.homecomment_item_tv_mescount.setText(replycount + "");
			holder.homecomment_item_tv_name.setText(familynickname);
			holder.homecomment_item_tv_time.setText(dd);
			// 看用户滑动状态是否忙
			if (!mBusy) {
				mImageLoader.DisplayImage(imgurlreal,
						holder.homecomment_item_img, false);
			} else {

				mImageLoader.DisplayImage(imgurlreal,
						holder.homecomment_item_img, false);
			}
		
		
		return convertView;
	}

	// 控件容器
	class ViewCen {
		public TextView homecomment_item_tv_title,
				homecomment_item_tv_mescount, homecomment_item_tv_name,
				homecomment_item_tv_time;
		public CircleImageView homecomment_item_img;

	}

}
