/*
 * Shows another family's profile page: it loads that family's detail record and life-note list,
 * records the current user's visit, and offers share, add-friend, chat and invite actions. The
 * family arrives as a serialized MyFriends_BackModel under "FriendsMore", with an optional "fids"
 * string, and its fid feeds every request. onCreate builds the views and the add-friend dialog
 * before initDatas starts the loads, so the adapter, views and dialog exist when results come
 * back. Requests run as runnables started through threadrunnable, while view updates go through
 * run_pop posted on handler and through message 0 on mHandler for the list. The share, add-friend,
 * chat and invite buttons act only when the signed-in user's fid is non-null and not "0";
 * otherwise toastTishi is shown.
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.lorvotec.homecircle.adapter.MyZuJiListAdapter;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.ChartResultModel;
import com.lorvotec.homecircle.model.EcTalkGetModel;
import com.lorvotec.homecircle.model.EcTalkResultModel;
import com.lorvotec.homecircle.model.FamilyDetailInfoModel;
import com.lorvotec.homecircle.model.LiftNote_BackModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.AndroidShare;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeMyFriendsMoreDatasActivity extends HomeBaseActivity {

	ScrollView scroll;
	private ListView juju_myfaveriter_dropList;
	/**
	 * Replaced as a whole by the result of runable, then handed to the adapter by mHandler; starts
	 * as an empty list.
	 */
	private List<LiftNote_BackModel> favList = new ArrayList<LiftNote_BackModel>();
	private TextView hsqu_more_introduce, hsqu_more_name;
	private Button hsqu_more_btn1, hsqu_more_btn2, hsqu_more_btn3,
			squ_more_tuijian, squ_more_qiaomen, squ_more_yuetamen,
			squ_more_liaotiao;
	private RatingBar hsqu_more_ratingbar;
	/**
	 * Comma-split tag string from the detail record; run_pop puts at most the first three entries
	 * on the three tag buttons.
	 */
	private String[] tags;
	private CircleImageView hsqu_more_head;
	private LinearLayout home_me_friends, home_me_myact, home_me_zuji;
	/**
	 * Reused on every run of runable_addFanke, which overwrites both of its fids before each call.
	 */
	private AddNewFriendsModel addMod = new AddNewFriendsModel();
	private HomeContentsBusswork hcBus = new HomeContentsBusswork();
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	/**
	 * Paging request for the life notes, built by getDatas; initDatas calls getDatas before
	 * starting runable, which reads it.
	 */
	private BasePageModel bpMod;
	private MyZuJiListAdapter adapter;

	private Button btn_cancel, btn_sure;
	private LayoutInflater mInflater;
	private LinearLayout actPopwinLayout;
	private TextView tv_content;
	private Dialog halfDialog;
	/**
	 * Detail record written by runable_familydetail and read by run_pop, which is posted only when
	 * this is non-null.
	 */
	private FamilyDetailInfoModel logResult;

	/**
	 * Filled from the chat-group response just before ChatActivity is opened.
	 */
	String groupid = "", groupname = "";
	/**
	 * The default instance is replaced by the "FriendsMore" extra in initDatas; its fid drives the
	 * requests and the profile links.
	 */
	MyFriends_BackModel hunyinmod = new MyFriends_BackModel();

	ImageLoader mImageLoader;
	/**
	 * Request for FamilyDetail, rebuilt from the intent by getEditDatasFamilydetail.
	 */
	private BasePageModel baseModel;
	/**
	 * Set by run_pop and reused as the share title and share text, so they stay null until the
	 * detail has been shown.
	 */
	private String hsintroduce, hsname;
	/**
	 * Relative avatar path appended to HTTP_PIC_URL, both for the head image and for the share
	 * image.
	 */
	String photo;

	/**
	 * Optional "fids" extra; when present it overrides the guest fid sent by runable_addFanke.
	 */
	private String gueid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initDatas, because the runnables started there use the adapter,
		// the views and halfDialog.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_circle_squmore);
		initView();
		initDatas();
	}

	private void initView() {
		initBaseView();
		// Built here so that halfDialog and tv_content exist before run_pop_add can be posted from
		// a click.
		initDialog();

		mImageLoader = new ImageLoader(HomeMyFriendsMoreDatasActivity.this);// 记得写上下文
		hsqu_more_introduce = (TextView) findViewById(R.id.hsqu_more_introduce);
		hsqu_more_name = (TextView) findViewById(R.id.hsqu_more_name);
		hsqu_more_btn1 = (Button) findViewById(R.id.hsqu_more_btn1);
		hsqu_more_btn2 = (Button) findViewById(R.id.hsqu_more_btn2);
		hsqu_more_btn3 = (Button) findViewById(R.id.hsqu_more_btn3);
		squ_more_tuijian = (Button) findViewById(R.id.squ_more_tuijian);
		squ_more_qiaomen = (Button) findViewById(R.id.squ_more_qiaomen);
		squ_more_yuetamen = (Button) findViewById(R.id.squ_more_yuetamen);
		squ_more_liaotiao = (Button) findViewById(R.id.squ_more_liaotiao);
		hsqu_more_ratingbar = (RatingBar) findViewById(R.id.hsqu_more_ratingbar);
		hsqu_more_head = (CircleImageView) findViewById(R.id.hsqu_more_head);
		home_me_friends = (LinearLayout) findViewById(R.id.home_me_friends);
		home_me_myact = (LinearLayout) findViewById(R.id.home_me_myact);
		home_me_zuji = (LinearLayout) findViewById(R.id.home_me_zuji);
		home_me_friends.setOnClickListener(this);
		home_me_myact.setOnClickListener(this);
		home_me_zuji.setOnClickListener(this);

		// Each of the four action icons is drawn at a quarter of its minimum size;
		// setCompoundDrawables uses the bounds as set, so they must be set first. A 200x200 icon
		// becomes 50x50, and 201/4 also gives 50 through integer division.
		Drawable drawable = getResources().getDrawable(R.drawable.share01);

		drawable.setBounds(0, 0, drawable.getMinimumWidth() / 4,
				drawable.getMinimumHeight() / 4);

		squ_more_tuijian.setCompoundDrawables(null, drawable, null, null);

		Drawable drawable2 = getResources().getDrawable(R.drawable.addfriend);

		drawable2.setBounds(0, 0, drawable2.getMinimumWidth() / 4,
				drawable2.getMinimumHeight() / 4);

		squ_more_qiaomen.setCompoundDrawables(null, drawable2, null, null);

		Drawable drawable3 = getResources().getDrawable(R.drawable.home_godate);

		drawable3.setBounds(0, 0, drawable3.getMinimumWidth() / 4,
				drawable3.getMinimumHeight() / 4);

		squ_more_yuetamen.setCompoundDrawables(null, drawable3, null, null);

		Drawable drawable4 = getResources().getDrawable(R.drawable.home_chat);

		drawable4.setBounds(0, 0, drawable4.getMinimumWidth() / 4,
				drawable4.getMinimumHeight() / 4);

		squ_more_liaotiao.setCompoundDrawables(null, drawable4, null, null);

		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.smoothScrollTo(0, 0);// 用来控制滚动条初始化到顶部
		juju_myfaveriter_dropList = (ListView) findViewById(R.id.homesqumore_dropList);
		adapter = new MyZuJiListAdapter(HomeMyFriendsMoreDatasActivity.this);
		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		// The listener marks the adapter busy only while the list is flinging.
		juju_myfaveriter_dropList.setOnScrollListener(mScrollListener);
		backgroup_btn_back.setOnClickListener(this);
		squ_more_tuijian.setOnClickListener(this);
		squ_more_qiaomen.setOnClickListener(this);
		squ_more_yuetamen.setOnClickListener(this);
		squ_more_liaotiao.setOnClickListener(this);

	}

	/**
	 * Reads the extras, then starts the loads in this order: visit record, detail, paging model,
	 * life notes.
	 */
	private void initDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			hunyinmod = (MyFriends_BackModel) intent
					.getSerializableExtra("FriendsMore");
			gueid = intent.getStringExtra("fids");
		}
		// The loads start only while the inherited mThread is still null; otherwise this call
		// requests nothing.
		if (mThread == null) {
			threadrunnable(runable_addFanke);
			threadrunnable(runable_familydetail);
			getDatas();
			threadrunnable(runable);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.squ_more_tuijian) {
			if (CommonDatas.USERCONTENT.getFid() != null
					&& !CommonDatas.USERCONTENT.getFid().equals("0")) {// 转发链接
				// The link is HTTP_SHARE plus the viewed fid, and the image is HTTP_PIC_URL plus
				// photo; photo, hsname and hsintroduce are still null if run_pop has not run yet.
				AndroidShare as = new AndroidShare(
						HomeMyFriendsMoreDatasActivity.this,
						HomeMyFriendsMoreDatasActivity.this,
						CommonDatas.HTTP_SHARE + hunyinmod.getFid(),
						CommonDatas.HTTP_PIC_URL + photo, hsname, hsintroduce);
				as.show();
			} else {
				ToastUtil.show(HomeMyFriendsMoreDatasActivity.this, toastTishi);
			}
		} else if (v.getId() == R.id.squ_more_qiaomen) {
			if (CommonDatas.USERCONTENT.getFid() != null
					&& !CommonDatas.USERCONTENT.getFid().equals("0")) {// 添加好友
				// Nothing is sent to the server yet: the confirmation dialog opens, and only its
				// confirm button starts runable_addFriends.
				handler.post(run_pop_add);
			} else {
				ToastUtil.show(HomeMyFriendsMoreDatasActivity.this, toastTishi);
			}
		} else if (v.getId() == R.id.squ_more_liaotiao) {
			if (CommonDatas.USERCONTENT.getFid() != null
					&& !CommonDatas.USERCONTENT.getFid().equals("0")) {
				threadrunnable(runable_getGroupid);// 聊天
			} else {
				ToastUtil.show(HomeMyFriendsMoreDatasActivity.this, toastTishi);
			}
		} else if (v.getId() == R.id.squ_more_yuetamen) {
			if (CommonDatas.USERCONTENT.getFid() != null
					&& !CommonDatas.USERCONTENT.getFid().equals("0")) {
				// The shared flag is reset to 0 just before HomeActSend is opened.
				CommonDatas.isFlagToBaoming = 0;
				Intent missionIntent = new Intent(
						HomeMyFriendsMoreDatasActivity.this, HomeActSend.class);
				startActivity(missionIntent);// 约他们
			} else {
				ToastUtil.show(HomeMyFriendsMoreDatasActivity.this, toastTishi);
			}
		} else if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		} else if (v.getId() == R.id.home_me_zuji) {
			CommonDatas.UserFid = hunyinmod.getFid();
			intent2Page(HomeMyFriendsMoreDatasActivity.this,
					HomeMyZuJiActivity.class);
		} else if (v.getId() == R.id.home_me_friends) {
			CommonDatas.UserFid = hunyinmod.getFid();
			intent2Page(HomeMyFriendsMoreDatasActivity.this,
					HomeMyFriendsActivity.class);
		} else if (v.getId() == R.id.home_me_myact) {
			CommonDatas.UserFid = hunyinmod.getFid();
			intent2Page(HomeMyFriendsMoreDatasActivity.this,
					HomeMyHomeActActivity.class);
		}
	}

	/**
	 * Asks for page 1 with 100 notes for the viewed family. When the model has no fid, the text
	 * "1" is used instead; for example, a fid of "37" gives page "1", size "100", fid "37".
	 */
	private void getDatas() {
		bpMod = new BasePageModel();
		bpMod.setPage("1");
		bpMod.setPagesize("100");
		String fid = "";
		if (hunyinmod.getFid() == null) {
			fid = "1";
		} else {
			fid = hunyinmod.getFid();
		}
		bpMod.setFid(fid + "");
	}

	/**
	 * Records the current user visiting the guest fid through addGuest. Only MSG_STR is changed,
	 * either to the response code or to the failure text; no view is touched.
	 */
	Runnable runable_addFanke = new Runnable() {
		@Override
		public void run() {
			// Concatenating with "" turns a null fid into the text "null".
			addMod.setFid(CommonDatas.USERCONTENT.getFid() + "");
			// The guest fid comes from the "fids" extra when present, otherwise from the family shown.
			if (gueid != null) {
				addMod.setGuestfid(gueid);
			} else {
				addMod.setGuestfid(hunyinmod.getFid() + "");
			}

			TerminalResponse logResult = hcBus.addGuest(addMod);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			dismissProgressDialog();
		}
	};
	/**
	 * Runs after the dialog's confirm button. The toast shows the server's reason, or the failure
	 * text when there is no response at all.
	 */
	Runnable runable_addFriends = new Runnable() {
		@Override
		public void run() {
			AddNewFriendsModel addMods = new AddNewFriendsModel();
			addMods.setFid(CommonDatas.USERCONTENT.getFid() + "");
			addMods.setFriendfid(hunyinmod.getFid() + "");

			TerminalResponse logResult = hcBus.addFriendFamily(addMods);
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			ToastWindow(HomeMyFriendsMoreDatasActivity.this,
					logResult != null ? logResult.getReason() + "" : MSG_STR);
			dismissProgressDialog();
		}
	};
	/**
	 * Asks for a chat group between the two fids. A returned group id opens ChatActivity with
	 * chatType 2 and that groupId; otherwise the reason, or the failure text, is shown.
	 */
	Runnable runable_getGroupid = new Runnable() {
		@Override
		public void run() {
			EcTalkGetModel addMods = new EcTalkGetModel();
			addMods.setFid1(CommonDatas.USERCONTENT.getFid() + "");
			addMods.setFid2(hunyinmod.getFid() + "");
			EcTalkResultModel ect;
			ChartResultModel logResult = hcBus.CreateChatgroups(addMods);

			ect = logResult != null ? logResult.getFdImodel() : null;
			if (ect != null && ect.getGroupid() != null) {
				groupid = ect.getGroupid();
				groupname = ect.getGroupname();
				Intent intent = new Intent(
						HomeMyFriendsMoreDatasActivity.this,
						ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groupid);
				startActivity(intent);
			} else {
				MSG_STR = logResult != null ? logResult.getReason() : "执行失败!";
				ToastWindow(HomeMyFriendsMoreDatasActivity.this, MSG_STR);
			}
			dismissProgressDialog();
		}
	};
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			// A null result skips message 0, so the adapter keeps whatever rows it already had.
			favList = hmBus.getLifeNotes(bpMod);
			if (favList != null) {
				mHandler.obtainMessage(0, MSG_STR).sendToTarget();
			}
			dismissProgressDialog();
		}
	};
	/**
	 * Built while the activity is being constructed, so it uses that thread's looper. Message 0
	 * pushes favList into the adapter and refreshes the list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.setData(favList);
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;
			}
		};
	};
	Runnable runable_familydetail = new Runnable() {
		@Override
		public void run() {
			// baseModel must be built before FamilyDetail reads it. The views are filled only in
			// run_pop, posted through handler when a detail came back.
			getEditDatasFamilydetail();
			logResult = new FamilyDetailInfoModel();
			logResult = hcBus.FamilyDetail(
					HomeMyFriendsMoreDatasActivity.this, baseModel);// 获取详细信息
			if (logResult != null) {
				handler.post(run_pop);
			}
			dismissProgressDialog();
		}
	};
	/**
	 * Fills the profile views from logResult, using an empty string for each missing text field.
	 */
	Runnable run_pop = new Runnable() {// 数据显示
		@Override
		public void run() {
			String homename;
			if (logResult.getNickname() == null) {
				homename = "";
			} else {
				homename = logResult.getNickname();
			}
			hsintroduce = logResult.getIntroduce() == null ? "" : logResult
					.getIntroduce();
			String aname, bname;
			if (logResult.getA_nickname() == null) {
				aname = "";
			} else {
				aname = logResult.getA_nickname();
			}
			if (logResult.getB_nickname() == null) {
				bname = "";
			} else {
				bname = logResult.getB_nickname();
			}

			// For example, A nickname "Li" with no B nickname gives "Li & ".
			hsname = aname + " & " + bname;

			String sz_tags;
			if (logResult.getTags() == null) {
				sz_tags = "";
			} else {
				sz_tags = logResult.getTags();
			}
			// "a,b" gives two entries, so button 3 is hidden. "a,b," also gives two, because split
			// drops trailing empty strings. An empty tag string gives one empty entry, so button 1
			// shows empty text and buttons 2 and 3 are hidden.
			tags = sz_tags.split(",");
			photo = logResult.getPhoto() == null ? "/upfile/face.png"
					: logResult.getPhoto();

			// 显示头像
			mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL + photo,
					hsqu_more_head, false);

			hsqu_more_introduce.setText(hsintroduce);
			hsqu_more_name.setText(hsname);
			backgroup_bg_tv.setText(homename);
			// A null or non-numeric score throws and is ignored, leaving the rating bar as it was.
			try {
				hsqu_more_ratingbar.setRating(Float.parseFloat(logResult.getScore()));
			} catch (Exception e) {
			}

			if (tags.length > 0) {
				if (tags[0] != null) {
					hsqu_more_btn1.setText(tags[0]);
				} else {
					hsqu_more_btn1.setVisibility(View.GONE);
				}
				if (tags.length > 1 && tags[1] != null) {
					hsqu_more_btn2.setText(tags[1]);
				} else {
					hsqu_more_btn2.setVisibility(View.GONE);
				}
				if (tags.length > 2 && tags[2] != null) {
					hsqu_more_btn3.setText(tags[2]);
				} else {
					hsqu_more_btn3.setVisibility(View.GONE);
				}

			}

		}
	};
	/**
	 * The busy flag is true only while flinging and false when idle or touch-scrolling;
	 * notifyDataSetChanged after every state change makes the rows redraw with the new flag.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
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
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Reads the "FriendsMore" extra again instead of using the field, which the local hunyinmod
	 * shadows here; the detail is requested with userid "0".
	 */
	private void getEditDatasFamilydetail() {
		Intent intent = getIntent();
		if (intent != null) {
			MyFriends_BackModel hunyinmod = (MyFriends_BackModel) intent
					.getSerializableExtra("FriendsMore");
			baseModel = new BasePageModel();
			baseModel.setFid(hunyinmod.getFid() + "");
			baseModel.setUserid("0");
		}
	}

	/**
	 * Builds the confirmation dialog once. Both buttons dismiss it, and only the confirm button
	 * also starts runable_addFriends.
	 */
	private void initDialog() {
		// 填充对话框的布局
		mInflater = getLayoutInflater();
		actPopwinLayout = (LinearLayout) mInflater.inflate(
				R.layout.dialog_me_half, null);
		// 初始化控件
		btn_cancel = (Button) actPopwinLayout.findViewById(R.id.btn_cancel);
		btn_sure = (Button) actPopwinLayout.findViewById(R.id.btn_sure);
		tv_content = (TextView) actPopwinLayout.findViewById(R.id.tv_content);
		// 将布局设置给Dialog
		halfDialog = new Dialog(HomeMyFriendsMoreDatasActivity.this,
				R.style.exitDialog);
		halfDialog.setContentView(actPopwinLayout);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加好友
				halfDialog.dismiss();
				threadrunnable(runable_addFriends);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭对话框
				halfDialog.dismiss();
			}
		});
	}

	/**
	 * Sets the question text and shows the dialog at 80% of the screen width; for example, a
	 * 1080-pixel-wide screen gives 864.
	 */
	Runnable run_pop_add = new Runnable() {// 显示添加好友对话框
		@Override
		public void run() {
			tv_content.setText("是否要添加好友？");
			WindowManager m = getWindowManager();
			Window dialogWindow = halfDialog.getWindow();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			halfDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(p);
			halfDialog.show();
		}
	};
}
