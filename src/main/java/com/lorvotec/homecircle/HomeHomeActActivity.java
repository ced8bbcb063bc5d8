/*
 * Shows one family's profile, taken from the HomeSqu_BackModel passed as the "HOMESQUMODEL" intent
 * extra, with its names, tags, rating and photo, above a list of that family's life notes and
 * their replies. onCreate builds the views and a confirm dialog, then initDatas fills the header
 * and queues three steps in order: the addGuest call, building the page model in getDatas, and
 * fetching the notes with that model. Server calls sit in Runnable fields handed to
 * threadrunnable, and fetched notes reach the list through mHandler message 0, which passes
 * favList to the adapter. Tapping a note's message field opens the reply panel and sets pid; the
 * send button then posts a reply for that note and reloads the list. The share, add-friend, event
 * and chat buttons stop with a toast unless the user's fid is set and not "0".
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorvotec.homecircle.face.utils.FaceConversionUtil;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.AddreplyModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.ChartResultModel;
import com.lorvotec.homecircle.model.EcTalkGetModel;
import com.lorvotec.homecircle.model.EcTalkResultModel;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.model.LifeReplayModel;
import com.lorvotec.homecircle.model.LiftNote_BackModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.AndroidShare;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;
import com.lorvotec.homecircle.untils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The three navigation rows, the back button and the four action buttons all register this
 * activity as their listener, so their clicks arrive in the onClick override below.
 */
public class HomeHomeActActivity extends HomeBaseActivity {
	ScrollView scroll;
	// 关注列表
	private MyZuJiListAdapter adapter;
	private ListView juju_myfaveriter_dropList;

	/**
	 * Built once in getDatas and reused unchanged by both the first load and the reload after a
	 * reply, so both requests ask for page 1 with 100 items.
	 */
	private BasePageModel bpMod;
	private HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();
	private HomeContentsBusswork hcBus = new HomeContentsBusswork();
	private HomeMeBusswork hmBus = new HomeMeBusswork();
	private AddreplyModel reModel;
	/**
	 * Id of the note being replied to; it stays empty until a row's message field is tapped, which
	 * copies that note's lid here.
	 */
	String pid = "";
	// -----------评论------------
	private EditText et_pinglun_contents;
	private Button btn_pinglun_done;
	/**
	 * Set by getreplays from the reply box; an empty string means the send button only hides the
	 * panel.
	 */
	String pinglunText = "";

