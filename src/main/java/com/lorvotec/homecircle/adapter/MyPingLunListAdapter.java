/*
 * Turns a list of HomeReplay_BackModel records into list rows, one per record. Each row shows a
 * nickname, a shortened reply time, a floor number followed by 楼, the reply text with expression
 * codes turned into images, and an avatar. setData supplies the list that getCount and getView
 * read. Until a non-null list is set, getCount reports zero rows, so getView is not asked for any
 * row. Each row keeps its views in a ViewCen holder stored as the row's tag, and avatars load
 * through one ImageLoader that callers can reach through getImageLoader.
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
import com.lorvotec.homecircle.model.HomeReplay_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.List;

public class MyPingLunListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HomeReplay_BackModel> list;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	private Context contexts;
	
	public MyPingLunListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		contexts=context;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Keeps the caller's list reference as it is, so later changes to that list appear the next
	 * time rows are drawn.
	 */
	public void setData(List<HomeReplay_BackModel> listitem) {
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

	/**
	 * Holds the views of one inflated row so a recycled row needs no findViewById calls.
	 */
	class ViewCen {
		public CircleImageView homepinglun_item_img;
		public TextView home_pinglun_item_title;//名称
		public TextView home_pinglun_item_time;//时间
		public TextView home_pinglun_item_number;//楼层
		public TextView home_pinglun_tv_contents;//内容
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int pos = position;
		ViewCen holder;
		String title="",time="",numbers="",contents="";
		String imgUrlr="";
		
		// Each missing field becomes an empty string so setText and the string trimming below
		// never get null.
		if (list.get(pos).getFamilynickname() == null) {
			title = "";
		} else {
			title = list.get(pos).getFamilynickname(); 
		}	
		
		if (list.get(pos).getReplydate() == null) {
			time = "";
		} else {
			time = list.get(pos).getReplydate(); 
		}
		
		if (list.get(pos).getRowid() == null) {
			numbers = "";
		} else {
			numbers = list.get(pos).getRowid(); 
		}
		
		if (list.get(pos).getReplycontent() == null) {
			contents = "";
		} else {
			contents = list.get(pos).getReplycontent(); 
		}
		
		
		// A missing photo falls back to the default face image on the server; both paths put
		// CommonDatas.HTTP_PIC_URL in front, so getPhoto is read as a path on that server.
		if (list.get(pos).getPhoto() == null) {
			imgUrlr=CommonDatas.HTTP_PIC_URL+"/upfile/face.png";
		}
		else{
			imgUrlr=CommonDatas.HTTP_PIC_URL+list.get(pos).getPhoto();
		}
		// Only a fresh row is inflated and searched for its views; a recycled row gets its holder
		// back through getTag.
		if (convertView == null) {
			holder = new ViewCen();
			convertView = inflater.inflate(R.layout.home_pinglun_list_item,
					null);
			holder.home_pinglun_item_title = (TextView) convertView
					.findViewById(R.id.home_pinglun_item_title);
			holder.home_pinglun_item_time = (TextView) convertView
					.findViewById(R.id.home_pinglun_item_time);
			holder.home_pinglun_item_number = (TextView) convertView
					.findViewById(R.id.home_pinglun_item_number);
			holder.home_pinglun_tv_contents = (TextView) convertView
					.findViewById(R.id.home_pinglun_tv_contents);
			holder.homepinglun_item_img = (CircleImageView) convertView
					.findViewById(R.id.homepinglun_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}
		
		holder.home_pinglun_item_title.setText(title);
		
		String dd="";
		try {
			// Every lowercase t becomes a space, then the first five and last three characters are
			// dropped: a 19-character value keeps indexes 5 to 15. A time shorter than eight
			// characters makes substring throw, which leaves dd empty, and exactly eight gives an
			// empty string.
			dd=time.replace("t"," ").substring(5, time.length()-3);
		} catch (Exception e) {
		}
		holder.home_pinglun_item_time.setText(dd); 
		// The row id is shown as a floor, so "3" becomes "3楼"; a missing id shows only "楼".
		holder.home_pinglun_item_number.setText(numbers+"楼");
		/**
		 * 将内容中的表情代码转换为表情图片
		 */
		SpannableString sstContent = FaceConversionUtil.getInstace().getExpressionString(contexts,contents);
		
		holder.home_pinglun_tv_contents.setText(sstContent);  
		 
		if (!mBusy) {
			mImageLoader.DisplayImage(imgUrlr, holder.homepinglun_item_img,
					false);
		} else {
			mImageLoader.DisplayImage(imgUrlr, holder.homepinglun_item_img,
					false);
		}

		return convertView;
	}
}
