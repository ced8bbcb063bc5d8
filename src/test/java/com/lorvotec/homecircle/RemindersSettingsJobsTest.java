/*
 * Runs whole user journeys for reminders, settings and push. Reminders are added from the plus
 * menu, listed a page at a time, edited, checked for past times, deleted, and reloaded while
 * offline. Settings covers the sound switch, help, about, feedback and both answers of the update
 * check. The push tests cover the token, the tabs' receiver, the notification count and logout.
 * Test data is created through the app's business classes with a null context, and screens are
 * then driven through the JobTestBase helpers.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.applib.controller.HXSDKHelper;
import com.lorvotec.homecircle.backend.HomeCircleServer;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.model.AddClockModel;
import com.lorvotec.homecircle.model.AddHalfModel;
import com.lorvotec.homecircle.model.SaveFamInfoModel;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.xg.MessageReceiver;
import com.lorvotec.homecircle.xg.NotificationService;
import com.rensavio.client.juju.pickdatatime.view.WheelView;
import com.tencent.android.tpush.XGPushConfig;

/** Reminders, settings and push, run from the launcher through the screens. */
public class RemindersSettingsJobsTest extends JobTestBase {

	/** Two users paired into one named family (the server's first) through the app's business classes. */
	private void couple(String telA, String telB) {
		register(telA, "123456", "爸爸");
		register(telB, "123456", "妈妈");
		HomeContentsBusswork hc = new HomeContentsBusswork();
		// FindUser leaves the found user's id in CommonDatas.B_USERID, so the id is read right
		// after each lookup: first A as sender, then B as receiver.
		hc.FindUser(null, telA);
		AddHalfModel m = new AddHalfModel();
		m.setFromfid(CommonDatas.B_USERID);
		m.setAuid(CommonDatas.B_USERID);
		hc.FindUser(null, telB);
		m.setTofid(CommonDatas.B_USERID);
		m.setBuid(CommonDatas.B_USERID);
		// The invitation is sent, then accepted by setting isselected and creating the family from
		// the same model.
		hc.SendMessage(null, m);
		m.setIsselected("同意");
		hc.CreateFamily(null, m);
		SaveFamInfoModel f = new SaveFamInfoModel();
		// Each test gets a fresh server, so the family just created is the server's first.
		f.setFid("1");
		f.setNickname("幸福之家");
		new HomeDataSubmitBusswork().SaveFamilyInfo(null, f);
	}

