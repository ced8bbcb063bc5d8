/*
 * Shows candidate families, each with a nickname, a fixed avatar image and an add button. setData
 * must supply both the list and an Activity, because the click result is shown as a toast on that
 * Activity. A click builds an AddNewFriendsModel from the current user's fid and the row's fid. It
 * then starts a thread that sends the model through HomeContentsBusswork.addFriendFamily and
 * reports the outcome. All such threads share MSG_STR and hcBus.
 */
package com.lorvotec.homecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.RoundAngleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.ToastUtil;

import java.util.List;

public class MyNewFriendsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyFriends_BackModel> list;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;

	public MyNewFriendsListAdapter(Context context) {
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
	 * Stores the activity used for the toasts; it has to be set before any add button is clicked.
	 */
	public void setData(Activity act, List<MyFriends_BackModel> listitem) {
		list = listitem;
		activity = act;

	}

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
	 * These fields are shared by all rows. Every click builds its own request model and starts a
	 * thread on it.
	 */
	HomeContentsBusswork hcBus = new HomeContentsBusswork();
	/**
	 * Written and then read within each request thread, so two requests running at the same time
	 * write the same field.
	 */
	String MSG_STR;
	Activity activity;
	Handler handler = new Handler();

	/**
	 * Runs on a worker thread, since the request may not run on the main thread, and it reads
	 * addFriendFamily's result directly. A null response or null code becomes a non-"1" message,
	 * so only code "1" shows success.
	 */
	Runnable runable(final AddNewFriendsModel anfMod) { return new Runnable() {
		@Override
		public void run() {
			// The thread blocks here until addFriendFamily returns, and only then decides which
			// toast to show.
			TerminalResponse logResult = hcBus.addFriendFamily(anfMod);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";

			}

			if (MSG_STR.equals("1")) {
				ToastUtil.show(activity, "添加成功");
				

				
			} else {
				ToastUtil.show(activity, "添加失败");
			}

		}

	};}

	/**
	 * Binds the nickname and the avatar, then attaches a click listener on every call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCen holder;

		String nickname = "";
		if (list.get(position).getNickname() == null) {
			nickname = "";
		} else {
			nickname = list.get(position).getNickname();
		}

		// Every row uses this one fixed image address; nothing from the row's model feeds it.
		String imgUrl = "http://pic1.nipic.com/20090312/267398_082759099_2.jpg";

		// New rows look up their three views once and keep them in the tag; recycled rows reuse
		// them.
		if (convertView == null) {
			holder = new ViewCen();
			convertView = inflater.inflate(R.layout.home_new_friends_list_items,
					null);

			holder.homeaddf_item_btn_add = (Button) convertView
					.findViewById(R.id.homeaddf_item_btn_add);
			holder.homeaddf_item_tv_name = (TextView) convertView
					.findViewById(R.id.homeaddf_item_tv_name);
			holder.homeaddf_item_ri_img = (RoundAngleImageView) convertView
					.findViewById(R.id.homeaddf_item_ri_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewCen) convertView.getTag();
		}

		holder.homeaddf_item_tv_name.setText(nickname);

		if (!mBusy) {
			
			mImageLoader.DisplayImage(imgUrl,
					holder.homeaddf_item_ri_img, false);
		} else {
			mImageLoader.DisplayImage(imgUrl,
					holder.homeaddf_item_ri_img, false);
		}
		
		// Setting the listener on every call replaces the one a recycled row carried. The click
		// therefore uses the final position passed to this call.
		holder.homeaddf_item_btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddNewFriendsModel anfMod = new AddNewFriendsModel();
				// Reads the logged-in user's fid at click time and turns it into a String, so
				// CommonDatas.USERCONTENT must be set by then.
				anfMod.setFid(new StringBuilder(String.valueOf(CommonDatas.USERCONTENT.getFid()))
						.toString());
				// Looks the row up in the list at click time, so it reads whatever entry the list
				// holds at that position when the button is pressed.
				anfMod.setFriendfid(list.get(position).getFid());
				new Thread(runable(anfMod)).start();

				
			}
		});

		return convertView;
	}

	/**
	 * View references for one row, stored as the row's tag.
	 */
	class ViewCen {
		public TextView homeaddf_item_tv_name;
		public TextView homecomment_item_tv_title;
		public TextView homecomment_item_tv_mescount;
		public RoundAngleImageView homeaddf_item_ri_img;
		public Button homeaddf_item_btn_add;
	}

}
