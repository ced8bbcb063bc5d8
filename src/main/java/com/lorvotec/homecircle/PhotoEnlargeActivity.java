/*
 * Shows the image URLs passed as IMAGEURL in a swipeable gallery, starting at index ID, with the
 * title showing the current position out of the total. Each gallery cell is a new ImageView filled
 * by ImageLoader, which may download the image.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lorvotec.homecircle.imagecache.ImageLoader;

import java.util.ArrayList;

/**
 * @ClassName:PhotoEnlargeActivity
 * @Description: 查看大图：IMAGEURL为图片地址，ID为开始显示的位置，左右滑动切换
 */
public class PhotoEnlargeActivity extends HomeBaseActivity {
	private Gallery photo_enlarge_gallery;
	private ArrayList<String> imageList;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_enlarge);
		// The list must be present in the intent; both the adapter and the title counter call
		// imageList.size().
		imageList = getIntent().getStringArrayListExtra("IMAGEURL");
		mImageLoader = new ImageLoader(this);
		initBaseView();
		backgroup_btn_send.setVisibility(View.INVISIBLE);
		backgroup_btn_back.setOnClickListener(this);
		photo_enlarge_gallery = (Gallery) findViewById(R.id.photo_enlarge_gallery);
		photo_enlarge_gallery.setAdapter(new PhotoAdapter());
		photo_enlarge_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions start at 0, so the third of five images shows as 3/5.
				backgroup_bg_tv.setText((position + 1) + "/" + imageList.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The start index falls back to 0 when ID is missing.
		photo_enlarge_gallery.setSelection(getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		}
	}

	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call instead of reusing convertView; ImageLoader shows
			// a placeholder until the bitmap arrives, and FIT_CENTER keeps the whole image in
			// view.
			ImageView imageView = new ImageView(PhotoEnlargeActivity.this);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageLoader.DisplayImage(imageList.get(position), imageView, false);
			return imageView;
		}
	}
}
