/*
 * Builds list rows for a list of posts. Each row shows a title, the post content passed through
 * FaceConversionUtil, a family nickname, the reply count joined to a trimmed post date, and an
 * avatar. setData hands over the list and getView reads it by position. Null fields become "" (the
 * reply count becomes "0"), and a missing photo uses a default face path under
 * CommonDatas.HTTP_PIC_URL. The Context kept at construction is what the content conversion
 * receives for every row.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.face.utils.FaceConversionUtil;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.HomeHunorBao_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.List;

/**
 * 简单的listView显示页
 *
 */
public class MyHunYinListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HomeHunorBao_BackModel> list;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;
	/**
	 * Kept for FaceConversionUtil in getView; the inflater and loader use the context only at
	 * construction.
	 */
	private Context contexts;


	public MyHunYinListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.contexts = context;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Stores the list reference as given, with no copy.
	 */
	public void setData(List<HomeHunorBao_BackModel> listitem) {
		list = listitem;
	}

	/**
	 * Reports zero rows until a list has been set.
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCen holder;

		String title = "";
		if (list.get(position).getPosttitle() == null) {
			title = "";
		} else {
			title = list.get(position).getPosttitle();
		}
		
		String pContents = "";
		if (list.get(position).getPostcontent() == null) {
			pContents = "";
		} else {
			pContents = list.get(position).getPostcontent();
		}
		
		String fName = "";
		if (list.get(position).getFamilynickname() == null) {
			fName = "";
		} else {
			fName = list.get(position).getFamilynickname();
		}
		
		String pTime = "";
		if (list.get(position).getPostdate() == null) {
			pTime = "";
		} else {
			pTime = list.get(position).getPostdate();
		}
		
		
		// The reply count is shown before the separator, so an entry with no count reads "0 | "
		// followed by the date.
		String number = "0";
		if (list.get(position).getReplycount() == null) {
			number = "0";
		} else {
			number = list.get(position).getReplycount();
		}
		

		String imgUrlreal = "";
		if (list.get(position).getPhoto() == null) {
			imgUrlreal = CommonDatas.HTTP_PIC_URL
					+ "/upfile/face.png";
		} else {
			imgUrlreal = CommonDatas.HTTP_PIC_URL
					+ list.get(position).getPhoto();
		}

		// A new row does its lookups once and stores the holder as its tag; a reused row takes the
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewCen();
			convertView = inflater.inflate(
					R.layout.home_hunyin_list_items, null);

			holder.homehunyin_item_tv_title = (TextView) convertView
					.findViewById(R.id.homehunyin_item_tv_title);
			holder.homehunyin_item_tv_content = (TextView) convertView
					.findViewById(R.id.homehunyin_item_tv_content);
			holder.homehunyin_item_tv_timeandcount = (TextView) convertView
					.findViewById(R.id.homehunyin_item_tv_timeandcount);
			holder.homehunyin_item_tv_homename = (TextView) convertView
					.findViewById(R.id.homehunyin_item_tv_homename);

			holder.homehunyin_item_img = (CircleImageView) convertView
					.findViewById(R.id.homehunyin_item_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}
		
		// Drops the last eight characters after replacing each lowercase "t", so a 19-character
		// value keeps its first 11. A value shorter than eight characters throws in substring, the
		// stack trace is printed, and dd stays "".
		String dd = "";
		try {
			dd = pTime.replace("t", " ").substring(0, (pTime.length() - 8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.homehunyin_item_tv_title.setText(title);
		//FaceConversionUtil转换表情		
		SpannableString sstContent = FaceConversionUtil.getInstace().getExpressionString(contexts,
				pContents);
		// Passing the SpannableString rather than pContents keeps whatever spans the conversion
		// added.
		holder.homehunyin_item_tv_content.setText(sstContent);
		
		holder.homehunyin_item_tv_homename.setText(fName);
		// Joins count, " | " and the trimmed date. For example, a count of "12" gives "12 | " plus
		// the date, and an unparseable date leaves "12 | ".
		holder.homehunyin_item_tv_timeandcount.setText(number + " | " + dd);
		
		if (!mBusy) {			
			mImageLoader.DisplayImage(imgUrlreal,
					holder.homehunyin_item_img, false);
		} else {
			mImageLoader.DisplayImage(imgUrlreal,
					holder.homehunyin_item_img, false);
		}

		return convertView;
	}

	/**
	 * Row view references stored in the row's tag.
	 */
	class ViewCen {
		public TextView homehunyin_item_tv_title;
		public TextView homehunyin_item_tv_timeandcount;
		public TextView homehunyin_item_tv_content;
		public TextView homehunyin_item_tv_homename;
		public CircleImageView homehunyin_item_img;
	}

}
