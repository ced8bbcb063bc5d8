/*
 * Builds message rows. Each row shows the sender's nickname inside a fixed sentence, the message
 * content, a trimmed post time and the sender's photo. setData supplies the list and getView reads
 * it by position. Null fields become "", and a missing sender photo falls back to a default face
 * path under CommonDatas.HTTP_PIC_URL. Images load through the one ImageLoader built in the
 * constructor.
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
import com.lorvotec.homecircle.model.MyMessage_BackModel;
import com.lorvotec.homecircle.myviews.RoundAngleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.List;

public class MyMessageListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyMessage_BackModel> list;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;

	public MyMessageListAdapter(Context context) {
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
	 * Keeps the given list reference; getView reads it directly on each call.
	 */
	public void setData(List<MyMessage_BackModel> listitem) {
		list = listitem;
	}

	/**
	 * A null list reports zero rows.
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
	 * Reads the model first, then inflates or reuses the row, then writes heading, content, time
	 * and photo on every call so recycled rows are fully overwritten.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCen holder;

		String nickName = "";
		if (list.get(position).getFromnickname() == null) {
			nickName = "";
		} else {
			nickName = list.get(position).getFromnickname();
		}
		
		String beginTime = "";
		if (list.get(position).getPostdate() == null) {
			beginTime = "";
		} else {
			beginTime = list.get(position).getPostdate();
		}
		
		String msgContent = "";
		if (list.get(position).getMsgcontent() == null) {
			msgContent = "";
		} else {
			msgContent = list.get(position).getMsgcontent();
		}

		// Photo paths are relative and get HTTP_PIC_URL prepended.
		String imgUrl = "";
		if (list.get(position).getFromphoto() == null) {
			imgUrl = CommonDatas.HTTP_PIC_URL
					+ "/upfile/face.png";
		} else {
			imgUrl = CommonDatas.HTTP_PIC_URL
					+ list.get(position).getFromphoto();
		}

		// The first inflation looks up all six views and tags the row with them; later calls reuse
		// that holder.
		if (convertView == null) {
			holder = new ViewCen();
			convertView = inflater.inflate(
					R.layout.home_message_list_item, null);

			holder.home_msg_item_nickname = (TextView) convertView
					.findViewById(R.id.home_msg_item_nickname);
			holder.home_msg_item_time = (TextView) convertView
					.findViewById(R.id.home_msg_item_time);
			holder.home_msg_item_contents = (TextView) convertView
					.findViewById(R.id.home_msg_item_contents);
			holder.home_msg_item_img = (RoundAngleImageView) convertView
					.findViewById(R.id.home_msg_item_img);
			holder.home_squ_item_hello = (Button) convertView
					.findViewById(R.id.home_squ_item_hello);
			holder.home_squ_item_charts = (Button) convertView
					.findViewById(R.id.home_squ_item_charts);

			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}

		// The sender's nickname fills the heading, with a fixed suffix; the content line shows the
		// message.
		holder.home_msg_item_nickname.setText(nickName + "想跟您成为好友家庭");
		holder.home_msg_item_contents.setText(msgContent);

		// Skips the first five characters and the last three, so a 19-character value keeps the
		// eleven characters from index 5 to 15. Anything shorter than eight characters makes begin
		// exceed end; the catch ignores the exception and an empty time is shown.
		String dd = "";
		try {
			dd = beginTime.replace("t", " ").substring(5, (beginTime.length() - 3));
		} catch (Exception e) {
			
		}		
		holder.home_msg_item_time.setText(dd + "");

		if (!mBusy) {
			
			mImageLoader.DisplayImage(imgUrl,
					holder.home_msg_item_img, false);
		} else {
			mImageLoader.DisplayImage(imgUrl,
					holder.home_msg_item_img, false);
		}

		return convertView;
	}

	/**
	 * View references for one row, held as the row's tag.
	 */
	class ViewCen {
		public TextView home_msg_item_nickname;
		public TextView home_msg_item_contents;
		public TextView home_msg_item_time;
		public RoundAngleImageView home_msg_item_img;
		public Button home_squ_item_hello;
		public Button home_squ_item_charts;
	}

}
