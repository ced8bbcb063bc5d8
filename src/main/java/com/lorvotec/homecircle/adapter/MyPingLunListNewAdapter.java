/*
 * Turns a list of HomeHunorBao_BackModel posts into list rows, one per post. Each row shows a
 * title, the post content with expression codes turned into images, a family nickname, the reply
 * count joined to a shortened post time, and an avatar. setData supplies the list that getCount
 * and getView read. With no list set, getCount reports zero rows. Rows keep their views in a
 * ViewCen holder kept as the row tag, and avatars load through an ImageLoader that callers can
 * reach through getImageLoader.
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

public class MyPingLunListNewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HomeHunorBao_BackModel> list;
	private boolean mBusy = false;
	private Context contexts;
	private ImageLoader mImageLoader;

	public MyPingLunListNewAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		contexts = context;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Keeps the caller's list reference as it is, so later changes to that list show up on the
	 * next redraw.
	 */
	public void setData(List<HomeHunorBao_BackModel> listitem) {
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
		public CircleImageView homehunyin_item_img;
		public TextView homehunyin_item_tv_title;// 标题
		public TextView homehunyin_item_tv_content;// 内容
		public TextView homehunyin_item_tv_timeandcount;// 回复数和时间
		public TextView homehunyin_item_tv_homename;// 户名
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int pos = position;
		ViewCen holder;
		String pTitle = "", pContents = "", fName = "", pTime = "", number = "";
		String imgUrlreal = "";

		// Missing text fields become empty strings so the trimming and setText calls below never
		// see null.
		if (list.get(pos).getPosttitle() == null) {
			pTitle = "";
		} else {
			pTitle = list.get(pos).getPosttitle();
		}
		if (list.get(pos).getPostcontent() == null) {
			pContents = "";
		} else {
			pContents = list.get(pos).getPostcontent();
		}
		if (list.get(pos).getFamilynickname() == null) {
			fName = "";
		} else {
			fName = list.get(pos).getFamilynickname();
		}
		if (list.get(pos).getPostdate() == null) {
			pTime = "";
		} else {
			pTime = list.get(pos).getPostdate();
		}
		// A missing reply count shows as 0 instead of a blank.
		if (list.get(pos).getReplycount() == null) {
			number = "0";
		} else {
			number = list.get(pos).getReplycount();
		}

		// With no photo, the default face image path is used; either way the path is put after
		// CommonDatas.HTTP_PIC_URL.
		if (list.get(pos).getPhoto() == null) {
			imgUrlreal = CommonDatas.HTTP_PIC_URL + "/upfile/face.png";
		} else {
			imgUrlreal = CommonDatas.HTTP_PIC_URL + list.get(pos).getPhoto();
		}
		// A fresh row is inflated and its views looked up once; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewCen();
			convertView = inflater.inflate(R.layout.home_hunyin_list_items, null);
			holder.homehunyin_item_tv_title = (TextView) convertView.findViewById(R.id.homehunyin_item_tv_title);
			holder.homehunyin_item_tv_content = (TextView) convertView.findViewById(R.id.homehunyin_item_tv_content);
			holder.homehunyin_item_tv_timeandcount = (TextView) convertView.findViewById(R.id.homehunyin_item_tv_timeandcount);
			holder.homehunyin_item_tv_homename = (TextView) convertView.findViewById(R.id.homehunyin_item_tv_homename);
			holder.homehunyin_item_img = (CircleImageView) convertView.findViewById(R.id.homehunyin_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}

		String dd = "";
		try {
			// Every lowercase t becomes a space and the last eight characters are cut, so a
			// 19-character value keeps indexes 0 to 10. A value shorter than eight characters
			// throws: the stack trace is printed and dd stays empty. Exactly eight characters
			// gives an empty string.
			dd = pTime.replace("t", " ").substring(0, pTime.length() - 8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.homehunyin_item_tv_title.setText(pTitle);
		// Uses the context saved in the constructor to turn expression codes in the content into
		// images.
		SpannableString sstContent = FaceConversionUtil.getInstace().getExpressionString(contexts, pContents);

		holder.homehunyin_item_tv_content.setText(sstContent);
		holder.homehunyin_item_tv_homename.setText(fName);
		// Count and time share one view, so a count of 5 shows as "5 | " followed by the trimmed
		// time.
		holder.homehunyin_item_tv_timeandcount.setText(number + " | " + dd);

		if (!mBusy) {
			mImageLoader.DisplayImage(imgUrlreal, holder.homehunyin_item_img, false);
		} else {
			mImageLoader.DisplayImage(imgUrlreal, holder.homehunyin_item_img, false);
		}

		return convertView;
	}
}
