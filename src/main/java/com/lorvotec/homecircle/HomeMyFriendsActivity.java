/*
 * Shows the friend-family entries for the user in CommonDatas.UserFid in a pull-to-refresh
 * XListView, fetched by HomeMeBusswork on worker threads with page size 5. Each fetch runnable
 * passes its result to mHandler, which runs on the main thread and either replaces favList
 * (message 0) or appends to it (message 1), then refreshes MyFriendsListAdapter. Row buttons and
 * two confirm dialogs send status "1" or "-1" updates through HomeContentsBusswork, and each
 * update then reloads page 1. getDatas rebuilds bpMod before every fetch, because the worker
 * threads read bpMod when they run.
 */
package com.lorvotec.homecircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.RoundAngleImageView;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.myviews.phone.HomeCirclePhoneConstactActivity;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 新朋友家族
 */
public class HomeMyFriendsActivity extends HomeBaseActivity implements
		XListView.IXListViewListener {
	/**
	 * favList is written by mHandler on the main thread (replaced on a first-page load, appended on
	 * load-more) and read there by the adapter and the item click handler.
	 */
	private List<MyFriends_BackModel> favList = new ArrayList<MyFriends_BackModel>();
	private XListView juju_myfaveriter_dropList;
	private MyFriendsListAdapter adapter;
	/**
	 * Page number sent in bpMod. Refresh and both update runnables reset it to 1, and load-more
	 * increments it.
	 */
	private int page = 1;
	private LayoutInflater mInflater;
	private Dialog halfDialog;
	private Dialog delhalfdialog;
	/**
	 * The request built by getDatas is a new object on each call, and whichever worker thread
	 * starts next reads it.
	 */
	private BasePageModel bpMod;
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	private Button btn_cancel;
	private Button btn_sure;
	private LinearLayout actPopwinLayout;
	private TextView tv_content;
	private LinearLayout friend_addnew;

	private LinearLayout delLayout;
	private Button del_cancel;
	private Button del_sure;
	private TextView del_content;
	/**
	 * Holds the latest worker thread. init starts the first load only while it is still null.
	 */
	public Thread mThread;
	/**
	 * Toast text set by the update runnables, either the server's reason or a fixed failure text.
	 */
	String MSG_STR;

	/**
	 * Loads the page described by bpMod and asks mHandler to replace favList with it. Used for the
	 * first load and for refresh.
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			List<MyFriends_BackModel> listModel = hmBus.getFriendList(bpMod);
			if (listModel != null) {
				// The worker thread cannot touch the list view, so the new data goes to mHandler,
				// which updates favList and the adapter on the main thread.
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}
			// Also dismissed here, so the dialog closes when the fetch returns null and no message
			// is sent.
			dismissProgressDialog();
		}
	};
	Runnable runableMore = new Runnable() {
		@Override
		public void run() {
			// Load-more has mHandler append the fetched page to favList. On a null result nothing is
			// appended and no refresh message is sent, but the progress dialog is still dismissed.
			List<MyFriends_BackModel> listModel = hmBus.getFriendList(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(1, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}
	};

	/**
	 * The default constructor runs on the main thread while the activity is built, so
	 * handleMessage runs there and can touch the list view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// favList becomes the very list object the worker returned, so a later refresh's
				// clear() empties that object in place.
				favList = (List<MyFriends_BackModel>) msg.obj;
				adapter.setData(HomeMyFriendsActivity.this, favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			case 1:
				// If every earlier fetch returned null, favList is still the initial empty
				// ArrayList, so appending still has a list to add to.
				favList.addAll((List<MyFriends_BackModel>) msg.obj);
				adapter.setData(HomeMyFriendsActivity.this, favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_myfriends);
		init();
	}

	public void init() {
		initBaseView();
		initDialog();
		// On a fresh create mThread is null, so the first page is requested before the list view
		// is found. The result message is queued behind onCreate, so the adapter below exists
		// before mHandler handles it.
		if (mThread == null) {
			showLoadingProgressDialog("正在努力加载中...");
			getDatas(page + "");
			threadrunnable(runable);
		}
		backgroup_bg_tv.setText("新的好友家庭");
		friend_addnew = (LinearLayout) findViewById(R.id.friend_addnew);
		juju_myfaveriter_dropList = (XListView) findViewById(R.id.juju_myfaveriter_dropList);
		adapter = new MyFriendsListAdapter(this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		/* 开启上拉加载 */
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		/* XListViewListener的事件监听 */
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);
		juju_myfaveriter_dropList.setOnItemClickListener(new onIntentMore());
		backgroup_btn_back.setOnClickListener(new onBackToMe());
		friend_addnew.setOnClickListener(new onBackNew());
	}

	/**
	 * Reads the page field, not the argument. For example, page 3 gives page "3", pagesize "5" and
	 * the user's fid.
	 */
	private void getDatas(String offset) {
		bpMod = new BasePageModel();
		bpMod.setPage(page + "");
		bpMod.setPagesize("5");
		bpMod.setFid(CommonDatas.UserFid);
	}

	@Override
	public void onRefresh() {
		// Clearing before the fetch empties the screen at once. When the adapter holds favList,
		// notifyDataSetChanged then shows zero rows.
		page = 1;
		if (favList != null) {
			favList.clear();
			adapter.notifyDataSetChanged();
		}
		showLoadingProgressDialog("正在努力加载中...");
		getDatas(page + "");
		threadrunnable(runable);
		// onLoad runs right after the thread starts, so the pull header and footer reset without
		// waiting for data, while the progress dialog covers the wait.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// page advances before the request is built. For example, going from 1 to 2 fetches page 2
		// with size 5, and runableMore appends it.
		page++;
		showLoadingProgressDialog("正在努力加载中...");
		getDatas(page + "");
		threadrunnable(runableMore);
		onLoad();
	}

	private void onLoad() {
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil
				.formatDateTime(new Date()));
	}

	/**
	 * Inflates dialog_me_half twice. halfDialog accepts: its sure button (同意) sends status "1" and
	 * its cancel button (拒绝) sends "-1". delhalfdialog deletes: its confirm button also sends "-1"
	 * through runable_jujue.
	 */
	private void initDialog() {
		mInflater = getLayoutInflater();
		actPopwinLayout = (LinearLayout) mInflater.inflate(
				R.layout.dialog_me_half, null);
		btn_cancel = (Button) actPopwinLayout.findViewById(R.id.btn_cancel);
		btn_sure = (Button) actPopwinLayout.findViewById(R.id.btn_sure);
		btn_sure.setText("同意");
		btn_cancel.setText("拒绝");
		tv_content = (TextView) actPopwinLayout.findViewById(R.id.tv_content);
		halfDialog = new Dialog(this, R.style.exitDialog);
		halfDialog.setContentView(actPopwinLayout);

		delLayout = (LinearLayout) mInflater.inflate(R.layout.dialog_me_half,
				null);
		del_cancel = (Button) delLayout.findViewById(R.id.btn_cancel);
		del_sure = (Button) delLayout.findViewById(R.id.btn_sure);
		del_content = (TextView) delLayout.findViewById(R.id.tv_content);
		delhalfdialog = new Dialog(this, R.style.exitDialog);
		delhalfdialog.setContentView(delLayout);

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				halfDialog.dismiss();
				// anfMod here is the shared field, whose flid the row's waiting button set before
				// this dialog opened.
				threadrunnable(runable_tongyi(anfMod));
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				halfDialog.dismiss();
				threadrunnable(runable_jujue(anfMod));
			}
		});

		del_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delhalfdialog.dismiss();
				threadrunnable(runable_jujue(anfMod));
			}
		});
		del_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling the delete dialog sends no request.
				delhalfdialog.dismiss();
			}
		});
	}

	/**
	 * Marks the adapter busy only while the list flings, and redraws the rows on every scroll
	 * state change.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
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
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	/**
	 * Rows come from the list passed to setData. Until then getCount returns 0, so getView is not
	 * asked for any row.
	 */
	class MyFriendsListAdapter extends BaseAdapter {
		private boolean mBusy = false;
		private LayoutInflater inflater;
		Activity activity;
		private ImageLoader mImageLoader;
		private List<MyFriends_BackModel> list;

		public MyFriendsListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A missing nickname becomes an empty string, a missing friend status or issend
			// becomes "0", and a missing photo becomes the default face image under
			// CommonDatas.HTTP_PIC_URL.
			String nickname= list.get(position).getNickname() == null ? "" : list
					.get(position).getNickname();
			String aname= list.get(position).getA_nickname() == null ? "" : list.get(
					position).getA_nickname();
			String bname= list.get(position).getB_nickname() == null ? "" : list.get(
					position).getB_nickname();
			String fridStau=list
					.get(position).getFriendstatus() == null ? "0": list.get(position).getFriendstatus();
			final String issend= list.get(position).getIssend() == null ? "0": list.get(position)
					.getIssend();
			final String image_Url= list.get(position).getPhoto() == null ? CommonDatas.HTTP_PIC_URL + "/upfile/face.png" : CommonDatas.HTTP_PIC_URL
					+ list.get(position).getPhoto();
			ViewCen holder;
			// Recycled rows reuse the ViewCen stored in the tag. That is why every view below is
			// reset on each call, listeners included, to match this position.
			if (convertView == null) {
				holder = new ViewCen();
				convertView = inflater.inflate(
						R.layout.home_add_friends_list_items, null);
				holder.homeaddf_item_tv_content = (TextView) convertView
						.findViewById(R.id.homeaddf_item_tv_content);
				holder.homeaddf_item_tv_name = (TextView) convertView
						.findViewById(R.id.homeaddf_item_tv_name);
				holder.homeaddf_item_ri_img = (RoundAngleImageView) convertView
						.findViewById(R.id.homeaddf_item_ri_img);
				holder.homeaddf_item_btn_del = (Button) convertView
						.findViewById(R.id.homeaddf_item_btn_del);
				holder.homeaddf_item_btn_tongyi = (Button) convertView
						.findViewById(R.id.homeaddf_item_btn_tongyi);
				holder.homeaddf_item_btn_jujue = (Button) convertView
						.findViewById(R.id.homeaddf_item_btn_jujue);
				holder.homeaddf_item_btn_dengdai = (Button) convertView
						.findViewById(R.id.homeaddf_item_btn_dengdai);
				holder.ll_tongyijujue = (LinearLayout) convertView
						.findViewById(R.id.ll_tongyijujue);
				convertView.setTag(holder);
			} else {
				holder = (ViewCen) convertView.getTag();
			}
			// Status "0" shows the pending buttons and hides delete, and any other status shows
			// only delete. For example, status "0" with issend "1" labels the button 等待验证, while
			// status "0" with any other issend labels it 等待处理.
			if(fridStau.equals("0")) {
				holder.homeaddf_item_btn_del.setVisibility(View.GONE);
				holder.ll_tongyijujue.setVisibility(View.VISIBLE);
				if(issend.equals("1")) {
					holder.homeaddf_item_btn_dengdai.setText("等待验证");
				} else {
					holder.homeaddf_item_btn_dengdai.setText("等待处理");
				}
			} else {
				holder.homeaddf_item_btn_del.setVisibility(View.VISIBLE);
				holder.ll_tongyijujue.setVisibility(View.GONE);
			}
			// Joins the two nicknames with "&", for example "A&B", or shows "&" alone when both
			// are missing.
			holder.homeaddf_item_tv_content.setText(aname + "&"
					+ bname);
			holder.homeaddf_item_tv_name.setText(nickname);
			
			holder.homeaddf_item_btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// anfMod is one shared model, so the flid set by the last tapped row is the
					// one the dialog's update sends; the 同意 and 拒绝 buttons send a model of their own.
					anfMod.setFlid(list.get(position).getFlid()+"");
					handler.post(run_popdel);
				}
			});
			
			holder.homeaddf_item_btn_tongyi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddNewFriendsModel anfMod = new AddNewFriendsModel();
					anfMod.setFlid(list.get(position).getFlid()+"");
					anfMod.setStatus("1");
					threadrunnable(runable_tongyi(anfMod));
				}
			});
			holder.homeaddf_item_btn_jujue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddNewFriendsModel anfMod = new AddNewFriendsModel();
					anfMod.setFlid(list.get(position).getFlid()+"");
					anfMod.setStatus("-1");
					threadrunnable(runable_jujue(anfMod));
				}
			});
			holder.homeaddf_item_btn_dengdai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flid is recorded on every tap, but only rows whose issend is not "1"
					// open the accept dialog. On a 等待验证 row the tap opens nothing.
					anfMod.setFlid(list.get(position).getFlid()+"");
					if(!issend.equals("1")) {
						handler.post(run_pop);
					}
				}
			});
			if (!mBusy) {
				mImageLoader.DisplayImage(image_Url,
						holder.homeaddf_item_ri_img, false);
			} else {
				mImageLoader.DisplayImage(image_Url,
						holder.homeaddf_item_ri_img, false);
			}
			return convertView;
		}

		/**
		 * Caches a row's child views in its tag, so the views are looked up once, when the row is
		 * inflated.
		 */
		class ViewCen {
			public TextView homecomment_item_tv_title;
			public TextView homecomment_item_tv_mescount;
			public RoundAngleImageView homeaddf_item_ri_img;
			public TextView homeaddf_item_tv_name;
			public TextView homeaddf_item_tv_content;
			public Button homeaddf_item_btn_tongyi;
			public Button homeaddf_item_btn_jujue;
			public Button homeaddf_item_btn_dengdai;
			public Button homeaddf_item_btn_del;
			public LinearLayout ll_tongyijujue;
		}

	}

	class onBackToMe implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			HomeMyFriendsActivity.this.finish();
		}
	}

	class onBackNew implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			intent2Page(HomeMyFriendsActivity.this,
					HomeCirclePhoneConstactActivity.class);
		}
	}

	/**
	 * Starts a new thread on every call and keeps only the newest one in mThread. Earlier threads
	 * keep running to the end.
	 */
	@Override
	public void threadrunnable(Runnable runable) {
		mThread = new Thread(runable);
		mThread.start();
	}

	class onIntentMore implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is skipped and later positions are shifted down by one. For example, a
			// tap at position 3 opens favList entry 2 in HomeMyFriendsMoreDatasActivity.
			if (position != 0) {
				int xListPosition = position - 1;
				Intent missionIntent = new Intent(HomeMyFriendsActivity.this,
						HomeMyFriendsMoreDatasActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("FriendsMore",
						favList.get(xListPosition));
				missionIntent.putExtras(bundle);
				HomeMyFriendsActivity.this.startActivity(missionIntent);
			}
		}
	}

	/**
	 * Posted on the main-thread handler. Sizes the accept dialog to 80% of the display width, for
	 * example 864 px on a 1080 px display, over a plain background.
	 */
	Runnable run_pop = new Runnable() {
		@Override
		public void run() {
			tv_content.setText("是否要添加好友？");
			WindowManager windowManager = HomeMyFriendsActivity.this
					.getWindowManager();
			Window dialogWindow = halfDialog.getWindow();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = dialogWindow
					.getAttributes();
			halfDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			layoutParams.width = (int) (display.getWidth() * 0.8);
			dialogWindow.setAttributes(layoutParams);
			halfDialog.show();
		}
	};

	/**
	 * Same sizing as run_pop, applied to the delete dialog.
	 */
	Runnable run_popdel = new Runnable() {
		@Override
		public void run() {
			del_content.setText("是否要删除好友？");
			WindowManager windowManager = HomeMyFriendsActivity.this
					.getWindowManager();
			Window dialogWindow = delhalfdialog.getWindow();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = dialogWindow
					.getAttributes();
			delhalfdialog.getWindow().setBackgroundDrawable(
					new BitmapDrawable());
			layoutParams.width = (int) (display.getWidth() * 0.8);
			dialogWindow.setAttributes(layoutParams);
			delhalfdialog.show();
		}
	};

	HomeContentsBusswork hcBus = new HomeContentsBusswork();
	/**
	 * Shared model whose flid is set by the row's delete and waiting buttons, and which the
	 * dialogs' buttons then send.
	 */
	AddNewFriendsModel anfMod = new AddNewFriendsModel();
	/**
	 * Main-thread handler, used only to post the dialog runnables from row clicks.
	 */
	Handler handler = new Handler();
	String ada_flid = "";
	/**
	 * Sends status "-1" for the given model, then reloads page 1 on the same worker thread and has
	 * mHandler replace favList.
	 */
	Runnable runable_jujue(final AddNewFriendsModel anfMod) { return new Runnable() {
		@Override
		public void run() {
			// The status sent depends only on which runnable runs, not on what the caller set on
			// the model.
			anfMod.setStatus("-1");
			TerminalResponse logResult = hcBus.UpFriendFamily(anfMod);
			// After the update the list is refetched from page 1, since it replaces favList.
			page = 1;
			getDatas(page + "");
			List<MyFriends_BackModel> listModel = hmBus.getFriendList(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}

			// The server's reason is used only when a response with a non-null code came back.
			// Otherwise the fixed failure text is shown.
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getReason();
			} else {
				MSG_STR = "后台数据有误，执行失败!";
			}
			dismissProgressDialog();
			ToastWindow(HomeMyFriendsActivity.this, MSG_STR);
		}
	};}

	/**
	 * Works like runable_jujue but sends status "1", and sets the toast text before reloading page
	 * 1 rather than after.
	 */
	Runnable runable_tongyi(final AddNewFriendsModel anfMod) { return new Runnable() {
		@Override
		public void run() {
			anfMod.setStatus("1");
			TerminalResponse logResult = hcBus.UpFriendFamily(anfMod);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getReason();
			} else {
				MSG_STR = "后台数据有误，执行失败!";
			}
			page = 1;
			getDatas(page + "");
			List<MyFriends_BackModel> listModel = hmBus.getFriendList(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}
			dismissProgressDialog();
			ToastWindow(HomeMyFriendsActivity.this, MSG_STR);
		}
	};}

}
