/*
 * Drives the forgotten-password and change-password screen: the user enters a phone number,
 * requests an SMS code, types it and moves on to HomeForgetNext with the number. When
 * CommonDatas.UPDorDEL is "2" the number comes from stored preferences and is locked. Requesting a
 * code runs runableChk on a worker thread, which stores the returned code with the number it was
 * sent to and starts a sixty-second countdown. The next button and the title-bar button both
 * compare the typed code and number with these stored values before continuing.
 */
package com.lorvotec.homecircle;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvotec.homecircle.business.LoginRegisterBusswork;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeForget extends HomeBaseActivity {

	private EditText edit_forget_phone;
	private EditText edit_forget_authcode;

	private Button btn_forget_authcode;
	private Button btn_forget_next;
	private LoginRegisterBusswork lrBus = new LoginRegisterBusswork();
	/**
	 * Empty until a code request succeeds, so continuing fails before then because an empty typed
	 * code is rejected.
	 */
	private String MesAuthCode = "";
	private String MesAuthTel = "";
	private String autoCode = "";

	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_forget1);
		initDatas();
		initView();
	}

	private void initView() {
		initBaseView();
		edit_forget_phone = (EditText) findViewById(R.id.edit_forget_phone);
		if(CommonDatas.UPDorDEL.equals("2")){
			edit_forget_phone.setText(sp.getString("USERTEL", ""));
			edit_forget_phone.setEnabled(false);
			backgroup_bg_tv.setText("修改密码");
		}else{
			backgroup_bg_tv.setText("忘记密码");
		}
		backgroup_btn_send.setText("下一步");
		// Sixty seconds in one-second ticks.
		time = new TimeCount(60000, 1000);
		edit_forget_authcode = (EditText) findViewById(R.id.edit_forget_authcode);
		btn_forget_next = (Button) findViewById(R.id.btn_forget_next);
		btn_forget_next.setOnClickListener(this);
		btn_forget_authcode = (Button) findViewById(R.id.btn_forget_authcode);
		btn_forget_authcode.setOnClickListener(this);
		backgroup_btn_back.setOnClickListener(this);
		backgroup_btn_send.setOnClickListener(this);
	}

	private void initDatas() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_forget_next) {
			autoCode = "" + edit_forget_authcode.getText();
			// Passes only an 11-character number plus a non-empty code equal to the stored one for
			// this same number; e.g. editing the number after the code was sent fails the last
			// check.
			if (("" + edit_forget_phone.getText()) == null
					|| ("" + edit_forget_phone.getText()).equals("")
					|| ("" + edit_forget_phone.getText()).length() != 11) {
				ToastWindow(HomeForget.this, "手机号不正确。");
			} else if (autoCode.equals("")
					|| !MesAuthCode.equals(autoCode)
					|| !MesAuthTel.equals("" + edit_forget_phone.getText())) {
				ToastWindow(HomeForget.this, "验证码不正确");
			}else{
				Intent missionIntent = new Intent(HomeForget.this,HomeForgetNext.class);
				missionIntent.putExtra("userphone", ""+edit_forget_phone.getText());
				startActivity(missionIntent);
				finish();
			
			}
		} else if (v.getId() == R.id.backgroup_btn_send) {
			// Same checks and result as the next button.
			autoCode = "" + edit_forget_authcode.getText();
			if (("" + edit_forget_phone.getText()) == null
					|| ("" + edit_forget_phone.getText()).equals("")
					|| ("" + edit_forget_phone.getText()).length() != 11) {
				ToastWindow(HomeForget.this, "手机号不正确。");
			} else if (autoCode.equals("")
					|| !MesAuthCode.equals(autoCode)
					|| !MesAuthTel.equals("" + edit_forget_phone.getText())) {
				ToastWindow(HomeForget.this, "验证码不正确");
			}else{
				Intent missionIntent = new Intent(HomeForget.this,HomeForgetNext.class);
				missionIntent.putExtra("userphone", ""+edit_forget_phone.getText());
				startActivity(missionIntent);
				finish();
			
			}
		} else if (v.getId() == R.id.btn_forget_authcode) {
			String userPhone = "" + edit_forget_phone.getText();
			// Length is checked first, then the prefix pattern; both failures show the same
			// message.
			if (userPhone.equals("") || userPhone == null
					|| userPhone.length() != 11) {
				ToastWindow(HomeForget.this, "请输入正确手机号码");
			} else if (isMobileNO(userPhone)) {
				threadrunnable(runableChk);
			} else {
				ToastWindow(HomeForget.this, "请输入正确手机号码");
			}
		}else if(v.getId()==R.id.backgroup_btn_back){
			finish();
		}
	}

	Runnable runableChk = new Runnable() {
		@Override
		public void run() {
			TerminalResponse logResult;
			String tel = "" + edit_forget_phone.getText();
			logResult = lrBus.GetTelCode(HomeForget.this, tel);
			// The response reason is kept as the expected code, and the countdown starts only
			// here, so a failed request leaves the button clickable.
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
				time.start();
				MesAuthCode = logResult.getReason();
				MesAuthTel = tel;
			} else {
				MSG_STR = "执行失败!";
			}
			
			mHandler.obtainMessage(0, MSG_STR)
					.sendToTarget();
			dismissProgressDialog();
		}
	};

	/**
	 * Matches exactly 11 digits, a listed three-digit prefix plus eight digits: 13812345678
	 * passes, 15412345678 fails because the class after 15 excludes 4, and 14412345678 fails
	 * because 14 needs 5 to 9.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(14[5-9])|(15[^4,\\D])|(166)|(17[0-8])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_forget_authcode.setText("重新验证");
			btn_forget_authcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_forget_authcode.setClickable(false);
			// Whole seconds left, e.g. 59000 ms shows 59.
			btn_forget_authcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
