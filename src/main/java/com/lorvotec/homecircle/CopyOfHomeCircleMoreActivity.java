/*
 * Shows one activity passed in the launching Intent under "HOMESQUMODEL", lists its sign-ups five
 * per page, and shows only the action buttons that fit the current user and the start time. init
 * copies the model into the header views and wires the list, dialog and buttons. Runnables fetch
 * through the business objects and pass each list to mHandler, which replaces or extends favList,
 * feeds the adapter and decides which buttons to show. Pull-to-refresh resets page to 1 and
 * load-more advances it, and both rebuild bpMod through getDatas(String) before the fetch. The
 * sign-up, cancel and quit buttons go through threadrunnable and report by toast; cancel and quit
 * close the screen when the code is "1".
 */
package com.lorvotec.homecircle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.lorvotec.homecircle.adapter.MyHomeMoreListAdapter;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.ActBaoMingModel;
import com.lorvotec.homecircle.model.ActSignModel;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.myviews.XListView.IXListViewListener;
import com.lorvotec.homecircle.untils.AMapUtil;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CopyOfHomeCircleMoreActivity extends HomeBaseActivity implements
		IXListViewListener {

	private Button btn_wobuqu, btn_tuichu_hd, btn_qunliao, btn_yijianpingjia,
			btn_jieshu, btn_toushu, btn_baoming_hd, btn_quxiao_hd,
			btn_xiugai_hd, btn_chakanweizhi;

	private CircleImageView hm_more_topimg;// 发布人头像
	private TextView hm_more_hname, hm_more_title, hm_more_work,
			hm_more_location, hm_more_distance, hm_more_time, hm_more_aa,
			hm_more_content;// 用户名、标题、地点、时间、A的、内容
	private ImageView hm_more_img;// 标签
	private XListView juju_myfaveriter_dropList;

	/**
	 * Header strings copied from the intent model, with null getters turned into "". hwork and
	 * classtype both hold the class type: one is displayed, the other picks the tag icon.
	 */
	private String hname, hwork, hcontent, htitle, hlocation, hdistance, htime,
			haa, classtype, photo;
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	private List<ActBaoMingModel> favList = new ArrayList<ActBaoMingModel>();
	private MyHomeMoreListAdapter adapter;
	/**
	 * Paging request read by runable and runableMore. getDatas(String) replaces it before each
	 * fetch, so it must be rebuilt before a runnable is scheduled.
	 */
	private BasePageModel bpMod;
	/**
	 * One-based page number. onRefresh sets it back to 1 and onLoadMore adds 1 before fetching.
	 */
	private int page = 1;
	private AddNewFriendsModel addMod = new AddNewFriendsModel();
	private HomeContentsBusswork hcBus = new HomeContentsBusswork();
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();
	private HomeSqu_BackModel homeSqu;
	private ActSignModel asMod;
	private LayoutInflater mInflater;
	private Dialog halfDialog;
	private LinearLayout actPopwinLayout;
	private RatingBar evalua_hudong_rat;
	private RatingBar evalua_yinxiang_rat;
	private RatingBar hm_more_ratingbar;
	/**
	 * Last value from each dialog rating bar as float text, so 3.5 stars becomes "3.5". Each stays
	 * null until its bar changes.
	 */
	private String hudong_rat, yinxinag_rat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_cicle_moredata);
		mInflater = getLayoutInflater();
		// Built once here and reused by run_pop2 on each tap of the rating button, so the rating
		// bars keep their last values between openings.
		halfDialog = new Dialog(this, R.style.exitDialog);
		actPopwinLayout = (LinearLayout) mInflater.inflate(
				R.layout.activity_home_evaluate, null);
		evalua_hudong_rat = (RatingBar) actPopwinLayout
				.findViewById(R.id.evalua_hudong_rat);
		evalua_yinxiang_rat = (RatingBar) actPopwinLayout
				.findViewById(R.id.evalua_yinxiang_rat);

		halfDialog.setContentView(actPopwinLayout);
		// init needs the dialog's rating bars found first, because it attaches listeners to them.
		init();
	}

	public void init() {
		initBaseView();
		ImageLoader mImageLoader = new ImageLoader(this);
		Intent intent = getIntent();
		if (intent != null) {
			homeSqu = (HomeSqu_BackModel) intent
					.getSerializableExtra("HOMESQUMODEL");
			hname = (homeSqu.getNickname() == null ? "" : homeSqu
					.getNickname());
			htitle = (homeSqu.getTitle() == null ? "" : homeSqu.getTitle());
			hlocation = (homeSqu.getAddress() == null ? "" : homeSqu
					.getAddress());
			hdistance = (homeSqu.getMaps() == null ? "" : homeSqu.getMaps());
			htime = (homeSqu.getBegindate() == null ? "" : homeSqu
					.getBegindate());// 开始时间
			haa = (homeSqu.getCosttype() == null ? "" : homeSqu.getCosttype());
			hcontent = (homeSqu.getNote() == null ? "" : homeSqu.getNote());
			hwork = (homeSqu.getClasstype() == null ? "" : homeSqu
					.getClasstype());
			classtype = (homeSqu.getClasstype() == null ? "" : homeSqu
					.getClasstype());
			photo = (homeSqu.getPhoto() == null ? "" : homeSqu.getPhoto());
		}

		// The first page fetch and the guest-record call start only while mThread is null.
		// getDatas runs first so that bpMod exists before runable reads it.
		if (mThread == null) {
			getDatas(page + "");
			threadrunnable(runable);
			threadrunnable(runable_addFanke);
		}

		backgroup_bg_tv.setText("活动详情");
		Drawable drawable = getResources().getDrawable(R.drawable.share02);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		backgroup_btn_send.setCompoundDrawables(null, null, drawable, null);
		hm_more_img = (ImageView) findViewById(R.id.hm_more_img);
		btn_yijianpingjia = (Button) findViewById(R.id.btn_yijianpingjia);
		btn_toushu = (Button) findViewById(R.id.btn_toushu);
		btn_jieshu = (Button) findViewById(R.id.btn_jieshu);
		btn_qunliao = (Button) findViewById(R.id.btn_qunliao);
		btn_chakanweizhi = (Button) findViewById(R.id.btn_chakanweizhi);
		btn_wobuqu = (Button) findViewById(R.id.btn_wobuqu);
		btn_tuichu_hd = (Button) findViewById(R.id.btn_tuichu_hd);
		btn_xiugai_hd = (Button) findViewById(R.id.btn_xiugai_hd);
		btn_quxiao_hd = (Button) findViewById(R.id.btn_quxiao_hd);
		btn_baoming_hd = (Button) findViewById(R.id.btn_baoming_hd);
		hm_more_topimg = (CircleImageView) findViewById(R.id.hm_more_topimg);
		hm_more_hname = (TextView) findViewById(R.id.hm_more_hname);
		hm_more_title = (TextView) findViewById(R.id.hm_more_title);
		hm_more_location = (TextView) findViewById(R.id.hm_more_location);
		hm_more_distance = (TextView) findViewById(R.id.hm_more_distance);
		hm_more_time = (TextView) findViewById(R.id.hm_more_time);
		hm_more_aa = (TextView) findViewById(R.id.hm_more_aa);
		hm_more_content = (TextView) findViewById(R.id.hm_more_content);
		hm_more_work = (TextView) findViewById(R.id.hm_more_work);

		hm_more_hname.setText(hname);
		hm_more_title.setText(htitle);
		hm_more_location.setText(hlocation);
		// hdistance holds "lat,lng" with latitude first. It is split and passed to AMapUtil in
		// longitude, latitude order for both points.
		if (hdistance != null && !hdistance.equals("")
				&& !hdistance.equals("null")) {
			String[] loc = hdistance.split(",");
			double lat = Double.parseDouble(loc[0]);
			double lng = Double.parseDouble(loc[1]);
			// Without a stored current location, the distance view keeps its layout text and stays
			// visible.
			if (CommonDatas.AllGATHER_LANTLG != null) {
				double distance = AMapUtil.getDistance(
						CommonDatas.AllGATHER_LANTLG.longitude,
						CommonDatas.AllGATHER_LANTLG.latitude, lng, lat);
				// The result is divided by 1000 and shown with two decimals, so 1234.5 becomes
				// "1.23km".
				hm_more_distance.setText(new DecimalFormat("0.00")
						.format(distance / 1000) + "km");
			}

		} else {
			hm_more_distance.setVisibility(View.GONE);
		}
		// For a value shaped like yyyy-MM-ddtHH:mm:ss, replacing "t" and cutting 5 characters from
		// the front and 3 from the end leaves "MM-dd HH:mm". Any exception leaves the time empty.
		String timeText = "";
		try {
			timeText = htime.replace("t", " ").substring(5, htime.length() - 3);
		} catch (Exception e) {

		}
		hm_more_time.setText(timeText);
		hm_more_aa.setText(haa);
		hm_more_content.setText(hcontent);
		hm_more_work.setText(hwork);
		mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL + photo,
				hm_more_topimg, false);
		// Each known class type picks its own icon. "其他" and any unknown or empty type share
		// other03.
		if (classtype.equals("吃饭")) {
			hm_more_img.setBackgroundResource(R.drawable.eat03);
		} else if (classtype.equals("娱乐")) {
			hm_more_img.setBackgroundResource(R.drawable.sing03);
		} else if (classtype.equals("运动")) {
			hm_more_img.setBackgroundResource(R.drawable.sport03);
		} else if (classtype.equals("旅游")) {
			hm_more_img.setBackgroundResource(R.drawable.out03);
		} else if (classtype.equals("其他")) {
			hm_more_img.setBackgroundResource(R.drawable.other03);
		} else {
			hm_more_img.setBackgroundResource(R.drawable.other03);
		}

		juju_myfaveriter_dropList = (XListView) findViewById(R.id.homemore_dropList);

		adapter = new MyHomeMoreListAdapter(this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		// Pulling down calls onRefresh and pulling up calls onLoadMore, through the
		// IXListViewListener set on the next line.
		juju_myfaveriter_dropList.setPullLoadEnable(true);
		juju_myfaveriter_dropList.setXListViewListener(this);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);

		backgroup_btn_back.setOnClickListener(new onBackToMe());
		btn_yijianpingjia.setOnClickListener(new onPingJia());
		btn_baoming_hd.setOnClickListener(new onBaoming());
		btn_quxiao_hd.setOnClickListener(new onQuxiao());
		btn_xiugai_hd.setOnClickListener(new onXiugai());
		btn_tuichu_hd.setOnClickListener(new onTuichu());
		evalua_hudong_rat
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						hudong_rat = String.valueOf(rating);
					}
				});
		evalua_yinxiang_rat
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						yinxinag_rat = String.valueOf(rating);
					}
				});

	}

	Runnable run_pop2 = new Runnable() {
		@Override
		public void run() {
			// The dialog is widened to 90% of the display width each time before it is shown, so a
			// 1080-pixel-wide screen gives 972.
			WindowManager m = getWindowManager();
			Window dialogWindow = halfDialog.getWindow();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			android.view.WindowManager.LayoutParams p = dialogWindow
					.getAttributes(); // 获取对话框当前的参数值
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
			dialogWindow.setAttributes(p);
			halfDialog.show();
		}
	};

	Runnable runable_addFanke = new Runnable() {
		@Override
		public void run() {
			// Records the current user as a guest of the fid in CommonDatas.HomeSqu, which is a
			// separate object from the homeSqu read from the intent. The reply code, or the
			// failure text, is left in MSG_STR.
			addMod.setFid(CommonDatas.USERCONTENT.getFid() + "");
			addMod.setGuestfid(CommonDatas.HomeSqu.getFid() + "");
			TerminalResponse logResult = hcBus.addGuest(addMod);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			MSG_STR.equals("1");
		}
	};

	Runnable runable = new Runnable() {
		public void run() {
			// Hands the first page to case 0, which replaces favList with it. When the call returns
			// null, no message is sent, and favList and the buttons stay as they are.
			List<ActBaoMingModel> listModel = hmBus.getActivitSignList(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}
	};

	Runnable runableMore = new Runnable() {
		public void run() {
			// Hands the next page to case 1, which appends it to favList and redraws the whole list.
			List<ActBaoMingModel> listModel = hmBus.getActivitSignList(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(1, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}
	};

	@SuppressLint("SimpleDateFormat")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载更多，再经 case 0 按整张列表重画
				favList.addAll((List<ActBaoMingModel>) msg.obj);
				// handleMessage is called directly rather than posted, so the redraw runs at once.
				// Case 0 then sets favList to the same list it already holds.
				handleMessage(obtainMessage(0, favList));
				break;
			case 0:// 获取列表
				favList = (List<ActBaoMingModel>) msg.obj;
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				long dates = System.currentTimeMillis();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// If the start date fails to parse, timeStart stays 0, and the activity is then
				// treated as already started.
				String date_str = homeSqu.getBegindate();
				long timeStart = 0;
				try {
					timeStart = sdf.parse(date_str.replace("t", " ")).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Except for group chat, this handler only ever makes buttons visible. A later
				// refresh never hides a button it showed earlier.
				btn_qunliao.setVisibility(View.VISIBLE);

				// Compares the publisher's fid with the logged-in user's fid. A match means the
				// viewer owns the activity.
				if (!(homeSqu.getFid().equals(CommonDatas.USERCONTENT.getFid()))) {
					int favFlag = -1;
					// Finds the viewer's own entry among the sign-ups loaded so far. Entries on
					// pages not yet fetched are not searched.
					for (int i = 0; i < favList.size(); i++) {
						if (favList.get(i).getFid()
								.equals(CommonDatas.USERCONTENT.getFid())) {
							favFlag = i;
							break;
						}
					}
					if (favFlag > -1) {
						// 如果不是楼主

						if (timeStart > dates) {// 开始时间大于当前时间（活动未开始）
							btn_tuichu_hd.setVisibility(View.VISIBLE);
						} else {
							// After the start, an activity whose end date equals its begin date
							// shows only the "not going" button. Otherwise the complaint button
							// shows, and the rating button is added while this entry's
							// initevaluation is "0".
							if (homeSqu.getEnddate().equals(
									homeSqu.getBegindate())) {
								btn_wobuqu.setVisibility(View.VISIBLE);
							} else {
								btn_toushu.setVisibility(View.VISIBLE);
								if (favList.get(favFlag).getInitevaluation()
										.equals("0")) {

									btn_yijianpingjia
											.setVisibility(View.VISIBLE);
								}
							}
						}
					} else {
						// 活动参与者没有报名
						btn_qunliao.setVisibility(View.GONE);// 群聊只有报名者可用
						// Sign-up shows only while timeStart minus 1800 is still later than the
						// current time.
						if ((timeStart - 1800) > dates) {// 活动开始前才可报名
							btn_baoming_hd.setVisibility(View.VISIBLE);
						}
					}

				} else {// 是楼主
					// For the owner, while the start time is still ahead, cancel is shown, and edit
					// is added only while nobody has signed up. Once it has passed, only the end
					// button appears.
					if (timeStart > dates) {
						if (favList.size() == 0) {
							btn_quxiao_hd.setVisibility(View.VISIBLE);
							btn_xiugai_hd.setVisibility(View.VISIBLE);
						} else {
							btn_quxiao_hd.setVisibility(View.VISIBLE);
						}
					} else {
						btn_jieshu.setVisibility(View.VISIBLE);
					}
				}
				dismissProgressDialog();
				break;
			}

		}
	};

	OnScrollListener mScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A fling marks the adapter busy. Idle and touch-scroll clear the flag, and the
			// adapter is notified on every state change.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:// 停止
				adapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸移动
				adapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:// 滚动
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

	/********** 获取数据 ***********/
	private void getDatas(String offset) {
		// Takes the page number from the field page, not from the argument, so callers set page
		// first. Each request asks for 5 entries of this activity's aid.
		bpMod = new BasePageModel();
		bpMod.setPage(page + "");
		bpMod.setPagesize("5");
		bpMod.setAid(homeSqu.getAid() + "");
	}

	@Override
	public void onRefresh() {
		// Clears favList and notifies the adapter before fetching, so the list is empty until case
		// 0 fills it again.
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
		// page is advanced before bpMod is rebuilt. If the fetch returns null, page stays advanced
		// and the next load-more skips ahead.
		page = page + 1;
		getDatas(page + "");
		threadrunnable(runableMore);
		onLoad();
	}

	/**
	 * Called right after a fetch is scheduled, without waiting for the runnable, so both
	 * indicators stop and the refresh time updates at once.
	 */
	private void onLoad() {
		juju_myfaveriter_dropList.stopRefresh();
		juju_myfaveriter_dropList.stopLoadMore();
		juju_myfaveriter_dropList.setRefreshTime(TimeUtil.formatDateTime2(new Date()));
	}

	/*********** 为按钮点击提供服务 **************/
	class onBackToMe implements OnClickListener {
		@Override
		public void onClick(View v) {
			CopyOfHomeCircleMoreActivity.this.finish();// 完成，结束
		}
	}

	/**
	 * Builds the sign-up request. A signtype of "0" gives signstatus "1", and "1" or any other
	 * value gives "0".
	 */
	private void getDatas() {
		asMod = new ActSignModel();
		asMod.setFid(CommonDatas.USERCONTENT.getFid() + "");
		asMod.setAid(homeSqu.getAid() + "");
		asMod.setSigntype((homeSqu.getSigntype()));
		if (homeSqu.getSigntype().equals("0")) {
			asMod.setSignstatus("1");
		} else if (homeSqu.getSigntype().equals("1")) {
			asMod.setSignstatus("0");
		} else {
			asMod.setSignstatus("0");
		}
	}

	Runnable runable_baoming = new Runnable() { // 报名活动
		public void run() {
			getDatas();
			// A code of "1" counts as success. A null reply or null code makes MSG_STR the failure
			// text, so the failure toast shows.
			TerminalResponse addact = hdsBus.SignActivities(CopyOfHomeCircleMoreActivity.this,
					asMod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(CopyOfHomeCircleMoreActivity.this, "报名成功");
			} else {
				ToastWindow(CopyOfHomeCircleMoreActivity.this, "报名失败");
			}
			dismissProgressDialog();
		}
	};

	Runnable runable_quxiao = new Runnable() {
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			// Cancelling sends only the activity's aid. The screen closes only when the code is
			// "1".
			TerminalResponse addact = hdsBus.DelActivities(CopyOfHomeCircleMoreActivity.this,
					asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(CopyOfHomeCircleMoreActivity.this, "活动取消成功");
				CopyOfHomeCircleMoreActivity.this.finish();
			} else {
				ToastWindow(CopyOfHomeCircleMoreActivity.this, "活动取消失败");
			}
			dismissProgressDialog();
		}
	};
	Runnable runable_tuichu = new Runnable() {
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			// The quit button goes through EndActivities with only the aid. On code "1" the screen
			// closes.
			TerminalResponse addact = hdsBus.EndActivities(CopyOfHomeCircleMoreActivity.this,
					asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(CopyOfHomeCircleMoreActivity.this, "活动退出成功");
				CopyOfHomeCircleMoreActivity.this.finish();
			} else {
				ToastWindow(CopyOfHomeCircleMoreActivity.this, "活动退出失败");
			}
			dismissProgressDialog();
		}
	};

	class onXiugai implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The edit screen takes the activity from CommonDatas.XiugaiHomeSqu, so it is stored
			// there before the page opens.
			CommonDatas.XiugaiHomeSqu = homeSqu;
			intent2Page(CopyOfHomeCircleMoreActivity.this, HomeActSend.class);
		}
	}

	class onQuxiao implements OnClickListener {
		@Override
		public void onClick(View v) {
			threadrunnable(runable_quxiao);
		}
	}

	class onBaoming implements OnClickListener {
		@Override
		public void onClick(View v) {
			threadrunnable(runable_baoming);
		}
	}

	class onPingJia implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Posted through handler, so run_pop2 sizes and shows the dialog from that handler's
			// queue.
			handler.post(run_pop2);
		}
	}

	class onTuichu implements OnClickListener {
		@Override
		public void onClick(View v) {
			threadrunnable(runable_tuichu);

		}
	}
}
