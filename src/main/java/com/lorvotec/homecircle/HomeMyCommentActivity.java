/*
 * Shows a paged list of posts for the current fid, five per page, with pull-to-refresh, load-more
 * and tap-to-open. Each load follows the same order: getDatas rebuilds the shared bpMod for the
 * wanted page, then threadrunnable is handed runable or runableMore, which read bpMod, call
 * getPostList and pass any non-null result to mHandler. The handler replaces favList for a first
 * page or appends a later page, then gives favList to the adapter. The page field holds the last
 * page asked for: refresh and restart set it back to 1, and load-more raises it.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lorvotec.homecircle.adapter.MyCommentListAdapter;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.HomeHunorBao_BackModel;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeMyCommentActivity extends HomeBaseActivity implements XListView.IXListViewListener{
	private HomeMeBusswork hmBus=new HomeMeBusswork();
	/**
	 * Backs both the adapter and the click handler; a first-page result replaces this list object
	 * outright, so later appends go into the list the server returned.
	 */
	private List<HomeHunorBao_BackModel> favList=new ArrayList<HomeHunorBao_BackModel>();
 
	 private BasePageModel bpMod;
	private int page=1;
	private XListView juju_myfaveriter_dropList;
	private MyCommentListAdapter adapter;
	 Runnable runable=new Runnable() {
			
			@Override
			public void run() {
				// Hands the returned list to the handler, which replaces favList with it; on null the
				// handler is not posted and favList and the adapter keep what they show.
				List<HomeHunorBao_BackModel> listModel=hmBus.getPostList(bpMod);
				if (listModel!=null) {
					mHandler.obtainMessage(0,listModel).sendToTarget();
				}
			    dismissProgressDialog();
			}
		};
		Runnable runableMore=new Runnable() {
			
			@Override
			public void run() {
				// The handler appends the next page to the list already shown, so load-more adds
				// rows below the existing ones.
				List<HomeHunorBao_BackModel> listModel=hmBus.getPostList(bpMod);
				if (listModel!=null) {
					mHandler.obtainMessage(1,listModel).sendToTarget();
				}
			    dismissProgressDialog();
			}
		};
	/**
	 * Built on the thread that creates the activity, so favList and the adapter change here and not
	 * in the worker runnables: 0 replaces the list with a first page, 1 appends a page.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				favList=(List<HomeHunorBao_BackModel>) msg.obj;
				adapter.setData(favList);
				adapter.notifyDataSetChanged(); 
				dismissProgressDialog();
				break;
			case 1:
				favList.addAll((List<HomeHunorBao_BackModel>) msg.obj);
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_mycomment);
		init();
	}
	
	/**
	 * The first fetch can start before the adapter below exists; this works because mHandler
	 * handles its messages on this same thread, which stays busy in onCreate until the adapter is
	 * set.
	 */
	public void init(){
		initBaseView();
		if (mThread==null) {
			getDatas(page+"");
			threadrunnable(runable);
		}
		backgroup_bg_tv.setText("我发表的帖子");
		backgroup_btn_send.setVisibility(View.INVISIBLE);

		juju_myfaveriter_dropList=(XListView) findViewById(R.id.juju_myfaveriter_dropList);
		adapter=new MyCommentListAdapter(this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);
		juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
		
		backgroup_btn_back.setOnClickListener(new onBackToMe());
	}
	
	/**
	 * Builds a fresh request each time rather than editing the old one; CommonDatas.BabyORHunyin
	 * equal to 1 picks the first post type, and any other value picks the second.
	 */
	private void getDatas(String page){
		bpMod=new BasePageModel();
		bpMod.setPage(page+"");
		bpMod.setPagesize("5");// 每页条数
		if (CommonDatas.BabyORHunyin==1) {
			bpMod.setPosttype("宝宝妈妈圈");// 帖子类型
		}else {
			bpMod.setPosttype("婚姻那些事");// 帖子类型
		}
		bpMod.setFid(CommonDatas.USERCONTENT.getFid()+"");
	}
	
	AbsListView.OnScrollListener mScrollListener=new AbsListView.OnScrollListener() {
		
		// Only a fling marks the adapter busy; idle and touch scrolling clear the flag, and every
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
	 * Empties the visible rows at once, then reloads page 1 through runable, whose result replaces
	 * favList; onLoad runs as soon as the fetch is started, not when it ends.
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
	 * page moves on before the fetch and is not moved back if the fetch returns null; for example,
	 * from page 2 this asks for page 3 and appends its rows.
	 */
	@Override
	public void onLoadMore() {
		page++;
		getDatas(page+"");
		threadrunnable(runableMore);
		onLoad();
	}
	
	/**
	 * Ends both the refresh and the load-more indicators and stamps the list with the current
	 * time.
	 */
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
					// Shifting by one maps tapped position 3 to favList item 2.
					position=position-1;
					// The tapped post is kept in CommonDatas.hunyinMod and is also sent to the
					// next screen under HUNYINMOD.
					CommonDatas.hunyinMod=favList.get(position);
					Intent missionIntent = new Intent(HomeMyCommentActivity.this, HomeMyHunYinMoreActivity.class);
		      		Bundle bundle = new Bundle();
		      		bundle .putSerializable("HUNYINMOD", CommonDatas.hunyinMod);
		      		missionIntent.putExtras(bundle);
		      		startActivity(missionIntent);
				}
			}
		}
	 
	 class onBackToMe implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				HomeMyCommentActivity.this.finish();
			}}

	 /**
	  * Returning to this screen reloads page 1, which replaces the list through message 0 and
	  * drops any pages added by load-more.
	  */
	 @Override
	protected void onRestart() {		
		super.onRestart();
	    
		page=1;
		getDatas(page+"");
		threadrunnable(runable);
		
	}
}
