/*
 * Turns a list of LiftNote_BackModel notes into list rows, one per note. Each row shows a family
 * and user nickname, the note content, the post time, an avatar, and either a 160 by 160 preview
 * of the note's first image or a zero-sized image view. An extra label appears when the note lists
 * more than one image. setData supplies the list that getCount and getView read, and getCount
 * reports zero rows while none is set. Rows keep their views in a ViewCen holder saved as the row
 * tag. Every image goes through one ImageLoader, which callers can reach through getImageLoader.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.LiftNote_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.List;

public class MyZuJiListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LiftNote_BackModel> list;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;

	public MyZuJiListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public void setData(List<LiftNote_BackModel> listitem) {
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
		public CircleImageView homezj_item_img;
		public TextView homezj_item_tv_mes;// 留言
		public TextView homezj_item_tv_title;// 标题
		public TextView homezj_item_tv_tuji;// 图集(N)
		public TextView homezj_item_tv_time;// 时间
		public TextView homezj_item_tv_content;// 内容
		public TextView homezj_item_tv_del;// 删除
		public ImageView homezj_item_iv_pic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int pos = position;
		ViewCen holder;
		String imgUrl = "";
		String content = "", fName = "", nickname = "", postTime = "";
		String tags = "", imgUrlnote = "";

		if (list.get(pos).getNotecontent() == null) {
			content = "";
		} else {
			content = list.get(pos).getNotecontent();
		}
		if (list.get(pos).getFamilynickname() == null) {
			fName = "";
		} else {
			fName = list.get(pos).getFamilynickname();
		}
		if (list.get(pos).getUsernickname() == null) {
			nickname = "";
		} else {
			nickname = list.get(pos).getUsernickname();
		}

		if (list.get(pos).getPostdate() == null) {
			postTime = "";
		} else {
			postTime = list.get(pos).getPostdate();
		}
		// A missing avatar uses the default face path; either path is put after
		// CommonDatas.HTTP_PIC_URL.
		if (list.get(pos).getPhoto() == null) {
			imgUrl = CommonDatas.HTTP_PIC_URL + "/upfile/face.png";
		} else {
			imgUrl = CommonDatas.HTTP_PIC_URL + list.get(pos).getPhoto();
		}

		// A missing note image falls back to the default face path, which is not empty, so such a
		// note still gets a 160 by 160 preview.
		if (list.get(pos).getNoteimg() == null) {
			tags = "/upfile/face.png";
		} else {
			tags = list.get(pos).getNoteimg();
		}
		
		// noteimg is read as a comma-separated list of paths: "a.png,b.png" previews a.png and has
		// two entries. An empty string splits to a single empty entry, which leaves imgUrlnote
		// empty.
		String[] taglist = tags.split(",");
		if (taglist[0].equals("")) {
			imgUrlnote = "";
		} else {
			imgUrlnote = CommonDatas.HTTP_PIC_URL + taglist[0];
		}
		
		if (convertView == null) {
			holder = new ViewCen(); 
			convertView = inflater.inflate(R.layout.home_homezuji_list_items, null);
			holder.homezj_item_tv_title = (TextView) convertView.findViewById(R.id.homezj_item_tv_title);
			holder.homezj_item_tv_time = (TextView) convertView.findViewById(R.id.homezj_item_tv_time);
			holder.homezj_item_tv_content = (TextView) convertView.findViewById(R.id.homezj_item_tv_content);
			holder.homezj_item_tv_mes = (TextView) convertView.findViewById(R.id.homezj_item_tv_mes);//留言
			holder.homezj_item_tv_del = (TextView) convertView.findViewById(R.id.homezj_item_tv_del);
			holder.homezj_item_tv_tuji = (TextView) convertView.findViewById(R.id.homezj_item_tv_tuji);
			holder.homezj_item_img = (CircleImageView) convertView.findViewById(R.id.homezj_item_img);
			holder.homezj_item_iv_pic = (ImageView) convertView.findViewById(R.id.homezj_item_iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}

		holder.homezj_item_tv_title.setText(fName + " " + nickname);

		holder.homezj_item_tv_content.setText(content);
		holder.homezj_item_tv_time.setText(postTime);

		// The delete view is hidden in every row of this list.
		holder.homezj_item_tv_del.setVisibility(View.INVISIBLE);

		// Recycled rows carry the size from their last use, so each branch sets the preview size
		// again. Here it shrinks to 0 by 0 and the 图集 label is hidden, after the default face is
		// loaded into it.
		if (imgUrlnote.equals("")) {//不存在，隐藏

			mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL + "/upfile/face.png",holder.homezj_item_iv_pic, false);
			
			ViewGroup.LayoutParams lp = holder.homezj_item_iv_pic.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			holder.homezj_item_iv_pic.setLayoutParams(lp);
			holder.homezj_item_tv_tuji.setVisibility(View.INVISIBLE);
		} else {//存在
			ViewGroup.LayoutParams lp = holder.homezj_item_iv_pic.getLayoutParams();
			// LayoutParams sizes are in pixels, so the preview is 160 by 160 pixels whatever the
			// screen density. CENTER_CROP fills that square and cuts off the overflow.
			lp.width = 160;
			lp.height = 160;
			holder.homezj_item_iv_pic.setLayoutParams(lp);
			holder.homezj_item_iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// The 图集 label shows only when more than one path was listed, for example
			// "a.png,b.png" gives two entries.
			if (taglist.length>1) {
				holder.homezj_item_tv_tuji.setVisibility(View.VISIBLE);
			}else{
				holder.homezj_item_tv_tuji.setVisibility(View.INVISIBLE);
			}
			mImageLoader.DisplayImage(imgUrlnote, holder.homezj_item_iv_pic, false);
		}
		
		if (!mBusy) {
			mImageLoader.DisplayImage(imgUrl, holder.homezj_item_img, false);
		} else {
			mImageLoader.DisplayImage(imgUrl, holder.homezj_item_img, false);
		}

		return convertView;
	}

}
