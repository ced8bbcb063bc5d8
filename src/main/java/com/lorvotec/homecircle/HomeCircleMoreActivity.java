/*
 * Shows one gathering passed in through the intent as a serialized HomeSqu_BackModel under
 * "HOMESQUMODEL", fills the header views from it, and lists the people who signed up through
 * MyHomeMoreListAdapter. Each server action is a Runnable started with threadrunnable; it stores
 * the result code in MSG_STR, where "1" means success. View changes that follow are sent through
 * the Handler fields or posted through handler. After each list load, mHandler parses the sign-up
 * deadline and start time. GetactiviStatus turns them into a display status, and GetUserBtn maps
 * that status to the buttons for the organizer or a participant. homeSqu must be set by init
 * before any Runnable, handler or click listener runs, because nearly all of them read its aid or
 * fid.
 */
package com.lorvotec.homecircle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.ActBaoMingModel;
import com.lorvotec.homecircle.model.ActSignModel;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.GroupIdBean;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.AMapUtil;
import com.lorvotec.homecircle.untils.AndroidShare;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.ToastUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeCircleMoreActivity extends HomeBaseActivity {
	/**
	 * Loads the sign-up list for this activity from bpMod; used by the first load and by every
	 * reload after an action.
	 */
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	/**
	 * Replaced whole by mHandler and mHandler_pj on each reload. GetUserBtn scans it, so it must
	 * hold the current list before GetUserBtn runs.
	 */
	private List<ActBaoMingModel> favList = new ArrayList<ActBaoMingModel>();

	/**
	 * Paging request for the sign-up list, rebuilt by getDatas(String). Every reload Runnable
	 * reads whatever value it holds at that moment.
	 */
	private BasePageModel bpMod;
	/**
	 * Request body for signing up, built by getDatas() just before runable_baoming sends it.
	 */
	private ActSignModel asMod;
	/**
	 * The activity record taken from the intent in init. Its aid keys every request and its fid
	 * identifies the organizer.
	 */
	private HomeSqu_BackModel homeSqu;

	/**
	 * Never changed in this class, so every list request asks for page 1.
	 */
	private int page = 1;

	private String classtype;

	private LayoutInflater mInflater;

	private TextView hm_more_hname, hm_more_title, hm_more_location,
			hm_more_distance, hm_more_time, hm_more_aa,
			hm_more_content, hm_more_work;
	private RatingBar hm_more_ratingbar;
	private ImageView hm_more_img;
	private CircleImageView hm_more_topimg;

	ScrollView scroll;

	private ListView juju_myfaveriter_dropList;

	private MyHomeMoreListAdapter adapter;

	private Button btn_jieshu, btn_qunliao, btn_chakanweizhi, btn_wobuqu,
			btn_tuichu_hd, btn_xiugai_hd, btn_baoming_hd, btn_quxiao_hd,
			btn_jieshuact, btn_yijianpingjia, pingjia_done, dialog_close,
			btn_toushu, btn_bmyijieshu, btn_yaoqing;

	private LinearLayout actPopwinLayout;
	/**
	 * Rating dialog built in onCreate from activity_home_evaluate. run_pop2 shows it, and
	 * runable_OnePJ or onClose dismisses it.
	 */
	private Dialog halfDialog;

	private RatingBar evalua_hudong_rat, evalua_yinxiang_rat;

	/**
	 * The two rating strings start at "1", so a rating is sent as 1 when the user never moves a
	 * bar. score falls back to "0" so the header RatingBar always gets a parsable number.
	 */
	private String photo, hname, htitle, hlocation, hdistance, htime, haa,
			hcontent, hwork, groupid, hudong_rat = "1",
			yinxinag_rat = "1", score = "0";

	private AddNewFriendsModel addMod = new AddNewFriendsModel();

	private HomeContentsBusswork hcBus = new HomeContentsBusswork();
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();

	/**
	 * Organizer's fid. Comparing it with the logged-in user's fid decides whether rows show accept
	 * and reject buttons, and whether the invite button appears.
	 */
	private String circleFid = "";

	/**
	 * Shortened start time from init. It is shown in the header and reused in the share text.
	 */
	String dd = "";

	/**
	 * Sets the dialog window to 90 percent of the display width before showing it; on a
	 * 1080-pixel-wide display the width becomes 972. It changes views, so onPingJia posts it
	 * through handler rather than passing it to threadrunnable.
	 */
	Runnable run_pop2 = new Runnable() {
		@Override
		public void run() {
			WindowManager m = getWindowManager();
			Window d = halfDialog.getWindow();
			Display ds = m.getDefaultDisplay();
			WindowManager.LayoutParams p = d.getAttributes();
			p.width = (int) (ds.getWidth() * 0.9);
			d.setAttributes(p);
			halfDialog.show();
		}

	};

	/**
	 * Sends the logged-in user's fid with the fid from the shared CommonDatas.HomeSqu, not the
	 * homeSqu field, through addGuest. Only MSG_STR is updated, and the success branch does
	 * nothing.
	 */
	Runnable runable_addFanke = new Runnable() {

		@Override
		public void run() {
			addMod.setFid(String.valueOf(CommonDatas.USERCONTENT.getFid()));
			addMod.setGuestfid(String.valueOf(CommonDatas.HomeSqu.getFid()));
			TerminalResponse logResult = hcBus.addGuest(addMod);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {

			}
		}
	};

	/**
	 * Hands the list to mHandler, which replaces favList with it, only when a list came back;
	 * otherwise only the progress dialog is dismissed, and favList and the buttons stay as they are.
	 */
	Runnable runable = new Runnable() {

		@Override
		public void run() {
			List<ActBaoMingModel> listModel = hmBus.getActivitSignList(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}
	};

	/**
	 * Message 0 carries a freshly loaded sign-up list. The handler installs it in the adapter,
	 * works out the activity status and sets the buttons.
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("SimpleDateFormat")

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				favList = (List<ActBaoMingModel>) msg.obj;
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				// Server timestamps use a lowercase "t" between date and time. Replacing it with a
				// space lets the "yyyy-MM-dd HH:mm:ss" pattern parse them.
				String joinEndTime = homeSqu.getJoinenddate();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date_str = homeSqu.getBegindate();
				long dates = System.currentTimeMillis();
				long timeStart = 0, joinTimeEnd = 0;
				// If parsing fails, the time that failed stays 0. The current time then counts as
				// past that moment, so GetactiviStatus takes the later branches.
				try {
					timeStart = sdf.parse(date_str.replace("t", " ")).getTime();
					joinTimeEnd = sdf.parse(joinEndTime.replace("t", " "))
							.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Must follow setData on favList, because GetUserBtn case -1 reads favList to
				// decide whether to offer ratings.
				GetUserBtn(GetactiviStatus(dates, joinTimeEnd, timeStart,
						homeSqu.getActivistatus(), homeSqu
								.getSigncount()));
				// TONGorJU becomes "1" once the organizer accepts someone, and it keeps that
				// value. Every later reload then forces chat and end sign-up visible and hides
				// cancel, whatever GetUserBtn chose.
				if (TONGorJU.equals("1")) {
					btn_qunliao.setVisibility(View.VISIBLE);
					btn_quxiao_hd.setVisibility(View.GONE);
					btn_jieshu.setVisibility(View.VISIBLE);
				}
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Runs after runable_tuichu succeeds: the end sign-up button is replaced by the group chat
	 * button.
	 */
	private Handler mHandler_js = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_qunliao.setVisibility(View.VISIBLE);
				btn_jieshu.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Runs after a rating is saved. It installs the reloaded list and hides the chat and rating
	 * buttons without recomputing the status, so GetUserBtn is not called here.
	 */
	private Handler mHandler_pj = new Handler() {
		@SuppressLint("SimpleDateFormat")

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				favList = (List<ActBaoMingModel>) msg.obj;
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				btn_qunliao.setVisibility(View.GONE);
				btn_yijianpingjia.setVisibility(View.GONE);
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Marks the adapter busy only during a fling. Each state change calls notifyDataSetChanged so
	 * the visible rows are bound again with the new flag.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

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
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Builds asMod and sends the sign-up. On code "1" it hides the sign-up button through handler,
	 * then reloads the list into mHandler so the status and buttons are recomputed. The server's
	 * reason is shown as a toast on both paths.
	 */
	Runnable runable_baoming = new Runnable() {
		@Override
		public void run() {
			getDatas();
			TerminalResponse addact = hdsBus.SignActivities(HomeCircleMoreActivity.this, asMod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
				handler.post(runable_invisibleBaoming);
				List<ActBaoMingModel> listModel = hmBus.getActivitSignList(bpMod);
				if (listModel != null) {
					mHandler.obtainMessage(0, listModel).sendToTarget();
				}
			} else {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			}
			dismissProgressDialog();
		}

	};

	Runnable runable_invisibleBaoming = new Runnable() {

		@Override
		public void run() {
			btn_baoming_hd.setVisibility(View.GONE);
		}
	};
	Runnable runable_quxiaohuodong = new Runnable() {

		@Override
		public void run() {
			btn_quxiao_hd.setVisibility(View.GONE);

		}
	};
	/**
	 * Deletes the activity by aid. On success only the cancel button is hidden; the screen stays
	 * open.
	 */
	Runnable runable_quxiao = new Runnable() {

		@Override
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			TerminalResponse addact = hdsBus.DelActivities(HomeCircleMoreActivity.this, asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				handler.post(runable_quxiaohuodong);
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			} else {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			}
			dismissProgressDialog();
		}

	};
	/**
	 * Sets the activity status to "-1" and shows the server's reason either way.
	 */
	Runnable runable_UpActiviStatus = new Runnable() {

		@Override
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			asmod.setActivistatus("-1");
			TerminalResponse addact = hdsBus.UpActiviStatus(HomeCircleMoreActivity.this, asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			} else {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			}
			dismissProgressDialog();
		}

	};

	/**
	 * Sends the same "-1" status as runable_UpActiviStatus but shows nothing. GetactiviStatus
	 * starts it when the sign-up window has passed and signcount is "0".
	 */
	Runnable runable_UpActiviStatus2 = new Runnable() {

		@Override
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			asmod.setActivistatus("-1");
			TerminalResponse addact = hdsBus.UpActiviStatus(HomeCircleMoreActivity.this, asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			dismissProgressDialog();
		}

	};

	/**
	 * Forces the finished-activity layout, GetUserBtn(-1), after runable_jieshuhuodong succeeds.
	 * It does not reload favList first.
	 */
	private Handler mHandler_jshd = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				GetUserBtn(-1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets status "2", which GetactiviStatus later maps to -1, the finished state. On success it
	 * posts to mHandler_jshd so the buttons switch at once.
	 */
	Runnable runable_jieshuhuodong = new Runnable() {

		@Override
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			asmod.setActivistatus("2");
			TerminalResponse addact = hdsBus.UpActiviStatus(HomeCircleMoreActivity.this, asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
				mHandler_jshd.obtainMessage(0, MSG_STR).sendToTarget();
			} else {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			}
			dismissProgressDialog();
		}

	};

	/**
	 * Asks the server whether chat group groupid exists. Only on "1" does it open ChatActivity
	 * with chatType 2 and that groupId; otherwise it shows the reason.
	 */
	Runnable runable_shifouliaot = new Runnable() {

		@Override
		public void run() {
			GroupIdBean asmod = new GroupIdBean();
			asmod.setGroupid(groupid);
			TerminalResponse addact = hdsBus.IsExistsChatGroup(HomeCircleMoreActivity.this,
					asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				Intent intent = new Intent(HomeCircleMoreActivity.this,
						ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groupid);
				startActivity(intent);
			} else {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			}
			dismissProgressDialog();
		}

	};
	/**
	 * Leaves the activity with aid and the user's fid. On success the screen closes through
	 * finish().
	 */
	Runnable runable_tuichusan = new Runnable() {

		@Override
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			asmod.setFid(String.valueOf(CommonDatas.USERCONTENT.getFid()));
			TerminalResponse addact = hdsBus.ExitActivities(HomeCircleMoreActivity.this, asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
				finish();
			} else {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			}
			dismissProgressDialog();
		}

	};
	/**
	 * Ends sign-up for aid and keeps only the code in MSG_STR. GetactiviStatus starts it once the
	 * sign-up deadline has passed and at least one person signed up.
	 */
	Runnable runable_jieshu = new Runnable() {

		@Override
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			TerminalResponse addact = hdsBus
					.EndJoinActivities(HomeCircleMoreActivity.this, asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			dismissProgressDialog();
		}

	};
	/**
	 * Same exit request as runable_tuichusan, with ext set to "1". On success the screen closes.
	 */
	Runnable runable_wobuqule = new Runnable() {

		@Override
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			asmod.setFid(String.valueOf(CommonDatas.USERCONTENT.getFid()));
			asmod.setExt("1");
			TerminalResponse addact = hdsBus.ExitActivities(HomeCircleMoreActivity.this, asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
				finish();
			} else {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			}
			dismissProgressDialog();
		}

	};
	/**
	 * Sets status "1", which GetactiviStatus treats as sign-up closed. On success mHandler_js
	 * swaps the end sign-up button for chat.
	 */
	Runnable runable_tuichu = new Runnable() {

		@Override
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setAid(homeSqu.getAid() + "");
			asmod.setActivistatus("1");
			TerminalResponse addact = hdsBus.UpActiviStatus(HomeCircleMoreActivity.this, asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
				mHandler_js.obtainMessage(0, MSG_STR).sendToTarget();
			} else {
				ToastWindow(HomeCircleMoreActivity.this,
						addact.getReason() + "");
			}
			dismissProgressDialog();
		}

	};
	/**
	 * 1 means the organizer rates the participants through Evaluation. 2 means a participant rates
	 * the activity through Evaluation2 using sid. GetUserBtn case -1 sets both fields.
	 */
	int PingJiaFlag = 1;
	String sid = "";
	/**
	 * Sends the two ratings picked in the dialog through the request that PingJiaFlag selects. On
	 * success it reloads the list into mHandler_pj. The dialog is dismissed whether or not the
	 * request succeeded.
	 */
	Runnable runable_OnePJ = new Runnable() {

		@Override
		public void run() {
			if (PingJiaFlag == 1) {
				ActSignModel asmod = new ActSignModel();
				asmod.setAid(homeSqu.getAid() + "");
				asmod.setEvaluation1(hudong_rat);
				asmod.setEvaluation2(yinxinag_rat);
				TerminalResponse addact = hdsBus.Evaluation(HomeCircleMoreActivity.this, asmod);
				if (addact != null && addact.getCode() != null) {
					MSG_STR = addact.getCode();
				} else {
					MSG_STR = "执行失败!";
				}
				if (MSG_STR.equals("1")) {
					ToastWindow(HomeCircleMoreActivity.this,
							addact.getReason() + "");
					List<ActBaoMingModel> listModel = hmBus.getActivitSignList(bpMod);
					if (listModel != null) {
						mHandler_pj.obtainMessage(0, listModel).sendToTarget();
					}

				} else {
					ToastWindow(HomeCircleMoreActivity.this,
							addact.getReason() + "");
				}
			} else {
				ActSignModel asmod = new ActSignModel();
				asmod.setSid(sid);
				asmod.setAid(homeSqu.getAid() + "");
				asmod.setEvaluation3(hudong_rat);
				asmod.setEvaluation4(yinxinag_rat);
				TerminalResponse addact = hdsBus.Evaluation2(HomeCircleMoreActivity.this, asmod);
				if (addact != null && addact.getCode() != null) {
					MSG_STR = addact.getCode();
				} else {
					MSG_STR = "执行失败!";
				}
				if (MSG_STR.equals("1")) {
					ToastWindow(HomeCircleMoreActivity.this,
							addact.getReason() + "");
					List<ActBaoMingModel> listModel = hmBus.getActivitSignList(bpMod);
					if (listModel != null) {
						mHandler_pj.obtainMessage(0, listModel).sendToTarget();
					}

				} else {
					ToastWindow(HomeCircleMoreActivity.this,
							addact.getReason() + "");
				}
			}
			halfDialog.dismiss();
			dismissProgressDialog();
		}

	};

	/**
	 * A row's accept or reject button writes TONGorJU ("1" accept, "-1" reject) and Sids just
	 * before starting runable_UpdateSignStatus. The shared fields hold only the most recent tap.
	 */
	String TONGorJU = "-1", Sids = "1";
	/**
	 * Reloads the list whatever code came back, so the rows always show the server's current
	 * sign-up states.
	 */
	Runnable runable_UpdateSignStatus = new Runnable() {

		@Override
		public void run() {
			ActSignModel asmod = new ActSignModel();
			asmod.setSid(Sids);
			asmod.setSignstatus(TONGorJU);
			TerminalResponse addact = hdsBus.UpdateSignStatus(HomeCircleMoreActivity.this, asmod);
			if (addact != null && addact.getCode() != null) {
				MSG_STR = addact.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			// Rebuilds bpMod before the reload. The offset argument is ignored and page stays 1.
			getDatas(page + "");
			List<ActBaoMingModel> listModel = hmBus.getActivitSignList(bpMod);
			if (listModel != null) {
				mHandler.obtainMessage(0, listModel).sendToTarget();
			}
			dismissProgressDialog();
		}

	};

	/**
	 * The rating dialog and its views are inflated before init, because init attaches listeners to
	 * pingjia_done, dialog_close and both dialog rating bars.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_cicle_moredata);
		mInflater = getLayoutInflater();
		halfDialog = new Dialog(this, R.style.exitDialog);
		actPopwinLayout = (LinearLayout) mInflater.inflate(
				R.layout.activity_home_evaluate, null);
		evalua_hudong_rat = (RatingBar) actPopwinLayout
				.findViewById(R.id.evalua_hudong_rat);
		evalua_yinxiang_rat = (RatingBar) actPopwinLayout
				.findViewById(R.id.evalua_yinxiang_rat);
		pingjia_done = (Button) actPopwinLayout.findViewById(R.id.pingjia_done);
		dialog_close = (Button) actPopwinLayout.findViewById(R.id.dialog_close);
		halfDialog.setContentView(actPopwinLayout);
		init();
	}

	// 初始化界面
	public void init() {
		initBaseView();
		ImageLoader mImageLoader = new ImageLoader(HomeCircleMoreActivity.this);

		Intent intent = getIntent();
		if (intent != null) {
			homeSqu = (HomeSqu_BackModel) intent
					.getSerializableExtra("HOMESQUMODEL");
			groupid = homeSqu.getGroupid() == null ? "" : homeSqu.getGroupid();
			hname = homeSqu.getNickname() == null ? "" : homeSqu.getNickname();
			htitle = homeSqu.getTitle() == null ? "" : homeSqu.getTitle();
			hlocation = homeSqu.getAddress() == null ? "" : homeSqu
					.getAddress();
			hdistance = homeSqu.getMaps() == null ? "" : homeSqu.getMaps();
			htime = homeSqu.getBegindate() == null ? "" : homeSqu
					.getBegindate();
			haa = homeSqu.getCosttype() == null ? "" : homeSqu.getCosttype();
			hcontent = homeSqu.getNote() == null ? "" : homeSqu.getNote();
			hwork = homeSqu.getClasstype() == null ? "" : homeSqu
					.getClasstype();
			classtype = homeSqu.getClasstype() == null ? "" : homeSqu
					.getClasstype();
			photo = homeSqu.getPhoto() == null ? "" : homeSqu.getPhoto();
			circleFid = homeSqu.getFid() == null ? "" : homeSqu.getFid();
			score = homeSqu.getScore() == null ? "0" : homeSqu.getScore();
		}
		// The first list load and the guest call start only while mThread is null. getDatas must
		// build bpMod before runable reads it.
		if (mThread == null) {
			getDatas(page + "");
			threadrunnable(runable);
			threadrunnable(runable_addFanke);
		}
		backgroup_bg_tv.setText("活动详情");
		Drawable drawable = getResources()
				.getDrawable(R.drawable.share02);
		// Scales the share icon to a third of its minimum size; a 90 by 60 icon becomes 30 by 20.
		drawable.setBounds(0,
				/* 设置图标的矩形区域，在这里要注意的是这里设置的是相对于按钮的位置 */
				0, drawable.getMinimumWidth() / 3,
				drawable.getMinimumHeight() / 3);
		backgroup_btn_send.setCompoundDrawables(null, null, drawable, null);
		backgroup_btn_send.setText("分享");
		hm_more_img = (ImageView) findViewById(R.id.hm_more_img);
		hm_more_ratingbar = (RatingBar) findViewById(R.id.hm_more_ratingbar);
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
		btn_jieshuact = (Button) findViewById(R.id.btn_jieshuact);
		btn_bmyijieshu = (Button) findViewById(R.id.btn_bmyijieshu);
		btn_yaoqing = (Button) findViewById(R.id.btn_yaoqing);
		// The invite button appears only when signtype is "2" and the logged-in user is the
		// organizer.
		if (homeSqu.getSigntype().equals("2")
				&& circleFid.equals(CommonDatas.USERCONTENT.getFid())) {
			btn_yaoqing.setVisibility(View.VISIBLE);
		} else {
			btn_yaoqing.setVisibility(View.GONE);
		}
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
		// maps is read as "lat,lng". The distance is divided by 1000 and labelled km with two
		// decimals, so 2345.6 shows "2.35km". If CommonDatas.AllGATHER_LANTLG is null, the label
		// keeps whatever the layout gave it.
		if (hdistance == null || hdistance.equals("")
				|| hdistance.equals("null")) {
			hm_more_distance.setVisibility(View.GONE);
		} else {
			String[] loc = hdistance.split(",");
			double lat = Double.parseDouble(loc[0]);
			double lng = Double.parseDouble(loc[1]);
			if (CommonDatas.AllGATHER_LANTLG != null) {
				double distance = AMapUtil.getDistance(
						CommonDatas.AllGATHER_LANTLG.longitude,
						CommonDatas.AllGATHER_LANTLG.latitude, lng, lat);
				hm_more_distance.setText(new StringBuilder(String
						.valueOf(new DecimalFormat("0.00")
								.format(distance / 1000))).append("km")
						.toString());
			}
		}
		try {
			// Drops the first five characters and the last three, so a "yyyy-MM-ddtHH:mm:ss" value
			// of length 19 becomes "MM-dd HH:mm". A value shorter than eight characters throws and
			// leaves dd empty.
			dd = htime.replace("t", " ").substring(5, htime.length() - 3);

		} catch (Exception e) {
			dd = "";
		}

		hm_more_ratingbar.setRating(Float.parseFloat(score));
		hm_more_time.setText(dd);
		hm_more_aa.setText(haa);
		hm_more_content.setText(hcontent);
		hm_more_work.setText(hwork);
		mImageLoader
				.DisplayImage(
						new StringBuilder(String.valueOf(CommonDatas.HTTP_PIC_URL))
						.append(photo).toString(),
						hm_more_topimg, false);
		// Any class type not in the list shows the same image as "其他".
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
		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.smoothScrollTo(0, 0);

		juju_myfaveriter_dropList = (ListView) findViewById(R.id.homemore_dropList);
		adapter = new MyHomeMoreListAdapter(this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);

		backgroup_btn_back.setOnClickListener(new onBackToMe());
		btn_yijianpingjia.setOnClickListener(new onPingJia());
		btn_baoming_hd.setOnClickListener(new onBaoming());
		btn_quxiao_hd.setOnClickListener(new onQuxiao());
		btn_xiugai_hd.setOnClickListener(new onXiugai());
		btn_tuichu_hd.setOnClickListener(new onTuichu());
		btn_qunliao.setOnClickListener(new onQunliao());
		btn_wobuqu.setOnClickListener(new onWoBuQu());
		btn_jieshu.setOnClickListener(new onEndHd());
		pingjia_done.setOnClickListener(new onOnePingJia());
		dialog_close.setOnClickListener(new onClose());
		btn_toushu.setOnClickListener(new onTouSu());
		btn_jieshuact.setOnClickListener(new onJshd());
		backgroup_btn_send.setOnClickListener(new onBackToShare());
		btn_yaoqing.setOnClickListener(new onYaoQing());
		// Each bar's value is stored as a string such as "3.5". That string is what runable_OnePJ
		// sends.
		evalua_hudong_rat
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						hudong_rat = String.valueOf(rating);
						Log.e("CXJZ", hudong_rat);
					}
				});
		evalua_yinxiang_rat
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						yinxinag_rat = String.valueOf(rating);
						Log.e("CXJZ", yinxinag_rat);
					}
				});
	}

	/**
	 * Ignores offset. It always sends the page field, page size "100", the user's fid and the
	 * activity's aid.
	 */
	private void getDatas(String offset) {
		bpMod = new BasePageModel();
		bpMod.setFid(String.valueOf(CommonDatas.USERCONTENT.getFid()));
		bpMod.setPage(page + "");
		bpMod.setPagesize("100");
		bpMod.setAid(homeSqu.getAid() + "");
	}

	/**
	 * Returns -2 for closed or no sign-ups, -1 for finished, 0 for sign-up open, 1 for sign-up
	 * closed before start, and 2 for started. As a side effect it also starts server updates. For
	 * example, status 0 after the deadline but before the start with signcount "3" starts
	 * runable_jieshu and returns 1; with signcount "0" it starts runable_UpActiviStatus2 and
	 * returns -2. Any status outside -1 to 2 returns -2.
	 */
	private int GetactiviStatus(long sysdate, long joinenddate, long begindate,
			int activistystatus, String singncount) {
		int flag = -2;
		switch (activistystatus) {
		case -1:
			flag = -2;
			break;
		case 0:
			if (sysdate < joinenddate) {
				flag = 0;
			} else if (sysdate < begindate) {
				if (!singncount.equals("0")) {
					threadrunnable(runable_jieshu);
					flag = 1;
				} else {
					threadrunnable(runable_UpActiviStatus2);
					flag = -2;
				}
			} else {
				if (!singncount.equals("0")) {
					threadrunnable(runable_jieshu);
					flag = 2;
				} else {
					threadrunnable(runable_UpActiviStatus2);
					flag = -2;
				}
			}
			break;
		case 1:
			if (sysdate < begindate) {
				if (!singncount.equals("0")) {
					flag = 1;
				} else {
					threadrunnable(runable_UpActiviStatus2);
					flag = -2;
				}
			} else {
				if (!singncount.equals("0")) {
					flag = 2;
				} else {
					threadrunnable(runable_UpActiviStatus2);
					flag = -2;
				}
			}
			break;
		case 2:
			flag = -1;
			break;
		default:
			break;
		}
		return flag;
	}

	/**
	 * Most branches only set buttons to VISIBLE, so each button keeps the visibility it already
	 * had unless a branch names it.
	 */
	private void GetUserBtn(int Status) {
		switch (Status) {
		case -2:
			btn_qunliao.setVisibility(View.GONE);
			break;
		case -1:
			btn_jieshuact.setVisibility(View.GONE);
			// For the organizer, one row whose evaluation1 or evaluation2 is "0" is enough to
			// offer the one-tap rating.
			if (homeSqu.getFid().equals(CommonDatas.USERCONTENT.getFid())) {
				int favFlags = -1;
				for (int i = 0; i < favList.size(); i++) {
					if (favList.get(i).getEvaluation1().equals("0")
							|| favList.get(i).getEvaluation2().equals("0")) {
						favFlags = i;
						break;
					}
				}
				if (favFlags != -1) {
					PingJiaFlag = 1;
					btn_qunliao.setVisibility(View.VISIBLE);
					btn_yijianpingjia.setText("一键评价");
					btn_yijianpingjia.setVisibility(View.VISIBLE);
				}
			}
			// When CommonDatas.isBaoMing is 1, the complaint button shows. The user's own row is
			// found by fid, and a rating is offered if evaluation3 or evaluation4 is still "0".
			// That row's sid is kept for Evaluation2.
			if (CommonDatas.isBaoMing == 1) {
				btn_toushu.setVisibility(View.VISIBLE);
				int favFlag = -1;
				for (int i = 0; i < favList.size(); i++) {
					if (favList.get(i).getFid()
							.equals(CommonDatas.USERCONTENT.getFid())) {
						favFlag = i;
						if (favList.get(i).getSignstatus().equals("-1")) {

						}
						break;
					}
				}
				if (favFlag != -1
						&& (favList.get(favFlag).getEvaluation3().equals("0")
						|| favList.get(favFlag).getEvaluation4().equals("0"))) {
					PingJiaFlag = 2;
					sid = favList.get(favFlag).getSid();
					btn_qunliao.setVisibility(View.VISIBLE);
					btn_yijianpingjia.setText("评价活动");
					btn_yijianpingjia.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 0:

			// Sign-up open. An organizer with no sign-ups may edit or cancel, and an organizer
			// with sign-ups gets chat and end sign-up.
			if (homeSqu.getFid().equals(CommonDatas.USERCONTENT.getFid())) {
				if (homeSqu.getSigncount().equals("0")) {
					btn_xiugai_hd.setVisibility(View.VISIBLE);
					if (CommonDatas.isBaoMing == 0) {
						btn_qunliao.setVisibility(View.VISIBLE);
						btn_quxiao_hd.setVisibility(View.VISIBLE);
					} else {
						btn_quxiao_hd.setVisibility(View.VISIBLE);
					}
				} else {
					btn_qunliao.setVisibility(View.VISIBLE);
					btn_jieshu.setVisibility(View.VISIBLE);
				}
			} else {
				// For other users, isBaoMing of -1 shows nothing. Any value above -2 other than -1
				// shows chat and the "not going" button. -2 or lower shows the sign-up button.
				if (CommonDatas.isBaoMing > -2) {
					if (CommonDatas.isBaoMing != -1) {
						btn_qunliao.setVisibility(View.VISIBLE);
						btn_wobuqu.setVisibility(View.VISIBLE);
					}
				} else {
					btn_baoming_hd.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 1:
			// Sign-up closed before start. The organizer gets chat; others follow the same
			// isBaoMing rule as case 0, with the sign-up-ended button in place of sign-up.
			if (homeSqu.getFid().equals(CommonDatas.USERCONTENT.getFid())) {
				btn_qunliao.setVisibility(View.VISIBLE);
			} else {
				if (CommonDatas.isBaoMing > -2) {
					if (CommonDatas.isBaoMing != -1) {
						btn_qunliao.setVisibility(View.VISIBLE);
						btn_wobuqu.setVisibility(View.VISIBLE);
					}
				} else {
					btn_bmyijieshu.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 2:
			// Started. The organizer also gets the end activity button, which leads to status "2".
			if (homeSqu.getFid().equals(CommonDatas.USERCONTENT.getFid())) {
				btn_qunliao.setVisibility(View.VISIBLE);
				btn_jieshuact.setVisibility(View.VISIBLE);
			} else {
				if (CommonDatas.isBaoMing > -2) {
					if (CommonDatas.isBaoMing != -1) {
						btn_qunliao.setVisibility(View.VISIBLE);
					}
				} else {
					btn_bmyijieshu.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * signtype "0" sends signstatus "1"; every other signtype sends "0".
	 */
	private void getDatas() {
		asMod = new ActSignModel();
		asMod.setFid(String.valueOf(CommonDatas.USERCONTENT.getFid()));
		asMod.setAid(homeSqu.getAid() + "");
		asMod.setSigntype(homeSqu.getSigntype());
		if (homeSqu.getSigntype().equals("0")) {
			asMod.setSignstatus("1");
		} else if (homeSqu.getSigntype().equals("1")) {
			asMod.setSignstatus("0");
		} else {
			asMod.setSignstatus("0");
		}
	}

	// 报名人员列表的适配器
	class MyHomeMoreListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * Null until the first setData, so getCount returns 0 and no rows are drawn before the
		 * first load.
		 */
		private List<ActBaoMingModel> list;
		private boolean mBusy = false;
		private ImageLoader mImageLoader;

		public MyHomeMoreListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.mImageLoader = new ImageLoader(context);
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public void setData(List<ActBaoMingModel> listitem) {
			this.list = listitem;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return fixed values, so rows can be reached only through list
			// inside this adapter.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reads each field of the row with a default for null; signstatus falls back to "0" and
		 * evaluations to "0". It then binds the row and attaches accept and reject listeners that
		 * capture that row's sid.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String fid = "";
			if (list.get(position).getFid() != null) {
				fid = list.get(position).getFid();
			}
			String nickname = "";
			if (list.get(position).getNickname() != null) {
				nickname = list.get(position).getNickname();
			}
			String aname = "";
			if (list.get(position).getA_nickname() != null) {
				aname = list.get(position).getA_nickname();
			}
			String bname = "";
			if (list.get(position).getB_nickname() != null) {
				bname = list.get(position).getB_nickname();
			}
			final String signstatus;
			if (list.get(position).getSignstatus() != null) {
				signstatus = list.get(position).getSignstatus();
			} else {
				signstatus = "0";
			}

			String signtype = "";
			if (list.get(position).getSigntype() != null) {
				signtype = list.get(position).getSigntype();
			}
			// 报名编号
			final String sid;
			if (list.get(position).getSid() != null) {
				sid = list.get(position).getSid();
			} else {
				sid = "";
			}
			String evaluation1 = "0";
			if (list.get(position).getEvaluation1() != null) {
				evaluation1 = list.get(position).getEvaluation1();
			}
			String evaluation2 = "0";
			if (list.get(position).getEvaluation2() != null) {
				evaluation2 = list.get(position).getEvaluation2();
			}
			String imgUrl;
			if (list.get(position).getPhoto() == null) {
				// A row with no photo uses the server's default face image under HTTP_PIC_URL.
				imgUrl = new StringBuilder(String.valueOf((CommonDatas.HTTP_PIC_URL))).append("/upfile/face.png").toString();
			} else {
				imgUrl =new StringBuilder(String.valueOf((CommonDatas.HTTP_PIC_URL)))
				.append(list.get(position).getPhoto()).toString();
			}
			ViewCen holder;
			// Row views are inflated once and cached in a ViewCen tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewCen();
				convertView = inflater.inflate(
						R.layout.home_actperson_list_items, null);
				holder.ll_pingjia_stars = (LinearLayout) convertView
						.findViewById(R.id.ll_pingjia_stars);
				holder.actperson_yinxiang_rat = (RatingBar) convertView
						.findViewById(R.id.actperson_yinxiang_rat);
				holder.actperson_hudong_rat = (RatingBar) convertView
						.findViewById(R.id.actperson_hudong_rat);
				holder.homeperson_item_tv_personname = (TextView) convertView
						.findViewById(R.id.homeperson_item_tv_personname);
				holder.homeperson_item_tv_homename = (TextView) convertView
						.findViewById(R.id.homeperson_item_tv_homename);
				holder.homeperson_item_btn_yue = (Button) convertView
						.findViewById(R.id.homeperson_item_btn_yue);
				holder.homeperson_item_img = (CircleImageView) convertView
						.findViewById(R.id.homeperson_item_img);
				holder.homeperson_ll_tongyijujue = (LinearLayout) convertView
						.findViewById(R.id.homeperson_ll_tongyijujue);
				holder.homeperson_item_btn_tongyi = (Button) convertView
						.findViewById(R.id.homeperson_item_btn_tongyi);
				holder.homeperson_item_btn_jujue = (Button) convertView
						.findViewById(R.id.homeperson_item_btn_jujue);

				convertView.setTag(holder);
			} else {
				holder = (ViewCen) convertView.getTag();
			}
			holder.homeperson_item_tv_homename.setText(nickname);
			holder.homeperson_item_tv_personname.setText(new StringBuilder(
					String.valueOf(aname)).append(" & ").append(bname).toString());
			if (signtype.equals("0")) {
				holder.homeperson_item_btn_yue.setText("已约");
			}
			// The organizer sees accept and reject for pending rows ("0") and a label otherwise:
			// "-1" shows "已拒" and any other value "已约". Other users see "待约" for "0", "已约" for
			// "1", and "已拒" for anything else.
			if (circleFid.equals(CommonDatas.USERCONTENT.getFid())) {
				if (signstatus.equals("0")) {
					holder.homeperson_ll_tongyijujue.setVisibility(View.VISIBLE);
					holder.homeperson_item_btn_yue.setVisibility(View.GONE);
				} else {
					holder.homeperson_ll_tongyijujue.setVisibility(View.GONE);
					holder.homeperson_item_btn_yue.setVisibility(View.VISIBLE);
					if (signstatus.equals("-1")) {
						holder.homeperson_item_btn_yue.setText("已拒");
					} else {
						holder.homeperson_item_btn_yue.setText("已约");
					}
				}
			} else {
				holder.homeperson_ll_tongyijujue.setVisibility(View.GONE);
				holder.homeperson_item_btn_yue.setVisibility(View.VISIBLE);
				if (signstatus.equals("0")) {
					holder.homeperson_item_btn_yue.setText("待约");
				} else if (signstatus.equals("1")) {
					holder.homeperson_item_btn_yue.setText("已约");
				} else {
					holder.homeperson_item_btn_yue.setText("已拒");
				}
			}
			// Stars replace the status button only for accepted rows the organizer has already
			// rated. evaluation1 (互动) fills the hudong bar and evaluation2 (印象) the yinxiang bar.
			if (!evaluation1.equals("0") && signstatus.equals("1")) {
				holder.homeperson_item_btn_yue.setVisibility(View.GONE);
				holder.ll_pingjia_stars.setVisibility(View.VISIBLE);
				holder.actperson_hudong_rat.setRating(Float
						.parseFloat(evaluation1));
				holder.actperson_yinxiang_rat.setRating(Float
						.parseFloat(evaluation2));
			} else {
				holder.ll_pingjia_stars.setVisibility(View.GONE);
			}
			if (!mBusy) {
				mImageLoader.DisplayImage(imgUrl, holder.homeperson_item_img,
						false);
			} else {
				mImageLoader.DisplayImage(imgUrl, holder.homeperson_item_img,
						false);
			}
			// Listeners are set again on every bind, so a recycled row acts on its current sid
			// rather than the sid of the row it first showed.
			holder.homeperson_item_btn_tongyi
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TONGorJU = "1";
							Sids = sid;
							threadrunnable(runable_UpdateSignStatus);
						}
					});
			holder.homeperson_item_btn_jujue
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TONGorJU = "-1";
							Sids = sid;
							threadrunnable(runable_UpdateSignStatus);
						}
					});
			return convertView;
		}

		/**
		 * Holds the views of one row so getView can reuse them.
		 */
		class ViewCen {

			public RatingBar actperson_hudong_rat, actperson_yinxiang_rat;
			public TextView homeperson_item_tv_personname,
					homeperson_item_tv_homename;
			public Button homeperson_item_btn_yue,
					homeperson_item_btn_tongyi,
					homeperson_item_btn_jujue;
			public CircleImageView homeperson_item_img;

			public LinearLayout homeperson_ll_tongyijujue, ll_pingjia_stars;
		}
	}

	class onBackToMe implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	class onBackToShare implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			StringBuffer sb = new StringBuffer();
			sb.append("发起者：").append(hname).append("/n").append("时间：")
					.append(dd).append("/n").append(" 地点：").append(hlocation)
					.append("/n").append("活动内容：").append(hcontent);
			// The share link is CommonDatas.HTTP_SHAREHUODONG followed by aid. The text joins
			// organizer, time, place and content with spaces.
			AndroidShare as = new AndroidShare(HomeCircleMoreActivity.this,
					HomeCircleMoreActivity.this, CommonDatas.HTTP_SHAREHUODONG + homeSqu.getAid(), "", htitle,
					"发起者：" + hname + " 时间：" + dd + " 地点：" + hlocation
							+ " 活动内容：" + hcontent);
			as.show();
		}
	}

	/**
	 * 
	 * 报名
	 * 
	 */
	class onBaoming implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A null fid or a fid of "0" means no logged-in user, so only the prompt toast is
			// shown.
			if (CommonDatas.USERCONTENT.getFid() == null
					|| CommonDatas.USERCONTENT.getFid().equals("0")) {
				ToastUtil.show(HomeCircleMoreActivity.this, toastTishi);
			} else {
				threadrunnable(runable_baoming);
			}
		}

	}

	class onClose implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			halfDialog.dismiss();
		}

	}

	class onEndHd implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			threadrunnable(runable_tuichu);
		}

	}

	class onJshd implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			threadrunnable(runable_jieshuhuodong);
		}

	}

	class onOnePingJia implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Sends the ratings held in hudong_rat and yinxinag_rat, and the choice between the
			// two rating requests follows PingJiaFlag.
			threadrunnable(runable_OnePJ);
		}

	}

	class onPingJia implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only shows the rating dialog; nothing is sent until pingjia_done is tapped.
			handler.post(run_pop2);
		}

	}

	class onQunliao implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			threadrunnable(runable_shifouliaot);
		}

	}

	class onQuxiao implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			threadrunnable(runable_quxiao);
		}

	}

	class onTouSu implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			intent2Page(HomeCircleMoreActivity.this, HomeComplaintsSend.class);
		}

	}

	class onTuichu implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			threadrunnable(runable_tuichusan);
		}

	}

	class onWoBuQu implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			threadrunnable(runable_wobuqule);
		}

	}

	class onXiugai implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The edit screen gets the activity through the static CommonDatas.XiugaiHomeSqu
			// rather than an intent extra.
			CommonDatas.XiugaiHomeSqu = homeSqu;
			intent2Page(HomeCircleMoreActivity.this, HomeActSend.class);
		}
	}

	class onYaoQing implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeCircleMoreActivity.this,
					HomeFindFriendsActivity.class);
			startActivity(intent);
		}
	}
}
