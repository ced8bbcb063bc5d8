/*
 * Lists the user's new friends five at a time in a pull-to-refresh list. Each load builds bpMod
 * with getDatas and then runs either runable, whose result replaces favList, or runableMore, whose
 * result is appended. Both hand the fetched list to mHandler, which pushes favList into the
 * adapter. onRefresh and onLoadMore drive these loads and reset or advance page before each one.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.lorvotec.homecircle.adapter.MyNewFriendsListAdapter;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
* 家庭圈新朋友页面。
* **/
public class HomeNewFriendsActivity extends HomeBaseActivity implements XListView.IXListViewListener{
	private HomeMeBusswork hmBus=new HomeMeBusswork();
	private MyNewFriendsListAdapter adapter;
	
	private List <MyFriends_BackModel> favList=new ArrayList<MyFriends_BackModel>();
	private BasePageModel bpMod;
	private int page=1;
	
	private XListView juju_myfaveriter_dropList;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_newfriends);
		init();
	}
	
	public void init(){
		initBaseView();
		// The first page loads only while the base class's mThread is still null.
		if(mThread==null){
			getDatas(page+"");
			threadrunnable(runable);
		}
		juju_myfaveriter_dropList=(XListView) findViewById(R.id.juju_myfaveriter_dropList);
		adapter=new MyNewFriendsListAdapter(HomeNewFriendsActivity.this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);
		
		backgroup_btn_back.setOnClickListener(new onBackToMe());
	}
	/**
	 * Builds the query from the field page, not the argument, with five rows per page. fid falls
	 * back to "1" when the user has none.
	 */
	private void getDatas(String ofset){
		bpMod=new BasePageModel();
		bpMod.setPage(page+"");
		bpMod.setPagesize("5");
		String fid=CommonDatas.USERCONTENT.getFid()==null?"1":CommonDatas.USERCONTENT.getFid();
		bpMod.setFid(fid);
	}
	
	Runnable runable =new Runnable() {
		public void run() {
			// The handler replaces the list with the result; on null no message is sent and the
			// list and the adapter keep their old data.
			List <MyFriends_BackModel> take=hmBus.getFriendList(bpMod);
			if(take!=null){
				mHandler.obtainMessage(0,take).sendToTarget();
			}
			dismissProgressDialog();
		}
	};
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				// Message 0 makes the fetched list the new favList, while message 1 appends to it.
				// After pages 1 and 2, favList holds up to ten entries.
				favList=(List<MyFriends_BackModel>) msg.obj;
				adapter.setData(HomeNewFriendsActivity.this,favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			case 1:
				favList.addAll((List<MyFriends_BackModel>) msg.obj);
				adapter.setData(HomeNewFriendsActivity.this,favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			}
		};
	};//消息处理对象。
	
	/**
	 * Has the handler append the new page to favList instead of replacing it, so earlier pages
	 * stay in the list.
	 */
	Runnable runableMore =new Runnable() {
		public void run() {
			List <MyFriends_BackModel> take=hmBus.getFriendList(bpMod);
			if(take!=null){
				mHandler.obtainMessage(1,take).sendToTarget();
			}
			dismissProgressDialog();
		}
	};
	
	class onBackToMe implements View.OnClickListener{//返回的内部类。
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	AbsListView.OnScrollListener mScrollListener=new AbsListView.OnScrollListener(){
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Marks the adapter busy only while flinging and refreshes it on every scroll state
			// change.
			switch(scrollState){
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
	};//图片延迟加载机制。
	
	@Override
	public void onRefresh() {//重写下拉刷新事件。
		// Resets to page 1 and empties favList at once, so the list stays blank until runable's
		// result replaces it.
		page=1;
		 if(favList!=null){//记得刷新信息的时候去掉list里的内容哦
			 favList.clear();
			 adapter.notifyDataSetChanged();
		 }
		getDatas(page+"");
		threadrunnable(runable);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request and is not rolled back when the request returns
		// null. From page 2, the next pull asks for the third page of five.
		page++;
		getDatas(page+"");
		threadrunnable(runableMore);
		onLoad();
	}
	/**
	 * Stops both the header and footer animations right after a load is started, not when its data
	 * arrives, and stamps the current time as the refresh time.
	 */
	private void onLoad() {
		//通知结束listview刷新动作。
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime(new Date()));
	}//列表的刷新动作。
}
