/*
 * Hosts the signed-in home screen: a TabHost with five tab activities switched from a bottom
 * RadioGroup, plus a centre ToggleButton that opens a full-screen popup with three shortcuts.
 * onCreate reads the saved phone number (USERTEL) from preferences and uses it both to register
 * with Tencent XG push and to log in to the EaseMob chat service; after login, contacts, the
 * blacklist and groups are synced into memory and the local database. The static tabHost lets
 * changeTo switch tabs from other classes. The toggle state drives the popup: checking it shows
 * the menu, and unchecking it (on tab change, background tap, back key or menu choice) dismisses
 * it.
 */
package com.lorvotec.homecircle;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.ToastUtil;
import com.lorvotec.homecircle.xg.NotificationService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户主页
 */
@SuppressWarnings("deprecation")
public class HomeCilclePageActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Assigned at the findViewById call in onCreate and later used by onCheckedChanged to reselect
	 * the "me" button; the local variable of the same name further down in onCreate shadows it
	 * only inside that method.
	 */
	private static RadioButton home_rb_me;

	LinearLayout all_ll_homepage;
	private NotificationService notificationService;
	private IntentFilter intentFilter;
	private MsgReceiver updateListViewReceiver;

	/**
	 * Static so changeTo can reach it without an instance; it holds the TabHost of the most
	 * recently created instance of this activity.
	 */
	private static TabHost tabHost;

	/**
	 * Obtained once in getXgMessage; both push callbacks fill obj and send it to HandlerExtension,
	 * which logs it.
	 */
	Message m = null;
	/**
	 * Built in initPop, then replaced with a new PopupWindow each time the toggle is checked, so
	 * dismiss always acts on the latest one.
	 */
	PopupWindow actPop;
	private LayoutInflater mInflater;
	private LinearLayout actPopwinLayout, home_plus_addparty, home_plus_addzuji,
			home_plus_addremind;
	private TextView radiobtn;


	/**
	 * Set from the push callback's data by string concatenation, so a null token becomes the text
	 * "null".
	 */
	private String tokenid="";
	/**
	 * 当前记录选项的自定义toggle
	 */
	private ToggleButton toggleBtn;
	/**
	 * Private "HomeShares" preferences; the USERTEL key is both the push account and the chat
	 * login name, and it defaults to "" when absent.
	 */
	public SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_home);

		// Must come before getXgMessage and getECmsg, which read USERTEL from it.
		sp = this.getSharedPreferences("HomeShares", Context.MODE_PRIVATE);

		// The receiver and filter are created here, registered in getXgMessage and unregistered in
		// onDestroy.
		updateListViewReceiver = new MsgReceiver();
		notificationService = NotificationService.getInstance(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		// Runs before any listener is attached, because the RadioGroup and background listeners
		// below call toggleBtn.setChecked and need the field set.
		initPop();
		getXgMessage();
		getECmsg();
		home_rb_me = (RadioButton) findViewById(R.id.home_rb_me);
		all_ll_homepage = (LinearLayout) findViewById(R.id.all_ll_homepage);

		tabHost = this.getTabHost();
		// The first four tab intents carry FLAG_ACTIVITY_CLEAR_TOP; the HomeMe intent added last
		// has no flags.
		Intent intent = new Intent().setClass(this, HomeSquActPageActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabSpec spec = tabHost.newTabSpec("HomeCircle").setIndicator("广场")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost.newTabSpec("HomeMess").setIndicator("消息")
				.setContent(intent);
		tabHost.addTab(spec);

		// 加号中心按钮
		intent = new Intent().setClass(this, HomeActSend.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// No RadioGroup case selects this tag; the centre toggle opens the popup instead, so this
		// tab is reached only through changeTo("HomeAdds").
		spec = tabHost.newTabSpec("HomeAdds").setIndicator("添加").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, HomeFound.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = tabHost.newTabSpec("HomeDiscover").setIndicator("发现")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, HomeMeHome.class);
		spec = tabHost.newTabSpec("HomeMe").setIndicator("我家")
				.setContent(intent);
		tabHost.addTab(spec);

		// Index 4 is the fifth tab added, "HomeMe", so the screen opens on 我家.
		tabHost.setCurrentTab(4);
		// 获取导航条RadioGroup对应的对象
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.home_rg_container);

		RadioButton home_rb_juju = (RadioButton) findViewById(R.id.home_rb_juju);

		Drawable home_squ_btn = getResources().getDrawable(
				R.drawable.home_squ_btn);
		// setCompoundDrawables draws with these bounds, so each icon is shown at a third of its
		// minimum size; for example, a 150x120 drawable shows as 50x40.
		home_squ_btn.setBounds(0, 0, home_squ_btn.getMinimumWidth() / 3,
				home_squ_btn.getMinimumHeight() / 3);
		home_rb_juju.setCompoundDrawables(null, home_squ_btn, null, null);

		RadioButton home_rb_friends = (RadioButton) findViewById(R.id.home_rb_friends);

		Drawable home_mes_btn = getResources().getDrawable(
				R.drawable.home_mes_btn);
		home_mes_btn.setBounds(0, 0, home_mes_btn.getMinimumWidth() / 3,
				home_mes_btn.getMinimumHeight() / 3);
		home_rb_friends.setCompoundDrawables(null, home_mes_btn, null, null);

		RadioButton home_rb_discover = (RadioButton) findViewById(R.id.home_rb_discover);

		Drawable home_found_btn = getResources().getDrawable(
				R.drawable.home_found_btn);
		home_found_btn.setBounds(0, 0, home_found_btn.getMinimumWidth() / 3,
				home_found_btn.getMinimumHeight() / 3);
		home_rb_discover.setCompoundDrawables(null, home_found_btn, null, null);

		RadioButton home_rb_me = (RadioButton) findViewById(R.id.home_rb_me);

		Drawable home_myhome_btn = getResources().getDrawable(
				R.drawable.home_myhome_btn);
		home_myhome_btn.setBounds(0, 0, home_myhome_btn.getMinimumWidth() / 3,
				home_myhome_btn.getMinimumHeight() / 3);
		home_rb_me.setCompoundDrawables(null, home_myhome_btn, null, null);

		// 设置RadioGroup中的RadioButton被选中的监听事件
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Every case also unchecks the toggle, which, through onCheckedChanged,
						// dismisses any open popup.
						switch (checkedId) {
						case R.id.home_rb_juju:
							tabHost.setCurrentTabByTag("HomeCircle");
							toggleBtn.setChecked(false);
							break;
						case R.id.home_rb_friends:
							tabHost.setCurrentTabByTag("HomeMess");
							toggleBtn.setChecked(false);
							break;
						case R.id.home_rb_discover:
							tabHost.setCurrentTabByTag("HomeDiscover");
							toggleBtn.setChecked(false);
							break;
						case R.id.home_rb_me:
							tabHost.setCurrentTabByTag("HomeMe");
							toggleBtn.setChecked(false);
							break;
						}
					}
				});
		// Tapping the page background closes the popup by unchecking the toggle.
		all_ll_homepage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleBtn.setChecked(false);
			}
		});
	}

	/**
	 * Inflates activity_home_centerplus as a full-screen, non-focusable popup, routes its three
	 * entries to onClick, and routes the centre toggle to onCheckedChanged.
	 */
	private void initPop() {
		radiobtn = (TextView) findViewById(R.id.vvvvvv);
		mInflater = getLayoutInflater();
		actPopwinLayout = (LinearLayout) mInflater.inflate(
				R.layout.activity_home_centerplus, null);
		home_plus_addparty = (LinearLayout) actPopwinLayout
				.findViewById(R.id.home_plus_addparty);
		home_plus_addzuji = (LinearLayout) actPopwinLayout
				.findViewById(R.id.home_plus_addzuji);
		home_plus_addremind = (LinearLayout) actPopwinLayout
				.findViewById(R.id.home_plus_addremind);
		actPop = new PopupWindow(actPopwinLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		// The layout fills the screen, so a tap outside the three entries lands here and closes
		// the menu.
		actPopwinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actPop.dismiss();
				toggleBtn.setChecked(false);
			}
		});
		// A background is set so that setOutsideTouchable lets outside touches dismiss the popup.
		actPop.setBackgroundDrawable(new BitmapDrawable());
		actPop.setOutsideTouchable(true);
		actPop.setFocusable(false);
		toggleBtn = (ToggleButton) findViewById(R.id.home_rb_add);
		toggleBtn.setOnCheckedChangeListener(this);
		home_plus_addparty.setOnClickListener(this);
		home_plus_addzuji.setOnClickListener(this);
		home_plus_addremind.setOnClickListener(this);
	}

	/**
	 * 供外部类操作的切换tab的接口，以实现跳转。
	 */
	public static void changeTo(String tag) {
		// onCreate must have run first, because tabHost is otherwise null; only OutOfMemoryError
		// is caught, which triggers a GC request and a stack trace while the tab may stay
		// unchanged.
		try {
			tabHost.setCurrentTabByTag(tag);
			tabHost.getCurrentView();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}
	}

	/**
	 * 用于截获返回键的操作。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (repeat count 0) is consumed: it returns true and only unchecks the
		// toggle, so it never leaves the activity; repeated presses and other keys go to the
		// superclass.
		boolean flag = true; // 用于标识程序是否继续向下执行。
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 对返回失效的ReActivity处理。
			toggleBtn.setChecked(false);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked toggle shows the menu only when CommonDatas.USERCONTENT is non-null and its
		// fid is not "0"; with a null user nothing happens and the toggle stays checked.
		if (isChecked) {
			if (CommonDatas.USERCONTENT!=null) {
			if (!CommonDatas.USERCONTENT.getFid().equals("0")) {
				// Measuring with 0,0 (UNSPECIFIED) gives the layout's natural height, which is
				// used to place the popup above the toggle.
				actPopwinLayout.measure(0, 0);
				actPopwinLayout.getMeasuredWidth();
				int popupHeight = actPopwinLayout.getMeasuredHeight();
				int[] location = new int[2];
				actPop = new PopupWindow(actPopwinLayout,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				actPop.setBackgroundDrawable(new BitmapDrawable());
				actPop.setOutsideTouchable(true);
				radiobtn.getLocationOnScreen(location);
				// With Gravity.BOTTOM the y offset counts up from the screen bottom; for example,
				// if radiobtn's top is at 1700 and the popup measures 400, the offset is 1300.
				actPop.showAtLocation(toggleBtn, Gravity.BOTTOM, 0, location[1]
						- popupHeight);
			}else {
				// An fid of "0" means no family exists yet, so the user is sent to the HomeMe tab
				// instead of the menu.
				ToastUtil.show(this, "请先创建家庭.");
				tabHost.setCurrentTabByTag("HomeMe");
				// Unchecking here re-enters this listener with false, which dismisses the current
				// actPop.
				toggleBtn.setChecked(false);
				home_rb_me.setChecked(true);
			}
			}
		} else {
			// Calling setChecked(false) on an already-unchecked button does not fire the listener
			// again, so this does not loop.
			actPop.dismiss();
			toggleBtn.setChecked(false);
		}

	}

	@Override
	public void onClick(View v) {
		// Each entry closes the menu and resets the toggle before launching its screen: remind
		// opens HomeSetClock, zuji opens HomeAddZuJiSend, and party opens HomeActSend.
		if (v.getId() == R.id.home_plus_addremind) {
			actPop.dismiss();
			toggleBtn.setChecked(false);
			Intent missionIntent = new Intent(HomeCilclePageActivity.this,
					HomeSetClock.class);
			startActivity(missionIntent);
		} else if (v.getId() == R.id.home_plus_addzuji) {
			actPop.dismiss();
			toggleBtn.setChecked(false);
			Intent missionIntent = new Intent(HomeCilclePageActivity.this,
					HomeAddZuJiSend.class);
			startActivity(missionIntent);
		} else if (v.getId() == R.id.home_plus_addparty) {
			actPop.dismiss();
			toggleBtn.setChecked(false);
			Intent missionIntent = new Intent(HomeCilclePageActivity.this,
					HomeActSend.class);
			startActivity(missionIntent);
		}

	}

	@Override
	protected void onDestroy() {
		// Mirrors the registerReceiver call in getXgMessage.
		unregisterReceiver(updateListViewReceiver);
		super.onDestroy();
	}

	private void getXgMessage() {
		this.registerReceiver(updateListViewReceiver, intentFilter);
		// Created on the UI thread in onCreate, so it is bound to the main looper, and m targets
		// it.
		HandlerExtension mHandler = new HandlerExtension(this);
		m = mHandler.obtainMessage();
		// Registers push under the USERTEL account; success and failure both store data as tokenid
		// and hand the log text to the handler.
		XGPushManager.registerPush(getApplicationContext(), sp.getString("USERTEL", ""),new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.e("CXJZ", "+++ register push sucess. token:" + data);
				m.obj = "+++ register push sucess. token:" + data;
				tokenid=data+"";
				m.sendToTarget();
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.e("CXJZ", "+++ register push fail. token:" + data
						+ ", errCode:" + errCode + ",msg:" + msg);
				m.obj = "+++ register push fail. token:" + data + ", errCode:"
						+ errCode + ",msg:" + msg;
				tokenid=data+"";
				m.sendToTarget();
			}
		});
	}

	/**
	 * 获取环信的信息
	 */
	private void getECmsg() {
		// On a successful login, the credentials are stored in DemoApplication, local groups and
		// conversations are loaded, and contacts are synced; any exception during that sync logs
		// out on the UI thread and skips the nickname update.
		final String phone=sp.getString("USERTEL", "");
		EMChatManager.getInstance().login(phone, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
			@Override
			public void onSuccess() {
				DemoApplication.getInstance().setUserName(phone);
				DemoApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
				try {
					// ** manually load all local groups and conversations
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					processContactsAndGroups();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {  
					      public void run() {  
					      DemoApplication.getInstance().logout(null);
					      }  
					  }); 
					return;
				}

				// update current user's display name for APNs
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(
								DemoApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

			}

			
			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {  
				      public void run() {  

				      }  
				  }); 
			}
		});
	}
	
	/**
	 * 处理好友和群组
	 * @throws EaseMobException 
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// demo中简单的处理成每次登陆都去获取好友username，开发者自己根据情况而定
		List<String> usernames = EMContactManager.getInstance()
				.getContactUserNames();
		// Builds a username-keyed map, adds two pseudo entries, stores the result in memory and in
		// UserDao, then saves the server blacklist and fetches groups; an EaseMobException
		// propagates to getECmsg, which logs out.
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			// No nick is set yet, so the header comes from the username.
			setUserHearder(username, user);
			userlist.put(username, user);
		}
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);
		
		// The pseudo entries go in after the loop, so a real contact with the same username would
		// be overwritten.
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		// The group entry gets an empty header here; the new-friends entry gets none.
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		DemoApplication.getInstance().setContactList(userlist);
		System.out.println("----------------"+userlist.values().toString());
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		EMContactManager.getInstance().saveBlackList(blackList);
		
		// 获取群聊列表(群聊里只有groupid和groupname等简单信息，不包含members),sdk会把群组存入到内存和db中
		EMGroupManager.getInstance().getGroupsFromServer();
	}
	
	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// Uses the nick if present, otherwise the username; "item_new_friends" gets "", a leading
		// digit gets "#", and otherwise the first character's pinyin target supplies an uppercase
		// letter. headerName must be non-empty, because charAt(0) is read.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0,1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			// Anything outside a–z after lowercasing, such as a leading "_", falls back to "#";
			// for example, "8bob" already yields "#" in the digit branch.
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}


	/** Receives push update broadcasts and queries the notification count */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs for every broadcast with the UPDATE_LISTVIEW action registered in onCreate.
			notificationService.getCount();
		}
	}


	/**
	 * Static and holding only a weak reference, so a pending push message does not keep the
	 * activity alive.
	 */
	private static class HandlerExtension extends Handler {
		WeakReference<HomeCilclePageActivity> mActivity;

		HandlerExtension(HomeCilclePageActivity activity) {
			mActivity = new WeakReference<HomeCilclePageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HomeCilclePageActivity theActivity = mActivity.get();
			if (theActivity == null) {
				theActivity = new HomeCilclePageActivity();
			}
			if (msg != null) {
				// Logs the callback text from getXgMessage and then the token XGPushConfig
				// currently reports.
				Log.e("CXJZ", msg.obj.toString());
				Log.e("CXJZ", XGPushConfig.getToken(theActivity));
			}
		}
	}
}
