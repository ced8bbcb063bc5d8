/*
 * Fills a grid with images whose relative paths come from a string array. getView prefixes each
 * path with CommonDatas.HTTP_PIC_URL and lets ImageLoader load it into the cell's ImageView,
 * reusing cells through a tagged holder; setData supplies the array that getCount, getItem and
 * getView index.
 */
package com.lorvotec.homecircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.untils.CommonDatas;

public class GridViewAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	String[] imageUrl;
	private ImageLoader mImageLoader;

	public GridViewAdapter(Context context) {
		this.context = context;

		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public void setData(String[] imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public int getCount() {
		// Null and empty arrays both give zero cells.
		return imageUrl == null || imageUrl.length == 0 ? 0 : imageUrl.length;
	}

	@Override
	public Object getItem(int arg0) {
		return imageUrl[arg0];
	}

	@Override
	public long getItemId(int position) {
		// Every position gets the same id: the array length, or 0 when the array is null or empty.
		return imageUrl == null || imageUrl.length == 0 ? 0 : imageUrl.length;
	}

	/**
	 * Wraps one bitmap; the no-argument constructor leaves it null.
	 */
	public class GridViewItem {

		public Bitmap bitmap;

		public GridViewItem() {

		}

		public GridViewItem(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {

			ViewCen viewCen;
			// Inflation and lookup run only for a new cell; recycled cells reuse the holder stored
			// in the tag.
			if (convertView == null) {
				viewCen = new ViewCen();
				convertView = inflater.inflate(R.layout.gridiew_item, null);
				viewCen.img = (ImageView) convertView
						.findViewById(R.id.item_grida_image);				
				convertView.setTag(viewCen);
			} else {
				viewCen = (ViewCen) convertView.getTag();
			}
			// A null array entry yields the base URL followed by the text "null".
			mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL+imageUrl[position], viewCen.img, false);
			Log.e("CXJZ", CommonDatas.HTTP_PIC_URL+imageUrl[position]+"");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	class ViewCen {
		public ImageView img;
	}

}
