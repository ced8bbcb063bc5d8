/*
 * Settings screen that sends each row tap to another page, keeps a message-sound toggle in step
 * with the chat SDK, and confirms logout in a dialog. initView reads the current sound setting
 * from the HXSDKModel to set the toggle. It then registers the listener that writes changes back
 * to both EMChatOptions and the model. exits builds the logout dialog; on confirm it unregisters
 * push, exits the app, clears the saved password and returns to the login screen.
 */
package com.lorvotec.homecircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chatuidemo.DemoApplication;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.UpdateManager;
import com.tencent.android.tpush.XGPushManager;

/**
 * @ClassName:HomeSetting
 * @Description: 系统设置
 */
public class HomeSetting extends HomeBaseActivity {
	private LinearLayout home_setting_zhuxiao;
	private LinearLayout home_setting_updatepwd;
	private LinearLayout home_setting_yijianfankui;
	private LinearLayout home_setting_help;
	private LinearLayout home_setting_about;
	private LinearLayout home_setting_xinbanben;
	ToggleButton toggle_news;
	/**
	 * Fetched once from EMChatManager in initView, changed by the toggle listener, then passed
	 * back through setChatOptions.
	 */
	private EMChatOptions chatOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_setting);
		initDatas();
		initView();
	}

	private void initView() {
		chatOptions = EMChatManager.getInstance().getChatOptions();
		HXSDKModel model = HXSDKHelper.getInstance().getModel();
		initBaseView();
		backgroup_bg_tv.setText("系统设置");
		home_setting_zhuxiao = (LinearLayout) findViewById(R.id.home_setting_zhuxiao);
		home_setting_updatepwd = (LinearLayout) findViewById(R.id.home_setting_updatepwd);
		home_setting_yijianfankui = (LinearLayout) findViewById(R.id.home_setting_yijianfankui);
		home_setting_help = (LinearLayout) findViewById(R.id.home_setting_help);
		home_setting_about = (LinearLayout) findViewById(R.id.home_setting_about);
		home_setting_xinbanben = (LinearLayout) findViewById(R.id.home_setting_xinbanben);
		toggle_news = (ToggleButton) findViewById(R.id.toggle_news);
		home_setting_zhuxiao.setOnClickListener(this);
		home_setting_yijianfankui.setOnClickListener(this);
		home_setting_updatepwd.setOnClickListener(this);
		home_setting_help.setOnClickListener(this);
		home_setting_about.setOnClickListener(this);
		home_setting_xinbanben.setOnClickListener(this);
		backgroup_btn_back.setOnClickListener(this);

		// 开关选中表示关闭消息提示音
		if (model.getSettingMsgSound()) {
			// The toggle is set before its listener is attached, so this initial state does not
			// write the setting back.
			toggle_news.setChecked(false);
		} else {
			toggle_news.setChecked(true);
		}
		toggle_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both the SDK options and the model are updated, so the next time this screen
				// opens, initView reads the model and shows the same state.
				if (isChecked) {
					chatOptions.setNoticeBySound(false);
					// 更新sdk设置
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKModel model = HXSDKHelper.getInstance().getModel();
					model.setSettingMsgSound(false);
				} else {
					chatOptions.setNoticeBySound(true);
					// 更新sdk设置
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKModel model = HXSDKHelper.getInstance().getModel();
					model.setSettingMsgSound(true);
				}
			}
		});
	}

	private void initDatas() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_register_authcode) {

		} else if (v.getId() == R.id.home_setting_zhuxiao) {
		
			exits(HomeSetting.this);

		} else if (v.getId() == R.id.home_setting_updatepwd) {
			// The shared flag is written before navigating, so it already holds "2" when
			// HomeForget starts.
			CommonDatas.UPDorDEL = "2";
			intent2Page(this, HomeForget.class);
		} else if (v.getId() == R.id.home_setting_yijianfankui) {
			// Same pattern: TUorFANGKUI holds "2" before HomeComplaintsSend opens.
			CommonDatas.TUorFANGKUI = "2";
			intent2Page(this, HomeComplaintsSend.class);
		} else if (v.getId() == R.id.home_setting_help) {
			intent2Page(this, HomeHelp.class);
		} else if (v.getId() == R.id.backgroup_btn_back) {
			this.finish();
		} else if (v.getId() == R.id.home_setting_about) {
			intent2Page(this, HomeAbout.class);
		} else if (v.getId() == R.id.home_setting_xinbanben) {
			UpdateManager.getUpdateManager().checkAppUpdate(this, true, "0");
		}
	}

	/**
	 * Static, so it takes the screen to draw on as context; context is cast to Activity for the
	 * inflater, window manager and finish, so passing a non-Activity Context throws
	 * ClassCastException.
	 */
	public static void exits(final Context context) {
		// 加载布局管理器
		LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
		LinearLayout actPopwinLayout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_me_half,
				null);
		Button btn_cancel = (Button) actPopwinLayout.findViewById(R.id.btn_cancel);
		Button btn_sure = (Button) actPopwinLayout.findViewById(R.id.btn_sure);
		TextView tv_content = (TextView) actPopwinLayout.findViewById(R.id.tv_content);

		final Dialog halfDialog = new Dialog(context, R.style.exitDialog);
		halfDialog.setContentView(actPopwinLayout);
		tv_content.setText("你确定要注销吗？");
		WindowManager m = ((Activity) context).getWindowManager();
		Window dialogWindow = halfDialog.getWindow();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参值
																		// 可以在此设置对话框宽、高等属性
		halfDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		// Dialog width is 80% of the display width, e.g. 1080 px gives 864 px; the height keeps
		// the window's own value.
		p.width = (int) (d.getWidth() * 0.8); // 宽度是屏幕的0.8
		dialogWindow.setAttributes(p);
		halfDialog.show();

		// 为按钮绑定点击事件监听器
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 注销推送、退出应用、清除保存的密码并回到登录页
				XGPushManager.registerPush(context,"*");
				XGPushManager.unregisterPush(context);
				 DemoApplication.getInstance().exit();
				// commit writes the cleared USERPWD value synchronously, before the login screen
				// is started.
				sp.edit().putString("USERPWD", "").commit();
				Intent missionIntent = new Intent(context, HomeLogin.class);
				context.startActivity(missionIntent);
				((Activity) context).finish();
			}
		});

		// Cancel only dismisses the dialog, leaving the user logged in.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				halfDialog.dismiss();
			}
		});
	}
}
