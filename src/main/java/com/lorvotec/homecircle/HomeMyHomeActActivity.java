/*
 * Shows the user's family activity list in an XListView with pull-to-refresh and load-more,
 * fetching pages of five rows for CommonDatas.UserFid through HomeContentsBusswork. Each fetch
 * first rebuilds hsMod with getDatas from the shared page counter, then runs runable (first page)
 * or runableMore (next page), which post their rows to mHandler. Message 0 replaces alllist and
 * redraws the adapter; message 1 appends to alllist and then goes through message 0. Tapping a row
 * opens HomeCircleMoreActivity with that row, and the add button opens HomeActSend.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvotec.homecircle.adapter.MyHomeActListAdapter;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.model.HomeSquModel;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeMyHomeActActivity extends HomeBaseActivity implements XListView.IXListViewListener {

	private HomeContentsBusswork hcBus = new HomeContentsBusswork();
	private HomeSquModel hsMod = new HomeSquModel();
	List<HomeSqu_BackModel> alllist = new ArrayList<HomeSqu_BackModel>();
	List<HomeSqu_BackModel> list = new ArrayList<HomeSqu_BackModel>();
	private XListView juju_myfaveriter_dropList;
	private MyHomeActListAdapter adapter;
	TextView wugthy;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_myhomeact);
		init();
	}

	public void init() {
		initBaseView();
		// The first fetch starts only when the base class has no mThread yet; getDatas must run
		// first so hsMod holds page 1.
		if (mThread == null) {
			getDatas(page + "");
			threadrunnable(runable);
		}
		wugthy = (TextView) this.findViewById(R.id.wugthy);
		backgroup_bg_tv.setText("家庭活动");
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.iconfont_jia);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		backgroup_btn_send.setCompoundDrawables(null, null, drawable, null);
		backgroup_btn_send.setText("添加");
		juju_myfaveriter_dropList = (XListView) findViewById(R.id.juju_myfaveriter_dropList);
		adapter = new MyHomeActListAdapter(this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		// 设置加载更多
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		// 设置加载更多监听
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);
		juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
		backgroup_btn_back.setOnClickListener(new onBackToMe());
		backgroup_btn_send.setOnClickListener(new onToSend());
	}

	/**
	 * The request page comes from the field page, not from offset, so callers must set page before
	 * calling. Each call makes a new HomeSquModel that the next runnable reads.
	 */
	private void getDatas(String offset) {
		hsMod = new HomeSquModel();
		hsMod.setPage(page + "");
		hsMod.setPagesize("5");
		hsMod.setFid(CommonDatas.UserFid + "");
	}

	@Override
	public void onRefresh() {
		// Clearing alllist and notifying the adapter empties the list on screen before page 1
		// comes back.
		page = 1;
		if (alllist != null) {
			alllist.clear();
			adapter.notifyDataSetChanged();
		}
		getDatas("1");
		threadrunnable(runable);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Example: with pages 1 and 2 loaded, page becomes 3 and hsMod asks for rows 11 to 15 at
		// five per page.
		page++;
		getDatas(page + "");
		threadrunnable(runableMore);
		onLoad();
	}

	private void onLoad() {
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime(new Date()));
	}

	private int page = 1;
	/**
	 * Hands page 1 to case 0, which replaces alllist with it. If the call returns null, no message
	 * is sent, and alllist and the adapter keep their old rows.
	 */
	Runnable runable = new Runnable() {
		public void run() {
			List<HomeSqu_BackModel> listModel = hcBus.getActiviList(hsMod);
			if (listModel != null) {
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}
	};

	/**
	 * Hands the next page to case 1, which adds it to the end of alllist and redraws the whole
	 * list through case 0. If the call returns null, nothing is added and the adapter is not updated.
	 */
	Runnable runableMore = new Runnable() {
		public void run() {
			list = hcBus.getActiviList(hsMod);
			if (list != null) {
				mHandler.obtainMessage(1, list).sendToTarget();
			}
			dismissProgressDialog();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Example: alllist holds 5 rows, page 2 brings 5 more, so case 0 receives the same
			// 10-row list and hands it to the adapter.
			case 1:// 加载更多，再经 case 0 按整张列表重画
				alllist.addAll((List<HomeSqu_BackModel>) msg.obj);
				// Calls handleMessage directly rather than sending the message, so the redraw and
				// the empty-view update happen at once in this pass.
				handleMessage(obtainMessage(0, alllist));
				break;
			case 0:
				// alllist becomes the list object delivered by the fetch, and later load-more
				// results are appended to that object.
				alllist = (List<HomeSqu_BackModel>) msg.obj;
				adapter.setData(alllist);
				adapter.notifyDataSetChanged();
				// wugthy is shown only when no rows are loaded.
				if(alllist.size() > 0) {
					wugthy.setVisibility(View.GONE);
				} else {
					wugthy.setVisibility(View.VISIBLE);
				}
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	class onItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// Position 0 opens nothing; later positions are shifted down by one to index alllist,
			// so position 3 opens alllist.get(2).
			if (position != 0) {
				int pos = position-1;
				CommonDatas.HomeSqu = alllist.get(pos);
				Intent missionIntent = new Intent(HomeMyHomeActActivity.this,HomeCircleMoreActivity.class);
				Bundle bundle = new Bundle();
				// The chosen row is kept both in CommonDatas.HomeSqu and in the intent under
				// "HOMESQUMODEL".
				bundle.putSerializable("HOMESQUMODEL", CommonDatas.HomeSqu);
				missionIntent.putExtras(bundle);
				startActivity(missionIntent);
			}
		}
	}

	class onBackToMe implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class onToSend implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			intent2Page(HomeMyHomeActActivity.this, HomeActSend.class);
		}
	}

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				break;
			// 当处于开始滑动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			// 滚动做出了抛的动作
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// The adapter is marked busy only while flinging; idle and touch scrolling clear
				// the flag.
				adapter.setFlagBusy(true);
				break;
			default:
				break;
			}
			// Runs after every state change so visible rows are bound again with the new busy
			// flag.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

}
