/*
 * Builds the list rows for a feed of circle posts. setData supplies the list, getCount sizes the
 * view from it, and getView turns each entry into a row. A row shows the family nickname, the note
 * text, a trimmed post time, an avatar and the first note image. Null text fields become empty
 * strings, and a missing photo falls back to a default face path under CommonDatas.HTTP_PIC_URL.
 * Both images go through the one ImageLoader built in the constructor.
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
import com.lorvotec.homecircle.model.HomeCircle_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.List;

public class MyHomeCircleListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HomeCircle_BackModel> list;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;

	public MyHomeCircleListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Returns the same loader instance that getView uses for every avatar and note image.
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Stores the caller's list reference itself rather than a copy, so later changes to that list
	 * are what getView reads.
	 */
	public void setData(List<HomeCircle_BackModel> listitem) {
		list = listitem;
	}

	/**
	 * Before setData runs the list is null, and the view is told there are zero rows.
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
	 * Reads every field from the model first, then inflates or reuses the row, then fills it.
	 * Title, content, time and avatar are set on each call, so a recycled row shows nothing from
	 * its previous position in those views.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCen holder;

		String title = "";
		if (list.get(position).getFamilynickname() == null) {
			title = "";
		} else {
			title = list.get(position).getFamilynickname();
		}

		String notecontent = "";
		if (list.get(position).getNotecontent() == null) {
			notecontent = "";
		} else {
			notecontent = list.get(position).getNotecontent();
		}

		String postTime = "";
		if (list.get(position).getPostdate() == null) {
			postTime = "";
		} else {
			postTime = list.get(position).getPostdate();
		}
		
		String imgUrl = "";
		if (list.get(position).getPhoto() == null) {
			imgUrl = CommonDatas.HTTP_PIC_URL
					+ "/upfile/face.png";
		} else {
			imgUrl = CommonDatas.HTTP_PIC_URL
					+ list.get(position).getPhoto();
		}
		
		// Noteimg holds comma-separated image paths. For example "a/b.jpg,c/d.jpg" splits into two
		// entries, and only "a/b.jpg" is appended to HTTP_PIC_URL and shown.
		String tags = null;
		if(list.get(position).getNoteimg() == null){
			tags = null;
		}else{
			tags = list.get(position).getNoteimg();
		}
		
		
		// no image: a single empty entry so the picture view gets hidden
		String[] taglist = tags == null ? new String[1] : tags.split(",");
		// On a new row the lookups are done once and kept in a ViewCen tag; a recycled row takes
		// its holder back from the tag.
		if (convertView == null) {
			holder = new ViewCen();
			// Inflating with a null root means the row is not attached to parent here; the list
			// view adds it after getView returns.
			convertView = inflater.inflate(
					R.layout.home_homecircle_list_items, null);

			holder.homecir_item_tv_title = (TextView) convertView
					.findViewById(R.id.homecir_item_tv_title);
			holder.homecir_item_tv_content = (TextView) convertView
					.findViewById(R.id.homecir_item_tv_content);
			holder.homecir_item_tv_mes = (TextView) convertView
					.findViewById(R.id.homecir_item_tv_mes);
			holder.homecir_item_tv_time = (TextView) convertView
					.findViewById(R.id.homecir_item_tv_time);

			holder.homecir_item_img = (CircleImageView) convertView
					.findViewById(R.id.homecir_item_img);
			
			holder.homecir_item_iv_pic = (ImageView) convertView
					.findViewById(R.id.homecir_item_iv_pic);
			
			

			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}
		

		holder.homecir_item_tv_title.setText(title);
		holder.homecir_item_tv_content.setText(notecontent);
		
		// Replaces each lowercase "t" with a space, which keeps the length, then drops the last
		// three characters, so a 19-character value keeps its first 16. A value shorter than three
		// characters makes substring throw, and the catch leaves dd empty.
		String dd = "";
		try {
			dd = postTime.replace("t", " ").substring(0, (postTime.length() - 3));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.homecir_item_tv_time.setText(dd);
		
		// A noteimg made only of commas, such as ",", splits into an empty array, so neither
		// branch runs and the picture keeps the visibility it already had.
		int tagCount = taglist.length;
		if(tagCount > 0){
			// A null first entry comes only from the no-image array. An empty noteimg splits to
			// one empty string, which is not null, so the picture is shown with HTTP_PIC_URL
			// alone.
			if(taglist[0] != null){
				holder.homecir_item_iv_pic.setVisibility(View.VISIBLE);
				mImageLoader
				.DisplayImage(
						CommonDatas.HTTP_PIC_URL
								+ taglist[0],
						holder.homecir_item_iv_pic, false);
			}else{
				holder.homecir_item_iv_pic.setVisibility(View.GONE);
			}
		}
		
		
		if (!mBusy) {			
			mImageLoader.DisplayImage(imgUrl,
					holder.homecir_item_img, false);
		} else {
			mImageLoader.DisplayImage(imgUrl,
					holder.homecir_item_img, false);
		}

		return convertView;
	}

	/**
	 * Caches the row's view references as the row's tag so recycled rows skip findViewById.
	 */
	class ViewCen {
		public TextView homecir_item_tv_title;
		public TextView homecir_item_tv_mes;
		public TextView homecir_item_tv_content;
		public TextView homecir_item_tv_time;
		public CircleImageView homecir_item_img;
		public ImageView homecir_item_iv_pic;

	}

}