	/**
	 * Written by the fetch runnables and read by mHandler on message 0, which hands this same list
	 * object to the adapter.
	 */
	private List<LiftNote_BackModel> favList = new ArrayList<LiftNote_BackModel>();
	/**
	 * Reused by runable_addFanke, which overwrites both of its fids on each run.
	 */
	private AddNewFriendsModel addMod = new AddNewFriendsModel();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_circle_squmore);
		// initView must run first, because initDatas writes into the header views and uses the
		// mImageLoader that initView creates.
		initView();
		initDatas();
	}

	// View
	private TextView hsqu_more_introduce, hsqu_more_name;
	private Button hsqu_more_btn1, hsqu_more_btn2, hsqu_more_btn3;
	private Button squ_more_tuijian, squ_more_qiaomen, squ_more_yuetamen,
			squ_more_liaotiao;
	 
	private RatingBar hsqu_more_ratingbar;
	private CircleImageView hsqu_more_head;
	private View view;

	private LinearLayout home_me_friends, home_me_myact, home_me_zuji;
	private LinearLayout ll_all_pinglun;

	private void initView() {
		initBaseView();
		// The dialog is built here so that halfDialog and tv_content exist before run_pop can fill
		// and show them.
		initDialog();
		mImageLoader = new ImageLoader(this);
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


		home_me_friends = (LinearLayout)findViewById(R.id.home_me_friends);
		home_me_myact = (LinearLayout)findViewById(R.id.home_me_myact);
		home_me_zuji = (LinearLayout)findViewById(R.id.home_me_zuji);
		home_me_friends.setOnClickListener(this);
		home_me_myact.setOnClickListener(this);
		home_me_zuji.setOnClickListener(this);

		// Each action button's top icon is drawn at a quarter of the drawable's minimum size,
		// because setCompoundDrawables uses the bounds as given; a 200x200 icon shows at 50x50.
		Drawable drawable1 = getResources().getDrawable(R.drawable.share01);
		drawable1.setBounds(0, 0,
				drawable1.getMinimumWidth() / 4, drawable1.getMinimumHeight() /4);
		squ_more_tuijian.setCompoundDrawables(null, drawable1, null, null);

		Drawable drawable2 = getResources().getDrawable(R.drawable.addfriend);
		drawable2.setBounds(0, 0,
				drawable2.getMinimumWidth() / 4, drawable2.getMinimumHeight() /4);
		squ_more_qiaomen.setCompoundDrawables(null, drawable2, null, null);

		
		Drawable drawable3 = getResources().getDrawable(R.drawable.home_godate);
		drawable3.setBounds(0, 0,
				drawable3.getMinimumWidth() / 4, drawable3.getMinimumHeight() /4);
		squ_more_yuetamen.setCompoundDrawables(null, drawable3, null, null);
		Drawable drawable4 = getResources().getDrawable(R.drawable.home_chat);
		drawable4.setBounds(0, 0,
				drawable4.getMinimumWidth() / 4, drawable4.getMinimumHeight() /4);
		squ_more_liaotiao.setCompoundDrawables(null, drawable4, null, null);
		
		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.smoothScrollTo(0, 0);
		// -------------------------------------
		juju_myfaveriter_dropList = (ListView) findViewById(R.id.homesqumore_dropList);
		adapter = new MyZuJiListAdapter(this);

		juju_myfaveriter_dropList.setAdapter(adapter);
		juju_myfaveriter_dropList.setTextFilterEnabled(true);
		// Row taps don't open anything; onItemClick only hides the reply panel and the
		// ll_facechoose view.
		juju_myfaveriter_dropList.setOnItemClickListener(new onItemClick());
		view = findViewById(R.id.ll_facechoose);

		ll_all_pinglun = (LinearLayout) findViewById(R.id.ll_all_pinglun);
		et_pinglun_contents = (EditText) findViewById(R.id.et_pinglun_contents);

		btn_pinglun_done = (Button) findViewById(R.id.btn_pinglun_done);
		// getreplays runs first, so reModel and pinglunText hold the current text. The panel is
		// hidden in both branches, but only non-empty text queues runablereplay.
		btn_pinglun_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getreplays();

				if (!pinglunText.equals("")) {
					threadrunnable(runablereplay);
					ll_all_pinglun.setVisibility(View.GONE);
				}

				else {
					ll_all_pinglun.setVisibility(View.GONE);

				}

			}
		});
		backgroup_btn_back.setOnClickListener(this);

		squ_more_tuijian.setOnClickListener(this);
		squ_more_qiaomen.setOnClickListener(this);
		squ_more_yuetamen.setOnClickListener(this);
		squ_more_liaotiao.setOnClickListener(this);
		
	}

	private HomeSqu_BackModel homeSqu;
	String familyname;
	private String hsname;
	private String hsintroduce;
	ImageLoader mImageLoader;
	String photo;
	private String[] tags;
	String score = "0";

	/**
	 * Reads the intent model and swaps null strings for defaults, so the setText calls and string
	 * joins below get real text.
	 */
	private void initDatas() {
		Intent mainIntent = getIntent();
		if (mainIntent != null) {
			homeSqu = (HomeSqu_BackModel) mainIntent
					.getSerializableExtra("HOMESQUMODEL");

			familyname = homeSqu.getNickname() == null ? "" : homeSqu
					.getNickname();
			hsintroduce = (homeSqu.getIntroduce() == null ? "" : homeSqu
					.getIntroduce());
			score = (homeSqu.getScore() == null ? "1" : homeSqu.getScore());
			String aname = homeSqu.getA_nickname() == null ? "" : homeSqu
					.getA_nickname();
			String bname = homeSqu.getB_nickname() == null ? "" : homeSqu
					.getB_nickname();
			// Joins both partner names as "A & B"; when both are missing the header shows just " &
			// ".
			hsname = aname + " & " + bname;

			String sz_tags = homeSqu.getTags() == null ? "" : homeSqu.getTags();
			// For "a,b" the first two tag buttons show "a" and "b" and the third is hidden. For ""
			// split returns one empty string, so the first button gets empty text and the other
			// two are hidden.
			tags = sz_tags.split(",");
			// The photo is a path appended to CommonDatas.HTTP_PIC_URL; a missing one falls back
			// to "/upfile/face.png".
			photo = (homeSqu.getPhoto() == null ? "/upfile/face.png"
					: homeSqu.getPhoto());
		}

		// Loading starts only while mThread is null, and getDatas must come before runable is
		// queued because runable reads bpMod.
		if (mThread == null) {
			threadrunnable(runable_addFanke);
			getDatas();
			threadrunnable(runable);
		}
		mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL + photo,
				hsqu_more_head,false);

		hsqu_more_introduce.setText(hsintroduce);
		hsqu_more_name.setText(hsname);
		backgroup_bg_tv.setText(familyname);

		try {
			// A score that isn't a number leaves the rating bar as it was, because the exception
			// is swallowed; "4.5" gives four and a half stars.
			hsqu_more_ratingbar.setRating(Float.parseFloat(score));
		} catch (Exception e) {
		}
		// When split yields no elements, for example for ",", none of the three tag buttons is
		// changed.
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

	// -------------------

	private void getreplays() {
		pinglunText = "" + et_pinglun_contents.getText();

		reModel = new AddreplyModel();

		reModel.setPid(pid);
		reModel.setReplycontent(pinglunText);
		reModel.setRelaytype("朋友圈");
		reModel.setFid(CommonDatas.USERCONTENT.getFid());
		reModel.setUserid(CommonDatas.USERCONTENT.getUserid());
	}

	/**
	 * Only code "1" counts as success. In that case the input is cleared through handler, the
	 * notes are fetched again with the same bpMod, and mHandler refreshes the list. A toast
	 * follows in every case, showing the server's reason when a response exists and "执行失败!" when
	 * it doesn't.
	 */
	Runnable runablereplay = new Runnable() {

		@Override
		public void run() {
			TerminalResponse logResult = hdsBus.AddReply(HomeHomeActActivity.this, reModel);
			if (logResult == null || logResult.getCode() == null) {
				MSG_STR = "执行失败!";
			} else {
				MSG_STR = logResult.getCode();
			}
			if (MSG_STR.equals("1")) {
				// Posted to handler because run changes views.
				handler.post(run);
				favList = hmBus
						.getLifeNotes(bpMod);
				if (favList != null)
					mHandler.obtainMessage(0, MSG_STR).sendToTarget();
			}
			ToastWindow(HomeHomeActActivity.this,
					logResult != null ? logResult.getReason() : MSG_STR);
			dismissProgressDialog();
		}
	};

	/**
	 * After a successful reply, empties the reply box and hides the ll_facechoose view.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			et_pinglun_contents.setText("");
			view.setVisibility(View.GONE);

		}
	};

	/**
	 * The share, add-friend, event and chat branches return early with toastTishi when the user's
	 * fid is null or "0". The back button and the three navigation rows have no such check.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.squ_more_tuijian) {
			if (CommonDatas.USERCONTENT.getFid() == null
					|| CommonDatas.USERCONTENT.getFid().equals("0")) {
				ToastUtil.show(this, toastTishi);
				return;
			}
			// The share link is HTTP_SHARE followed by the shown family's fid. The photo URL, the
			// family name as title, and a text naming the current user and the couple in hsname go
			// along with it.
			AndroidShare as = new AndroidShare(
					HomeHomeActActivity.this,
					HomeHomeActActivity.this,
					CommonDatas.HTTP_SHARE + homeSqu.getFid(),
					CommonDatas.HTTP_PIC_URL + photo,
					familyname,
					CommonDatas.USERCONTENT.getNickname() + "在【家庭圈】向您推荐｛"
							+ hsname + "}");
			as.show();

		} else if (v.getId() == R.id.squ_more_qiaomen) {
			if (CommonDatas.USERCONTENT.getFid() == null
					|| CommonDatas.USERCONTENT.getFid().equals("0")) {
				ToastUtil.show(this, toastTishi);
				return;
			}

			// Only shows the confirm dialog; the friend request is sent later, from the dialog's
			// confirm button.
			handler.post(run_pop);

		} else if (v.getId() == R.id.squ_more_yuetamen) {

			if (CommonDatas.USERCONTENT.getFid() == null
					|| CommonDatas.USERCONTENT.getFid().equals("0")) {
				ToastUtil.show(this, toastTishi);
				return;
			}

			CommonDatas.isFlagToBaoming = 0;
			Intent mIntent = new Intent(this, HomeActSend.class);
			startActivity(mIntent);

		} else if (v.getId() == R.id.squ_more_liaotiao) {
			
			if (CommonDatas.USERCONTENT.getFid() == null
					|| CommonDatas.USERCONTENT.getFid().equals("0")) {
				ToastUtil.show(this, toastTishi);
				return;
			}
			threadrunnable(runable_getGroupid);

		} else if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		}else if (v.getId() == R.id.home_me_zuji) {
			// Each navigation row first stores the shown family's fid in the shared
			// CommonDatas.UserFid, then opens its page.
			CommonDatas.UserFid=homeSqu.getFid()+"";
			intent2Page(this, HomeMyZuJiActivity.class);
		}else if (v.getId() == R.id.home_me_friends) {
			CommonDatas.UserFid=(homeSqu.getFid()+"");
			intent2Page(this, HomeSameFriendsActivity.class);
		}else if (v.getId() == R.id.home_me_myact) {
			CommonDatas.UserFid=(homeSqu.getFid()+"");
			intent2Page(this, HomeMyHomeActActivity.class);
		}
	}

	/**
	 * Set from the last successful group lookup; only groupid is passed on to ChatActivity.
	 */
	String groupid = "", groupname = "";

	/**
	 * Requests a chat group for the current user's fid and the fid held in the shared
	 * CommonDatas.HomeSqu, not this activity's homeSqu field.
	 */
	Runnable runable_getGroupid = new Runnable() {

		@Override
		public void run() {
			EcTalkGetModel addMods = new EcTalkGetModel();
			addMods.setFid1(CommonDatas.USERCONTENT.getFid() + "");
			addMods.setFid2(CommonDatas.HomeSqu.getFid() + "");
			EcTalkResultModel ect;
			ChartResultModel logResult = hcBus.CreateChatgroups(addMods);
			// A missing code or "0" counts as failure. Any other code together with a group model
			// opens a group chat (chatType 2) with the returned id.
			if (logResult != null && logResult.getCode() != null && !logResult.getCode().equals("0")) {

				ect = logResult.getFdImodel();

				if (ect == null) {
					ToastWindow(HomeHomeActActivity.this, logResult.getReason());

				} else {

					groupid = ect.getGroupid();
					groupname = ect.getGroupname();

					Intent intent = new Intent(HomeHomeActActivity.this,
							ChatActivity.class);
					// it is group chat
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", groupid);
					startActivity(intent);

				}
			} else {
				MSG_STR = logResult != null ? logResult.getReason() : "执行失败!";
				ToastWindow(HomeHomeActActivity.this, MSG_STR);
			}
			dismissProgressDialog();
		}
	};

	/**
	 * Queued only from the dialog's confirm button. It pairs the user's fid with
	 * CommonDatas.HomeSqu's fid, and the toast shows the server's reason or "执行失败!" when there was
	 * no response.
	 */
	Runnable runable_addFriends = new Runnable() {

		@Override
		public void run() {
			AddNewFriendsModel addMods = new AddNewFriendsModel();
			addMods.setFid(CommonDatas.USERCONTENT.getFid() + "");
			addMods.setFriendfid(CommonDatas.HomeSqu.getFid() + "");
			TerminalResponse logResult = hcBus.addFriendFamily(addMods);
			if (logResult == null || logResult.getCode() == null) {
				MSG_STR = "执行失败!";
			} else {
				MSG_STR = logResult.getCode();
			}

			ToastWindow(HomeHomeActActivity.this,
					logResult != null ? logResult.getReason() : MSG_STR);

			dismissProgressDialog();
		}
	};

	/**
	 * Queued once on load. The model's fids are always filled, but addGuest is called only when
	 * the user's fid is present and not "0", and its result is never read.
	 */
	Runnable runable_addFanke = new Runnable() {

		@Override
		public void run() {
			addMod.setFid(CommonDatas.USERCONTENT.getFid() + "");
			addMod.setGuestfid(CommonDatas.HomeSqu.getFid() + "");
			if (CommonDatas.USERCONTENT.getFid() != null
					&& !CommonDatas.USERCONTENT.getFid().equals("0"))
				hcBus.addGuest(addMod);

			dismissProgressDialog();
		}
	};

	/**
	 * Posted from onClick. It sets the question text, swaps the dialog background for an empty
	 * BitmapDrawable, and makes the dialog 80% of the screen width, so 1080 px gives 864.
	 */
	Runnable run_pop = new Runnable() {

		@Override
		public void run() {

			tv_content.setText("是否要添加好友？");
			WindowManager m = getWindowManager();
			Window dialogWindow = halfDialog.getWindow();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			halfDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(p);
			halfDialog.show(); // 显示对话框

		}
	};

	/**
	 * First load of the notes; mHandler is told only when the fetch returns a list, so a null
	 * result leaves the list as it was.
	 */
	Runnable runable = new Runnable() {

		@Override
		public void run() {
			favList = hmBus
					.getLifeNotes(bpMod);
			if (favList != null)
				mHandler.obtainMessage(0, MSG_STR).sendToTarget();
			dismissProgressDialog();
		}
	};

	/**
	 * Requests page 1 of up to 100 notes for the shown family; a missing family fid falls back to
	 * "1".
	 */
	private void getDatas() {

		bpMod = new BasePageModel();
		bpMod.setPage("1");
		bpMod.setPagesize("100");
		String fid = homeSqu.getFid() == null ? "1" : homeSqu.getFid();
		bpMod.setFid(fid + "");

	}

	/**
	 * Only what 0 is handled, and the MSG_STR object it carries is never read. The adapter gets a
	 * reference to favList, not a copy.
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
		}
	};

	private Button btn_cancel, btn_sure;
	private TextView tv_content;
	private LinearLayout actPopwinLayout;
	private LayoutInflater mInflater;
	private Dialog halfDialog;

	/**
	 * Inflates dialog_me_half once into halfDialog. Confirm dismisses it and queues
	 * runable_addFriends, and cancel only dismisses it.
	 */
	private void initDialog() {
		mInflater = getLayoutInflater();
		actPopwinLayout = (LinearLayout) mInflater.inflate(
				R.layout.dialog_me_half, null);
		btn_cancel = (Button) actPopwinLayout.findViewById(R.id.btn_cancel);
		btn_sure = (Button) actPopwinLayout.findViewById(R.id.btn_sure);
		tv_content = (TextView) actPopwinLayout.findViewById(R.id.tv_content);

		halfDialog = new Dialog(this, R.style.exitDialog);
		halfDialog.setContentView(actPopwinLayout);

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				halfDialog.dismiss();
				threadrunnable(runable_addFriends);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				halfDialog.dismiss();
			}
		});

	}

	/*------------关注列表--------------*/
	class MyZuJiListAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;

		class ViewCen {
			public TextView homezj_item_tv_title, homezj_item_tv_time,
					homezj_item_tv_content, homezj_item_tv_mes,
					homezj_item_tv_del, homezj_item_tv_tuji;
			public CircleImageView homezj_item_img;
			public ImageView homezj_item_iv_pic;
			public LinearLayout small_tiem;
		}

		private List<LiftNote_BackModel> list;

		public MyZuJiListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		/**
		 * Set by mScrollListener; true only while the list is flinging.
		 */
		private boolean mBusy = false;

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		private LayoutInflater inflater;

		public void setData(List<LiftNote_BackModel> listitem) {
			list = listitem;
		}

		@Override
		public int getCount() {

			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Binds one note row: the title, the content and time, an optional picture, and a nested
		 * list of replies. It also wires the picture and message-field clicks for that position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewCen holder;
			final String content = (list.get(position).getNotecontent() == null ? ""
					: list.get(position).getNotecontent());
			String fName = (list.get(position).getFamilynickname() == null ? ""
					: list.get(position).getFamilynickname());
			String nickname = (list.get(position).getUsernickname() == null ? ""
					: list.get(position).getUsernickname());
			String postTime = (list.get(position).getPostdate() == null ? ""
					: list.get(position).getPostdate());
			final List<LifeReplayModel> listlrm = list.get(position).getList();

			String imgUrl = (list.get(position).getPhoto() == null ? CommonDatas.HTTP_PIC_URL
					+ "/upfile/face.png"
					: CommonDatas.HTTP_PIC_URL + list.get(position).getPhoto());

			// noteimg is a comma-separated list of image paths; a missing value falls back to the
			// face placeholder, so the picture is shown.
			String tags = (list.get(position).getNoteimg() == null ? "/upfile/face.png"
					: list.get(position).getNoteimg());
			final String[] taglist = tags.split(",");
			// imgnote is empty only when the first path is empty, as for "" or ",b.jpg".
			String imgnote = taglist[0].equals("") ? "" : CommonDatas.HTTP_PIC_URL
					+ taglist[0];
			// A recycled row keeps its ViewCen holder in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewCen();
	
				convertView = inflater.inflate(R.layout.home_homezuji_list_items, null);

				holder.homezj_item_tv_title = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_title);
				holder.homezj_item_tv_time = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_time);
				holder.homezj_item_tv_content = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_content);
				holder.homezj_item_tv_mes = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_mes);
				holder.homezj_item_tv_del = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_del);
				holder.homezj_item_tv_tuji = (TextView) convertView
						.findViewById(R.id.homezj_item_tv_tuji);
				holder.homezj_item_img = (CircleImageView) convertView
						.findViewById(R.id.homezj_item_img);
				holder.homezj_item_iv_pic = (ImageView) convertView
						.findViewById(R.id.homezj_item_iv_pic);
				holder.small_tiem = (LinearLayout) convertView
						.findViewById(R.id.small_tiem);
				convertView.setTag(holder);
			} else {
				holder = (ViewCen) convertView.getTag();
			}
			holder.homezj_item_tv_title.setText(fName+ " " + nickname);
			

			SpannableString sstContent =  FaceConversionUtil.getInstace()
					.getExpressionString(HomeHomeActActivity.this, content);

			holder.homezj_item_tv_content.setText(sstContent);
			holder.homezj_item_tv_time.setText(TimeUtil.getsdfData(postTime));

			// With no first image, the picture is shrunk to 0x0 and the multi-image marker is
			// hidden; otherwise it is set to 280x280 pixels, since LayoutParams takes raw pixels.
			if (imgnote.equals("")) {
				mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL
						+ "/upfile/face.png", holder.homezj_item_iv_pic,false);

				ViewGroup.LayoutParams lp = holder.homezj_item_iv_pic.getLayoutParams();
				lp.width = 0;
				lp.height = 0;
				holder.homezj_item_tv_tuji.setVisibility(View.INVISIBLE);
				holder.homezj_item_iv_pic.setLayoutParams(lp);
			} else {

				ViewGroup.LayoutParams lp = holder.homezj_item_iv_pic
						.getLayoutParams();
				lp.width = 280;
				lp.height = 280;
				holder.homezj_item_iv_pic.setLayoutParams(lp);
				holder.homezj_item_iv_pic
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// For "a.jpg,b.jpg" the marker is shown; for a single path it stays hidden.
				if (taglist.length > 1) {
					holder.homezj_item_tv_tuji.setVisibility(View.VISIBLE);
				} else {
					holder.homezj_item_tv_tuji.setVisibility(View.INVISIBLE);
				}
				mImageLoader.DisplayImage(imgnote, holder.homezj_item_iv_pic,false);
			}
			// Rows on this screen never show the delete field.
			holder.homezj_item_tv_del.setVisibility(View.INVISIBLE);

			// Opens PhotoEnlargeActivity at index 0 with every path in taglist turned into a full
			// URL, so "a.jpg,b.jpg" passes two URLs.
			holder.homezj_item_iv_pic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (taglist != null && taglist.length > 0) {
						List<String> imageList = new ArrayList<String>();
						for (int i = 0; i < taglist.length; i++) {
							imageList.add(CommonDatas.HTTP_PIC_URL + taglist[i]);
						}
						Intent intent = new Intent(HomeHomeActActivity.this,
								PhotoEnlargeActivity.class);
						intent.putExtra("ID", 0);
						intent.putStringArrayListExtra("IMAGEURL",
								(ArrayList<String>) imageList);
						startActivity(intent);
					}
				}
			});
			//-----------评论列表-----------------------
			holder.small_tiem.removeAllViews();
			// The container was emptied just before this loop, so a reused row doesn't keep the
			// previous note's replies; one fresh item layout is inflated for each reply.
			for (int i = 0; i < listlrm.size(); i++) {
				View small = getLayoutInflater().inflate(
						R.layout.home_zujipinglun_list_item, null);
				TextView home_pinglun_item_title = (TextView) small
						.findViewById(R.id.home_pinglun_item_title);
				TextView home_pinglun_item_time = (TextView) small
						.findViewById(R.id.home_pinglun_item_time);
				TextView home_pinglun_tv_contents = (TextView) small
						.findViewById(R.id.home_pinglun_tv_contents);
				TextView home_pinglun_item_number = (TextView) small
						.findViewById(R.id.home_pinglun_item_number);
				CircleImageView homepinglun_item_img = (CircleImageView) small
						.findViewById(R.id.homepinglun_item_img);

				holder.small_tiem.addView(small);
				home_pinglun_item_title.setText(listlrm.get(i).getUsernickname());
				home_pinglun_item_time.setText(TimeUtil.getsdfData(listlrm.get(i).getReplydate()+""));

				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(
								HomeHomeActActivity.this,
								listlrm.get(i).getReplycontent());
				home_pinglun_tv_contents.setText(spannableString);
				// The reply number field is always left blank.
				home_pinglun_item_number.setText("");

				String replyImgUrl = (listlrm.get(i).getPhoto() == null ? CommonDatas.HTTP_PIC_URL
						+ "/upfile/face.png"
						: CommonDatas.HTTP_PIC_URL
								+ listlrm.get(i).getPhoto());

				mImageLoader.DisplayImage(replyImgUrl, homepinglun_item_img,false);

			}
			//-----------------------
			
			holder.homezj_item_tv_mes.setOnClickListener(new View.OnClickListener() {

				// Shows the reply panel, focuses the input and asks InputMethodManager for the
				// soft keyboard. It then records this note's lid in pid, so the send button
				// replies to this note.
				@Override
				public void onClick(View arg0) {
					ll_all_pinglun.setVisibility(View.VISIBLE);
					et_pinglun_contents.setFocusable(true);
					et_pinglun_contents.setFocusableInTouchMode(true);
					et_pinglun_contents.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) et_pinglun_contents
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager
							.showSoftInput(et_pinglun_contents, 0);
					pid = list.get(position).getLid();

				}
			});
			if (!mBusy) {

				mImageLoader.DisplayImage(imgUrl, holder.homezj_item_img,false);
			} else {
				mImageLoader.DisplayImage(imgUrl, holder.homezj_item_img,false);
			}
			return convertView;
		}

	}

	/**
	 * Tapping a row closes any open reply panel and the ll_facechoose view.
	 */
	class onItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View views, int position,
				long id) {
			ll_all_pinglun.setVisibility(View.GONE);
			view.setVisibility(View.GONE);

		}
	}

	/**
	 * Sets the adapter's busy flag to true only during a fling and to false when the list is idle
	 * or touch-scrolled, then redraws the list after every state change.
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

}
