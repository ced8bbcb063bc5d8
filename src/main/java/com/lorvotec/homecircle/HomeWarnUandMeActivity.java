/*
 * Shows the user's reminders as a paged pull-to-refresh list, five per page. getDatas builds bpMod
 * from the page field. runable or runableMore then fetches that page with getAlarmClock and passes
 * it to mHandler, which replaces favList (what 0) or extends it (what 1) and refreshes the
 * adapter. Tapping a row stores that reminder in CommonDatas.hcbMod and opens HomeUpdateClock, and
 * returning to this screen reloads page 1.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lorvotec.homecircle.adapter.MyWarnUandMeListAdapter;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.HomeClock_BackModel;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeWarnUandMeActivity extends HomeBaseActivity implements XListView.IXListViewListener
{
	private MyWarnUandMeListAdapter adapter;
	private XListView juju_myfaveriter_dropList;
	private HomeMeBusswork  hmBus=new HomeMeBusswork();
	private List<HomeClock_BackModel> favList=new ArrayList<HomeClock_BackModel>();
	private int page=1;
	private BasePageModel   bpMod;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_myhomeact);
		init();
	}
	
	public void init(){
		initBaseView();
		if (null==mThread) {
			showLoadingProgressDialog("正在努力加载中...");
			getDatas(page+"");
			threadrunnable(runable);
		}

		backgroup_bg_tv.setText("家庭闹钟");

		Drawable drawable= getResources().getDrawable(R.drawable.iconfont_jia);  
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight()); //设置边界  
	    backgroup_btn_send.setCompoundDrawables(null, null, drawable, null);//画在右边
	    backgroup_btn_send.setText("添加");
	 
		
		 juju_myfaveriter_dropList=(XListView) findViewById(R.id.juju_myfaveriter_dropList);
		 
		 adapter=new MyWarnUandMeListAdapter(this);
		 juju_myfaveriter_dropList.setAdapter(adapter);
		 
			juju_myfaveriter_dropList.setPullLoadEnable(true);
			juju_myfaveriter_dropList.setXListViewListener(this);
			juju_myfaveriter_dropList.setTextFilterEnabled(true);
			juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
	
		backgroup_btn_back.setOnClickListener(new onBackToMe());
		backgroup_btn_send.setOnClickListener(new onNext());
	}
	
	
	/**
	 * Rebuilds bpMod for the current page field with a page size of "5"; a user with no userid is
	 * queried as "1".
	 */
	private void getDatas(String offset){
		bpMod=new BasePageModel();
		bpMod.setPage(page+"");
		bpMod.setPagesize("5");
		String userId=CommonDatas.USERCONTENT.getUserid();
		
		userId=(userId==null)?"1":userId;
		bpMod.setUserid(userId);
	}
	
	//thread
	Runnable runable=new Runnable() {
		
		@Override
		public void run() {
	
			// Hands this one page to mHandler, which replaces favList with it on the main thread.
			List<HomeClock_BackModel> listModel=hmBus.getAlarmClock(bpMod);
			
			if(null!=listModel){
				mHandler.obtainMessage(0,listModel).sendToTarget();
			}		
			dismissProgressDialog();
		}
	};
	
	/**
	 * Hands the next page to mHandler, which appends it to favList instead of replacing it.
	 */
	Runnable runableMore=new Runnable() {
		
		@Override
		public void run() {
			List<HomeClock_BackModel> listModel=hmBus.getAlarmClock(bpMod);
			
			if(null!=listModel){
				mHandler.obtainMessage(1,listModel).sendToTarget();
			}		
			dismissProgressDialog();
		}
	};
	
	class onBackToMe implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	class onNext implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			intent2Page(HomeWarnUandMeActivity.this,HomeSetClock.class);
		}
	}
	
	/**
	 * A Handler made on the main thread, so favList and the adapter change only there. For what 0
	 * the fetched list object itself becomes favList, so later appends go into that same list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				favList=(List<HomeClock_BackModel>) msg.obj;
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			}
			case 1:
				favList.addAll((List<HomeClock_BackModel>) msg.obj);
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
			}
		}
	};
	
	@Override
	public void onRefresh() {
		page=1;
		// Empties the list at once so old rows disappear while page 1 is fetched again.
		if(favList!=null){
			favList.clear();
			adapter.notifyDataSetChanged();
		}
		getDatas("1");
		threadrunnable(runable);
		// onLoad stops the refresh and load-more indicators as soon as the request is handed off,
		// not when its data arrives.
		onLoad();
	}


	@Override
	public void onLoadMore() {
		// After the first page, page goes from 1 to 2, so bpMod asks for page 2 with size 5, and
		// mHandler appends those rows.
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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int p=position;
			// position 0 is the list header
			if(p!=0){
			 p=p-1;
			 // With the header shift, list position 3 maps to favList index 2. The chosen model is
			 // left in CommonDatas.hcbMod for HomeUpdateClock to read when it starts.
			 CommonDatas.hcbMod=favList.get(p);
			 Intent intent=new Intent(HomeWarnUandMeActivity.this,HomeUpdateClock.class);
			 startActivity(intent);
		   }
		}
		
	}
	/**
	 * Reloads the first page so edits or deletions made on the edit screen show up. runable
	 * keeps only that page in the list, so load-more goes on from page 2.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		page=1;
		getDatas(page+"");
		threadrunnable(runable);
	}
}
