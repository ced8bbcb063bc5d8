/*
 * Edits or deletes one existing reminder, the one left in CommonDatas.hcbMod before this screen
 * opens; the list screen sets it when a row is tapped. initView copies that model into the form,
 * and the toggle keeps UandMe in step with the chosen recipient. The send button checks that the
 * chosen time is later than now and then hands runable to threadrunnable; runable builds acMod
 * through getDatas and sends it with UpAlarmClock. The delete button shows a confirm dialog, and
 * its confirm button runs runable_del. Both runnables close the screen only when the reply code is
 * "1".
 */
package com.lorvotec.homecircle;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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

public class HomeUpdateClock extends HomeBaseActivity {
	private Button btn_sure,btn_cancel;
	 private Dialog halfDialog;
	private AddClockModel acMod = new AddClockModel();
	private HomeDataSubmitBusswork hmBus = new HomeDataSubmitBusswork();
	private EditText add_clock_contents, add_clock_title;
	private TextView add_clock_times,tv_clock_uandme,tv_content;
	private ToggleButton toggle_meoryou;
	private LinearLayout ll_addtime;
	private Button add_clock_del;
	String UandMe = "0";
	private LinearLayout actPopwinLayout;
	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_add_clock);

		initView();
	}

	private void initView() {
		initBaseView();
		initDialog();
		backgroup_bg_tv.setText("修改提醒");
		backgroup_btn_send.setText("确定");
		add_clock_del = (Button) findViewById(R.id.add_clock_del);
		add_clock_del.setVisibility(View.VISIBLE);
		add_clock_title = (EditText) findViewById(R.id.add_clock_title);
		add_clock_contents = (EditText) findViewById(R.id.add_clock_contents);
		tv_clock_uandme = (TextView) findViewById(R.id.tv_clock_uandme);
		add_clock_times = (TextView) findViewById(R.id.add_clock_times);
		ll_addtime = (LinearLayout) findViewById(R.id.ll_addtime);
		toggle_meoryou = (ToggleButton) findViewById(R.id.toggle_meoryou);

		if (CommonDatas.hcbMod != null) {
			// A title that reads as the text "null", which includes a null title, is shown as an
			// empty field.
			add_clock_title
					.setText((""
							+ CommonDatas.hcbMod.getTitle()).equals("null") ? ""
							: CommonDatas.hcbMod.getTitle());
			add_clock_contents.setText("" + CommonDatas.hcbMod.getContents());
			// drop the seconds from the stored reminder time
			add_clock_times.setText((""
					+ CommonDatas.hcbMod.getReminddate()).replace("t", " ").substring(0,CommonDatas.hcbMod.getReminddate().length()-3));
			// A reminduserid of "0" means remind self; any other value is treated as reminding the
			// other person and is kept as "1".
			if (CommonDatas.hcbMod.getReminduserid().equals("0")) {
				// setChecked runs before the listener below is attached, so it fires no callback,
				// and UandMe and the label have to be set here by hand.
				toggle_meoryou.setChecked(true);
				UandMe = "0";
				tv_clock_uandme.setText("提醒自己");
			} else {
				UandMe = "1";
				tv_clock_uandme.setText("提醒对方");
				toggle_meoryou.setChecked(false);
			}
		}

		backgroup_btn_back.setOnClickListener(this);
		backgroup_btn_send.setOnClickListener(this);
		ll_addtime.setOnClickListener(this);
		add_clock_del.setOnClickListener(this);

		// Keeps UandMe, which getDatas later copies into acMod, in step with the toggle: checked
		// gives "0" and unchecked gives "1".
		toggle_meoryou
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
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
	/**
	 * Builds the delete confirmation dialog once, at start-up, so run_pop only has to set its text
	 * and width and then show it.
	 */
	private void initDialog() {
		mInflater=getLayoutInflater();
		actPopwinLayout= (LinearLayout) mInflater.inflate(R.layout.dialog_me_half, null);
		
		btn_cancel=(Button) actPopwinLayout.findViewById(R.id.btn_cancel);
		btn_sure=(Button) actPopwinLayout.findViewById(R.id.btn_sure);
		tv_content=(TextView) actPopwinLayout.findViewById(R.id.tv_content);
		halfDialog=new Dialog(this,R.style.exitDialog);
		halfDialog.setContentView(actPopwinLayout);
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the delete request is handed to threadrunnable.
				halfDialog.dismiss();
				threadrunnable(runable_del);
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				halfDialog.dismiss();
			}
		});
	}

	/**
	 * Posted through handler by the delete button; it sizes the dialog to 80 percent of the
	 * display width, for example 864 px on a 1080 px wide display.
	 */
	Runnable run_pop = new Runnable() {

		@Override
		public void run() {
			
			tv_content.setText("是否要删除闹钟？");
			WindowManager    win   =   getWindowManager();
			Display display=win.getDefaultDisplay();
			Window dialogWindow = halfDialog.getWindow();
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			
			// An empty BitmapDrawable gives the dialog window no visible background of its own, so
			// only the inflated layout shows.
			halfDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			p.width=(int) (display.getWidth()*0.8);
			dialogWindow.setAttributes(p);
			halfDialog.show();
		   } 
	};
	
	/**
	 * Saves the edit. Reply code "1" shows the server's reason and closes the screen, and any
	 * other code shows the reason while the screen stays open. When there is no reply at all, the
	 * failure text held in MSG_STR is shown instead.
	 */
	Runnable runable = new Runnable() {

		@Override
		public void run() {
			getDatas();
			TerminalResponse logResult = hmBus.UpAlarmClock(HomeUpdateClock.this, acMod);

			if (null != logResult && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}

			if (MSG_STR.equals("1")) {
				ToastWindow(HomeUpdateClock.this, logResult.getReason());
				finish();
			} else {
				ToastWindow(HomeUpdateClock.this, logResult != null ? logResult.getReason() : MSG_STR);
			}
			dismissProgressDialog();
		}
	};

	/**
	 * Deletes the reminder using a fresh model that carries only its cid; the reply is handled the
	 * same way as in runable.
	 */
	Runnable runable_del = new Runnable() {

		@Override
		public void run() {
			AddClockModel acMods = new AddClockModel();
			acMods.setCid(CommonDatas.hcbMod.getCid()+"");
			TerminalResponse logResult = hmBus.DelAlarmClock(HomeUpdateClock.this, acMods);

			if (null != logResult && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}

			if (MSG_STR.equals("1")) {
				ToastWindow(HomeUpdateClock.this, logResult.getReason());
				finish();
			} else {
				ToastWindow(HomeUpdateClock.this, logResult != null ? logResult.getReason() : MSG_STR);
			}
			dismissProgressDialog();
		}
	};

	/**
	 * Called just before sending: fid and userid come from the logged-in user and cid from the
	 * selected reminder. The date is sent in the shortened form shown in the field.
	 */
	private void getDatas() {
		acMod.setFid(CommonDatas.USERCONTENT.getFid());
		acMod.setUserid(CommonDatas.USERCONTENT.getUserid());
		acMod.setCid(CommonDatas.hcbMod.getCid()+"");
		acMod.setContents(add_clock_contents.getText() + "");
		acMod.setTitle(add_clock_title.getText() + "");
		acMod.setReminddate((add_clock_times.getText() + "").replace("t", " "));
		acMod.setReminduserid(UandMe);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_send) {
				String dates = TimeUtil.formatDateTime(new Date());

			try {
				// Appending ":00" restores the seconds dropped for display so the text can be
				// parsed; any exception is caught and nothing is saved.
				Date remindDate = format.parse((add_clock_times.getText() + ":00").replace("t", " "));
				if (dates != null) {
					Log.e("juju", "---" + dates + "---");
					Date nowDate = format.parse(dates);
					// Only a time strictly later than now starts the save; an equal or earlier
					// time shows a warning toast instead.
					if (remindDate.after(nowDate)) {
						threadrunnable(runable);	
					} else {
						ToastWindow(HomeUpdateClock.this,"活动时间需大于现在时间");
					}
				} 
			} catch (Exception e) {
			}
		} else if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		} else if (v.getId() == R.id.ll_addtime) {
			String dates = TimeUtil.formatDateTime(new Date());
			showPopwindow(getDataTimePick(add_clock_times, dates));
		}else if (v.getId()==R.id.add_clock_del) {
			// This only shows the confirm dialog; the delete itself waits for the dialog's confirm
			// button.
			handler.post(run_pop);
		}
	}
}
