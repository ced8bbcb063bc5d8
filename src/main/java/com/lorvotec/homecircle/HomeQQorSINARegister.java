/*
 * Completes an account for a user who arrived through QQ or Weibo sign-in by collecting a phone
 * number, SMS code, password, nickname, birthday and job, then registering them through
 * LoginRegisterBusswork. Pressing the code button checks the phone format and runs runableChk,
 * which stores the returned reason as the expected code and the phone it was sent to, and starts a
 * 60-second countdown on the button. Pressing done compares the typed code and phone against those
 * stored values before running runable. runable fills a RegisterModel with the QQ or Weibo openid
 * picked by CommonDatas.sinaorqq_flag and, on code "1", saves the credentials and opens HomeLogin.
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import android.widget.TextView;

import com.lorvotec.homecircle.business.LoginRegisterBusswork;
import com.lorvotec.homecircle.model.BindWeiboQqModel;
import com.lorvotec.homecircle.model.RegisterModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 类别: 完善个人信息
 */

public class HomeQQorSINARegister extends HomeBaseActivity {
	private EditText edit_qqorsina_userphone, edit_qqorsina_authcode,
			edit_qqorsina_password, edit_qqorsina_nickname;
	private TextView edit_qqorsina_birthday, edit_qqorsina_work;
	private CheckBox checkBox_qqorsina;
	private Button btn_qqorsina_authcode, btn_qqorsina_done;
	private LoginRegisterBusswork lrBus = new LoginRegisterBusswork();
	/**
	 * MesAuthCode and MesAuthTel start empty, so submitting before any successful code request
	 * always fails the code check.
	 */
	private String userPhone, autoCode, password, nickName, birthdays, works,
			MesAuthCode = "", MesAuthTel = "";
	private Button btn_zhiye;
	private RadioGroup rg_zhiyetype_all;
	private LayoutInflater mInflater;
	private String zyType = "";
	private LinearLayout zhiyePopwinLayout;
	private Dialog zhiyeDialog;
	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_medone);
		// initDatas builds the job dialog first. Its radio listener only touches
		// edit_qqorsina_work when it fires, so running it before initView assigns that field is
		// harmless.
		initDatas();
		initView();
	}

	private void initView() {
		initBaseView();
		backgroup_bg_tv.setText("绑定账号");
		time = new TimeCount(60000, 1000);
		checkBox_qqorsina = (CheckBox) findViewById(R.id.checkBox_qqorsina);
		edit_qqorsina_userphone = (EditText) findViewById(R.id.edit_qqorsina_userphone);
		edit_qqorsina_password = (EditText) findViewById(R.id.edit_qqorsina_password);
		edit_qqorsina_authcode = (EditText) findViewById(R.id.edit_qqorsina_authcode);
		edit_qqorsina_nickname = (EditText) findViewById(R.id.edit_qqorsina_nickname);
		edit_qqorsina_nickname.setText(CommonDatas.qqorsina_name);
		edit_qqorsina_birthday = (TextView) findViewById(R.id.edit_qqorsina_birthday);
		edit_qqorsina_work = (TextView) findViewById(R.id.edit_qqorsina_work);
		btn_qqorsina_authcode = (Button) findViewById(R.id.btn_qqorsina_authcode);
		btn_qqorsina_authcode.setOnClickListener(this);
		btn_qqorsina_done = (Button) findViewById(R.id.btn_qqorsina_done);
		btn_qqorsina_done.setOnClickListener(this);
		edit_qqorsina_birthday.setOnClickListener(this);
		edit_qqorsina_work.setOnClickListener(this);
		backgroup_btn_back.setOnClickListener(this);

		checkBox_qqorsina
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text; unchecked masks it again.
						if (isChecked) {
							edit_qqorsina_password
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							edit_qqorsina_password
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
	}

	private void initDatas() { // 页面数据初始化方法

		mInflater = getLayoutInflater();
		zhiyePopwinLayout = (LinearLayout) mInflater.inflate(
				R.layout.pop_zhiyetype, null);
		btn_zhiye = (Button) zhiyePopwinLayout.findViewById(R.id.btn_zhiye);
		rg_zhiyetype_all = (RadioGroup) zhiyePopwinLayout
				.findViewById(R.id.rg_zhiyetype_all);
		zhiyeDialog = new Dialog(this, R.style.exitDialog);
		zhiyeDialog.setContentView(zhiyePopwinLayout);
		btn_zhiye.setOnClickListener(this);
		// Picking any radio item writes the job text and closes the dialog at once. An id not
		// listed here falls through to "其他".
		rg_zhiyetype_all.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.huodongtype_cf) {
					zyType = "互联网";
				} else if (checkedId == R.id.huodongtype_yl) {
					zyType = "教育培训";
				} else if (checkedId == R.id.huodongtype_yd) {
					zyType = "金融保险";
				} else if (checkedId == R.id.huodongtype_ly) {
					zyType = "文化传媒";
				} else if (checkedId == R.id.huodongtype_fl) {
					zyType = "法律法务";
				} else if (checkedId == R.id.buxiantype_bx) {
					zyType = "不限";
				} else {
					zyType = "其他";
				}
				edit_qqorsina_work.setText(zyType);
				zhiyeDialog.dismiss();
			}
		});
	}

	/**
	 * Every click path that validates or submits calls this first, because the runnables read
	 * these fields rather than the views.
	 */
	private void getEditDatas() { // 注册获取信息
		userPhone = edit_qqorsina_userphone.getText() + "";
		autoCode = edit_qqorsina_authcode.getText() + "";
		password = edit_qqorsina_password.getText() + "";
		nickName = edit_qqorsina_nickname.getText() + "";
		birthdays = edit_qqorsina_birthday.getText() + "";
		works = edit_qqorsina_work.getText() + "";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_qqorsina_authcode) { // 发送验证码
			getEditDatas();
			if (userPhone == null || userPhone.equals("")
					|| userPhone.length() != 11) {
				ToastWindow(HomeQQorSINARegister.this, "请输入正确手机号码");
			} else {
				if (isMobileNO(userPhone)) {
					threadrunnable(runableChk);
				} else {
					ToastWindow(HomeQQorSINARegister.this, "请输入正确手机号码");
				}
			}
		} else if (v.getId() == R.id.btn_qqorsina_done) {// 提交绑定信息
			getEditDatas();
			if (userPhone == null || userPhone.equals("")
					|| userPhone.length() != 11) {
				ToastWindow(HomeQQorSINARegister.this, "手机号不正确。");
			} else {
				// The phone must still equal MesAuthTel, so changing the number after requesting a
				// code forces a new request. For example, a code sent to 13812345678 is rejected
				// if the field now reads 13912345678.
				if (!autoCode.equals("") && MesAuthCode.equals(autoCode) && MesAuthTel.equals(userPhone)) {
					if (nickName.equals("") || nickName == null) {
						ToastWindow(HomeQQorSINARegister.this, "请正确填写昵称");
					} else {
						threadrunnable(runable);
					}
				} else {
					ToastWindow(HomeQQorSINARegister.this, "验证码不正确");
				}

			}
		} else if (v.getId() == R.id.backgroup_btn_back) {// 用户按返回键
			// Resets sorqq to 0 before leaving, undoing the 1 that runableChk sets when the phone
			// is already registered.
			CommonDatas.sorqq = 0;
			finish();
		} else if (v.getId() == R.id.edit_qqorsina_birthday) { // 选择生日
			showPopwindow(getDataPick(edit_qqorsina_birthday));
		} else if (v.getId() == R.id.edit_qqorsina_work) { // 选择职业
			handler.post(zhiyeDialogShow);
		} else if (v.getId() == R.id.btn_zhiye) {
			edit_qqorsina_work.setText(zyType);
			zhiyeDialog.dismiss();
		}
	}

	/**
	 * Requires exactly 11 digits with an allowed prefix. 13812345678 matches 13[0-9] plus eight
	 * digits and passes. 15412345678 fails, because [^4,\D] admits any digit except 4 after 15.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[5-9])|(15[^4,\\D])|(166)|(17[0-8])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	Runnable runable = new Runnable() { // 绑定新用户
		@Override
		public void run() {
			RegisterModel reModel = new RegisterModel();
			reModel.setNickname(nickName);
			reModel.setUsertel(userPhone);
			reModel.setUserpass(password);
			reModel.setBirthday(birthdays);
			// Gender is always sent as "1"; the form has no gender input.
			reModel.setGender("1");
			reModel.setJobtype(works);
			reModel.setWeixin("");
			BindWeiboQqModel bwmod = new BindWeiboQqModel();
			// A flag of 1 sends the QQ openid and blanks weibo. Any other value sends the Weibo
			// openid and blanks qq.
			if (CommonDatas.sinaorqq_flag == 1) {
				reModel.setQq(CommonDatas.qq_openid);
				reModel.setWeibo("");
				bwmod.setTokentype("qq");
				bwmod.setTokenvalue(CommonDatas.qq_openid);

			} else {
				reModel.setWeibo(CommonDatas.sina_openid);
				reModel.setQq("");
				bwmod.setTokentype("wb");
				bwmod.setTokenvalue(CommonDatas.sina_openid);
			}
			bwmod.setUsertel(userPhone);
			TerminalResponse logResult = lrBus.register(HomeQQorSINARegister.this, reModel);
			if (logResult != null && logResult.getCode() != null) {
				// Code "1" is the only success value. A null response or null code becomes
				// "执行失败!", which then takes the toast branch.
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				// The phone and password are stored under USERTEL and USERPWD before HomeLogin
				// opens.
				sp.edit().putString("USERTEL", userPhone).commit();
				sp.edit().putString("USERPWD", password).commit();
				intent2Page(HomeQQorSINARegister.this, HomeLogin.class);
				finish();
			} else {
				ToastWindow(HomeQQorSINARegister.this,
						logResult != null ? logResult.getReason() + "" : MSG_STR);
			}
			dismissProgressDialog();
		}
	};
	Runnable runableChk = new Runnable() {
		@Override
		public void run() {
			String tel = userPhone;
			TerminalResponse logResult = lrBus.chkTel(HomeQQorSINARegister.this, tel);

			// Any response with a non-null code starts the countdown and replaces the stored code
			// and phone. A null response leaves the previous MesAuthCode and MesAuthTel untouched.
			if (logResult != null && logResult.getCode() != null) {
				time.start(); //读秒开始
				MesAuthCode = logResult.getReason();
				MesAuthTel = tel;
				// A reason of "0" means the number is already registered. It posts a toast, sets
				// sorqq to 1 and opens HomeLogin instead of waiting for a code.
				if (MesAuthCode.equals("0")) {
					// The toast goes through handler.post rather than being shown directly from
					// this runnable.
					handler.post(toashShow);
					CommonDatas.sorqq = 1;
					intent2Page(HomeQQorSINARegister.this, HomeLogin.class);
				}
			} else {
				MSG_STR = "执行失败!";
			}
			dismissProgressDialog();
		}
	};
	Runnable toashShow = new Runnable() {
		@Override
		public void run() {
			ToastWindow(HomeQQorSINARegister.this, "该手机已经被注册,请返回登陆。");
		}
	};
	Runnable zhiyeDialogShow = new Runnable() {
		@Override
		public void run() {
			WindowManager m = getWindowManager();
			Window dialogWindow = zhiyeDialog.getWindow();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// The dialog width is 90% of the display width, for example 972 px on a 1080 px
			// screen.
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
			dialogWindow.setAttributes(p);
			zhiyeDialog.show();
			// Tapping outside the dialog closes it without changing the job field.
			zhiyeDialog.setCanceledOnTouchOutside(true);
		}
	};

	// 短信验证定时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_qqorsina_authcode.setText("重新验证");
			btn_qqorsina_authcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button stays unclickable on every tick until onFinish re-enables it. The label
			// shows whole seconds, so 45300 ms remaining displays "45秒".
			btn_qqorsina_authcode.setClickable(false);
			btn_qqorsina_authcode.setText(millisUntilFinished / 1000 + "秒");
		}

	}
}