	private PopupWindow popup() {
		// Both the plus menu and the time picker show as popup windows, and this returns whichever
		// opened last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Turns the picker's year wheel by this many years from now and confirms. */
	private void pickYear(Activity a, int years) {
		click(a, R.id.ll_addtime);
		WheelView year = popup().getContentView().findViewById(R.id.pick_year);
		// The offset is relative to the current year: +1 gives a future time and -10 a past one.
		year.setCurrentItem(year.getCurrentItem() + years);
		assertTrue(popup().getContentView().findViewById(R.id.pick_btn_sure).performClick());
	}

	/** "+" → 添加提醒, filled in and sent. */
	private void addClock(HomeCilclePageActivity tabs, String title, boolean forMe) {
		((ToggleButton) tabs.findViewById(R.id.home_rb_add)).setChecked(true);
		// Checking the plus toggle opens the menu popup whose 添加提醒 item is clicked here.
		assertTrue(popup().getContentView().findViewById(R.id.home_plus_addremind).performClick());
		HomeSetClock set = next(tabs, HomeSetClock.class);
		// A new reminder starts out aimed at the partner until the toggle is changed.
		assertEquals("提醒对方", text(set, R.id.tv_clock_uandme));
		type(set, R.id.add_clock_title, title);
		type(set, R.id.add_clock_contents, title + "的内容");
		click(set, R.id.backgroup_btn_send);
		// Sending without a time is refused with a toast and the screen stays open.
		toast("请填写时间！");
		pickYear(set, 1);
		((ToggleButton) set.findViewById(R.id.toggle_meoryou)).setChecked(forMe);
		assertEquals(forMe ? "提醒自己" : "提醒对方", text(set, R.id.tv_clock_uandme));
		click(set, R.id.backgroup_btn_send);
		toast("添加成功！");
		// A successful add closes the screen, which is how the test knows the request has
		// finished.
		waitFor(set::isFinishing);
	}

	/** 我家 → 家庭闹钟, kept as a controller so it can come back to the front. */
	private ActivityController<HomeWarnUandMeActivity> clocks(HomeCilclePageActivity tabs, int rows) {
		HomeMeHome me = familyTab(tabs);
		click(me, R.id.home_me_clock);
		Intent list = started(me);
		assertEquals(HomeWarnUandMeActivity.class.getName(), list.getComponent().getClassName());
		// Built as a controller rather than with start() so the test can pause, stop and restart
		// it around the edit screen.
		ActivityController<HomeWarnUandMeActivity> c = Robolectric.buildActivity(HomeWarnUandMeActivity.class, list).setup();
		waitFor(() -> count(c.get()) == rows);
		return c;
	}

	private ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.juju_myfaveriter_dropList);
	}

	/** Reminder rows shown (without XListView's header and footer). */
	private int count(Activity a) {
		// For example, an adapter count of 7 means 5 reminder rows.
		return list(a).getAdapter().getCount() - 2;
	}

	/** Title, time and whom, as row i shows them. */
	private String row(Activity a, int i) {
		// i + 1 skips the header view at position 0.
		View v = list(a).getAdapter().getView(i + 1, null, list(a));
		return ((TextView) v.findViewById(R.id.homewc_item_tv_content)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.homewc_item_tv_time)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.homewc_item_tv_u_me)).getText();
	}

	/** Taps row i; the list goes to the back while HomeUpdateClock is open. */
	private HomeUpdateClock open(ActivityController<HomeWarnUandMeActivity> c, int i) {
		ListView l = list(c.get());
		l.performItemClick(l.getAdapter().getView(i + 1, null, l), i + 1, 0);
		HomeUpdateClock up = next(c.get(), HomeUpdateClock.class);
		// Stopping the list here means a later restart().resume() triggers its reload of the first
		// page.
		c.pause().stop();
		return up;
	}

	@Test
	public void reminderForMeAndForMyPartnerWhoSeesIt() {
		couple("13800000011", "13800000012");
		HomeCilclePageActivity tabs = login("13800000011", "123456");
		addClock(tabs, "吃药", true);
		addClock(tabs, "买菜", false);
		HomeWarnUandMeActivity mine = clocks(tabs, 2).get();
		// Rows are newest first, so 买菜, which was added second, is row 0.
		assertTrue(row(mine, 0), row(mine, 0).startsWith("买菜|") && row(mine, 0).endsWith("|提醒对方"));
		assertTrue(row(mine, 1), row(mine, 1).startsWith("吃药|") && row(mine, 1).endsWith("|提醒自己"));

		HomeBaseActivity.sp.edit().putString("USERPWD", "").commit(); // logged out
		// The partner sees only the reminder that was aimed at her, not the one the first user set
		// for himself.
		HomeWarnUandMeActivity hers = clocks(login("13800000012", "123456"), 1).get();
		assertTrue(row(hers, 0), row(hers, 0).startsWith("买菜|"));
	}

	@Test
	public void listPagesThenChangeRefusePastAndDelete() {
		couple("13800000021", "13800000022");
		HomeCilclePageActivity tabs = login("13800000021", "123456");
		// Six reminders are stored directly, dated January 1 to 6 of 2030, so they are all in the
		// future.
		for (int i = 1; i <= 6; i++) {
			AddClockModel m = new AddClockModel();
			m.setFid(CommonDatas.USERCONTENT.getFid());
			m.setUserid(CommonDatas.USERCONTENT.getUserid());
			m.setTitle("提醒" + i);
			m.setContents("内容" + i);
			m.setReminddate("2030-01-0" + i + " 08:00");
			m.setReminduserid("0");
			new HomeDataSubmitBusswork().AddAlarmClock(null, m);
		}
		// The first page holds 5 of the 6 reminders, latest date first.
		ActivityController<HomeWarnUandMeActivity> c = clocks(tabs, 5);
		assertEquals("提醒6|01-06 08:00|提醒自己", row(c.get(), 0));
		ListView l = list(c.get());
		// The last adapter view is the footer; load joins its worker so the new rows are added
		// before any layout pass.
		load(() -> assertTrue(l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick())); // 查看更多
		waitFor(() -> count(c.get()) == 6);
		assertEquals("提醒1|01-01 08:00|提醒自己", row(c.get(), 5));

		HomeUpdateClock up = open(c, 0);
		assertEquals("提醒6", text(up, R.id.add_clock_title));
		assertEquals("2030-01-06 08:00", text(up, R.id.add_clock_times));
		assertTrue(((ToggleButton) up.findViewById(R.id.toggle_meoryou)).isChecked());
		// Ten years back gives a past time, which the edit screen refuses while staying open.
		pickYear(up, -10);
		click(up, R.id.backgroup_btn_send);
		toast("活动时间需大于现在时间");
		assertFalse(up.isFinishing());
		pickYear(up, 1);
		type(up, R.id.add_clock_title, "体检");
		click(up, R.id.backgroup_btn_send);
		toast("提醒修改成功");
		waitFor(up::isFinishing);
		c.restart().resume(); // back on the list, which reloads its first page
		waitFor(() -> row(c.get(), 0).startsWith("体检|") && count(c.get()) == 5);

		HomeUpdateClock del = open(c, 0);
		click(del, R.id.add_clock_del);
		// The confirm dialog may appear after the click returns, so the test waits for it to be
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否要删除闹钟？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		assertTrue(ask.findViewById(R.id.btn_sure).performClick());
		toast("提醒已删除");
		waitFor(del::isFinishing);
		c.restart().resume();
		waitFor(() -> row(c.get(), 0).startsWith("提醒5|"));

		// a reload that fails keeps the rows shown, and a tap opens the clock of its row
		open(c, 0);
		offline(() -> c.restart().resume());
		// 6 reminders seeded minus 1 deleted leaves 5 rows, and the failed reload keeps them, so
		// row 4 is still 提醒1.
		assertEquals("提醒1", text(open(c, 4), R.id.add_clock_title));
	}

	@Test
	public void soundKeptHelpAboutFeedbackAndBothVersionAnswers() {
		register("13800000031", "123456", "小明");
		HomeMeHome me = familyTab(login("13800000031", "123456"));
		click(me, R.id.backgroup_btn_back);
		HomeSetting set = next(me, HomeSetting.class);
		ToggleButton sound = set.findViewById(R.id.toggle_news);
		assertFalse(sound.isChecked()); // sound on
		// Checking the toggle mutes sound; the setting is saved in the HX model, and a new
		// HomeSetting reads it back as checked.
		sound.setChecked(true);
		assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgSound());
		assertTrue(((ToggleButton) start(HomeSetting.class).findViewById(R.id.toggle_news)).isChecked());

		click(set, R.id.home_setting_help);
		assertEquals("帮助", text(next(set, HomeHelp.class), R.id.backgroup_bg_tv));
		click(set, R.id.home_setting_about);
		assertEquals("版本号：1.0", text(next(set, HomeAbout.class), R.id.about_version));
		click(set, R.id.home_setting_yijianfankui);
		HomeComplaintsSend fk = next(set, HomeComplaintsSend.class);
		assertEquals("意见反馈", text(fk, R.id.backgroup_bg_tv));
		type(fk, R.id.complaints_content, "很好用");
		click(fk, R.id.backgroup_btn_send);
		toast("提交成功，谢谢！");
		waitFor(fk::isFinishing);

		// UpdateManager's two answers
		click(set, R.id.home_setting_xinbanben);
		// The server's default version matches the app's, so the check reports that it is already
		// the latest.
		toast("当前已经是最新版本");
		// The version is static on HomeCircleServer and outlives the server instance, so the
		// finally block resets it for later tests.
		HomeCircleServer.setVersion(2, "1.1");
		try {
			click(set, R.id.home_setting_xinbanben);
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& "软件版本更新".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
		} finally {
			HomeCircleServer.setVersion(1, "1.0");
		}
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本1.1（当前版本1.0），是否下载？", shadowOf(offer).getMessage().toString());
		// The positive button opens the download URL with ACTION_VIEW from the settings screen.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = started(set);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(CommonDatas.Http_URL_DOWNLOAD, download.getDataString());
	}

	@Test
	public void pushRegisteredAtStartAndNotificationsCountedOnTheBroadcast() {
		register("13800000041", "123456", "小明");
		HomeCilclePageActivity tabs = login("13800000041", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// A non-empty token right after login shows that push was registered when the app started.
		assertFalse(XGPushConfig.getToken(app).isEmpty());
		Intent update = new Intent(MessageReceiver.UPDATE_LISTVIEW_ACTION);
		boolean listening = false;
		// Searches the application's receivers for the tabs' MsgReceiver under the update action.
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(update))
			listening |= r instanceof HomeCilclePageActivity.MsgReceiver;
		assertTrue(listening);

		// NotificationService's count, as a push arrives
		NotificationService ns = NotificationService.getInstance(tabs);
		int before = ns.getCount();
		// The push broadcast should raise the count by one and lead to the update broadcast that
		// the waitFor below looks for.
		app.sendBroadcast(new Intent(MessageReceiver.ACTION_PUSH_MESSAGE).putExtra("title", "家庭圈")
				.putExtra("content", "您有新的活动邀请"));
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> update.getAction().equals(i.getAction())));
		assertEquals(before + 1, ns.getCount());
	}

	/** 注销 cancelled keeps push; the tabs, once destroyed, no longer listen for the update broadcast. */
	@Test
	public void logoutCancelledKeepsPushAndDestroyedTabsStopListening() {
		Application app = RuntimeEnvironment.getApplication();
		// No one logs in; the tabs and settings are built directly because only the receiver and
		// the push token are checked.
		ActivityController<HomeCilclePageActivity> tabs = Robolectric.buildActivity(HomeCilclePageActivity.class).setup();
		HomeSetting set = start(HomeSetting.class);
		click(set, R.id.home_setting_zhuxiao);
		// Cancelling the 注销 dialog must leave the push token as it was.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick());
		assertFalse(XGPushConfig.getToken(app).isEmpty());
		click(set, R.id.home_setting_zhuxiao);
		// Confirming 注销 clears the token.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick());
		assertTrue(XGPushConfig.getToken(app).isEmpty());

		// Destroying the tabs must unregister MsgReceiver, so none of the remaining receivers is
		// one.
		tabs.pause().stop().destroy();
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(MessageReceiver.UPDATE_LISTVIEW_ACTION)))
			assertFalse(r instanceof HomeCilclePageActivity.MsgReceiver);
	}
}
