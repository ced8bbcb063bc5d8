/*
 * Base activity for the pages: it binds the three title-bar widgets, runs network work on a new
 * thread behind a ProgressDialog, and offers toast, navigation and dismiss helpers that post to
 * the UI thread so worker code may call them. A subclass calls initBaseView after setContentView,
 * then threadrunnable(runnable); the runnable writes MSG_STR and must call dismissProgressDialog
 * on every exit. It also holds the static "HomeShares" preferences, a static exit-confirmation
 * dialog, and a bottom-sheet date/time picker built by getDataPick or getDataTimePick and shown
 * with showPopwindow.
 */
package com.lorvotec.homecircle;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.rensavio.client.juju.pickdatatime.view.NumericWheelAdapter;
import com.rensavio.client.juju.pickdatatime.view.OnWheelChangedListener;
import com.rensavio.client.juju.pickdatatime.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @ClassName:HomeBaseActivity
 * @Description: 所有页面的基类：标题栏、加载框、提示、线程、日期选择
 */
public class HomeBaseActivity extends Activity implements View.OnClickListener {
	/** 日期选择的年份范围 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	/** 工作线程写入的结果码或提示 */
	protected String MSG_STR = "";
	/** 用户信息 "HomeShares"；静态的，因为 HomeSetting 的静态方法 exits 也要用 */
	public static SharedPreferences sp;
	protected Thread mThread;
	/** 主线程 Handler，工作线程用 handler.post 更新界面 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	protected Handler handle = new Handler(Looper.getMainLooper());
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	protected SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 没有家庭的用户的提示 */
	protected String toastTishi = "请先创建家庭.";

	protected Button backgroup_btn_back;// title左
	protected TextView backgroup_bg_tv;// title中
	protected Button backgroup_btn_send;// title右

