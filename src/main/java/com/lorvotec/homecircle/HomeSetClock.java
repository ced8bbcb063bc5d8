/*
 * Collects a reminder's title, contents, time and target from a form and submits it in a
 * background runnable. The send button checks the three text fields for emptiness. The runnable
 * then calls getDatas to copy the form into acMod and posts it through HomeDataSubmitBusswork. It
 * toasts the outcome and closes the screen only when the response code is "1".
 */
package com.lorvotec.homecircle;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.model.AddClockModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;

import java.util.Date;

/**
 * @ClassName:HomeSetClock
 * @Description: 添加提醒
 */
public class HomeSetClock extends HomeBaseActivity {
	private EditText add_clock_title;
	private EditText add_clock_contents;
	private TextView add_clock_times;
	private AddClockModel acMod = new AddClockModel();
	private HomeDataSubmitBusswork hmBus = new HomeDataSubmitBusswork();
	private LinearLayout ll_addtime;
	private ToggleButton toggle_meoryou;
	private TextView tv_clock_uandme;
	/**
	 * Who gets reminded: "1" (the default, 提醒对方) or "0" (提醒自己); the toggle sets it and it is sent
	 * as reminduserid.
	 */
	String UandMe = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_add_clock);
		initView();
	}

	private void initView() {
		initBaseView();
		backgroup_bg_tv.setText("添加提醒");
		backgroup_btn_send.setText("确定");
		add_clock_title = (EditText) findViewById(R.id.add_clock_title);
		add_clock_contents = (EditText) findViewById(R.id.add_clock_contents);
		add_clock_times = (TextView) findViewById(R.id.add_clock_times);
		tv_clock_uandme = (TextView) findViewById(R.id.tv_clock_uandme);
		ll_addtime = (LinearLayout) findViewById(R.id.ll_addtime);
		toggle_meoryou = (ToggleButton) findViewById(R.id.toggle_meoryou);
		backgroup_btn_back.setOnClickListener(this);
		backgroup_btn_send.setOnClickListener(this);
		ll_addtime.setOnClickListener(this);
		toggle_meoryou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means remind yourself; unchecking restores the default "1".
				if (isChecked) {
					UandMe = "0";
					tv_clock_uandme.setText("提醒自己");
				} else {
					UandMe = "1";
					tv_clock_uandme.setText("提醒对方");
				}
			}

		});
	}

	private void getDatas() {
		acMod.setFid(CommonDatas.USERCONTENT.getFid());
		acMod.setUserid(CommonDatas.USERCONTENT.getUserid());
		// Concatenating with "" turns each view's text into a String; the time is sent exactly as
		// the text shown in add_clock_times.
		acMod.setContents("" + add_clock_contents.getText());
		acMod.setTitle("" + add_clock_title.getText());
		acMod.setReminddate("" + add_clock_times.getText());
		acMod.setReminduserid(UandMe);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_send) {
			// Checks run in order title, contents, time, and only the first empty one is reported.
			// Whitespace-only text passes.
			if (("" + add_clock_title.getText()).equals("")) {
				ToastWindow(this, "请填写标题！");
			} else if (("" + add_clock_contents.getText()).equals("")) {
				ToastWindow(this, "请填写内容！");
			} else if (("" + add_clock_times.getText()).equals("")) {
				ToastWindow(this, "请填写时间！");
			} else {
				threadrunnable(runable);
			}
		} else if (v.getId() == R.id.backgroup_btn_back) {
			this.finish();
		} else if (v.getId() == R.id.ll_addtime) {
			// The picker starts from the current date-time string and is bound to add_clock_times,
			// which the send check later reads.
			String dates = TimeUtil.formatDateTime(new Date());
			showPopwindow(getDataTimePick(add_clock_times, dates));
		}
	}

	// 线程
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			// Form values are read when the runnable runs, not when send was tapped.
			getDatas();
			TerminalResponse logResult = hmBus.AddAlarmClock(HomeSetClock.this, acMod);
			// A null response or null code becomes the failure text, which is not "1", so only an
			// explicit code "1" counts as success.
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			if (MSG_STR.equals("1")) {
				ToastWindow(HomeSetClock.this, "添加成功！");
				HomeSetClock.this.finish();
			} else {
				ToastWindow(HomeSetClock.this, "添加失败！");
			}
			dismissProgressDialog();
		}
	};
}
