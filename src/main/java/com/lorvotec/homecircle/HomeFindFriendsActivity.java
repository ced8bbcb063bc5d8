/*
 * Lets the user search other families by nickname, pick some from the result list, and sign all
 * picked families up for the activity held in CommonDatas.HomeSqu. A search builds bpMod, then
 * runable runs on a worker via threadrunnable and posts its result as message 0 to mHandler, which
 * hands it to MyFriendsListAdapter. Tapping a row toggles its checkbox, records the choice in the
 * adapter's static isSelected map and in fidList, and mirrors fidList into the eight-column grid.
 * The done button runs runable_baoming, which sends one sign-up request per entry of fidList.
 */
package com.lorvotec.homecircle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvotec.homecircle.adapter.GalleryAdapter;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.ActSignModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFindFriendsActivity extends HomeBaseActivity {
	private EditText et_findfriends_name;
	private Button btn_findfriends_find;
	private Button btn_findfriends_done;
	private ListView juju_myfaveriter_dropList;
	/**
	 * Latest search result; list positions index straight into it, so it is replaced only together
	 * with the adapter data in mHandler.
	 */
	private List<MyFriends_BackModel> favList = new ArrayList<MyFriends_BackModel>();
	private MyFriendsListAdapter adapter;

	private int page = 1;
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();
	private BasePageModel bpMod;
	/**
	 * Chosen families in tap order; a new search does not clear it, so picks from earlier results
	 * stay in it and are still submitted.
	 */
	private List<MyFriends_BackModel> fidList = new ArrayList<MyFriends_BackModel>();
	GridView find_gridview;
	GalleryAdapter adapters;
	/**
	 * Rebuilt by getBMfid for each chosen family and read right after by runable_baoming.
	 */
	private ActSignModel asMod;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_findfriends);
		init();
	}

	public void init() {
		initBaseView();
		backgroup_bg_tv.setText("新的好友家庭");
		et_findfriends_name = (EditText) findViewById(R.id.et_findfriends_name);
		btn_findfriends_find = (Button) findViewById(R.id.btn_findfriends_find);
		btn_findfriends_done = (Button) findViewById(R.id.btn_findfriends_done);
		juju_myfaveriter_dropList = (ListView) findViewById(R.id.juju_myfaveriter_dropList);
		find_gridview = (GridView) findViewById(R.id.find_gridview);
		find_gridview.setNumColumns(8);
		adapter = new MyFriendsListAdapter(this);

		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnItemClickListener(new onIntentMore());

		backgroup_btn_back.setOnClickListener(new onBackToMe());
		btn_findfriends_find.setOnClickListener(new onChaZhao());
		btn_findfriends_done.setOnClickListener(new onBaoming());
		adapters = new GalleryAdapter(this);
		find_gridview.setAdapter(adapters);
		// Runs a first search on open only when mThread is null, with the name field still empty.
		if (mThread == null) {
			getDatas(String.valueOf(page));
			threadrunnable(runable);
		}

	}

	/**
	 * Must run before runable, which reads bpMod; only the typed nickname and the signed-in user's
	 * fid go into the request.
	 */
	private void getDatas(String offset) {
		bpMod = new BasePageModel();
		bpMod.setNickname("" + et_findfriends_name.getText());
		bpMod.setFid(String.valueOf(CommonDatas.USERCONTENT.getFid()));
	}

	/**
	 * Builds the sign-up for one family: signstatus is "1" only when the activity's signtype is
	 * "0"; for "1" or any other value it is "0".
	 */
	private void getBMfid(String fid) {
		asMod = new ActSignModel();
		asMod.setFid(String.valueOf(fid));
		asMod.setAid(String.valueOf(CommonDatas.HomeSqu.getAid()));
		asMod.setSigntype(CommonDatas.HomeSqu.getSigntype());
		if (CommonDatas.HomeSqu.getSigntype().equals("0")) {
			asMod.setSignstatus("1");
		} else if (CommonDatas.HomeSqu.getSigntype().equals("1")) {
			asMod.setSignstatus("0");
		} else {
			asMod.setSignstatus("0");
		}

	}

	Runnable runable = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread; a null result posts nothing, so the list keeps its old
			// rows and only the progress dialog closes.
			List<MyFriends_BackModel> listModel = hmBus.findFamilyList(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(0, listModel)
						.sendToTarget();
			}
			dismissProgressDialog();
		}
	};
	Runnable runable_baoming = new Runnable() {
		@Override
		public void run() {
			String reason = "";
			// Each pass overwrites MSG_STR and reason, so after the loop they reflect only the
			// last family's response; with an empty fidList nothing is sent and MSG_STR keeps its
			// earlier value.
			for (int i = 0; i < fidList.size(); i++) {
				getBMfid(fidList.get(i).getFid());
				TerminalResponse addact = hdsBus.SignActivities(HomeFindFriendsActivity.this,
						asMod);
				if (addact != null && addact.getCode() != null) {
					MSG_STR = addact.getCode();
				} else {
					MSG_STR = "执行失败!";
				}
				if (addact != null) {
					reason = addact.getReason();
				}
			}
			// The screen closes only when the last response code is "1"; the server's reason is
			// shown either way.
			if (MSG_STR.equals("1")) {
				finish();
			}
			ToastWindow(HomeFindFriendsActivity.this, reason);
			dismissProgressDialog();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// setData also resets every checkbox to unchecked, while fidList keeps its earlier
				// picks.
				favList = (List<MyFriends_BackModel>) msg.obj;
				adapter.setData(HomeFindFriendsActivity.this, favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			}
		}
	};

	/**
	 * Marks the adapter busy only during a fling; idle and touch scrolling clear the flag, and
	 * every state change redraws the rows.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;
			}
			adapter.notifyDataSetChanged();
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	class onIntentMore implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the row position, used both as the key into isSelected and as the index into
			// favList.
			MyFriendsListAdapter.ViewCen holder = (MyFriendsListAdapter.ViewCen) arg1
					.getTag();
			holder.homeaddf_item_btn_del.toggle();
			MyFriendsListAdapter.getIsSelected().put(arg2,
					holder.homeaddf_item_btn_del.isChecked());
			if (holder.homeaddf_item_btn_del.isChecked()) {
				fidList.add(favList.get(arg2));
			} else {
				// Removal relies on MyFriends_BackModel.equals and drops the first matching entry.
				fidList.remove(favList.get(arg2));
			}
			for (int i = 0; i < fidList.size(); i++) {
				Log.e("CXJZ", "" + fidList.get(i));
			}
			// The grid always shows the whole current fidList.
			adapters.setAdapter(fidList);
			adapters.notifyDataSetChanged();
		}
	}

	class onChaZhao implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			getDatas(String.valueOf(page));
			threadrunnable(runable);
		}
	}

	class onBaoming implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			threadrunnable(runable_baoming);
		}
	}

	class onBackToMe implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	/**
	 * Rows show the two partner nicknames joined by "&", the family nickname, an avatar and a
	 * checkbox whose state comes from isSelected.
	 */
	static class MyFriendsListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<MyFriends_BackModel> list;
		private boolean mBusy = false;
		private ImageLoader mImageLoader;
		/**
		 * Static, so one selection map is shared across instances; each new adapter replaces it.
		 */
		private static HashMap<Integer, Boolean> isSelected;
		Activity activity;

		public MyFriendsListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);

			isSelected = new HashMap<Integer, Boolean>();

		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public void setData(Activity act,
				List<MyFriends_BackModel> listitem) {
			list = listitem;
			activity = act;
			initDate();

		}

		/**
		 * Puts false for every position so getView can unbox isSelected.get(position) without a
		 * missing key; e.g. three results give keys 0, 1 and 2, all false.
		 */
		private void initDate() {
			for (int i = 0; i < list.size(); i++) {
				getIsSelected().put(i, false);
			}

		}

		@Override
		public int getCount() {
			// Zero until setData is called, so getView, which reads list without a null check, is
			// not reached before data arrives.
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String nickname = "";
			if (list.get(position).getNickname() == null) {
				nickname = "";
			} else {
				nickname = list.get(position).getNickname();
			}

			String aname = "";
			if (list.get(position).getA_nickname() == null) {
				aname = "";
			} else {
				aname = list.get(position).getA_nickname();
			}
			String bname = "";
			if (list.get(position).getB_nickname() == null) {
				bname = "";
			} else {
				bname = list.get(position).getB_nickname();
			}

			String friendstatus = "";
			if (list.get(position).getFriendstatus() != null) {
				friendstatus = list.get(position).getFriendstatus();
			}
			String imgUrl;
			// A missing photo falls back to the default face image under the same picture base
			// URL; otherwise the stored path is appended to that base.
			if (list.get(position).getPhoto() == null) {
				imgUrl = CommonDatas.HTTP_PIC_URL+ "/upfile/face.png";
			} else {
				imgUrl = CommonDatas.HTTP_PIC_URL
						+ list.get(position).getPhoto();
			}

			ViewCen holder;
			// Child views are looked up only for a new row and cached in a ViewCen tag; recycled
			// rows reuse the cached holder.
			if (convertView == null) {
				holder = new ViewCen();
				convertView = inflater.inflate(
						R.layout.home_find_friends_list_items, null);
				holder.homeaddf_item_tv_content = (TextView) convertView
						.findViewById(R.id.homeaddf_item_tv_content);
				holder.homeaddf_item_tv_name = (TextView) convertView
						.findViewById(R.id.homeaddf_item_tv_name);
				holder.homeaddf_item_ri_img = (CircleImageView) convertView
						.findViewById(R.id.homeaddf_item_ri_img);
				holder.homeaddf_item_btn_del = (CheckBox) convertView
						.findViewById(R.id.homeaddf_item_btn_del);
				convertView.setTag(holder);

			} else {
				holder = (ViewCen) convertView.getTag();
			}
			holder.homeaddf_item_tv_content.setText(aname+"&"+bname);
			holder.homeaddf_item_tv_name.setText(nickname);
			// Needed because a recycled row would otherwise keep the checkbox state of the row it
			// showed before.
			holder.homeaddf_item_btn_del.setChecked(getIsSelected().get(
					position));
			if (!mBusy) {
				mImageLoader.DisplayImage(imgUrl, holder.homeaddf_item_ri_img,
						false);

			} else {
				mImageLoader.DisplayImage(imgUrl, holder.homeaddf_item_ri_img,
						false);
			}

			return convertView;
		}

		public static HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			MyFriendsListAdapter.isSelected = isSelected;
		}

		/**
		 * Only the image, name, content and checkbox fields are filled in getView.
		 */
		class ViewCen {
			public TextView homecomment_item_tv_title;
			public CircleImageView homeaddf_item_ri_img;
			public TextView homecomment_item_tv_mescount;
			public TextView homeaddf_item_tv_name;
			public TextView homeaddf_item_tv_content;
			public CheckBox homeaddf_item_btn_del;
		}

	};

}