	private ProgressDialog progressDialog;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reassigned in every page's onCreate; every page opens the same file, so the static field
		// stays usable by static helpers such as exits.
		sp = getSharedPreferences("HomeShares", MODE_PRIVATE);
	}

	/**
	 * 标题栏，setContentView 之后调用
	 */
	public void initBaseView() {
		backgroup_btn_back = (Button) findViewById(R.id.backgroup_btn_back);
		backgroup_bg_tv = (TextView) findViewById(R.id.backgroup_bg_tv);
		backgroup_btn_send = (Button) findViewById(R.id.backgroup_btn_send);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 显示加载框并在新线程里执行；runnable 结束时自己调用 dismissProgressDialog()
	 */
	public void threadrunnable(Runnable runable) {
		// Shows the dialog directly, so this must be called on the UI thread; only the later
		// dismissal is posted.
		showLoadingProgressDialog("正在努力加载中...");
		// mThread keeps only the latest thread; a second call replaces the reference while the
		// first thread keeps running.
		mThread = new Thread(runable);
		mThread.start();
	}

	public void showLoadingProgressDialog(String text) {
		// One dialog per activity is reused; a repeat call only changes its message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(text);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 可在工作线程调用
	 */
	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 提示，可在工作线程调用
	 */
	public void ToastWindow(Context context, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The toast is built on the application context rather than on the activity.
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 跳转页面，不关闭当前页；可在工作线程调用
	 */
	public void intent2Page(final Context context, final Class<?> cls) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				context.startActivity(new Intent(context, cls));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog still showing at destroy time, before the activity's own teardown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 退出程序的确认框。context must be an Activity.
	 */
	public static void exits(final Context context) {
		// The context is cast to Activity for its inflater and window manager, so any other kind
		// of Context throws ClassCastException.
		LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
		LinearLayout actPopwinLayout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_me_half,
				null);
		Button btn_cancel = (Button) actPopwinLayout.findViewById(R.id.btn_cancel);
		Button btn_sure = (Button) actPopwinLayout.findViewById(R.id.btn_sure);
		TextView tv_content = (TextView) actPopwinLayout.findViewById(R.id.tv_content);

		final Dialog halfDialog = new Dialog(context, R.style.exitDialog);
		halfDialog.setContentView(actPopwinLayout);
		tv_content.setText("确定要退出家庭圈吗？");
		WindowManager m = ((Activity) context).getWindowManager();
		Window dialogWindow = halfDialog.getWindow();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Example: on a display 1080 pixels wide the dialog is 864 pixels wide.
		p.width = (int) (d.getWidth() * 0.8); // 宽度是屏幕的0.8
		dialogWindow.setAttributes(p);
		halfDialog.show();

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出应用
				halfDialog.dismiss();
				// The dialog is dismissed first, then DemoApplication's exit runs, then the
				// calling activity finishes.
				DemoApplication.getInstance().exit();
				((Activity) context).finish();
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
	 * 年月日选择，确定后把 yyyy-MM-dd 写入 tv；由 showPopwindow 显示
	 */
	public View getDataPick(TextView tv) {
		Calendar c = Calendar.getInstance();
		try {
			// tv's own text is the start date, so reopening the picker shows the last choice;
			// empty or malformed text throws and falls back to 1 January 1990.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(tv.getText() + ""));
		} catch (Exception e) {
			c.set(1990, Calendar.JANUARY, 1);
		}
		return getPickView(tv, c, false);
	}

	/**
	 * 年月日时分选择，从 dates 开始；确定后把 yyyy-MM-dd HH:mm 写入 tv；由 showPopwindow 显示
	 */
	public View getDataTimePick(TextView tv, String dates) {
		Calendar c = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the current date and time.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dates));
		} catch (Exception e) {
		}
		return getPickView(tv, c, true);
	}

	private View getPickView(final TextView tv, Calendar c, final boolean withTime) {
		View view = getLayoutInflater().inflate(R.layout.home_pick_datetime, null);
		final WheelView year = (WheelView) view.findViewById(R.id.pick_year);
		final WheelView month = (WheelView) view.findViewById(R.id.pick_month);
		final WheelView day = (WheelView) view.findViewById(R.id.pick_day);
		final WheelView hour = (WheelView) view.findViewById(R.id.pick_hour);
		final WheelView minute = (WheelView) view.findViewById(R.id.pick_minute);
		if (!withTime) {
			// Date-only pickers hide the hour and minute wheels; those wheels are still filled
			// below, but their values are never written.
			view.findViewById(R.id.pick_time_group).setVisibility(View.GONE);
		}

		// Clamping keeps the wheel index in range: a parsed 1850 shows as 1900 at index 0, and
		// 2024 sits at index 124.
		int y = Math.min(Math.max(c.get(Calendar.YEAR), START_YEAR), END_YEAR);
		year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		year.setCurrentItem(y - START_YEAR);
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setCyclic(true);
		// Calendar.MONTH is 0-based and matches the item index of a 1–12 adapter: March is 2 and
		// shows as "03".
		month.setCurrentItem(c.get(Calendar.MONTH));
		// The day range uses the clamped year, e.g. y = 2024 with month 1 gives 29 days.
		day.setAdapter(new NumericWheelAdapter(1, daysOf(y, c.get(Calendar.MONTH)), "%02d"));
		day.setCyclic(true);
		day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hour.setCyclic(true);
		hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		minute.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minute.setCyclic(true);
		minute.setCurrentItem(c.get(Calendar.MINUTE));

		// 年或月变了，重新设定当月天数
		OnWheelChangedListener dayRange = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A day that no longer exists moves to the month's last day: 31 March (index 30)
				// switched to February 2023 gives 28 days and index 27.
				int days = daysOf(START_YEAR + year.getCurrentItem(), month.getCurrentItem());
				int d = Math.min(day.getCurrentItem(), days - 1);
				day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
				day.setCurrentItem(d);
			}
		};
		year.addChangingListener(dayRange);
		month.addChangingListener(dayRange);

		view.findViewById(R.id.pick_btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indexes become values again: year index 124, month index 1 and day index 0 give
				// "2024-02-01".
				String text = String.format("%04d-%02d-%02d", START_YEAR + year.getCurrentItem(),
						month.getCurrentItem() + 1, day.getCurrentItem() + 1);
				if (withTime) {
					text = text + String.format(" %02d:%02d", hour.getCurrentItem(), minute.getCurrentItem());
				}
				tv.setText(text);
				// popupWindow is set only by showPopwindow, so this view must be shown through it
				// before its buttons are used.
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.pick_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		return view;
	}

	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time and day so set() gives exactly the first of the month;
		// getActualMaximum then returns that month's length, leap years included.
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 在底部弹出 getDataPick / getDataTimePick 的选择框，点外面关闭
	 */
	public void showPopwindow(View view) {
		// The focusable window with a background drawable closes on an outside touch; each call
		// replaces the field with a new window.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
