/*
 * Login entry page with three routes: phone and password, QQ, and Weibo. Saved credentials from
 * the "HomeShares" preferences prefill the form and, unless a QQ/Weibo binding is pending, start a
 * login at once. Phone login runs runable on a worker thread; on success it saves the credentials
 * and, when CommonDatas.sorqq is 1, binds the stored third-party open id to that phone.
 * Third-party logins store their open id and nickname in CommonDatas and run runable_openid, which
 * either enters the main page or, on code "0", opens HomeQQorSINARegister.
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.lorvotec.homecircle.business.LoginRegisterBusswork;
import com.lorvotec.homecircle.model.BindWeiboQqModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.tauth.Tencent;

/*
 * 类别: 登录（启动页）
 */
public class HomeLogin extends HomeBaseActivity {
	private EditText edit_login_phone, edit_login_password;
	private Button btn_login, btn_login_qq, btn_login_sina;
	private TextView tv_login_register, tv_login_forget;
	private String userPhone, password;
	private LoginRegisterBusswork lrBus = new LoginRegisterBusswork();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_login);
		initView();
	}

	private void initView() {
		initBaseView();
		backgroup_bg_tv.setText("登录");
		backgroup_btn_back.setVisibility(View.INVISIBLE);
		backgroup_btn_send.setVisibility(View.INVISIBLE);
		edit_login_phone = (EditText) findViewById(R.id.edit_login_phone);
		edit_login_password = (EditText) findViewById(R.id.edit_login_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login_qq = (Button) findViewById(R.id.btn_login_qq);
		btn_login_sina = (Button) findViewById(R.id.btn_login_sina);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);
		btn_login.setOnClickListener(this);
		btn_login_qq.setOnClickListener(this);
		btn_login_sina.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		tv_login_forget.setOnClickListener(this);

		// Both lookups default to empty strings, so the fields start blank on a first launch.
		edit_login_phone.setText(sp.getString("USERTEL", ""));
		edit_login_password.setText(sp.getString("USERPWD", ""));
		// 保存了密码就自动登录（绑定QQ/微博时由用户自己登录）
		if (!sp.getString("USERPWD", "").equals("") && CommonDatas.sorqq == 0) {
			// Reads the just-filled fields; the onClick checks are skipped here because the values
			// were stored only after an earlier successful login.
			getEditDatas();
			threadrunnable(runable);
		}
	}

	private void getEditDatas() {
		userPhone = "" + edit_login_phone.getText();
		password = "" + edit_login_password.getText();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			getEditDatas();
			// Only the length is checked: "" and 10-digit input are refused, but any 11 characters
			// pass.
			if (userPhone.equals("") || userPhone.length() != 11) {
				ToastWindow(this, "请输入正确手机号码");
			} else if (password.equals("")) {
				ToastWindow(this, "请输入密码");
			} else {
				threadrunnable(runable);
			}
		} else if (v.getId() == R.id.tv_login_register) {
			intent2Page(this, HomeRegister.class);
		} else if (v.getId() == R.id.tv_login_forget) {
			// The flag is set in the shared CommonDatas before HomeForget opens.
			CommonDatas.UPDorDEL = "1";
			intent2Page(this, HomeForget.class);
		} else if (v.getId() == R.id.btn_login_qq) {
			Tencent.createInstance("", this).login(this, new Tencent.Listener() {
				@Override
				public void onComplete(String openid, String nickname) {
					// Flag 1 marks QQ; runable_openid and the later binding step branch on it.
					CommonDatas.sinaorqq_flag = 1;
					CommonDatas.qq_openid = openid;
					CommonDatas.qqorsina_name = nickname;
					threadrunnable(runable_openid);
				}
			});
		} else if (v.getId() == R.id.btn_login_sina) {
			new WeiboAuth(this, CommonDatas.APP_KEY, CommonDatas.REDIRECT_URL, CommonDatas.SCOPE)
					.authorize(new WeiboAuth.Listener() {
						@Override
						public void onComplete(String openid, String nickname) {
							// Flag 2 marks Weibo; every value other than 1 is treated as Weibo
							// downstream.
							CommonDatas.sinaorqq_flag = 2;
							CommonDatas.sina_openid = openid;
							CommonDatas.qqorsina_name = nickname;
							threadrunnable(runable_openid);
						}
					});
		}
	}

	/** 手机号登录；从绑定页面过来时（sorqq为1）登录成功后绑定QQ/微博 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			// The last three arguments are the third-party fields, all empty for a phone login.
			TerminalResponse logResult = lrBus.login(HomeLogin.this, userPhone, password, "", "", "");
			if (null != logResult && null != logResult.getCode()) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				// Stored only on code "1", so a failed attempt never replaces the saved
				// credentials.
				sp.edit().putString("USERTEL", userPhone).commit();
				sp.edit().putString("USERPWD", password).commit();
				if (CommonDatas.sorqq == 1) {
					BindWeiboQqModel bwmod = new BindWeiboQqModel();
					if (CommonDatas.sinaorqq_flag == 1) {
						bwmod.setTokentype("qq");
						bwmod.setTokenvalue(CommonDatas.qq_openid);
					} else {
						// Any flag other than 1 binds as "wb" with the Weibo open id.
						bwmod.setTokentype("wb");
						bwmod.setTokenvalue(CommonDatas.sina_openid);
					}
					bwmod.setUsertel(userPhone);
					lrBus.bindregister(HomeLogin.this, bwmod);
					// Reset so later logins in this process do not bind again.
					CommonDatas.sorqq = 0;
				}
				// USERCONTENT is read only after the login call has returned code "1".
				DemoApplication.currentUserNick = CommonDatas.USERCONTENT.getNickname();
				// The main page opens and this page finishes, so back from the main page does not
				// return to login.
				intent2Page(HomeLogin.this, HomeCilclePageActivity.class);
				finish();
			} else {
				ToastWindow(HomeLogin.this, logResult != null && logResult.getReason() != null ? logResult.getReason() : MSG_STR);
			}
			dismissProgressDialog();
		}
	};

	/** QQ/微博登录：按open id登录，没有绑定账号时去完善信息 */
	Runnable runable_openid = new Runnable() {
		@Override
		public void run() {
			TerminalResponse logResult;
			if (CommonDatas.sinaorqq_flag == 1) {
				// Phone and password are empty; the open id chosen by the flag identifies the
				// user.
				logResult = lrBus.login(HomeLogin.this, "", "", "qq", "", CommonDatas.qq_openid);
			} else {
				logResult = lrBus.login(HomeLogin.this, "", "", "wb", "", CommonDatas.sina_openid);
			}
			if (null != logResult && null != logResult.getCode()) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				DemoApplication.currentUserNick = CommonDatas.USERCONTENT.getNickname();
				intent2Page(HomeLogin.this, HomeCilclePageActivity.class);
				finish();
			} else if (MSG_STR.equals("0")) {
				// Code "0" opens registration without finishing, so the user can come back to this
				// page.
				intent2Page(HomeLogin.this, HomeQQorSINARegister.class);
			} else {
				ToastWindow(HomeLogin.this, logResult != null && logResult.getReason() != null ? logResult.getReason() : MSG_STR);
			}
			dismissProgressDialog();
		}
	};
}
