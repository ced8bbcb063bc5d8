/*
 * Drives account sign-up: the screen collects phone, SMS code, password, nickname, birthday and
 * job, then validates them locally before calling the registration service. Tapping the code
 * button checks the phone number and runs runableChk, which stores the expected code and the phone
 * it was sent to in MesAuthCode and MesAuthTel. Registration is allowed only when both still match
 * what the user typed. After a successful registration, runable saves the credentials, calls
 * getECmsg to log into the chat SDK, and opens the login page. processContactsAndGroups loads
 * contacts and groups into memory and the local database.
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.lorvotec.homecircle.business.LoginRegisterBusswork;
import com.lorvotec.homecircle.model.RegisterModel;
import com.lorvotec.homecircle.model.TerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeRegister extends HomeBaseActivity{
	/**
	 * Upper limit for the nickname's weighted length from calculateLength, where ASCII counts as
	 * half, so it allows 8 ASCII or 4 other characters.
	 */
	private static final int MAX_COUNT = 4;
	private EditText edit_register_phone,edit_register_authcode,edit_register_password ,
	edit_qqorsina_nickname,edit_qqorsina_birthday,edit_qqorsina_work;
	private Button btn_register_authcode,btn_register_regis;
	private CheckBox checkBox1;
	/*倒计时*/
	private TimeCount time;
	/**
	 * Filled by getEditDatas from the form; works starts at "保密" so the job button has a value
	 * before any read.
	 */
	private String userPhone,autoCode,password,nickName,birthdays,works="保密";
	
	/**
	 * Set by runableChk from the server's reply and compared against the typed code; both start
	 * empty, so registration fails until a code request has returned.
	 */
	private String MesAuthCode = "";
	private String MesAuthTel = "";
	/**
	 * Last job label chosen in the radio dialog; it is only copied into the work field, not read
	 * elsewhere.
	 */
	private String zyType = "保密";
	
	private Dialog zhiyeDialog;
	private Button btn_zhiye;
	private RadioGroup rg_zhiyetype_all;
	private LinearLayout zhiyePopwinLayout;
	private LayoutInflater mInflater;
	
	private LoginRegisterBusswork lrBus = new LoginRegisterBusswork();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_register);
		initDatas();
		initView();
	}
	
	private void initView(){
		initBaseView();
		backgroup_bg_tv.setText("注册账号");
		backgroup_btn_send.setText("确定");
		
		// 60-second countdown ticking once a second; it is started only after the server accepts a
		// code request.
		time = new TimeCount(60000, 1000);
		checkBox1= (CheckBox) findViewById(R.id.checkBox1);
		edit_register_phone = (EditText) findViewById(R.id.edit_register_phone);
		edit_register_authcode = (EditText) findViewById(R.id.edit_register_authcode);
		edit_register_password = (EditText) findViewById(R.id.edit_register_password);
		edit_qqorsina_nickname = (EditText) findViewById(R.id.edit_qqorsina_nickname);
		edit_qqorsina_nickname.addTextChangedListener(mTextWatcher);
		edit_qqorsina_nickname.setSelection(edit_qqorsina_nickname.length());
		
		edit_qqorsina_birthday = (EditText) findViewById(R.id.edit_qqorsina_birthday);
		edit_qqorsina_work= (EditText) findViewById(R.id.edit_qqorsina_work);
		btn_register_authcode = (Button) findViewById(R.id.btn_register_authcode);
		btn_register_authcode.setOnClickListener(this);
		
		btn_register_regis = (Button) findViewById(R.id.btn_register_regis);
		btn_register_regis.setOnClickListener(this);
		
		edit_qqorsina_work.setOnClickListener(this);
		edit_qqorsina_birthday.setOnClickListener(this);
		
		
		backgroup_btn_back.setOnClickListener(this);
		backgroup_btn_send.setOnClickListener(this);
		
		// Toggling the box switches the password field between plain and masked display without
		// touching its text.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					// 设置为显示文本
					edit_register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 设置为秘文
					edit_register_password
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

			}
		});
	}
	
	/**
	 * Builds the job-picker dialog once, so later clicks only show or dismiss it.
	 */
	private void initDatas(){
		mInflater = getLayoutInflater();
		zhiyePopwinLayout = (LinearLayout)mInflater.inflate(R.layout.pop_zhiyetype, null);
		
		btn_zhiye= (Button) zhiyePopwinLayout.findViewById(R.id.btn_zhiye);
		rg_zhiyetype_all= (RadioGroup) zhiyePopwinLayout.findViewById(R.id.rg_zhiyetype_all);
		zhiyeDialog = new Dialog(this, R.style.exitDialog);
		zhiyeDialog.setContentView(zhiyePopwinLayout);
		
		btn_zhiye.setOnClickListener(this);
		rg_zhiyetype_all.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio id maps to a fixed label and any unknown id falls back to "其他";
				// picking one writes the label into the work field and closes the dialog.
				if(checkedId == R.id.huodongtype_cf){
					zyType = "互联网";
				}else if(checkedId == R.id.huodongtype_yl){
					zyType = "教育培训";
				}else if(checkedId == R.id.huodongtype_yd){
					zyType = "金融保险";
				}else if(checkedId == R.id.huodongtype_ly){
					zyType = "文化传媒";
				}else if(checkedId == R.id.huodongtype_fl){
					zyType = "法律法务";
				}else if(checkedId == R.id.buxiantype_bx){
					zyType = "不限";
				}else{
					zyType = "其他";
				}
				edit_qqorsina_work.setText(zyType);
				zhiyeDialog.dismiss();
			}
		});
	}
	
	/**
	 * Prefixing with "" turns each Editable into a String, so these fields hold strings after the
	 * call and the null checks that follow are never true.
	 */
	private void getEditDatas() {
		userPhone = "" + edit_register_phone.getText();
		autoCode = "" + edit_register_authcode.getText();
		password = "" + edit_register_password.getText();
		nickName = "" + edit_qqorsina_nickname.getText();
		birthdays= "" + edit_qqorsina_birthday.getText();
		works= "" + edit_qqorsina_work.getText();
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_register_authcode){
			getEditDatas();
			// The length check runs before the pattern, so for example a 10-digit entry is
			// rejected here without reaching isMobileNO.
			if(userPhone == null || userPhone.equals("") || !(userPhone.length()==11)){
				ToastWindow(this, "请输入正确手机号码");
			}else{
				if(isMobileNO(userPhone)){
					threadrunnable(runableChk);
				}else{
					ToastWindow(this, "请输入正确手机号码");
				}
			}
		}else if(v.getId() == R.id.btn_register_regis){
			getEditDatas();
			if(userPhone==null || userPhone.equals("") || !(userPhone.length()==11)){
				ToastWindow(this, "手机号不正确。");
			}else if(autoCode.equals("") || !MesAuthCode.equals(autoCode) || !MesAuthTel.equals(userPhone)){
				ToastWindow(this, "验证码不正确");
			}else if(nickName.equals("") || nickName == null){
				ToastWindow(this, "请正确填写昵称");
			}else if(password.equals("") || password.length()<=5){
				ToastWindow(this, "请正确填写密码");
			}else{
				threadrunnable(runable);
			}
		}else if(v.getId() == R.id.backgroup_btn_send){
			getEditDatas();
			if(userPhone==null || userPhone.equals("") || !(userPhone.length()==11)){
				ToastWindow(this, "手机号不正确。");
			}else if(autoCode.equals("") || !MesAuthCode.equals(autoCode) || !MesAuthTel.equals(userPhone)){
				ToastWindow(this, "验证码不正确");
			}else if(nickName.equals("") || nickName == null){
				ToastWindow(this, "请正确填写昵称");
			}else if(password.equals("") || password.length()<=5){
				ToastWindow(this, "请正确填写密码");
			}else{
				threadrunnable(runable);
			}
		}else if(v.getId() == R.id.backgroup_btn_back){
			finish();
		}else if(v.getId() == R.id.edit_qqorsina_birthday){
			showPopwindow(getDataPick(edit_qqorsina_birthday));
		}else if (v.getId() == R.id.edit_qqorsina_work) {
			// Posts the dialog setup to the handler rather than running it inline.
			handler.post(zhiyeDialogShow);
		}else if (v.getId() == R.id.btn_zhiye) {
			// Restores the work field to the value read by the last getEditDatas, or "保密" if that
			// has never run.
			edit_qqorsina_work.setText(works);
			zhiyeDialog.dismiss();
		}
		
	}
	
	/**
	 * Registration request built from the fields read by getEditDatas; gender is fixed to "1" and
	 * the social-account fields are sent empty.
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			RegisterModel reModel = new RegisterModel();
			reModel.setNickname(nickName);
			reModel.setUsertel(userPhone);
			reModel.setUserpass(password);
			reModel.setBirthday(birthdays);
			reModel.setGender("1");
			reModel.setJobtype(works);
			reModel.setWeibo("");
			reModel.setWeixin("");
			reModel.setQq("");
			// A null response or a null code both become the failure text, so MSG_STR is never
			// null when compared below.
			TerminalResponse logResult = lrBus.register(HomeRegister.this, reModel);
			if (null != logResult) {
				if(null != logResult.getCode()){
					MSG_STR = logResult.getCode();
				}else{
					MSG_STR = "执行失败!";
				}
			}else{
				MSG_STR = "执行失败!";
			}
			// A code of "1" means success: the phone and password are kept in sp, the chat login
			// starts, and the screen is replaced by the login page.
			if(MSG_STR.equals("1")){
				sp.edit().putString("USERTEL", userPhone).commit();
				sp.edit().putString("USERPWD", password).commit();
				getECmsg();
				intent2Page(HomeRegister.this, HomeLogin.class);
				finish();
			}else{
				// Shows the server's reason when a response exists; otherwise it shows the failure
				// text.
				ToastWindow(HomeRegister.this, logResult != null ? logResult.getReason() : MSG_STR);
			}
			dismissProgressDialog();
		}
	};
	
	/**
	 * Logs in with the typed phone and password and, on code "1", saves them and opens the circle
	 * page; any other result is shown as a wrong password.
	 */
	Runnable runablelogin = new Runnable() {
		@Override
		public void run() {
			TerminalResponse logResult = lrBus.login(HomeRegister.this, userPhone, password,"","","");
			if (null != logResult) {
				if(null != logResult.getCode()){
					MSG_STR = logResult.getCode();
				}else{
					MSG_STR = "执行失败!";
				}
			}else{
				MSG_STR = "执行失败!";
			}
			if(MSG_STR.equals("1")){
				sp.edit().putString("USERTEL", userPhone).commit();
				sp.edit().putString("USERPWD", password).commit();
				intent2Page(HomeRegister.this, HomeCilclePageActivity.class);
				finish();
			}else{
				ToastWindow(HomeRegister.this, "密码错误");
			}
			dismissProgressDialog();
		}
	};
	
	/**
	 * Reads userPhone once into tel, so the number stored in MesAuthTel is the one this request
	 * was made for.
	 */
	Runnable runableChk = new Runnable() {
		@Override
		public void run() {
			String tel = userPhone;
			TerminalResponse logResult = lrBus.chkTel(HomeRegister.this,tel);
			if (null != logResult) {
				if(null != logResult.getCode()){
					MSG_STR = logResult.getCode();
					// The countdown starts only on "1"; on "0" the number is reported as already
					// registered through mHandler2.
					if(MSG_STR.equals("1")){
						time.start();
					}
					// The reply's reason text becomes the expected SMS code whenever a code is
					// present, whatever its value.
					MesAuthCode = logResult.getReason();
					MesAuthTel = tel;
				}else{
					MSG_STR = "执行失败!";
				}
			}else{
				MSG_STR = "执行失败!";
			}
			if(MSG_STR.equals("0")){
				mHandler2.obtainMessage(0, MSG_STR).sendToTarget();
			}
			dismissProgressDialog();
		}
	};
	
	/**
	 * Message 0 shows the already-registered notice; other what values are ignored.
	 */
	public Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastWindow(HomeRegister.this, "号码已注册过.");
				break;
			}
		}
	};
	
	
	/**
	 * 注册环信账号事件登录
	 */
	private void getECmsg(){
		// Sets the nickname used below for the SDK nick update, and uses the phone number as the
		// chat user name.
		DemoApplication.currentUserNick = ""+edit_qqorsina_nickname.getText();
		long start = System.currentTimeMillis();
		final String phone = ""+edit_register_phone.getText();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(phone, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

			@Override
			public void onSuccess() {

				// 登陆成功，保存用户名密码
				DemoApplication.getInstance().setUserName(phone);
				DemoApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");

				try {
					// ** 第一次登录或者之前logout后，确保已经加载了所有的conversation
					// ** manually load all local groups and conversations in case
					// we are auto login
					EMGroupManager.getInstance().loadAllGroups();
					// Groups and conversations are loaded before contacts are processed, so the
					// SDK's local state is complete first.
					EMChatManager.getInstance().loadAllConversations();

					// 处理好友和群组
					processContactsAndGroups();
				} catch (Exception e) {
					// If contacts or groups fail to load, the chat session is logged out on the UI
					// thread and the nick update is skipped by the return.
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
							DemoApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(),
									R.string.login_failure_failed, Toast.LENGTH_LONG)
									.show();
						}
					});
					return;
				}
				// 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						DemoApplication.currentUserNick.trim());
				// A failed nick update is only logged and does not undo the login.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	
	}
	
	/**
	 * Builds a map keyed by user name of the server contacts plus two fixed entries,
	 * "item_new_friends" and "item_groups". It then stores the map in the application and saves it
	 * to UserDao, saves the blacklist from the server, and finally fetches groups. Any SDK
	 * exception propagates to getECmsg.
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// demo中简单的处理成每次登陆都去获取好友username，开发者自己根据情况而定
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			// These contacts carry only a user name, so setUserHearder derives their header from
			// that name.
			setUserHearder(username, user);
			userlist.put(username, user);
		}
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		// Fixed keys take the place of any server contact with the same name, because later puts
		// overwrite earlier ones.
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		DemoApplication.getInstance().setContactList(userlist);
		System.out.println("----------------"+userlist.values().toString());
		// 存入db
		UserDao dao = new UserDao(HomeRegister.this);
		// The database receives a copy of the map's values, including the two fixed entries.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		EMContactManager.getInstance().saveBlackList(blackList);
		// 获取群聊列表(群聊里只有groupid和groupname的简单信息),sdk会把群组存入到内存和db中
		EMGroupManager.getInstance().getGroupsFromServer();
	}
	
	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 */
	protected void setUserHearder(String username, User user) {
		// The nick is preferred over the user name when it is not empty; the first character of
		// the chosen name decides the section header.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The new-friends entry gets an empty header, and a name starting with a digit, such as
		// "8bit", gets "#".
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			// Takes the first letter of the converted first character, in upper case; any result
			// outside a–z is placed under "#".
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * Sizes the job dialog to 80% of the screen width, so a 1080-pixel-wide display gives 864,
	 * then shows it and lets a touch outside close it.
	 */
	Runnable zhiyeDialogShow = new Runnable() {
		@Override
		public void run() {
			WindowManager m = getWindowManager();   
			Window dialogWindow = zhiyeDialog.getWindow();
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高   
			WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值   
			p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8   
			// Replaces the window background so the layout's own margins form the dialog's visible
			// edges.
			zhiyeDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());// 让dialog的边框可以和布局文件中的边距
			dialogWindow.setAttributes(p);
			zhiyeDialog.show();
			zhiyeDialog.setCanceledOnTouchOutside(true);
		}
	};
	
	/**
	 * Countdown that keeps the code button unclickable while ticking and re-enables it with a
	 * retry label when finished.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			btn_register_authcode.setText("重新验证");
			btn_register_authcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			btn_register_authcode.setClickable(false);
			// Integer division shows whole seconds, so 59999 ms remaining displays as "59秒".
			btn_register_authcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * 判断是否为合法的手机号码
	 */
	public static boolean isMobileNO(String mobiles){
		// Accepts 11 digits: a 3-digit prefix from the listed ranges followed by 8 digits. For
		// example, 15 followed by 4 is excluded, while "13812345678" matches.
		Pattern p = Pattern.compile("^((13[0-9])|(14[5-9])|(15[^4,\\D])|(166)|(17[0-8])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	// ASCII字符按半个计算，其他字符按一个计算
	private long calculateLength(CharSequence c) {
		// Sums half for characters with codes 1–126 and one for the rest, then rounds half up. For
		// example, "ab中" gives 0.5+0.5+1=2, and 9 ASCII characters give 4.5, which rounds to 5.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len ++;
			}
		}
		
		return Math.round(len);

	}
	
	/**
	 * Enforces MAX_COUNT on the nickname after every edit by trimming characters just before the
	 * cursor.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;
		
		public void afterTextChanged(Editable s) {
			// Cursor positions are read before trimming, because the deletions below are anchored
			// to them.
			editStart = edit_qqorsina_nickname.getSelectionStart();
			editEnd = edit_qqorsina_nickname.getSelectionEnd();
			
			// 先去掉监听器，否则会出现栈溢出
			edit_qqorsina_nickname.removeTextChangedListener(mTextWatcher);

			// Repeats until the weighted length is within the limit; with 9 ASCII characters, one
			// pass removes one character and leaves 8, which counts as 4.
			while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				// Deletes the character before the cursor and shifts both ends left, so text after
				// the cursor stays in place.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}

			// Writes the trimmed text back and puts the cursor where the deletions ended, while
			// the watcher is detached so this does not call it again.
			edit_qqorsina_nickname.setText(s);
			edit_qqorsina_nickname.setSelection(editStart);
			
			// 恢复监听器
			edit_qqorsina_nickname.addTextChangedListener(mTextWatcher);
			
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	/**
	 * Current weighted nickname length, measured the same way as the limit check.
	 */
	private long getInputCount() {
		return calculateLength(edit_qqorsina_nickname.getText().toString());
	}
	
}
