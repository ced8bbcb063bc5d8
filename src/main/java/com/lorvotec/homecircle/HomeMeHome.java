/*
 * Shows the user's family page, or, while the user's fid is "0", a panel for finding a partner by
 * phone number and handling the partner request. Work passed to threadrunnable calls
 * HomeContentsBusswork, then reaches the views by posting runnables to handler or by sending
 * message 0 to mHandler. A request goes through FindUser, a confirm dialog and SendMessage. The
 * receiver answers it with CreateFamily, sending 同意 or 拒绝, and delMessage withdraws it.
 * CommonDatas.isFlagToSendMessage (0 none pending, 1 pending) and CommonDatas.fdiMod carry the
 * state between these steps, and run_popquxiao redraws the search box from that flag.
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.model.AddHalfModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.FamilyDetailInfoModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.myviews.CircleImageView;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.ToastUtil;

public class HomeMeHome extends HomeBaseActivity {

	private HomeContentsBusswork hcBus = new HomeContentsBusswork();
	private LinearLayout home_me_friends,home_me_myact,home_me_zuji,home_me_keren,home_me_clock,home_me_setting;
	private LinearLayout lly_me_add;//添加对方
	private RelativeLayout rel_me_title;//我的家信息
	private Button btn_me_other_phone,btn_register_regis,btn_cancel,btn_sure,btn_cancel_chazhao,btn_sure_chazhao,
	btn_register_authcode;//查找，注册，取消，同意，取消查找，同意查找
	private CircleImageView homeme_img_head;
	private Dialog halfDialog,chaozhaoDialog;

	private Button btn_tag_one, btn_tag_two, btn_tag_three;// 兴趣标签
	RatingBar homeme_ratingBar1;// 评分
	private TextView homeme_name, homeme_contents;// 名称、我的家庭介绍
	private TextView tv_content,tv_content1,wait_other_tv_anjia;// 等待对方通知安家
	private EditText me_other_phone;//添加对方手机号

	private LayoutInflater mInflater;  
	private PopupWindow actPop;
	private LinearLayout actPopwinLayout,chaozhaoPopwinLayout;
	/**
	 * Sender and receiver ids of an incoming request, set in runable_familydetail and sent by
	 * getEditDatas2 when the request is answered.
	 */
	String auserid,buserid;
	/**
	 * Text of the incoming request, which run_pop puts into the dialog.
	 */
	String tishi = "";
	String tags="";
	private AddHalfModel addHalf;
	private AddHalfModel addHalf3;
	/**
	 * Latest family detail, replaced on each runable_familydetail run and read by mHandler and
	 * getEditDatas2, so answering a request needs a load first.
	 */
	private FamilyDetailInfoModel logResult;//家庭详情
	private BasePageModel baseModel;
	private String userphone;
	/**
	 * Answer sent with CreateFamily: 同意 from the sure button, 拒绝 from the cancel branch in
	 * onClick.
	 */
	String isTY ="同意";
	String meFid;

	ImageLoader mImageLoader;
	/** 主线程 等待传递数据*/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes only from runable_familydetail once the user has a family; its obj
			// is not read, and all data comes from the logResult field.
			switch (msg.what) {
			case 0:


				ImageLoader mImageLoader = new ImageLoader(HomeMeHome.this);
				// The ""+ turns a null photo into the text "null" instead of failing.
				CommonDatas.PHOTOTOUXIANG=""+logResult.getPhoto();
				mImageLoader.DisplayImage(CommonDatas.PHOTOTOUXIANG,
						homeme_img_head, false);

				String familyTags= logResult.getTags();
				// Only up to three comma-separated tags are shown, a button with no tag is hidden
				// and one with a tag is shown again. For example, "a,b" fills the first two buttons
				// and hides the third. A null tag string, or one of a single character, leaves the
				// buttons as they are.
				if(familyTags!=null&&familyTags.length()>1){
					String[] taglist = familyTags.split(",");
					if (taglist.length>0) {
						if (taglist[0]!=null) {
							btn_tag_one.setText(taglist[0]);
							btn_tag_one.setVisibility(View.VISIBLE);
						}else {
							btn_tag_one.setVisibility(View.GONE);
						}
						if (taglist.length>1&&taglist[1]!=null) {
							btn_tag_two.setText(taglist[1]);
							btn_tag_two.setVisibility(View.VISIBLE);
						}else {
							btn_tag_two.setVisibility(View.GONE);
						}
						if (taglist.length>2&&taglist[2]!=null) {
							btn_tag_three.setText(taglist[2]);
							btn_tag_three.setVisibility(View.VISIBLE);
						}else {
							btn_tag_three.setVisibility(View.GONE);
						}
					}
				}

				// A family with no introduction shows the default 我的家庭我做主.
				homeme_contents.setText(logResult.getIntroduce()==null?"我的家庭我做主":logResult.getIntroduce());

				// A null or empty score shows 2.5 stars; any other value must parse as a float,
				// e.g. "4" gives 4.0.
				homeme_ratingBar1
				.setRating(Float.parseFloat(logResult.getScore()==null||logResult.getScore().equals("")?"2.5":logResult.getScore()));
				// Both partners' nicknames, e.g. A | B, so the header names the pair.
				homeme_name.setText(logResult.getA_nickname()+" | "+ logResult.getB_nickname());
				mImageLoader.DisplayImage(CommonDatas.HTTP_PIC_URL+logResult.getPhoto(),homeme_img_head, false);
				backgroup_bg_tv.setText(""+logResult.getNickname());
				// Swaps the add-partner panel for the family header, since this message is only
				// sent when the user has a family.
				lly_me_add.setVisibility(View.GONE);
				rel_me_title.setVisibility(View.VISIBLE);

				CommonDatas.AMAP_POINTS = logResult.getMaps();
				break;
			default:
				break;
			}
		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_me);
		// initDatas must run first: initView attaches listeners to btn_cancel and
		// btn_cancel_chazhao, which only initPop creates.
		initDatas();
		initView();

	}
	private void initView(){
		initBaseView();
		mImageLoader = new ImageLoader(HomeMeHome.this);
		rel_me_title = (RelativeLayout) findViewById(R.id.rel_me_title);
		lly_me_add = (LinearLayout) findViewById(R.id.lly_me_add);
		home_me_friends = (LinearLayout) findViewById(R.id.home_me_friends);
		home_me_myact = (LinearLayout) findViewById(R.id.home_me_myact);
		home_me_zuji = (LinearLayout) findViewById(R.id.home_me_zuji);
		home_me_keren = (LinearLayout) findViewById(R.id.home_me_keren);
		home_me_clock = (LinearLayout) findViewById(R.id.home_me_clock);
		home_me_setting = (LinearLayout) findViewById(R.id.home_me_setting);
		homeme_img_head = (CircleImageView) findViewById(R.id.homeme_img_head);
		btn_tag_one = (Button) findViewById(R.id.btn_tag_one);
		btn_tag_two = (Button) findViewById(R.id.btn_tag_two);
		btn_tag_three = (Button) findViewById(R.id.btn_tag_three);
		homeme_ratingBar1 = (RatingBar) findViewById(R.id.homeme_ratingBar1);
		homeme_name = (TextView) findViewById(R.id.homeme_name);
		homeme_contents = (TextView) findViewById(R.id.homeme_contents);
		wait_other_tv_anjia = (TextView) findViewById(R.id.wait_other_tv_anjia);


		backgroup_btn_back.setText("");//title左
		Drawable drawable = getResources().getDrawable(R.drawable.set);
		// The settings icon is drawn at a quarter of its size, e.g. 80x80 becomes 20x20.
		drawable.setBounds(0, 0, drawable.getMinimumWidth()/4, drawable.getMinimumHeight()/4);
		backgroup_btn_back.setCompoundDrawables(drawable, null, null, null);
		backgroup_btn_back.setText("设置");
		// A fid other than "0" means the user already has a family, so the header shows; otherwise
		// the add panel and an invite button show. With no USERCONTENT neither branch runs, and
		// the layout's own visibility stays.
		if(CommonDatas.USERCONTENT != null){
			if(CommonDatas.USERCONTENT.getFid() != null && !CommonDatas.USERCONTENT.getFid().equals("0")){
				rel_me_title.setVisibility(View.VISIBLE);
				lly_me_add.setVisibility(View.GONE);
				backgroup_bg_tv.setText("我家");
			} else	{
				rel_me_title.setVisibility(View.GONE);
				lly_me_add.setVisibility(View.VISIBLE);
				backgroup_bg_tv.setText("添加对方");
				backgroup_btn_send.setText("邀请");
			}
		}
		btn_me_other_phone = (Button) findViewById(R.id.btn_me_other_phone);
		me_other_phone = (EditText) findViewById(R.id.me_other_phone);
		backgroup_btn_back.setOnClickListener(this);
		home_me_friends.setOnClickListener(this);
		home_me_myact.setOnClickListener(this);
		home_me_zuji.setOnClickListener(this);
		home_me_keren.setOnClickListener(this);
		home_me_clock.setOnClickListener(this);
		home_me_setting.setOnClickListener(this);
		backgroup_btn_send.setOnClickListener(this);
		btn_me_other_phone.setOnClickListener(this);
		// Both dialogs' cancel buttons go through onClick, while their sure buttons get their own
		// listeners in initPop.
		btn_cancel.setOnClickListener(this);
		btn_cancel_chazhao.setOnClickListener(this);
		homeme_img_head.setOnClickListener(this);
		// Draws the search box from isFlagToSendMessage at once, so a request sent earlier shows
		// as pending before any load.
		handler.post(run_popquxiao);
		// The family detail is loaded in onResume, which follows at once.
	}
	private void initDatas(){
		initPop();
	}
	/**
	 * Both dialogs inflate the same layout, so their cancel buttons share R.id.btn_cancel and
	 * reach one onClick branch; the flag field tells which dialog was shown.
	 */
	private void initPop(){
		mInflater = getLayoutInflater();   //填充
		actPopwinLayout = (LinearLayout)mInflater.inflate(R.layout.dialog_me_half, null);
		btn_cancel = (Button) actPopwinLayout.findViewById(R.id.btn_cancel);
		btn_sure = (Button) actPopwinLayout.findViewById(R.id.btn_sure);
		tv_content = (TextView) actPopwinLayout.findViewById(R.id.tv_content);

		halfDialog = new Dialog(this,R.style.exitDialog);
		halfDialog.setContentView(actPopwinLayout);

		chaozhaoPopwinLayout = (LinearLayout)mInflater.inflate(R.layout.dialog_me_half, null);
		btn_cancel_chazhao = (Button) chaozhaoPopwinLayout.findViewById(R.id.btn_cancel);
		btn_sure_chazhao = (Button) chaozhaoPopwinLayout.findViewById(R.id.btn_sure);
		tv_content1 = (TextView) chaozhaoPopwinLayout.findViewById(R.id.tv_content);

		chaozhaoDialog = new Dialog(this,R.style.exitDialog);
		chaozhaoDialog.setContentView(chaozhaoPopwinLayout);

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Accepting an incoming request: the dialog closes first, then CreateFamily runs
				// with 同意.
				halfDialog.dismiss();
				isTY="同意";
				threadrunnable(runablesurehalf);
			}
		});
		btn_sure_chazhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				chaozhaoDialog.dismiss();

				// A second request is blocked while one is pending (flag 1).
				if(CommonDatas.isFlagToSendMessage==0)
				{

					threadrunnable(runablesendmessage);
				}else {
					ToastUtil.show(HomeMeHome.this, "您已发送过添加另一半请求！");
				}
			}
		});
	}

	private void getEditDatas() {
		userphone = me_other_phone.getText()+"";
	}
	/**
	 * Fid and user id come from the saved preferences userfid and useruid; a missing key becomes
	 * an empty string.
	 */
	private void getEditDatasFamilydetail() {
		baseModel=new BasePageModel();
		baseModel.setFid(sp.getString("userfid", ""));
		baseModel.setUserid(sp.getString("useruid", ""));

	}

	/**
	 * Needs logResult from a family detail load, whose msgid names the request being answered,
	 * plus auserid and buserid from the same load.
	 */
	private void getEditDatas2() {
		userphone = me_other_phone.getText()+"";
		addHalf = new AddHalfModel();
		addHalf.setAuid(auserid);
		addHalf.setBuid(buserid);
		addHalf.setIsselected(isTY);
		addHalf.setMsgid(logResult.getMsgid()+"");
	}
	/**
	 * The request goes from this user's id to CommonDatas.B_USERID as message type 2, with a text
	 * built from the user's nickname.
	 */
	private void getEditDatas3() {
		userphone = me_other_phone.getText()+"";
		addHalf3 = new AddHalfModel();
		addHalf3.setFromfid(CommonDatas.USERCONTENT.getUserid()+"");
		addHalf3.setTofid(CommonDatas.B_USERID);
		addHalf3.setMsgtype("2");
		addHalf3.setMsgcontent(CommonDatas.USERCONTENT.getNickname()+"向您发送了一条共同组建家庭的请求，您是否同意？");
	}





	/**
	 * Loads the family detail and saves the user's nickname and photo in preferences. It then does
	 * one of these: fills the header, shows an incoming request, shows the user's own pending
	 * request, opens HomeMyHomeSetting or sends the user to login. A null response only dismisses
	 * the progress dialog.
	 */
	Runnable runable_familydetail = new Runnable() {
		@Override
		public void run() {
			getEditDatasFamilydetail();
			logResult = new FamilyDetailInfoModel();
			logResult = hcBus.FamilyDetail(HomeMeHome.this,
					baseModel);

			if (logResult != null ) {
				CommonDatas.fdiMod = logResult;
				// Without the logged-in user, the else branch below sends the user back to login.
				if(logResult.getA_userid() != null && CommonDatas.USERCONTENT != null)
				{
					// The user is partner A when their id equals a_userid, so A's nickname is
					// saved; otherwise B's is.
					if (logResult.getA_userid()
							.equals(CommonDatas.USERCONTENT.getUserid()  )) {

						
						sp.edit()
						.putString(
								"nickname",
								logResult.getA_nickname()+"")
								.commit();

					} else {
						
						
						sp.edit()
						.putString(
								"nickname",
								logResult.getB_nickname()+"")
								.commit();
					}

				}


				// The stored photo address is HTTP_PIC_URL plus the photo value, so other screens
				// can load it as is.
				sp.edit()
				.putString(
						"nickface",
						CommonDatas.HTTP_PIC_URL
						+ logResult.getPhoto())
						.commit();

				if(CommonDatas.USERCONTENT != null && CommonDatas.USERCONTENT.getFid() != null)
				{
					if (!CommonDatas.USERCONTENT.getFid().equals("0"))
					{
						mHandler.obtainMessage(0, MSG_STR).sendToTarget();
					}


					// No family yet: tofid tells whether a request is open, e.g. tofid "0" means
					// none.
					if (CommonDatas.USERCONTENT.getFid().equals("0")) {

						if ((logResult != null && !logResult.getTofid()
								.equals("0"))) {
							MSG_STR = "1";
							tags = "1";
						} else {
							MSG_STR = "0";
							tags = "0";

						}

						if (!MSG_STR.equals("0")) {


							// Someone else sent the request, so this user is the receiver: the
							// dialog is shown for an answer and both ids are kept for
							// getEditDatas2. The ids are set after the post, but run_pop does not
							// read them.
							if(!logResult.getFromfid().equals(CommonDatas.USERCONTENT.getUserid()))
							{
								
								tishi =logResult.getMsgcontent()+"";

								handler.post(run_pop);
								auserid = logResult.getFromfid()+"";
								buserid = logResult.getTofid()+"";
							}
							else
							{
								
								// The user's own request is still open, so the box shows the
								// waiting state with a 取消 button.
								CommonDatas.isFlagToSendMessage = 1;

								handler.post(run_popquxiao);
							}


						} else {
							// No open request, so the pending flag is cleared. If the detail
							// already carries a family id, the pair is formed and the settings
							// page opens.
							CommonDatas.isFlagToSendMessage = 0;
							handler.post(run_popquxiao);
							if(!logResult.getFid().equals("0"))
							{

								CommonDatas.fdiMod = logResult;
								intent2Page(HomeMeHome.this, HomeMyHomeSetting.class);
							}
						}
					} else if (logResult
							.getNickname() == null) {
						CommonDatas.fdiMod = logResult;
						intent2Page(HomeMeHome.this, HomeMyHomeSetting.class);
					}
				}
				else
				{
					// Without USERCONTENT or its fid, the saved password is cleared and the login
					// page opens.
					sp.edit()
					.putString(
							"USERPWD",
							"")
							.commit();
					ToastWindow(HomeMeHome.this,
							"登陆失败，请重新登陆!");
					intent2Page(HomeMeHome.this, HomeLogin.class);
				}

			}

			// Reached on every path, including a null response, so the progress dialog never stays
			// open.
			dismissProgressDialog();

		}
	};

	/**
	 * Looks up the typed phone. Code "1" opens the confirm dialog; any other code, or no response
	 * (MSG_STR becomes 执行失败!), shows the not-found toast.
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			getEditDatas();

			TerminalResponse logResult = hcBus.FindUser(HomeMeHome.this,userphone);
			if (logResult != null && logResult.getCode() != null ) {
				MSG_STR = logResult.getCode();
			}else {
				MSG_STR="执行失败!";
			}

			if (MSG_STR.equals("1")) {
				handler.post(run_pop2);
			}else {
				ToastWindow(HomeMeHome.this, "你查找的用户不存在");
			}
			dismissProgressDialog();
		}
	};
	/**
	 * On code "1" a refusal shows the server's reason, while an acceptance opens the settings
	 * page. A failure shows the reason, or 执行失败! when there is no response.
	 */
	Runnable runablesurehalf = new Runnable() {
		@Override
		public void run() {
			getEditDatas2();

			TerminalResponse logResult = hcBus.CreateFamily(HomeMeHome.this,addHalf);
			if (logResult != null && logResult.getCode() != null ) {
				MSG_STR = logResult.getCode();
			}else {
				MSG_STR="执行失败!";
			}

			if (MSG_STR.equals("1")) {
				if(isTY.equals("拒绝"))
				{
					ToastWindow(HomeMeHome.this, logResult.getReason());
				}
				else
				{
					intent2Page(HomeMeHome.this, HomeMyHomeSetting.class);
				}
			}else {

				ToastWindow(HomeMeHome.this, logResult != null ? logResult.getReason()+"" : MSG_STR);
			}
			dismissProgressDialog();
		}
	};
	/**
	 * On success it marks the request pending and redraws the box, then reloads the detail so
	 * CommonDatas.fdiMod holds the new msgid that runabledelmessage later deletes.
	 */
	Runnable runablesendmessage = new Runnable() {
		@Override
		public void run() {
			getEditDatas3();

			TerminalResponse logResult = hcBus.SendMessage(HomeMeHome.this,addHalf3);
			if (logResult != null && logResult.getCode() != null ) {
				MSG_STR = logResult.getCode();
			}else {
				MSG_STR="执行失败!";
			}

			if (MSG_STR.equals("1")) {
				CommonDatas.isFlagToSendMessage = 1;

				handler.post(run_popquxiao);

				getEditDatasFamilydetail();
				FamilyDetailInfoModel logResult1 = hcBus.FamilyDetail(HomeMeHome.this,
						baseModel);
				// A failed reload keeps the family detail loaded before, so cancelling still has one.
				if (logResult1 != null) {
					CommonDatas.fdiMod = logResult1;
				}

				ToastWindow(HomeMeHome.this, logResult.getReason());
			}else {

				ToastWindow(HomeMeHome.this, logResult != null ? logResult.getReason()+"" : MSG_STR);
			}
			dismissProgressDialog();
		}
	};
	/**
	 * Withdraws the pending request by the msgid in CommonDatas.fdiMod, so an earlier load must
	 * have set fdiMod; on success the flag returns to 0 and the search box is enabled again.
	 */
	Runnable runabledelmessage = new Runnable() {
		@Override
		public void run() {
			AddHalfModel delHalf = new AddHalfModel();
			delHalf.setMsgid(CommonDatas.fdiMod.getMsgid()+"");
			TerminalResponse logResult = hcBus.delMessage(HomeMeHome.this,delHalf);
			if (logResult != null && logResult.getCode() != null ) {
				MSG_STR = logResult.getCode();
			}else {
				MSG_STR="执行失败!";
			}

			if (MSG_STR.equals("1")) {
				CommonDatas.isFlagToSendMessage = 0;

				handler.post(run_popquxiao);

				ToastWindow(HomeMeHome.this, logResult.getReason());
			}else {

				ToastWindow(HomeMeHome.this, logResult != null ? logResult.getReason()+"" : MSG_STR);
			}
			dismissProgressDialog();
		}
	};
	/**
	 * Which dialog was shown last: "0" for the incoming request (run_pop), "1" for the search
	 * confirm (run_pop2). The shared cancel sends a refusal only for "0".
	 */
	String flag = "1";
	Runnable run_pop = new Runnable() {
		@Override
		public void run() {
			flag = "0";
			tv_content.setText(tishi);		

			// In this dialog the cancel button doubles as refuse.
			btn_cancel.setText("拒绝");
			WindowManager m = getWindowManager();
			Window dialogWindow = halfDialog.getWindow();
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

			android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
			halfDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			// The dialog takes 80% of the screen width, e.g. 1080 px gives 864 px.
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);
			halfDialog.show();
		}
	};


	/**
	 * With flag 0 the box is empty and editable with the add icon and a 查找 button. With flag 1 it
	 * is disabled, shows a waiting text, and the button becomes 取消.
	 */
	Runnable run_popquxiao = new Runnable() {
		@Override
		public void run() {
			
			if(CommonDatas.isFlagToSendMessage==0)
			{
				btn_me_other_phone.setText("查找");
				Drawable drawable= getResources().getDrawable(R.drawable.home_add);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				me_other_phone.setCompoundDrawables(drawable,null,null,null);
				me_other_phone.setText("");
				me_other_phone.setHint("请输入对方的手机号码");
				me_other_phone.setEnabled(true);
			}
			else
			{
				btn_me_other_phone.setText("取消");
				Drawable drawable= getResources().getDrawable(R.drawable.home_notice);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				me_other_phone.setCompoundDrawables(drawable,null,null,null);
				me_other_phone.setText("等待对方接受,快去通知ta吧!");
				me_other_phone.setEnabled(false);
			}
		}
	};
	/**
	 * Same as the pending branch of run_popquxiao, but sets the flag to 1 itself first.
	 */
	Runnable run_popquxiao2 = new Runnable() {
		@Override
		public void run() {
			CommonDatas.isFlagToSendMessage = 1;
			btn_me_other_phone.setText("取消");
			Drawable drawable= getResources().getDrawable(R.drawable.home_notice);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			me_other_phone.setCompoundDrawables(drawable,null,null,null);
			me_other_phone.setText("等待对方接受快去通知ta吧！");
			me_other_phone.setEnabled(false);
		}
	};
	/**
	 * Marks the confirm dialog as the last one shown, so its cancel sends no refusal.
	 */
	Runnable run_pop2 = new Runnable() {
		@Override
		public void run() {
			flag = "1";
			tv_content1.setText("确定对方是你的另一半？");	
			WindowManager m = getWindowManager();
			Window dialogWindow = chaozhaoDialog.getWindow();
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

			android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
			chaozhaoDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			p.width = (int) (d.getWidth() * 0.8);
			dialogWindow.setAttributes(p);
			chaozhaoDialog.show();
		}
	};
	@Override
	public void onClick(View v) {
		// Each family page opens only when the fid is set and not "0"; otherwise toastTishi is
		// shown.
		if(v.getId()== R.id.home_me_myact){

			if(CommonDatas.USERCONTENT.getFid() != null && !CommonDatas.USERCONTENT.getFid().equals("0"))
			{
				CommonDatas.UserFid = CommonDatas.USERCONTENT.getFid();//显示我自己的家庭

				intent2Page(this, HomeMyHomeActActivity.class);
			}
			else {
				ToastUtil.show(this, toastTishi);
			}
		}else if(v.getId() == R.id.home_me_clock){

			if(CommonDatas.USERCONTENT.getFid() != null && !CommonDatas.USERCONTENT.getFid().equals("0"))
			{

				intent2Page(this, HomeWarnUandMeActivity.class);
			}
			else {
				ToastUtil.show(this, toastTishi);
			}
		}else if(v.getId() == R.id.backgroup_btn_send){

			// An smsto: address with no number opens a messaging app with the invite text and no
			// recipient filled in.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", "您的好友邀请你一起玩家庭圈http://www.family-app.example（家庭圈客户端）");
			startActivity(intent);
		}else if(v.getId()== R.id.backgroup_btn_back){
			intent2Page(this, HomeSetting.class);

		}else if(v.getId() == R.id.home_me_setting){
			if(CommonDatas.USERCONTENT.getFid() != null && !CommonDatas.USERCONTENT.getFid().equals("0"))
			{

				intent2Page(this, HomeMyHomeSetting.class);
			}
			else {
				ToastUtil.show(this, toastTishi);
			}
		}else if(v.getId() == R.id.home_me_keren){
			if(CommonDatas.USERCONTENT.getFid() != null && !CommonDatas.USERCONTENT.getFid().equals("0"))
			{

				intent2Page(this, HomeMyFangKeActivity.class);
			}
			else {
				ToastUtil.show(this, toastTishi);
			}
		}else if(v.getId() == R.id.home_me_zuji){
			if(CommonDatas.USERCONTENT.getFid() != null && !CommonDatas.USERCONTENT.getFid().equals("0"))
			{
				Log.e("CXJZ", "进入--------------");
				CommonDatas.UserFid = CommonDatas.USERCONTENT.getFid();//显示我自己的足迹
				intent2Page(this, HomeMyZuJiActivity.class);
			}
			else {
				ToastUtil.show(this, toastTishi);
			}

		}else if(v.getId() == R.id.home_me_friends){
			if(CommonDatas.USERCONTENT.getFid() != null && !CommonDatas.USERCONTENT.getFid().equals("0"))
			{
				CommonDatas.UserFid = CommonDatas.USERCONTENT.getFid();//显示我自己的朋友
				intent2Page(this, HomeMyFriendsActivity.class);
			}
			else {
				ToastUtil.show(this, toastTishi);
			}

		}else if(v.getId() == R.id.btn_me_other_phone){
			// The typed number is compared with the saved USERTEL, so the user's own number stops
			// here. With flag 1 the button reads 取消 and withdraws the request instead of
			// searching.
			if(sp.getString("USERTEL", "").equals(me_other_phone.getText()+""))
			{
				ToastUtil.show(this, "不能添加自己为另一半！");
			}
			else if(CommonDatas.isFlagToSendMessage==0)
			{
				threadrunnable(runable);
			}
			else
			{
				threadrunnable(runabledelmessage);
			}
		}else if(v.getId() == R.id.btn_cancel){

			// Either dialog's cancel arrives here, so both are dismissed.
			halfDialog.dismiss();
			chaozhaoDialog.dismiss();
			isTY="拒绝";
			if(!flag.equals("1"))
			{
				threadrunnable(runablesurehalf);
			}

		}else if(v.getId() == R.id.homeme_img_head){
			intent2Page(this, HomeMyHomeSetting.class);//家庭设置页面
		}


	}
	@Override
	protected void onResume() {
		super.onResume();

		// Family detail is loaded on first show and reloaded each time the screen returns, so a
		// request accepted meanwhile is picked up.
		threadrunnable(runable_familydetail);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event goes to exits and is consumed; repeats from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			exits(HomeMeHome.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}




}
