/*
 * Shows system messages for the user whose fid is in CommonDatas.USERCONTENT as a paged
 * pull-to-refresh list, with two action buttons on unread rows. Every fetch runs on a new worker
 * thread from threadrunnable and uses the request that getDatas rebuilds from the page field. The
 * worker posts the result to mHandler, which replaces or extends favList on the main thread and
 * notifies the adapter. Refresh resets page to 1 and load-more increments it before fetching. A
 * row button sends that row's paramid with a status to the server, and the list is then reloaded
 * from page 1.
 */
package com.lorvotec.homecircle;

import android.content.Context;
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
import android.widget.TextView;

import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.MyMessage_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.RoundAngleImageView;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：系统信息
 *
 */
public class HomeMyMessageActivity extends HomeBaseActivity
		implements XListView.IXListViewListener  {
		
	private XListView juju_myfaveriter_dropList;
	private MyMessageListAdapter adapter;
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	/**
	 * Holds the rows on screen; mHandler may swap it for the list a fetch returned, and after
	 * setData the adapter reads this same object.
	 */
	private List<MyMessage_BackModel> favList = new ArrayList<MyMessage_BackModel>();
	/**
	 * Rebuilt by each getDatas call and read by the fetch runnables, so getDatas must run before
	 * the worker thread starts.
	 */
	private BasePageModel bpMod;
	/**
	 * One-based page number that getDatas copies into the request.
	 */
	private int page=1;
	/**
	 * Set from the last update or delete result, to the response code or to the failure text.
	 */
	String MSG_STR;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_myfangke);
		init();
	}
	
	/**
	 * The first fetch starts before the list view and adapter exist; this works because the result
	 * reaches the adapter only through mHandler, whose messages run on the main thread after
	 * onCreate returns.
	 */
	public void init() {
		this.initBaseView();
		// mThread is null only until threadrunnable has run once, so page 1 is fetched here only
		// on the first init.
		if (mThread == null) {
			getDatas(page+"");
			threadrunnable(runable);
		}
		backgroup_bg_tv.setText("系统消息");
		
		juju_myfaveriter_dropList = (XListView) findViewById(R.id.juju_myfaveriter_dropList);
		adapter = new MyMessageListAdapter(HomeMyMessageActivity.this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		juju_myfaveriter_dropList.setXListViewListener(HomeMyMessageActivity.this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);
		juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
		backgroup_btn_back.setOnClickListener(new onBackToMe());
	}
	
	/**
	 * Builds a new request from the page field, with five rows per page and the user's fid, or "1"
	 * when that fid is null.
	 */
	private void getDatas(String offset) {
		bpMod = new BasePageModel();
		bpMod.setPage(page + "");
		bpMod.setPagesize("5");
		String uFid = CommonDatas.USERCONTENT.getFid()== null ? "1" : CommonDatas.USERCONTENT.getFid();
		bpMod.setFid(uFid);
	}
	
	Runnable runable = new Runnable() {

		@Override
		public void run() {
			// The fetched list replaces favList in mHandler. The adapter is notified only when the
			// call returns a list.
			List<MyMessage_BackModel> listModel = hmBus
					.getMessageList(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}
			// Runs whether or not a list came back, so the progress dialog also closes when the
			// fetch fails.
			dismissProgressDialog();
		}
	};

	/**
	 * Same fetch as runable, but for a later page, so bpMod must already carry the incremented
	 * page.
	 */
	Runnable runableMore = new Runnable() {

		@Override
		public void run() {
			List<MyMessage_BackModel> listModel = hmBus
					.getMessageList(bpMod);
			if (listModel != null) {
				// mHandler appends the next page onto the same list the adapter holds and redraws
				// the rows.
				mHandler.obtainMessage(1, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}
	};

	/**
	 * Built with the no-argument constructor while the activity is created, so messages run on the
	 * main thread. obj is the fetched page: what 0 replaces favList with it, what 1 appends it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				favList = (List<MyMessage_BackModel>) msg.obj;
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			case 1:
				// Adds to the list that case 0 stored last, which is the object the adapter
				// already reads, so setData below keeps the same reference.
				favList.addAll((List<MyMessage_BackModel>) msg.obj);
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
			}
		}
	};

	/**
	 * Marks the adapter busy only during a fling, and redraws the visible rows on every change of
	 * scroll state.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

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
	};

	/**
	 * Binds each MyMessage_BackModel to a recycled row; list is set only through setData and may
	 * be null, which getCount treats as zero rows.
	 */
	class MyMessageListAdapter extends BaseAdapter {
		private boolean mBusy = false;
		private ImageLoader mImageLoader;

		private LayoutInflater inflater;
		private List<MyMessage_BackModel> list;

		public MyMessageListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public void setData(List<MyMessage_BackModel> listitem) {
			this.list = listitem;
		}

		@Override
		public int getCount() {
			return (list != null ? list.size() : 0);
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
			// Null fields become empty text, an unread state of "0", or the default face image
			// under CommonDatas.HTTP_PIC_URL.
			String nickName, contents, time, zhuangtai, img;
			nickName = list.get(position).getTonickname() == null ? ""
					: list.get(position).getTonickname();
			time = list.get(position).getPostdate() == null ? "" : list
					.get(position).getPostdate();
			contents = list.get(position).getMsgcontent() == null ? ""
					: list.get(position).getMsgcontent();
			zhuangtai = list.get(position).getIsread() == null ? "0"
					: list.get(position).getIsread();
			img = list.get(position).getTophoto() == null ? CommonDatas.HTTP_PIC_URL+"/upfile/face.png"
					: CommonDatas.HTTP_PIC_URL+list.get(position).getTophoto();
			final ViewCen holder;
			// A new row is inflated and its views cached in a ViewCen tag, while a recycled row
			// reuses those views, so every field below must be set again on each bind.
			if (convertView == null) {
				holder = new ViewCen();
				convertView = inflater.inflate(R.layout.home_message_list_item,
						null);
				holder.home_msg_item_nickname = (TextView) convertView
						.findViewById(R.id.home_msg_item_nickname);
				holder.home_msg_item_time = (TextView) convertView
						.findViewById(R.id.home_msg_item_time);
				holder.home_msg_item_contents = (TextView) convertView
						.findViewById(R.id.home_msg_item_contents);
				holder.home_msg_item_img = (RoundAngleImageView) convertView
						.findViewById(R.id.home_msg_item_img);
				holder.home_squ_item_hello = (Button) convertView
						.findViewById(R.id.home_squ_item_hello);
				holder.home_squ_item_charts = (Button) convertView
						.findViewById(R.id.home_squ_item_charts);
				convertView.setTag(holder);
			} else {
				holder = (ViewCen) convertView.getTag();
			}
			holder.home_msg_item_nickname.setText(nickName);
			holder.home_msg_item_contents.setText(contents);
			String showTime = "";
			try {
				// For a postdate shaped like YYYY-MM-DDtHH:MM:SS this gives MM-DD HH:MM: each "t"
				// becomes a space, then the first five and the last three characters are cut. A
				// string shorter than eight characters throws, and the time stays blank.
				showTime = time.replace("t", " ").substring(5,time.length() - 3);
			} catch (Exception e) {
			}
			holder.home_msg_item_time.setText(showTime + "");
			// read messages no longer offer the accept/reject buttons
			if (zhuangtai.equals("1")) {
				holder.home_squ_item_charts.setVisibility(View.GONE);
				holder.home_squ_item_hello.setVisibility(View.GONE);
			} else {
				holder.home_squ_item_charts.setVisibility(View.VISIBLE);
				holder.home_squ_item_hello.setVisibility(View.VISIBLE);
			}
			// Both listeners are set again on every bind, so a recycled row acts on its current
			// position. Charts sends status "1" and hello sends "-1", each in a model of its own.
			holder.home_squ_item_charts.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AddNewFriendsModel anfMod = new AddNewFriendsModel();
							anfMod.setFlid(list.get(position).getParamid()+"");
							anfMod.setStatus("1");
							threadrunnable(runable_tongyi(anfMod));
						}
					});
			holder.home_squ_item_hello.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AddNewFriendsModel anfMod = new AddNewFriendsModel();
							anfMod.setFlid(list.get(position).getParamid()+"");
							anfMod.setStatus("-1");
							threadrunnable(runable_tongyi(anfMod));
						}
					});
			if (!mBusy) {
				mImageLoader.DisplayImage(img, holder.home_msg_item_img, false);
			} else {
				mImageLoader.DisplayImage(img, holder.home_msg_item_img, false);
			}
			return convertView;
		}

		class ViewCen {
			public TextView home_msg_item_nickname;
			public TextView home_msg_item_time;
			public TextView home_msg_item_contents;
			public RoundAngleImageView home_msg_item_img;
			public Button home_squ_item_charts;
			public Button home_squ_item_hello;
		}
	}

	/**
	 * function:listview词条点击事件<br>
	 * <br>
	 */
	class onItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
		}
	}
	
	/**
	 * Request read by runable_jujue; the row buttons build their own models instead.
	 */
	AddNewFriendsModel anfMod = new AddNewFriendsModel();
	String ada_flid = "";
	class onBackToMe implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			HomeMyMessageActivity.this.finish();
		}
	}
	HomeContentsBusswork hcBus = new HomeContentsBusswork();
	Handler handler = new Handler();
	/**
	 * Sends the anfMod field to DelFriendFamily, then reloads page 1 into favList through mHandler
	 * the same way runable_tongyi does.
	 */
	Runnable runable_jujue = new Runnable() {

        @Override
        public void run() {
        	TerminalResponse logResult = hcBus.DelFriendFamily(anfMod);
            page = 1;
            getDatas(page+"");
            List<MyMessage_BackModel> listModel = hmBus.getMessageList(bpMod);
            if (listModel != null) {
    			mHandler.obtainMessage(0, listModel).sendToTarget();
    		}
            if (logResult != null && logResult.getCode() != null) {
    			MSG_STR = logResult.getCode();
    		} else {
    			MSG_STR = "执行失败!";
    		}
    		dismissProgressDialog();
    		// The toast shows the server's reason whenever a response came back; MSG_STR is shown
    		// only when the call returned null.
    		ToastWindow(HomeMyMessageActivity.this,
    				logResult != null ? logResult.getReason() : MSG_STR);
        }
    };
    /**
     * Returns a runnable bound to the given model, so each click sends only its own row's request;
     * UpFriendFamily runs on the worker thread before the reload.
     */
    Runnable runable_tongyi(final AddNewFriendsModel anfMod) { return new Runnable() {

        @Override
        public void run() {
        	TerminalResponse logResult = hcBus.UpFriendFamily(anfMod);
        	if (logResult != null && logResult.getCode() != null) {
    			MSG_STR = logResult.getCode();
    		} else {
    			MSG_STR = "执行失败!";
    		}
    		// After the update the list is reloaded from page 1, since it replaces favList.
    		page = 1;
    		getDatas(page+"");
    		List<MyMessage_BackModel> listModel = hmBus.getMessageList(bpMod);
    		if (listModel != null) {
    			mHandler.obtainMessage(0, listModel).sendToTarget();
    		}
    		dismissProgressDialog();
    		ToastWindow(HomeMyMessageActivity.this,
    				logResult != null ? logResult.getReason() : MSG_STR);
        }
    };}
	
	/**
	 * Empties the shown rows at once and then fetches page 1 in the background; onLoad stops the
	 * pull indicators right away, before that fetch returns.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		if (favList != null) {
			favList.clear();
			adapter.notifyDataSetChanged();
		}
		getDatas("1");
		threadrunnable(runable);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Example: after the first load page is 1, so the first load-more requests page 2 and
		// runableMore appends those rows.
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
	
	/**
	 * Holds only the latest worker thread; earlier threads keep running without a reference here.
	 */
	public Thread mThread;
	@Override
	public void threadrunnable(Runnable runable) {
		mThread = new Thread(runable);
		mThread.start();
	}
}
