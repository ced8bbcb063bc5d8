/*
 * Shows a paged, pull-to-refresh list that switches between families and activities by a radio
 * tab, and opens a detail screen for a tapped row. Each load sets page and tabFlag, rebuilds the
 * query in getDatas, and hands runable to threadrunnable. runable fetches one page of five rows
 * and sends it to mHandler, tagged with the tab it was fetched for. mHandler drops rows for a tab
 * no longer shown, replaces or extends alllist, refreshes the shared location and feeds alllist to
 * the visible adapter. Both adapters and the click handler read the same alllist.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.amap.api.maps2d.model.LatLng;
import com.lorvotec.homecircle.adapter.HomeActPageListAdapter;
import com.lorvotec.homecircle.adapter.HomeSquPageListAdapter;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.model.HomeSquModel;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.GetLocationAndPhoneState;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName:HomeSquActPageActivity
 * @Description: 广场：家庭列表和活动列表
 */
public class HomeSquActPageActivity extends HomeBaseActivity implements XListView.IXListViewListener {

	private HomeContentsBusswork hcBus = new HomeContentsBusswork();
	/**
	 * Query for the next fetch; getDatas replaces it before every load, and runable reads
	 * whichever one is current when it runs.
	 */
	private HomeSquModel hsMod = new HomeSquModel();
	/**
	 * Rows shown in the list, built up across pages; refreshes and page-1 results replace it with
	 * a new list object, so the adapters must be handed the new reference each time.
	 */
	List<HomeSqu_BackModel> alllist = new ArrayList<HomeSqu_BackModel>();
	/**
	 * Holds the page runable fetched most recently; mHandler takes the rows from the message
	 * rather than from this field.
	 */
	List<HomeSqu_BackModel> list = new ArrayList<HomeSqu_BackModel>();
	private XListView juju_myfaveriter_dropList;
	private RadioGroup squ_rg_tab;
	private HomeSquPageListAdapter squAdapter;
	private HomeActPageListAdapter actAdapter;
	/**
	 * Page numbers start at 1, and page 1 marks a fresh load: runable then sends what 0 so
	 * mHandler replaces the rows instead of appending.
	 */
	private int page = 1;
	/** 0为家庭列表，1为活动列表 */
	private int tabFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_squ_act_page);
		init();
	}

	/**
	 * The family adapter is attached first because tabFlag starts at 0; the first load is only
	 * issued when mThread is null.
	 */
	public void init() {
		initBaseView();
		backgroup_bg_tv.setText("广场");
		backgroup_btn_back.setVisibility(View.INVISIBLE);
		backgroup_btn_send.setVisibility(View.INVISIBLE);
		// 开始定位，列表的距离从当前位置算起
		GetLocationAndPhoneState.loctionAndPhoneState(this);

		squAdapter = new HomeSquPageListAdapter(this);
		actAdapter = new HomeActPageListAdapter(this);
		juju_myfaveriter_dropList = (XListView) findViewById(R.id.juju_myfaveriter_dropList);
		juju_myfaveriter_dropList.setAdapter(squAdapter);
		// Enables the pull-up gesture that triggers onLoadMore.
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
		squ_rg_tab = (RadioGroup) findViewById(R.id.squ_rg_tab);
		squ_rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the family button counts as the activity tab; after
				// swapping the adapter, onRefresh reloads page 1 of the new tab from scratch.
				if (checkedId == R.id.squ_rb_family) {
					tabFlag = 0;
					juju_myfaveriter_dropList.setAdapter(squAdapter);
				} else {
					tabFlag = 1;
					juju_myfaveriter_dropList.setAdapter(actAdapter);
				}
				onRefresh();
			}
		});
		if (mThread == null) {
			getDatas();
			threadrunnable(runable);
		}
	}

	/** 家庭列表排除自己的家庭；活动列表不按家庭过滤 */
	private void getDatas() {
		// A new query is built every time, so an fid set for the family tab never carries over
		// into an activity query; page 3, for example, is sent as "3" with page size "5".
		hsMod = new HomeSquModel();
		hsMod.setPage(page + "");
		hsMod.setPagesize("5");
		if (tabFlag == 0) {
			hsMod.setFid(CommonDatas.USERCONTENT.getFid());
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Both adapters are emptied at once so the previous tab's rows disappear before the new
		// page arrives.
		alllist = new ArrayList<HomeSqu_BackModel>();
		squAdapter.setData(alllist);
		actAdapter.setData(alllist);
		squAdapter.notifyDataSetChanged();
		actAdapter.notifyDataSetChanged();
		getDatas();
		threadrunnable(runable);
		// The pull indicators are stopped as soon as the request is issued, not when its rows
		// arrive.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the query is built; after page 1, the next pull asks for
		// page 2 and mHandler appends those rows.
		page++;
		getDatas();
		threadrunnable(runable);
		onLoad();
	}

	private void onLoad() {
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime(new Date()));
	}

	/** 取一页数据，交给mHandler（what 0为第一页，1为后面的页；arg1为所属列表） */
	Runnable runable = new Runnable() {
		public void run() {
			// tabFlag and page are captured when the runnable runs, so the message records which
			// tab and which kind of load the rows belong to, even if the user switches tabs later.
			int flag = tabFlag;
			int what = page == 1 ? 0 : 1;
			if (flag == 0) {
				list = hcBus.getFamilyList(hsMod);
			} else {
				list = hcBus.getActiviList(hsMod);
			}
			// A null result sends no message and the list keeps its rows; the progress dialog is
			// dismissed either way.
			if (list != null) {
				mHandler.obtainMessage(what, flag, 0, list).sendToTarget();
			}
			dismissProgressDialog();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Rows fetched for the other tab are dropped: a family page that arrives after the
			// user picked activities carries arg1 0 while tabFlag is 1.
			if (msg.arg1 != tabFlag) {
				return;
			}
			List<HomeSqu_BackModel> rows = (List<HomeSqu_BackModel>) msg.obj;
			if (msg.what == 0) {
				// The page is copied so that later appends do not change the list carried by the
				// message.
				alllist = new ArrayList<HomeSqu_BackModel>(rows);
			} else {
				alllist.addAll(rows);
			}
			// The location is updated before the adapters redraw, so distances use the latest fix.
			setLocation();
			if (tabFlag == 0) {
				squAdapter.setData(alllist);
				squAdapter.notifyDataSetChanged();
			} else {
				actAdapter.setData(alllist);
				actAdapter.notifyDataSetChanged();
			}
		}
	};

	/** 当前位置写入CommonDatas.AllGATHER_LANTLG，列表据此算距离 */
	private void setLocation() {
		Location location = GetLocationAndPhoneState.location;
		// A non-zero lat or lng wins; otherwise the stored Location is used; if neither is
		// available, the previous AllGATHER_LANTLG stays.
		if (GetLocationAndPhoneState.lat != 0 || GetLocationAndPhoneState.lng != 0) {
			CommonDatas.AllGATHER_LANTLG = new LatLng(GetLocationAndPhoneState.lat, GetLocationAndPhoneState.lng);
		} else if (location != null) {
			CommonDatas.AllGATHER_LANTLG = new LatLng(location.getLatitude(), location.getLongitude());
		}
	}

	/** 家庭进入家庭主页，活动进入活动详情 */
	class onItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// Position 0 is ignored and each other position maps to index position - 1, so tapping
			// position 1 opens alllist.get(0); positions beyond the rows are ignored.
			if (position != 0 && position <= alllist.size()) {
				int pos = position - 1;
				// The chosen row is kept in CommonDatas.HomeSqu and also passed in the intent
				// under HOMESQUMODEL.
				CommonDatas.HomeSqu = alllist.get(pos);
				Intent missionIntent;
				if (tabFlag == 0) {
					missionIntent = new Intent(HomeSquActPageActivity.this, HomeHomeActActivity.class);
				} else {
					missionIntent = new Intent(HomeSquActPageActivity.this, HomeCircleMoreActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("HOMESQUMODEL", CommonDatas.HomeSqu);
				missionIntent.putExtras(bundle);
				startActivity(missionIntent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first, non-repeated back press goes to exits instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exits(HomeSquActPageActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
