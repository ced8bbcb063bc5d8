/*
 * Lists friend and family links from MyFriends_BackModel records and lets the user act on each
 * row. A row whose friendstatus is "0" shows agree and reject buttons; any other row shows one
 * delete button. Each click builds an AddNewFriendsModel carrying that row's flid and passes a
 * Runnable to threadrunnable, which runs it on a new Thread. The Runnable calls
 * HomeContentsBusswork: DelFriendFamily for delete and reject, UpFriendFamily for agree. It then
 * toasts the reply's reason through the Activity given to setData.
 */
package com.lorvotec.homecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class MyFriendsListAdapter extends BaseAdapter {

	private ImageLoader mImageLoader;

	private boolean mBusy = false;

	// 填充数据的list
	private List<MyFriends_BackModel> list;
	// 用来导入布局
	private LayoutInflater inflater;
	/**
	 * Each click builds its own request model with its flid and starts the request thread on it,
	 * so a second click cannot change what the first thread sends.
	 */
	HomeContentsBusswork hcBus = new HomeContentsBusswork();
	/**
	 * Context for the toasts shown after a request; setData supplies it together with the list.
	 */
	Activity activity;

	public MyFriendsListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;

	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	// set数据
	public void setData(Activity act, List<MyFriends_BackModel> listitem) {
		this.list = listitem;
		activity = act;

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewCen holder;

		String nickname = list.get(position).getNickname() == null ? ""
				: list.get(position).getNickname();
		String a_nickname = list.get(position).getA_nickname() == null ? ""
				: list.get(position).getA_nickname();
		String b_nickname = list.get(position).getB_nickname() == null ? ""
				: list.get(position).getB_nickname();
		// A missing status counts as "0", so that row gets the agree and reject buttons rather
		// than delete.
		String familystatus = list.get(position).getFriendstatus() == null ? "0"
				: list.get(position).getFriendstatus();

		String imgurlreal = list.get(position).getPhoto() == null ? CommonDatas.HTTP_PIC_URL+"/upfile/face.png"
				: CommonDatas.HTTP_PIC_URL+list.get(position).getPhoto();

		if (convertView == null) {

			holder = new ViewCen();
			convertView = inflater.inflate(R.layout.home_add_friends_list_items,
					null);
			holder.homeaddf_item_tv_content = (TextView) convertView
					.findViewById(R.id.homeaddf_item_tv_content);
			holder.homeaddf_item_tv_name = (TextView) convertView
					.findViewById(R.id.homeaddf_item_tv_name);
			holder.homeaddf_item_ri_img = (RoundAngleImageView) convertView
					.findViewById(R.id.homeaddf_item_ri_img);

			holder.homeaddf_item_btn_del = (Button) convertView
					.findViewById(R.id.homeaddf_item_btn_del);
			holder.homeaddf_item_btn_tongyi = (Button) convertView
					.findViewById(R.id.homeaddf_item_btn_tongyi);
			holder.homeaddf_item_btn_jujue = (Button) convertView
					.findViewById(R.id.homeaddf_item_btn_jujue);
			holder.ll_tongyijujue=(LinearLayout)convertView.findViewById(R.id.ll_tongyijujue);

			convertView.setTag(holder);

		} else {

			holder = (ViewCen) convertView.getTag();
		}

		// Both views get an explicit visibility in either branch, so a recycled row never keeps
		// the buttons of a row in the other state.
		if(familystatus.equals("0")){//待确认
			holder.homeaddf_item_btn_del.setVisibility(View.GONE);
			holder.ll_tongyijujue.setVisibility(View.VISIBLE);
		}else{
			holder.homeaddf_item_btn_del.setVisibility(View.VISIBLE);
			holder.ll_tongyijujue.setVisibility(View.GONE);
		}
		
		// Joins both sides' nicknames with "&"; when both are missing the row reads just "&".
		holder.homeaddf_item_tv_content.setText(a_nickname+"&"+b_nickname);
		holder.homeaddf_item_tv_name.setText(nickname);

		// Listeners are replaced on every getView, so a recycled row's buttons act on the position
		// it now shows. list is read again when the click happens, not when the row is bound.
		holder.homeaddf_item_btn_del
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddNewFriendsModel anfMod = new AddNewFriendsModel();
						anfMod.setFlid(list.get(position).getFlid() + "");// 家人和朋友关系ID
						threadrunnable(runable(anfMod));

					}
				});

		// 同意
		holder.homeaddf_item_btn_tongyi
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddNewFriendsModel anfMod = new AddNewFriendsModel();
						anfMod.setFlid(list.get(position).getFlid() + "");// 家人和朋友关系ID
						threadrunnable(runable_tongyi(anfMod));

					}
				});

		// 拒绝
		holder.homeaddf_item_btn_jujue
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddNewFriendsModel anfMod = new AddNewFriendsModel();
						anfMod.setFlid(list.get(position).getFlid() + "");// 家人和朋友关系ID
						// Reject sends the same DelFriendFamily request as the delete button,
						// through runable.
						threadrunnable(runable(anfMod));

					}
				});

		// 看用户滑动状态是否忙
		if (!mBusy) {
			mImageLoader.DisplayImage(imgurlreal,
					holder.homeaddf_item_ri_img, false);
		} else {

			mImageLoader.DisplayImage(imgurlreal,
					holder.homeaddf_item_ri_img, false);
		}

		return convertView;
	}

	// 控件容器
	class ViewCen {
		public TextView homeaddf_item_tv_content, homeaddf_item_tv_name,
				homecomment_item_tv_title, homecomment_item_tv_mescount;
		public RoundAngleImageView homeaddf_item_ri_img;

		public Button homeaddf_item_btn_del, homeaddf_item_btn_tongyi,
				homeaddf_item_btn_jujue;
		public LinearLayout ll_tongyijujue;
	}

	Handler handler = new Handler();

	/**
	 * Holds only the thread started most recently; each new click overwrites it.
	 */
	public Thread mThread;

	// 解除
	Runnable runable(final AddNewFriendsModel anfMod) { return new Runnable() {
		@Override
		public void run() {

			// Runs on the thread started by threadrunnable, so the request is made off the UI
			// thread.
			TerminalResponse logResult = hcBus.DelFriendFamily(anfMod);

			// 根据接口返回结果记录提示信息
			if (logResult != null) {
				if (logResult.getCode() != null) {
					// MSG_STR gets the response code, or the fixed failure text when the response
					// or its code is null. The toast uses getReason instead and is skipped when
					// there is no response.
					MSG_STR = logResult.getCode();

				} else {
					MSG_STR = "执行失败!";
				}

			} else {
				MSG_STR = "执行失败!";

			}
			if (logResult != null) {
				ToastUtil.show(activity, logResult.getReason());
			}

		}
	};}
	String MSG_STR;

	// 同意
	Runnable runable_tongyi(final AddNewFriendsModel anfMod) { return new Runnable() {
		@Override
		public void run() {

			// Same flow as runable, but calls UpFriendFamily to accept the link.
			TerminalResponse logResult = hcBus.UpFriendFamily(anfMod);

			// 根据接口返回结果记录提示信息
			if (logResult != null) {
				if (logResult.getCode() != null) {
					MSG_STR = logResult.getCode();

				} else {
					MSG_STR = "执行失败!";
				}

			} else {
				MSG_STR = "执行失败!";

			}
			if (logResult != null) {
				ToastUtil.show(activity, logResult.getReason());
			}

		}
	};}

	Runnable run = new Runnable() {
		@Override
		public void run() {
		}

	};

	/**
	 * Starts a separate thread for every call and returns without waiting for it.
	 */
	public void threadrunnable(Runnable runable) {

		mThread = new Thread(runable);
		mThread.start();

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:

				ToastUtil.show(activity, "解除成功");
				break;

			case 1:

				ToastUtil.show(activity, "解除失败");

				break;
			}
		}
	};

}
