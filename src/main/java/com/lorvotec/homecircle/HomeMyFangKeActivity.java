/*
 * Shows a paged list of records fetched by getGusetList for the current fid, five per page, with
 * pull-to-refresh, load-more and tap-to-open. getDatas first rebuilds the shared bpMod, then
 * threadrunnable is handed runable or runableMore, which read it and pass any non-null result to
 * mHandler. The handler replaces favList on a first page or appends a later page, then gives
 * favList to the adapter. Unlike the posts screen, there is no reload on restart, so the list
 * keeps its rows when the user comes back.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lorvotec.homecircle.adapter.MyFangKeListAdapter;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeMyFangKeActivity extends HomeBaseActivity implements XListView.IXListViewListener{
	private HomeMeBusswork hmBus=new HomeMeBusswork();
	/**
	 * Shared by the adapter and the click handler; a first-page result replaces this list object,
	 * and later pages are appended to it.
	 */
	private List<MyFriends_BackModel> favList=new ArrayList<MyFriends_BackModel>();
 
	 private BasePageModel bpMod;
	private int page=1;
	private XListView juju_myfaveriter_dropList;
	private MyFangKeListAdapter adapter;
	 Runnable runable=new Runnable() {
			
			@Override
			public void run() {
				// The returned list replaces favList in the handler; on null the handler is not
				// posted and favList and the adapter keep their rows.
				List<MyFriends_BackModel> listModel=hmBus.getGusetList(bpMod);
				if (listModel!=null) {
					mHandler.obtainMessage(0,listModel).sendToTarget();
				}
			    dismissProgressDialog();
			}
		};
		Runnable runableMore=new Runnable() {
			
			@Override
			public void run() {
				// The handler appends the next page to the shown list, so earlier pages stay visible.
				List<MyFriends_BackModel> listModel=hmBus.getGusetList(bpMod);
				if (listModel!=null) {
					mHandler.obtainMessage(1,listModel).sendToTarget();
				}
			    dismissProgressDialog();
			}
		};
	/**
	 * Runs on the thread that built the activity: message 0 swaps in a first page and message 1
	 * appends a later one, and both then reset the adapter's data and close the progress dialog.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				favList=(List<MyFriends_BackModel>) msg.obj;
				adapter.setData(favList);
				adapter.notifyDataSetChanged(); 
				dismissProgressDialog();
				break;
			case 1:
				favList.addAll((List<MyFriends_BackModel>) msg.obj);
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_myfangke);
		init();
	}
	
	/**
	 * The first fetch may start before the adapter exists; this works because mHandler only
	 * handles its messages once this thread has finished onCreate.
	 */
	public void init(){
		initBaseView();
		if (mThread==null) {
			getDatas(page+"");
			threadrunnable(runable);
		}
		backgroup_bg_tv.setText("家庭访客");

		juju_myfaveriter_dropList=(XListView) findViewById(R.id.juju_myfaveriter_dropList);
		adapter=new MyFangKeListAdapter(this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);
		juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
		
		backgroup_btn_back.setOnClickListener(new onBackToMe());
	}
	
	/**
	 * No post type is set for this list, only page, page size and fid.
	 */
	private void getDatas(String page){
		bpMod=new BasePageModel();
		bpMod.setPage(page+"");
		bpMod.setPagesize("5");// 每页条数
		// A missing fid falls back to "1", so getFid() returning null requests fid "1".
		String fid=CommonDatas.USERCONTENT.getFid()==null?"1":CommonDatas.USERCONTENT.getFid();
		bpMod.setFid(fid);
	}
	
	AbsListView.OnScrollListener mScrollListener=new AbsListView.OnScrollListener() {
		
		// Only a fling marks the adapter busy; idle and touch scrolling clear the flag, and each
		// state change redraws the rows.
		@Override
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
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
	
		}
	};

	/**
	 * Clears the shown rows at once, then reloads page 1, whose result replaces favList; onLoad
	 * stops the indicators as soon as the fetch is started.
	 */
	@Override
	public void onRefresh() {
		page=1;
		if (favList!=null) {
			favList.clear();
			adapter.notifyDataSetChanged();
		}
		getDatas("1");
		threadrunnable(runable);
		onLoad();
	}

	/**
	 * page advances before the fetch and stays advanced if the fetch returns null; for example,
	 * from page 1 this asks for page 2 and appends it.
	 */
	@Override
	public void onLoadMore() {
		page++;
		getDatas(page+"");
		threadrunnable(runableMore);
		onLoad();
	}
	
	private void onLoad() {
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime(new Date()));
	}

	 class onItemClick implements AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// position 0 is the list header
				if (position!=0) {
					// Shifting by one maps tapped position 4 to favList item 3.
					position=position-1;
					 Intent missionIntent = new Intent(HomeMyFangKeActivity.this, HomeMyFriendsMoreDatasActivity.class);
			            Bundle bundle = new Bundle();
			            // The fid also goes separately as "fids".
			            bundle.putSerializable("FriendsMore", favList.get(position));
			            bundle.putString("fids", favList.get(position).getFid());
			            missionIntent.putExtras(bundle);
			            HomeMyFangKeActivity.this.startActivity(missionIntent);
				}
			}
		}
	 
	 class onBackToMe implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				HomeMyFangKeActivity.this.finish();
			}}

}
