/*
 * Shows a paged, pull-to-refresh list of the friends two users have in common, five rows per page.
 * Each page is fetched by a background runnable and handed to the main thread through mHandler.
 * getDatas builds the request from the page field, and runable or runableMore sends it. mHandler
 * then either replaces favList (what 0) or appends to it (what 1) before rebinding the adapter.
 * onRefresh resets page to 1 and onLoadMore increments it, so page must be set before getDatas
 * runs; tapping a row opens a details screen for that favList entry.
 */
package com.lorvotec.homecircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.myviews.RoundAngleImageView;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.myviews.phone.HomeCirclePhoneConstactActivity;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName:HomeSameFriendsActivity
 * @Description: 共同好友
 */
public class HomeSameFriendsActivity extends HomeBaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Pull-to-refresh list whose header row shifts click positions by one, as handled in
	 * onIntentMore.
	 */
	private XListView juju_myfaveriter_dropList;
	/**
	 * Empty-list message, shown by mHandler only when favList has no items after a load.
	 */
	private TextView wugthy;
	private LinearLayout friend_addnew;
	/**
	 * Replaced by the list object from the first load, then grown in place by load-more and
	 * emptied in place by refresh; both the adapter and the row click handler read it.
	 */
	private List<MyFriends_BackModel> favList = new ArrayList<MyFriends_BackModel>();
	private MyFriendsListAdapter adapter;
	/**
	 * 1-based page number that getDatas copies into the request; onRefresh resets it and
	 * onLoadMore increments it.
	 */
	private int page = 1;
	/**
	 * Request built by getDatas and read by whichever runnable runs next, so each getDatas call
	 * sets the parameters of the following fetch.
	 */
	private BasePageModel bpMod;
	private HomeMeBusswork hmBus = new HomeMeBusswork();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_myfriends);
		init();
	}

	public void init() {
		initBaseView();
		// The first fetch starts only when the base class has no mThread yet; its request uses
		// page, which is still 1 here.
		if (mThread == null) {
			getDatas(page + "");
			threadrunnable(runable);
		}
		backgroup_bg_tv.setText("共同好友");

		friend_addnew = (LinearLayout) findViewById(R.id.friend_addnew);

		friend_addnew.setVisibility(View.GONE);

		wugthy = (TextView) findViewById(R.id.wugthy);
		juju_myfaveriter_dropList = (XListView) findViewById(R.id.juju_myfaveriter_dropList);
		// add adapter
		adapter = new MyFriendsListAdapter(this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		// add pull view listener and pull load enable

		juju_myfaveriter_dropList.setPullLoadEnable(true);
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);
		// onIntentMore maps list positions to favList indexes.
		juju_myfaveriter_dropList.setOnItemClickListener(new onIntentMore());
		backgroup_btn_back.setOnClickListener(new onBackToMe());
		// The add-new row is hidden above but still gets a listener that opens the phone contact
		// page.
		friend_addnew.setOnClickListener(new onBackNew());
	}

	/**
	 * 组装共同好友列表的分页请求参数
	 */
	private void getDatas(String offset) {
		// The page number comes from the page field, e.g. page 3 gives page "3" with page size
		// "5"; a fresh model each call keeps no values from the previous request.
		bpMod = new BasePageModel();
		bpMod.setPage(page + "");
		bpMod.setPagesize("5");
		// Both user ids go into every request, the first from CommonDatas.UserFid and the second
		// from the fid of CommonDatas.USERCONTENT.
		bpMod.setFid1(CommonDatas.UserFid);
		bpMod.setFid2(CommonDatas.USERCONTENT.getFid() + "");
	}

	// 线程
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			// A fetch replaces favList outright, in mHandler. A null result sends no message, so
			// favList and the adapter keep the list they hold.
			List<MyFriends_BackModel> listModel = hmBus.SameFriendList(bpMod);

			if (listModel != null) {
				// 更新UI线程
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}
	};
	Runnable runableMore = new Runnable() {
		@Override
		public void run() {
			// mHandler appends the items to the existing favList in server order, after the rows
			// already shown.
			List<MyFriends_BackModel> listModel = hmBus.SameFriendList(bpMod);
			if (listModel != null) {
				// 更新UI线程
				mHandler.obtainMessage(1, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}
	};

	// 主线程刷新列表
	private Handler mHandler = new Handler() {
		// msg.obj is the fetched page: what 0 replaces favList with it, what 1 appends it. The
		// adapter is re-pointed at favList every time because the initial load replaces that list
		// object.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				favList = (List<MyFriends_BackModel>) msg.obj;
				// 绑定数据
				adapter.setData(HomeSameFriendsActivity.this, favList);
				adapter.notifyDataSetChanged();

				// A page of size 0 shows wugthy; a null result never reaches here because the
				// runnable sends no message for it.
				if (favList.size() > 0) {
					wugthy.setVisibility(View.GONE);
				} else {
					wugthy.setVisibility(View.VISIBLE);
				}
				dismissProgressDialog();
				break;
			case 1:
				// Example: 5 shown rows plus a 5-item page leaves 10 rows, so wugthy stays hidden.
				favList.addAll((List<MyFriends_BackModel>) msg.obj);
				adapter.setData(HomeSameFriendsActivity.this, favList);
				adapter.notifyDataSetChanged();
				wugthy.setVisibility(favList.size() > 0 ? View.GONE : View.VISIBLE);
				dismissProgressDialog();
				break;
			}
		}
	};

	/**
	 * Holds favList by reference, not a copy, so clearing favList empties the adapter too. getItem
	 * and getItemId return null and 0, and clicks read favList directly.
	 */
	class MyFriendsListAdapter extends BaseAdapter {
		private List<MyFriends_BackModel> list;
		private LayoutInflater inflater;
		private ImageLoader mImageLoader;

		/**
		 * Creates one ImageLoader per adapter; list stays null until setData is called, and
		 * getCount returns 0 until then.
		 */
		public MyFriendsListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		/**
		 * Set true only while the list is flinging, by mScrollListener.
		 */
		private boolean mBusy = false;

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		Activity activity;

		public void setData(Activity act, List<MyFriends_BackModel> listitem) {
			this.list = listitem;
			this.activity = act;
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
			ViewCen particularView;

			// Each text field is read from the model with null replaced by "", so nothing null
			// reaches setText or the string join below.
			String nickname = list.get(position).getNickname();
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
			String frestatus = "";
			if (list.get(position).getFriendstatus() == null) {
				frestatus = "";
			} else {
				frestatus = list.get(position).getFriendstatus();
			}
			// A missing photo falls back to the default face image under CommonDatas.HTTP_PIC_URL;
			// otherwise the model's photo path is appended to that same base.
			String photoUrl = "";
			if (list.get(position).getPhoto() == null) {
				photoUrl = CommonDatas.HTTP_PIC_URL + "/upfile/face.png";
			} else {
				photoUrl = CommonDatas.HTTP_PIC_URL + list.get(position).getPhoto();
			}
			// Holder pattern: child views are looked up once when a row is inflated and cached in
			// the view's tag for reused rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_add_friends_list_items, null);
				particularView = new ViewCen();
				particularView.homeaddf_item_tv_content = (TextView) convertView
						.findViewById(R.id.homeaddf_item_tv_content);
				particularView.homeaddf_item_tv_name = (TextView) convertView
						.findViewById(R.id.homeaddf_item_tv_name);
				particularView.homeaddf_item_ri_img = (RoundAngleImageView) convertView
						.findViewById(R.id.homeaddf_item_ri_img);
				particularView.homeaddf_item_btn_del = (Button) convertView
						.findViewById(R.id.homeaddf_item_btn_del);
				particularView.homeaddf_item_btn_tongyi = (Button) convertView
						.findViewById(R.id.homeaddf_item_btn_tongyi);
				particularView.homeaddf_item_btn_jujue = (Button) convertView
						.findViewById(R.id.homeaddf_item_btn_jujue);
				particularView.ll_tongyijujue = (LinearLayout) convertView
						.findViewById(R.id.ll_tongyijujue);
				convertView.setTag(particularView);
			} else {
				particularView = (ViewCen) convertView.getTag();
			}
			// The shared row layout carries delete and accept/reject controls; they are hidden on
			// every bind because this list only shows names.
			particularView.homeaddf_item_btn_del.setVisibility(View.GONE);
			particularView.ll_tongyijujue.setVisibility(View.GONE);

			// Joins both nicknames with "&", e.g. "Li" and "Wang" give "Li&Wang"; with both
			// missing the row shows just "&".
			particularView.homeaddf_item_tv_content.setText(aname + "&" + bname);
			particularView.homeaddf_item_tv_name.setText(nickname);

			if (!mBusy) {
				mImageLoader.DisplayImage(photoUrl, particularView.homeaddf_item_ri_img, false);
			} else {
				mImageLoader.DisplayImage(photoUrl, particularView.homeaddf_item_ri_img, false);
			}

			return convertView;
		}

		/**
		 * Caches a row's child views; getView fills only the homeaddf_* fields and ll_tongyijujue.
		 */
		class ViewCen {
			public TextView homecomment_item_tv_title;
			public TextView homecomment_item_tv_mescount;
			public TextView homeaddf_item_tv_name;
			public TextView homeaddf_item_tv_content;
			public RoundAngleImageView homeaddf_item_ri_img;
			public Button homeaddf_item_btn_del;
			public Button homeaddf_item_btn_tongyi;
			public Button homeaddf_item_btn_jujue;
			public LinearLayout ll_tongyijujue;
		}
	}

	/**
	 * Marks the adapter busy only during a fling and rebinds the visible rows on every scroll
	 * state change.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// 非滚动
				adapter.setFlagBusy(false);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				// 正在滚动
				adapter.setFlagBusy(false);
				break;
			case SCROLL_STATE_FLING:
				// 快速滑动
				adapter.setFlagBusy(true);
				break;
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(android.widget.AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * @ClassName: onBackToMe
	 * @Description:返回上一页面
	 */
	class onBackToMe implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			HomeSameFriendsActivity.this.finish();
		}
	}

	class onBackNew implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the phone contact page through the base class helper.
			intent2Page(HomeSameFriendsActivity.this, HomeCirclePhoneConstactActivity.class);
		}
	}

	class onIntentMore implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 第0项是列表头部
			if (position != 0) {
				// Position 1 is the first data row, so it maps to favList index 0.
				int xListPosition = position - 1;
				Intent missionIntent = new Intent(HomeSameFriendsActivity.this,
						HomeMyFriendsMoreDatasActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("FriendsMore", favList.get(xListPosition));
				missionIntent.putExtras(bundle);
				startActivity(missionIntent);
			}
		}
	}

	/**
	 * 下拉刷新：从第一页重新加载
	 */
	@Override
	public void onRefresh() {
		// Refresh starts over at page 1 and clears the rows before fetching, so old rows are not
		// shown beside the new first page.
		page = 1;
		if (favList != null) {
			favList.clear();
			adapter.notifyDataSetChanged();
		}
		getDatas(page + "");
		threadrunnable(runable);
		onLoad();
	}

	/**
	 * 上拉加载下一页
	 */
	@Override
	public void onLoadMore() {
		// Moves to the next page before getDatas reads it, e.g. 1 becomes 2; if that fetch returns
		// null, no rows are added but page stays advanced.
		page++;
		getDatas(page + "");
		threadrunnable(runableMore);
		onLoad();
	}

	/**
	 * 结束刷新/加载状态并更新刷新时间
	 */
	private void onLoad() {
		// onRefresh and onLoadMore both call this, so it stops both indicators and stamps the
		// header with the current time.
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime(new Date()));
	}
}
