package com.lorvotec.homecircle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.lorvotec.homecircle.backend.HomeCircleServer;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.model.AddClockModel;
import com.lorvotec.homecircle.model.AddHalfModel;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.rensavio.client.juju.pickdatatime.view.WheelView;

public class RemindersSettingsJobsTest extends JobTestBase {

	/** Two users paired into one family through the app's business class. */
	private void couple(String a, String b) {
		register(a, "123456", "爸爸");
		register(b, "123456", "妈妈");
		HomeContentsBusswork hc = new HomeContentsBusswork();
		hc.FindUser(null, a);
		String aid = CommonDatas.B_USERID;
		hc.FindUser(null, b);
		AddHalfModel m = new AddHalfModel();
		m.setFromfid(aid);
		m.setTofid(CommonDatas.B_USERID);
		hc.SendMessage(null, m);
		m.setAuid(aid);
		m.setBuid(CommonDatas.B_USERID);
		m.setIsselected("同意");
		hc.CreateFamily(null, m);
	}

	/** The 我家 tab as the TabHost shows it (Robolectric does not run the TabHost's embedded activities). */
	private HomeMeHome me(HomeCilclePageActivity tabs) {
		tabs.findViewById(R.id.home_rb_me).performClick();
		assertEquals("HomeMe", tabs.getTabHost().getCurrentTabTag());
		return start(HomeMeHome.class);
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Moves the picker's year wheel by years from now and confirms. */
	private void pickYear(Activity a, int years) {
		click(a, R.id.ll_addtime);
		WheelView year = popup().getContentView().findViewById(R.id.pick_year);
		year.setCurrentItem(year.getCurrentItem() + years);
		assertTrue(popup().getContentView().findViewById(R.id.pick_btn_sure).performClick());
	}

	private HomeSetClock addClock(HomeCilclePageActivity tabs, String title, boolean forMe) {
		((ToggleButton) tabs.findViewById(R.id.home_rb_add)).setChecked(true);
		assertTrue(popup().getContentView().findViewById(R.id.home_plus_addremind).performClick());
		HomeSetClock set = next(tabs, HomeSetClock.class);
		type(set, R.id.add_clock_title, title);
		type(set, R.id.add_clock_contents, title + "的内容");
		pickYear(set, 1);
		((ToggleButton) set.findViewById(R.id.toggle_meoryou)).setChecked(forMe);
		assertEquals(forMe ? "提醒自己" : "提醒对方", text(set, R.id.tv_clock_uandme));
		click(set, R.id.backgroup_btn_send);
		toast("添加成功！");
		waitFor(set::isFinishing);
		return set;
	}

	private HomeWarnUandMeActivity clocks(HomeCilclePageActivity tabs) {
		Activity me = me(tabs);
		click(me, R.id.home_me_clock);
		HomeWarnUandMeActivity list = next(me, HomeWarnUandMeActivity.class);
		return list;
	}

	private ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.juju_myfaveriter_dropList);
	}

	/** Number of reminder rows (without the header and footer). */
	private int count(Activity a) {
		ListView l = rows(a);
		return l.getAdapter().getCount() - 2;
	}

	private String rowText(Activity a, int row, int id) {
		ListView l = rows(a);
		return ((android.widget.TextView) l.getAdapter().getView(row + 1, null, l).findViewById(id)).getText().toString();
	}

	@Test
	public void c1AddForMeAndForMyPartner() {
		couple("13800000011", "13800000012");
		HomeCilclePageActivity tabs = login("13800000011", "123456");
		addClock(tabs, "吃药", true);
		addClock(tabs, "买菜", false);
		HomeWarnUandMeActivity list = clocks(tabs);
		waitFor(() -> count(list) == 2);
		System.out.println(rowText(list, 0, R.id.homewc_item_tv_content) + rowText(list, 0, R.id.homewc_item_tv_time) + rowText(list, 0, R.id.homewc_item_tv_u_me));
		System.out.println(rowText(list, 1, R.id.homewc_item_tv_content) + rowText(list, 1, R.id.homewc_item_tv_time) + rowText(list, 1, R.id.homewc_item_tv_u_me));

		HomeBaseActivity.sp.edit().putString("USERPWD", "").commit();
		HomeCilclePageActivity tabsB = login("13800000012", "123456");
		HomeWarnUandMeActivity listB = clocks(tabsB);
		waitFor(() -> count(listB) == 1);
		System.out.println(rowText(listB, 0, R.id.homewc_item_tv_content) + rowText(listB, 0, R.id.homewc_item_tv_time) + rowText(listB, 0, R.id.homewc_item_tv_u_me));
	}

	@Test
	public void c2ListPagesEditAndDelete() {
		couple("13800000021", "13800000022");
		HomeCilclePageActivity tabs = login("13800000021", "123456");
		HomeDataSubmitBusswork bus = new HomeDataSubmitBusswork();
		for (int i = 1; i <= 6; i++) {
			AddClockModel m = new AddClockModel();
			m.setFid(CommonDatas.USERCONTENT.getFid());
			m.setUserid(CommonDatas.USERCONTENT.getUserid());
			m.setTitle("提醒" + i);
			m.setContents("内容" + i);
			m.setReminddate("2030-01-0" + i + " 08:00");
			m.setReminduserid("0");
			bus.AddAlarmClock(null, m);
		}
		HomeWarnUandMeActivity list = clocks(tabs);
		waitFor(() -> count(list) == 5);
		ListView l = rows(list);
		assertTrue(l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick());
		waitFor(() -> count(list) == 6);
		for (int i = 0; i < 6; i++)
			System.out.println(rowText(list, i, R.id.homewc_item_tv_content) + rowText(list, i, R.id.homewc_item_tv_time) + rowText(list, i, R.id.homewc_item_tv_u_me));

		l.performItemClick(l.getAdapter().getView(1, null, l), 1, 0);
		HomeUpdateClock up = next(list, HomeUpdateClock.class);
		System.out.println(text(up, R.id.add_clock_title) + "|" + text(up, R.id.add_clock_times) + "|" + text(up, R.id.tv_clock_uandme));
		pickYear(up, -10);
		click(up, R.id.backgroup_btn_send);
		toast("活动时间需大于现在时间");
		pickYear(up, 11);
		type(up, R.id.add_clock_title, "改过的提醒");
		click(up, R.id.backgroup_btn_send);
		waitFor(up::isFinishing);
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		HomeWarnUandMeActivity list2 = clocks(tabs);
		waitFor(() -> count(list2) == 5);
		System.out.println(rowText(list2, 0, R.id.homewc_item_tv_content) + rowText(list2, 0, R.id.homewc_item_tv_time));
		ListView l2 = rows(list2);
		l2.performItemClick(l2.getAdapter().getView(1, null, l2), 1, 0);
		HomeUpdateClock del = next(list2, HomeUpdateClock.class);
		click(del, R.id.add_clock_del);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick());
		waitFor(del::isFinishing);
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void t1Settings() {
		register("13800000031", "123456", "小明");
		HomeCilclePageActivity tabs = login("13800000031", "123456");
		Activity me = me(tabs);
		click(me, R.id.backgroup_btn_back);
		HomeSetting set = next(me, HomeSetting.class);
		ToggleButton sound = set.findViewById(R.id.toggle_news);
		System.out.println("SOUND checked " + sound.isChecked());
		sound.setChecked(true);
		HomeSetting set2 = start(HomeSetting.class);
		System.out.println("SOUND2 checked " + ((ToggleButton) set2.findViewById(R.id.toggle_news)).isChecked());

		click(set, R.id.home_setting_help);
		HomeHelp help = next(set, HomeHelp.class);
		System.out.println("HELP " + text(help, R.id.backgroup_bg_tv));
		click(set, R.id.home_setting_about);
		HomeAbout about = next(set, HomeAbout.class);
		System.out.println("ABOUT " + text(about, R.id.about_version));
		click(set, R.id.home_setting_yijianfankui);
		HomeComplaintsSend fk = next(set, HomeComplaintsSend.class);
		System.out.println("FK " + text(fk, R.id.backgroup_bg_tv));
		type(fk, R.id.complaints_content, "很好用");
		click(fk, R.id.backgroup_btn_send);
		toast("提交成功，谢谢！");

		click(set, R.id.home_setting_xinbanben);
		toast("当前已经是最新版本");
		HomeCircleServer.setVersion(2, "1.1");
		try {
			click(set, R.id.home_setting_xinbanben);
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			System.out.println("DLG " + shadowOf(d).getMessage());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent i = shadowOf(set).getNextStartedActivity();
			System.out.println("DL " + i);
		} finally {
			HomeCircleServer.setVersion(1, "1.0");
		}
	}
}
