/*
 * Shows friends' avatars: each MyFriends_BackModel's photo path is appended to
 * CommonDatas.HTTP_PIC_URL and passed to ImageLoader, which draws into a circular image view. The
 * list arrives through setAdapter, getCount and getView read it, and rows are recycled through a
 * holder kept in each view's tag.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.List;

/**
 * 显示用户头像
 */
public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private boolean mBusy = false;// 声明 不忙变量
	private ImageLoader mImageLoader;// 声明 异步加载图片变量
	public List<MyFriends_BackModel> lis;
	int mGalleryItemBackground;

	public GalleryAdapter(Context c) {

		mContext = c;
		this.mImageLoader = new ImageLoader(c);
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public void setFlagBusy(boolean bl){//set函数 设置 busy值
		mBusy = bl;
	}
	
	public ImageLoader getImageLoader(){//get函数 获取 mImageLoader
		return mImageLoader;
	}
	
	/**
	 * Only stores the list reference; it neither attaches this adapter nor refreshes the widget.
	 */
	public void setAdapter(List<MyFriends_BackModel> li) {
		this.lis = li;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return lis != null ? lis.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position serves as both item and id, so ids shift whenever the list is reordered.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GirdTemp temp;

		// Only a fresh row is inflated; a reused row recovers its holder from the tag.
		if (convertView == null) {
			temp = new GirdTemp();
			convertView = inflater.inflate(R.layout.home_touxiang_list_items,
					null);
			temp.phone_function_pic = (CircleImageView) convertView
					.findViewById(R.id.hometx_item_img);
			convertView.setTag(temp);
		} else {
			temp = (GirdTemp) convertView.getTag();// 重新获取ViewHolder
		}
		try {

			if (!this.mBusy) {
				// String concatenation turns a null photo into the text "null" after the base URL.
				this.mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL+lis.get(position).getPhoto(), temp.phone_function_pic, false);
				Log.e("CXJZ", lis.get(position).getPhoto()+ "");
			} else {
				Log.e("CXJZ", lis.get(position).getPhoto()+ "");
				this.mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL+lis.get(position).getPhoto(), temp.phone_function_pic, false);

			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class GirdTemp {

		CircleImageView phone_function_pic;

	}

}
