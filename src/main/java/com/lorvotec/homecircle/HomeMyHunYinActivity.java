/*
 * Shows one of two paged lists under radio tabs, either posts of the current circle or replies,
 * with pull-to-refresh, load-more, a compose button and a popup menu behind the avatar. Each fetch
 * is a fixed order of calls: set page, call getDatas to build the shared request bpMod, then pass
 * runable (replace) or runableMore (append) to threadrunnable. The runnable reads tab_flag and
 * bpMod when it runs and posts the result to mHandler, which swaps or extends favList or
 * replayList and refreshes the matching adapter. A tapped row is handed to the detail screen both
 * through CommonDatas.hunyinMod and as a serializable extra.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.lorvotec.homecircle.adapter.MyHunYinListAdapter;
import com.lorvotec.homecircle.adapter.MyPingLunListNewAdapter;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.HomeHunorBao_BackModel;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;
import com.lorvotec.homecircle.untils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeMyHunYinActivity extends HomeBaseActivity implements XListView.IXListViewListener {
	private Button fabu_btn_xuanfu;
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	private XListView juju_myfaveriter_dropList;
	/**
	 * Rows of the posts tab (tab_flag "0"); after the first fetch this is the list object the
	 * handler received.
	 */
	private List<HomeHunorBao_BackModel> favList = new ArrayList<HomeHunorBao_BackModel>();
	/**
	 * Rows of the replies tab (tab_flag "1"), filled the same way as favList.
	 */
	private List<HomeHunorBao_BackModel> replayList = new ArrayList<HomeHunorBao_BackModel>();
	/**
	 * Request built by getDatas and read later by the runnables, so it must be rebuilt before each
	 * fetch is started.
	 */
	private BasePageModel bpMod;
	/**
	 * One-based page number: 1 on refresh, tab change and restart, increased by one on each
	 * load-more.
	 */
	private int page = 1;
	private CircleImageView civ;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private PopupWindow topPop;
	private LinearLayout topPopwinLayout, layout1, layout2;
	private RadioGroup main_tab_group;
	/**
	 * "0" selects the posts list and adapter, anything else the replies list; it also picks the
	 * service call in both runnables.
	 */
	private String tab_flag = "0";
	private MyHunYinListAdapter adapter;
	private MyPingLunListNewAdapter replayadapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_myhunyin);
		initView();
	}

	public void initView() {
		initBaseView();
		mImageLoader = new ImageLoader(this);
		// The first page is fetched here only while mThread is still null.
		if (mThread == null) {
			getDatas(page + "");
			threadrunnable(runable);
		}
		// CommonDatas.BabyORHunyin set to 1 selects the baby-circle title; any other value selects
		// the marriage title, matching the posttype chosen in getDatas.
		if (CommonDatas.BabyORHunyin == 1) {
			backgroup_bg_tv.setText("宝宝妈妈圈");
		} else {
			backgroup_bg_tv.setText("婚姻交流");
		}
		initPop();
		fabu_btn_xuanfu = (Button) findViewById(R.id.fabu_btn_xuanfu);
		juju_myfaveriter_dropList = (XListView) findViewById(R.id.juju_myfaveriter_dropList);
		adapter = new MyHunYinListAdapter(this);
		replayadapter = new MyPingLunListNewAdapter(this);
		if (tab_flag.equals("0")) {
			juju_myfaveriter_dropList.setAdapter(adapter);
		} else {
			juju_myfaveriter_dropList.setAdapter(replayadapter);
		}
		main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
		backgroup_btn_back.setOnClickListener(new onBackToMe());
		fabu_btn_xuanfu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or "0" fid stands for a user without that id: they get the toast instead
				// of the compose screen.
				if (CommonDatas.USERCONTENT.getFid() == null || CommonDatas.USERCONTENT.getFid().equals("0")) {
					ToastUtil.show(HomeMyHunYinActivity.this, toastTishi);
				} else {
					intent2Page(HomeMyHunYinActivity.this, HomeCommentSend.class);
				}

			}
		});
		main_tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both lists are emptied and both adapters notified, so no rows of the old tab
				// stay visible while the new tab loads.
				if (favList != null) {
					if (favList != null) {
						favList.clear();
						adapter.notifyDataSetChanged();
					}
					if (replayList != null) {
						replayList.clear();
						replayadapter.notifyDataSetChanged();
					}
				}
				if (replayList != null) {
					if (favList != null) {
						favList.clear();
						adapter.notifyDataSetChanged();
					}
					if (replayList != null) {
						replayList.clear();
						replayadapter.notifyDataSetChanged();
					}

				}
				// Only main_tab_date1 selects the posts tab; any other checked id selects replies.
				if (checkedId == R.id.main_tab_date1) {
					tab_flag = "0";
				} else {
					tab_flag = "1";
				}
				if (tab_flag.equals("0")) {
					juju_myfaveriter_dropList.setAdapter(adapter);
				} else {
					juju_myfaveriter_dropList.setAdapter(replayadapter);
				}
				// The new tab always starts again from page 1 with a replacing fetch.
				page = 1;
				getDatas(page + "");
				threadrunnable(runable);
			}
		});
	}

	/**
	 * 初始化顶部弹出框
	 */
	private void initPop() {
		civ = (CircleImageView) findViewById(R.id.top_img);
		mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL + CommonDatas.PHOTOTOUXIANG, civ, false);
		// Same fid check as the compose button: without a valid fid the avatar is hidden, so the
		// popup cannot be opened.
		if (CommonDatas.USERCONTENT.getFid() == null || CommonDatas.USERCONTENT.getFid().equals("0")) {
			ToastUtil.show(HomeMyHunYinActivity.this, toastTishi);
			civ.setVisibility(View.INVISIBLE);
		} else {
			civ.setVisibility(View.VISIBLE);
		}
		mInflater = getLayoutInflater();
		topPopwinLayout = (LinearLayout) mInflater.inflate(R.layout.main_top_right_dialog, null);
		layout1 = (LinearLayout) topPopwinLayout.findViewById(R.id.layout1);
		layout2 = (LinearLayout) topPopwinLayout.findViewById(R.id.layout2);
		topPop = new PopupWindow(topPopwinLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup dismiss it.
		topPop.setBackgroundDrawable(new BitmapDrawable());
		topPop.setOutsideTouchable(true);
		topPop.setFocusable(true);
		civ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar toggles the popup: a second tap closes it instead of showing it
				// again.
				if (topPop.isShowing()) {
					topPop.dismiss();
				} else {
					topPop.showAsDropDown(v);
				}
			}
		});

		// 跳转到评论
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topPop.dismiss();
				intent2Page(HomeMyHunYinActivity.this, HomeMyCommentActivity.class);
			}
		});
		// 跳转到回复
		layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topPop.dismiss();
				intent2Page(HomeMyHunYinActivity.this, HomeMyReplayActivity.class);
			}
		});
	}

	/**
	 * Both tabs ask for 5 items per page, with fid "0" and a posttype chosen by
	 * CommonDatas.BabyORHunyin; the replies request also sets an empty pid. The page number comes
	 * from the page field, so page must be set before the call, e.g. page 3 requests page "3" of
	 * size 5.
	 */
	private void getDatas(String offset) {
		if (tab_flag.equals("0")) {
			bpMod = new BasePageModel();
			bpMod.setPage(page + "");
			bpMod.setPagesize("5");
			if (CommonDatas.BabyORHunyin == 1) {
				bpMod.setPosttype("宝宝妈妈圈");
			} else {
				bpMod.setPosttype("婚姻那些事");
			}

			bpMod.setFid("0");
		} else {
			bpMod = new BasePageModel();
			bpMod.setPage(page + "");
			bpMod.setPagesize("5");
			bpMod.setFid("0");
			bpMod.setPid("");
			if (CommonDatas.BabyORHunyin == 1) {
				bpMod.setPosttype("宝宝妈妈圈");
			} else {
				bpMod.setPosttype("婚姻那些事");
			}
		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		page = 1;
		// Lists are cleared at once so stale rows vanish before the replacing page arrives.
		if (favList != null) {
			favList.clear();
			adapter.notifyDataSetChanged();
		}
		if (replayList != null) {
			replayList.clear();
			replayadapter.notifyDataSetChanged();
		}
		getDatas(page + "");
		threadrunnable(runable);
		// onLoad runs right after the fetch is started, not when its message arrives, so the
		// refresh indicator stops before new rows appear.
		onLoad();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Incremented before getDatas so bpMod asks for the next page; from page 2 this requests
		// page "3".
		page++;
		getDatas(page + "");
		threadrunnable(runableMore);
		onLoad();
	}

	/**
	 * 加载控件设置
	 */
	private void onLoad() {
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime(new Date()));
	}

	/**
	 * 下载数据线程
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			// arg1 of the posted message records which tab was active when this fetch ran (0
			// posts, 1 replies), so the handler fills that tab's list.
			if (tab_flag.equals("0")) {
				// Message 0 is sent only for a non-null result, and the handler replaces the list
				// outright with it; on null the list keeps the rows shown.
				List<HomeHunorBao_BackModel> listModel = hmBus.getPostList(bpMod);
				if (listModel != null) {
					mHandler.obtainMessage(0, 0, 0, listModel).sendToTarget();
				}
			} else {
				List<HomeHunorBao_BackModel> listModel = hmBus.myReplyList(bpMod);
				if (listModel != null) {
					mHandler.obtainMessage(0, 1, 0, listModel).sendToTarget();
				}
			}
			// The progress dialog is dismissed whether or not a result came back.
			dismissProgressDialog();
		}
	};

	/**
	 * 上拉加载数据线程
	 */
	Runnable runableMore = new Runnable() {

		@Override
		public void run() {
			if (tab_flag.equals("0")) {
				// The handler appends new items to the existing list rather than replacing it, so
				// earlier pages stay visible above the new ones.
				List<HomeHunorBao_BackModel> listModel = hmBus.getPostList(bpMod);
				// A null result posts nothing, so the list keeps its rows while page has already
				// been advanced by onLoadMore.
				if (listModel != null) {
					mHandler.obtainMessage(1, 0, 0, listModel).sendToTarget();
				}
			} else {
				List<HomeHunorBao_BackModel> listModel = hmBus.myReplyList(bpMod);
				if (listModel != null) {
					mHandler.obtainMessage(1, 1, 0, listModel).sendToTarget();
				}
			}
			dismissProgressDialog();
		}
	};

	/**
	 * The worker runnables only post the fetched page: message 0 replaces a list with it, 1 appends
	 * it. The lists and adapters are updated here, on the thread that created this handler, using
	 * the list of the tab the page was fetched for (arg1, as tab_flag then).
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 0) {
					// The received list becomes favList itself, so a later append in case 1 adds
					// to this same object.
					favList = (List<HomeHunorBao_BackModel>) msg.obj;
					adapter.setData(favList);
					adapter.notifyDataSetChanged();
				} else {
					replayList = (List<HomeHunorBao_BackModel>) msg.obj;
					replayadapter.setData(replayList);
					replayadapter.notifyDataSetChanged();
				}
				dismissProgressDialog();
				break;
			case 1:
				if (msg.arg1 == 0) {
					// Appending uses addAll on the current list, so case 1 expects case 0 to have
					// run first for this tab.
					favList.addAll((List<HomeHunorBao_BackModel>) msg.obj);
					adapter.setData(favList);
					adapter.notifyDataSetChanged();
				} else {
					replayList.addAll((List<HomeHunorBao_BackModel>) msg.obj);
					replayadapter.setData(replayList);
					replayadapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A fling marks both adapters busy and idle or touch scrolling clears the flag; both
			// adapters are notified afterwards so their rows are redrawn with the new flag.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				replayadapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				replayadapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				replayadapter.setFlagBusy(true);
				break;
			}
			replayadapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 返回上一页
	 */
	class onBackToMe implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 点击进入子页面
	 */
	class onItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is ignored and the rest are shifted down by one, so tapping position 3
			// opens index 2 of the active tab's list.
			if (position != 0) {
				position = position - 1;
				if (tab_flag.equals("0")) {
					// The model is both stored in CommonDatas.hunyinMod and put in the intent
					// under "HUNYINMOD".
					CommonDatas.hunyinMod = favList.get(position);
					Intent missionIntent = new Intent(HomeMyHunYinActivity.this, HomeMyHunYinMoreActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("HUNYINMOD", CommonDatas.hunyinMod);
					missionIntent.putExtras(bundle);
					startActivity(missionIntent);
				} else {
					CommonDatas.hunyinMod = replayList.get(position);
					Intent missionIntent = new Intent(HomeMyHunYinActivity.this, HomeMyHunYinMoreActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("HUNYINMOD", CommonDatas.hunyinMod);
					missionIntent.putExtras(bundle);
					startActivity(missionIntent);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a post: the active list is refetched from the first page, since runable replaces it.
		page = 1;
		getDatas(page + "");
		threadrunnable(runable);
	}
}
