/*
 * Drives the home-circle app's square, family pages, activity publishing and editing, and activity
 * detail screens under Robolectric. The background data comes from business classes rather than
 * the UI: families, friendships, footprints, replies and activities. Each test builds that data
 * with helpers such as family, publish and friends, logs in by phone number through as, and then
 * walks the screens. To move between screens it takes each started intent from the application
 * shadow and builds the target activity from it. Screens are read through shown, which flattens
 * visible TextView texts joined with "|", and through rows, row and tap, which skip ListView
 * header positions. CommonDatas fields are static and shared by screens and business calls, so
 * resetStatics clears them before every test, and anything read from CommonDatas.B_USERID must be
 * taken right after the FindUser call that set it.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.ActReleaseModel;
import com.lorvotec.homecircle.model.ActSignModel;
import com.lorvotec.homecircle.model.AddHalfModel;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.AddreplyModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.HomeSquModel;
import com.lorvotec.homecircle.model.HomeSqu_BackModel;
import com.lorvotec.homecircle.model.LifeNoteModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.model.SaveFamInfoModel;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.rensavio.client.juju.pickdatatime.view.WheelView;

/** The square, a family's page, publishing and editing, a family's activities, the activity detail. */
public class SquareActivityJobsTest extends JobTestBase {
	/**
	 * Business-class instance used by the helpers and by the tests' direct queries; JUnit builds a
	 * new test instance for each method, so no instance state carries over.
	 */
	private final HomeContentsBusswork hc = new HomeContentsBusswork();

	@Before
	public void resetStatics() {
		// CommonDatas fields are static and outlive a test. Without resetting them, an edited
		// activity, a sign-up flag or a picked map point from one test would show up in the next
		// test's forms and details.
		CommonDatas.XiugaiHomeSqu = new HomeSqu_BackModel();
		CommonDatas.HomeSqu = new HomeSqu_BackModel();
		CommonDatas.isFlagToBaoming = 1;
		CommonDatas.TUorFANGKUI = "1";
		CommonDatas.AllGATHER_LANTLG = null;
		CommonDatas.AMAP_ADDRESS = "";
		CommonDatas.AMAP_LANTLGSEND = null;
	}

	// ---------------- the square ----------------

	@Test
	public void squareListsFamiliesAndActivitiesWithPagesAndDistance() {
		family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		for (int i = 1; i <= 6; i++)
			publish(b, "活动" + i, "0", 60 * 24, 60, "39.91,116.40");
		here(39.90, 116.40);
		HomeSquActPageActivity squ = square(as("13800000001"));
		ListView list = (ListView) squ.findViewById(R.id.juju_myfaveriter_dropList);
		// Two families exist, but the viewer's own family is expected to be left out of the list,
		// so only b's row shows.
		waitFor(() -> rows(list) == 1);
		String row = shown(row(list, 0));
		assertTrue(row, row.contains("强珍之家") && row.contains("阿强&阿珍"));
		// 10.01km fits the 0.09 degree latitude gap between the position set by here (39.90) and
		// family b's saved point (39.99), at about 111.2 km per degree.
		assertTrue(row, row.contains("10.01km"));

		load(() -> squ.findViewById(R.id.squ_rb_activity).performClick());
		// Six activities exist, but the first page holds five, newest first. So 活动6 leads, and 活动1
		// only arrives after load more.
		waitFor(() -> rows(list) == 5);
		row = shown(row(list, 0));
		// 1.11km is the 0.01 degree gap from 39.90 to the activity's 39.91.
		assertTrue(row, row.contains("活动6") && row.contains("强珍之家") && row.contains("1.11km"));
		// The last adapter item is the list footer, so clicking the view it builds asks for the
		// next page.
		load(() -> list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick()); // 加载更多
		waitFor(() -> rows(list) == 6);
		assertTrue(shown(row(list, 5)).contains("活动1"));
	}

	// ---------------- a family's page ----------------

	@Test
	public void familyPageShowsFootprintsTakesRepliesAddsFriendAndLeavesAVisit() {
		family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		// The footprint is posted by b's first member and answered by the second, so the row must
		// show both the replier's name and the reply text.
		String lid = footprint(b, uid("13800000003"), "今天去爬山");
		reply(lid, b, uid("13800000004"), "好累啊");
		HomeHomeActActivity page = familyPage(as("13800000001"), "强珍之家");
		assertEquals("强珍之家", text(page, R.id.backgroup_bg_tv));
		assertEquals("阿强 & 阿珍", text(page, R.id.hsqu_more_name));
		ListView notes = (ListView) page.findViewById(R.id.homesqumore_dropList);
		waitFor(() -> rows(notes) == 1);
		String row = shown(row(notes, 0));
		assertTrue(row, row.contains("今天去爬山") && row.contains("阿珍") && row.contains("好累啊"));

		// The message control on the note row opens the comment box on the page, which is then
		// filled in and sent.
		row(notes, 0).findViewById(R.id.homezj_item_tv_mes).performClick(); // 留言
		type(page, R.id.et_pinglun_contents, "加油");
		load(() -> click(page, R.id.btn_pinglun_done));
		toast("评论成功");
		waitFor(() -> shown(row(notes, 0)).contains("加油"));

		click(page, R.id.squ_more_qiaomen); // 敲门：加好友
		// The friend request is confirmed through a dialog; the toast shows the request was sent
		// without waiting for the other side.
		assertTrue(shown(dialog().getWindow().getDecorView()).contains("是否要添加好友？"));
		dialog().findViewById(R.id.btn_sure).performClick();
		toast("好友申请已发送，请等待对方验证");

		// the visit shows among that family's visitors
		HomeMeHome me = myHome(as("13800000003"));
		// The host opens their own visitors list to see the visit that viewing the family page
		// left.
		click(me, R.id.home_me_keren);
		// HomeMeHome's two FamilyDetail loads share one field and now and then also open its settings
		Intent i;
		// nextIntent consumes started intents one at a time, so this loop throws away the extra
		// ones until the visitors screen's intent appears. The loop has no upper bound.
		while (!(i = nextIntent()).getComponent().getClassName().equals(HomeMyFangKeActivity.class.getName()))
			;
		// The visitors screen is built from the captured intent, because Robolectric only records
		// the start request.
		HomeMyFangKeActivity guests = start(HomeMyFangKeActivity.class, i);
		ListView gl = (ListView) guests.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> rows(gl) == 1);
		assertTrue(shown(row(gl, 0)).contains("伟丽之家"));
	}

	@Test
	public void familyPageChatActivitiesCommonFriendsShareAndInvite() {
		String a = family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		String c = family("13800000005", "小明", "13800000006", "小红", "明红之家", "39.95,116.40");
		friends(a, c);
		friends(b, c);
		publish(b, "周末烧烤", "0", 60 * 24, 60, "39.91,116.40");
		HomeCilclePageActivity tabs = as("13800000001");
		HomeHomeActActivity page = familyPage(tabs, "强珍之家");

		click(page, R.id.squ_more_liaotiao); // 聊天
		Intent chat = nextIntent();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Only the extras are checked: chatType 2 and a non-empty groupId. The chat screen itself
		// is never built.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertTrue(chat.getStringExtra("groupId").length() > 0);

		click(page, R.id.home_me_myact); // 家庭活动
		// Only b's 周末烧烤 was published, so b's activities list holds one row.
		HomeMyHomeActActivity acts = next(page, HomeMyHomeActActivity.class);
		ListView al = (ListView) acts.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> rows(al) == 1);
		assertTrue(shown(row(al, 0)).contains("周末烧烤"));

		click(page, R.id.home_me_friends); // 共同好友
		HomeSameFriendsActivity same = next(page, HomeSameFriendsActivity.class);
		ListView sl = (ListView) same.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> rows(sl) == 1);
		// c is friends with both a and b, so it is the one common friend.
		assertTrue(shown(row(sl, 0)).contains("明红之家"));

		click(page, R.id.squ_more_tuijian); // 推荐
		// The started intent carries the real share intent in EXTRA_INTENT, as a chooser does. Its
		// text names the viewer and b's members and includes HTTP_SHARE followed by b's fid.
		Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("大伟在【家庭圈】向您推荐｛阿强 & 阿珍}"));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(CommonDatas.HTTP_SHARE + b));

		click(page, R.id.squ_more_yuetamen); // 约他们：只能邀请报名
		ActivityController<HomeActSend> invite = follow(page, HomeActSend.class);
		// In the invite form the sign-up type row is hidden.
		assertEquals(View.GONE, invite.get().findViewById(R.id.ll_baoming).getVisibility());
		click(invite.get(), R.id.backgroup_btn_back);
		// closed waits for the form to finish and then destroys it, before the next form is built
		// from the tabs.
		closed(invite);
		// a later "+ 活动" offers every sign-up type again
		assertEquals(View.VISIBLE, plusForm(tabs).get().findViewById(R.id.ll_baoming).getVisibility());
	}

	// ---------------- publishing and editing ----------------

	@Test
	public void publishWithPickedPlaceThenEdit() {
		family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		HomeCilclePageActivity tabs = as("13800000001");
		ActivityController<HomeActSend> form = plusForm(tabs);
		HomeActSend send = form.get();
		send.findViewById(R.id.home_rb_lvyou).performClick();
		type(send, R.id.sendact_title, "去颐和园");
		type(send, R.id.sendact_notes, "带上孩子");
		type(send, R.id.sendact_limit, "5");
		// The begin label is kept so the detail's time can be compared with it later.
		String begin = pickNextYear(send, R.id.sendact_times);
		pickNextYear(send, R.id.sendact_endstimes);
		click(send, R.id.sendact_types); // 谁付钱
		// The third radio button of the payer dialog sets the label to AA.
		dialog().findViewById(R.id.RadioButton3).performClick();
		assertEquals("AA", text(send, R.id.sendact_types));
		click(send, R.id.sendact_signlimit); // 报名方式
		// The payer dialog may still be the latest dialog. Waiting until the latest dialog holds
		// baoming_dajia ensures the sign-up dialog is the one being clicked.
		waitFor(() -> dialog().findViewById(R.id.baoming_dajia) != null);
		dialog().findViewById(R.id.baoming_dajia).performClick();
		assertEquals("大家都来吧", text(send, R.id.sendact_signlimit));

		click(send, R.id.sendact_locations_ditu); // 地图定位
		PoiKeywordSearchActivity poi = next(send, PoiKeywordSearchActivity.class);
		type(poi, R.id.poi_keyword, "颐和园");
		click(poi, R.id.poi_search);
		ListView places = (ListView) poi.findViewById(R.id.poi_list);
		waitFor(() -> rows(places) == 1);
		tap(places, 0);
		// Tapping a place result finishes the picker itself.
		assertTrue(poi.isFinishing());
		// Cycling the form through pause, stop, restart and resume brings it back to the
		// foreground, as happens when the picker closes. After that the location label is expected
		// to show the picked place.
		form.pause().stop().restart().resume();
		waitFor(() -> "颐和园".equals(text(send, R.id.sendact_locations_ditu)));
		click(send, R.id.backgroup_btn_send);
		toast("活动发布成功");
		closed(form);

		HomeCircleMoreActivity detail = squareActivity(tabs, "去颐和园");
		assertEquals("去颐和园", text(detail, R.id.hm_more_title));
		assertEquals("旅游", text(detail, R.id.hm_more_work));
		assertEquals("AA", text(detail, R.id.hm_more_aa));
		assertEquals("颐和园", text(detail, R.id.hm_more_location));
		// The detail shows the begin label without its first five characters.
		assertEquals(begin.substring(5), text(detail, R.id.hm_more_time));
		waitFor(() -> visible(detail, R.id.btn_xiugai_hd));
		click(detail, R.id.btn_xiugai_hd); // 修改
		// The edit form comes back filled from the stored activity, including the checked class
		// radio, sign-up label and place.
		ActivityController<HomeActSend> editing = follow(detail, HomeActSend.class);
		HomeActSend edit = editing.get();
		assertEquals("去颐和园", text(edit, R.id.sendact_title));
		assertEquals("5", text(edit, R.id.sendact_limit));
		assertEquals("AA", text(edit, R.id.sendact_types));
		assertTrue(((RadioButton) edit.findViewById(R.id.home_rb_lvyou)).isChecked());
		assertEquals("大家都来吧", text(edit, R.id.sendact_signlimit));
		assertEquals("颐和园", text(edit, R.id.sendact_locations_ditu));
		type(edit, R.id.sendact_title, "去颐和园划船");
		pickNextYear(edit, R.id.sendact_times);
		click(edit, R.id.backgroup_btn_send);
		toast("活动修改成功");
		closed(editing);
		assertNull(CommonDatas.AMAP_LANTLGSEND); // the next form starts with no point
		// A direct query of the viewer's own family activities, page 1 of size 1, returns the
		// edited activity. The point is the one from the place search, not the family's saved
		// point, so the edit kept it.
		HomeSquModel q = new HomeSquModel();
		q.setFid(CommonDatas.USERCONTENT.getFid() + "");
		q.setPage("1");
		q.setPagesize("1");
		HomeSqu_BackModel kept = hc.getActiviList(q).get(0);
		// Class type, sign-up type and point are joined with "|" so that one assertion compares
		// all three. Sign-up type 0 is what 大家都来吧 stored.
		assertEquals("旅游|0|39.999982,116.275461", kept.getClasstype() + "|" + kept.getSigntype() + "|" + kept.getMaps());

		HomeCircleMoreActivity again = squareActivity(tabs, "去颐和园划船");
		assertEquals("去颐和园划船", text(again, R.id.hm_more_title));
		assertEquals("AA", text(again, R.id.hm_more_aa));
		waitFor(() -> visible(again, R.id.btn_xiugai_hd)); // still open for sign-up
		// the next "+ 活动" is a new, empty form
		assertEquals("", text(plusForm(tabs).get(), R.id.sendact_title));
	}

	// ---------------- a family's activities ----------------

	@Test
	public void familyActivitiesPageOnAndOpenOne() {
		family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		// Only the first activity's begin text is kept, because the detail opened later is 活动1's.
		String begin = publish(b, "活动1", "0", 60 * 24, 60, "39.91,116.40");
		for (int i = 2; i <= 6; i++)
			publish(b, "活动" + i, "0", 60 * 24, 60, "39.91,116.40");
		here(39.90, 116.40);
		HomeHomeActActivity page = familyPage(as("13800000001"), "强珍之家");
		click(page, R.id.home_me_myact);
		HomeMyHomeActActivity acts = next(page, HomeMyHomeActActivity.class);
		assertEquals("家庭活动", text(acts, R.id.backgroup_bg_tv));
		ListView al = (ListView) acts.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> rows(al) == 5);
		String row = shown(row(al, 0));
		// Nobody has signed up yet, so 0人应约. 朝阳公园 is the address set by publish.
		assertTrue(row, row.contains("活动6") && row.contains("0人应约") && row.contains("朝阳公园") && row.contains("进行中"));
		load(() -> al.getAdapter().getView(al.getAdapter().getCount() - 1, null, al).performClick()); // 加载更多
		waitFor(() -> rows(al) == 6);
		// Row 5 is the last of the six, the oldest, 活动1.
		tap(al, 5);
		HomeCircleMoreActivity detail = next(acts, HomeCircleMoreActivity.class);
		assertEquals("活动详情", text(detail, R.id.backgroup_bg_tv));
		assertEquals("活动1", text(detail, R.id.hm_more_title));
		assertEquals("强珍之家", text(detail, R.id.hm_more_hname));
		assertEquals("运动", text(detail, R.id.hm_more_work));
		// here placed the device at 39.90; the activity's point is 39.91, 0.01 degree away, which
		// gives 1.11km.
		assertEquals("1.11km", text(detail, R.id.hm_more_distance));
		assertEquals(begin.substring(5), text(detail, R.id.hm_more_time));
	}

	@Test
	public void familyActivitiesLoadMoreAfterAFailedFirstPageAndANoonStart() {
		family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		Calendar noon = Calendar.getInstance();
		noon.add(Calendar.DATE, 1);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 30);
		// noon keeps the seconds and milliseconds of its creation time, and the second clock read
		// comes a little later. So the division can drop one minute: for example, 12:30 can become
		// 12:29. The hour is still 12, which is all the row check needs.
		publish(b, "午餐", "0", (int) ((noon.getTimeInMillis() - System.currentTimeMillis()) / 60000), 60, "39.91,116.40");
		for (int i = 2; i <= 6; i++)
			publish(b, "活动" + i, "0", 60 * 24, 60, "39.91,116.40");
		HomeHomeActActivity page = familyPage(as("13800000001"), "强珍之家");
		click(page, R.id.home_me_myact);
		// A one-element array lets the lambda passed to offline hand the built screen back.
		HomeMyHomeActActivity[] acts = new HomeMyHomeActActivity[1];
		offline(() -> acts[0] = next(page, HomeMyHomeActActivity.class)); // the first page fails
		ListView al = (ListView) acts[0].findViewById(R.id.juju_myfaveriter_dropList);
		assertEquals(0, rows(al));
		// With five rows a page and six activities newest first, the test expects load more to
		// bring page two. That page holds only the oldest activity, 午餐.
		load(() -> al.getAdapter().getView(al.getAdapter().getCount() - 1, null, al).performClick()); // 加载更多
		waitFor(() -> rows(al) == 1);
		String row = shown(row(al, 0));
		assertTrue(row, row.contains("午餐") && row.contains(" 12时") && row.contains("进行中"));
		tap(al, 0);
		assertEquals("午餐", text(next(acts[0], HomeCircleMoreActivity.class), R.id.hm_more_title));
	}

	// ---------------- the activity detail ----------------

	@Test
	public void signUpThenOrganiserApprovesOneAndRefusesAnother() {
		family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		// Both activities use sign-up type "1", whose sign-ups wait for the organiser, shown as
		// 待约.
		publish(b, "烧烤", "1", 60 * 24, 60, "39.91,116.40");
		publish(b, "徒步", "1", 60 * 24, 60, "39.91,116.40");
		HomeCilclePageActivity tabs = as("13800000001");
		for (String title : new String[] { "烧烤", "徒步" }) {
			HomeCircleMoreActivity d = squareActivity(tabs, title);
			waitFor(() -> visible(d, R.id.btn_baoming_hd));
			load(() -> click(d, R.id.btn_baoming_hd)); // 报名
			toast("报名成功，请等待确认");
			ListView signs = (ListView) d.findViewById(R.id.homemore_dropList);
			// The row and the 我不去 button may appear after the sign-up reloads, so both are waited
			// for.
			waitFor(() -> rows(signs) == 1 && visible(d, R.id.btn_wobuqu));
			// shown joins consecutive TextView texts, so family name, members and state appear as
			// one "|"-separated run.
			assertTrue(shown(row(signs, 0)).contains("伟丽之家|大伟 & 小丽|待约"));
			assertTrue(visible(d, R.id.btn_qunliao) && !visible(d, R.id.btn_baoming_hd));
		}

		tabs = as("13800000003");
		HomeCircleMoreActivity d1 = squareActivity(tabs, "烧烤");
		ListView l1 = (ListView) d1.findViewById(R.id.homemore_dropList);
		waitFor(() -> rows(l1) == 1);
		// The organiser's row shows the approve and refuse buttons. Buttons are TextViews, so
		// their labels appear in shown.
		assertTrue(shown(row(l1, 0)).contains("同意|拒绝"));
		assertTrue(visible(d1, R.id.btn_quxiao_hd) && !visible(d1, R.id.btn_jieshu)); // nobody accepted yet
		load(() -> row(l1, 0).findViewById(R.id.homeperson_item_btn_tongyi).performClick());
		waitFor(() -> shown(row(l1, 0)).contains("已约"));
		// After one approval, group chat and end-sign-up appear, and cancel is gone.
		assertTrue(visible(d1, R.id.btn_qunliao) && visible(d1, R.id.btn_jieshu) && !visible(d1, R.id.btn_quxiao_hd));
		HomeCircleMoreActivity d2 = squareActivity(tabs, "徒步");
		ListView l2 = (ListView) d2.findViewById(R.id.homemore_dropList);
		waitFor(() -> rows(l2) == 1);
		load(() -> row(l2, 0).findViewById(R.id.homeperson_item_btn_jujue).performClick());
		waitFor(() -> shown(row(l2, 0)).contains("已拒"));

		// the refused family may not sign up again; the approved one sees "已约"
		tabs = as("13800000001");
		HomeCircleMoreActivity r = squareActivity(tabs, "徒步");
		ListView lr = (ListView) r.findViewById(R.id.homemore_dropList);
		waitFor(() -> rows(lr) == 1);
		assertTrue(shown(row(lr, 0)).contains("已拒"));
		// A refused family gets neither the sign-up button nor the not-going button.
		assertTrue(!visible(r, R.id.btn_baoming_hd) && !visible(r, R.id.btn_wobuqu));
		HomeCircleMoreActivity ok = squareActivity(tabs, "烧烤");
		ListView lo = (ListView) ok.findViewById(R.id.homemore_dropList);
		waitFor(() -> rows(lo) == 1 && visible(ok, R.id.btn_wobuqu));
		assertTrue(shown(row(lo, 0)).contains("已约"));
	}

	@Test
	public void notGoingCancelCloseSignUpAndEnd() {
		family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		// Sign-up for 打球 closes in an hour and it begins tomorrow, so cancelling it is still
		// offered.
		publish(b, "聚餐", "0", -60, 60, "39.91,116.40"); // under way, sign-up still open
		publish(b, "打球", "0", 60 * 24, 60, "39.91,116.40");
		HomeCilclePageActivity tabs = as("13800000001");
		for (String title : new String[] { "聚餐", "打球" }) {
			HomeCircleMoreActivity d = squareActivity(tabs, title);
			waitFor(() -> visible(d, R.id.btn_baoming_hd));
			load(() -> click(d, R.id.btn_baoming_hd));
			toast("报名成功");
			waitFor(() -> visible(d, R.id.btn_wobuqu));
			// Only 打球 is left again. Its detail finishes itself after the not-going toast.
			if (title.equals("打球")) {
				click(d, R.id.btn_wobuqu); // 我不去了
				toast("已退出活动");
				waitFor(d::isFinishing);
			}
		}
		HomeCircleMoreActivity gone = squareActivity(tabs, "打球");
		ListView lg = (ListView) gone.findViewById(R.id.homemore_dropList);
		waitFor(() -> rows(lg) == 1);
		// Leaving shows on the family's own row as 已拒, and the not-going button is no longer
		// offered.
		assertTrue(shown(row(lg, 0)).contains("已拒") && !visible(gone, R.id.btn_wobuqu));

		tabs = as("13800000003");
		HomeCircleMoreActivity ball = squareActivity(tabs, "打球");
		waitFor(() -> visible(ball, R.id.btn_quxiao_hd));
		click(ball, R.id.btn_quxiao_hd); // 取消活动
		toast("活动已取消");
		waitFor(() -> !visible(ball, R.id.btn_quxiao_hd));
		HomeCircleMoreActivity meal = squareActivity(tabs, "聚餐");
		waitFor(() -> visible(meal, R.id.btn_jieshu));
		click(meal, R.id.btn_jieshu); // 结束报名
		toast("报名已截止");
		waitFor(() -> !visible(meal, R.id.btn_jieshu) && visible(meal, R.id.btn_qunliao));
		// Opening 聚餐 again gives a fresh detail. Because it began an hour ago, that detail offers
		// ending the activity itself.
		HomeCircleMoreActivity started = squareActivity(tabs, "聚餐");
		assertEquals("聚餐", text(started, R.id.hm_more_title));
		waitFor(() -> visible(started, R.id.btn_jieshuact));
		click(started, R.id.btn_jieshuact); // 结束活动
		toast("活动已结束");
		waitFor(() -> visible(started, R.id.btn_yijianpingjia) && !visible(started, R.id.btn_jieshuact));
		assertEquals("一键评价", text(started, R.id.btn_yijianpingjia));
	}

	@Test
	public void endActivityAfterAFailedReload() {
		String a = family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		String c = family("13800000005", "阿明", "13800000006", "阿红", "明红之家", "39.98,116.40");
		// The activity began an hour ago, and sign-up closed ninety minutes ago.
		publish(b, "夜跑", "1", -60, -90, "39.91,116.40"); // under way
		HomeSquModel q = new HomeSquModel();
		q.setFid(b);
		// No page or page size is set on this query; the newest activity of b is taken.
		String aid = hc.getActiviList(q).get(0).getAid();
		// Each pair is a fid and a sign status: a is stored with "1", c with "0".
		for (String[] f : new String[][] { { a, "1" }, { c, "0" } }) { // one accepted, one waiting
			ActSignModel m = new ActSignModel();
			m.setAid(aid);
			m.setFid(f[0]);
			m.setSigntype("1");
			m.setSignstatus(f[1]);
			// Signing up directly through the business class, with no context, puts both rows in
			// place before the detail opens.
			new HomeDataSubmitBusswork().SignActivities(null, m);
		}
		HomeCircleMoreActivity d = squareActivity(as("13800000003"), "夜跑");
		ListView l = (ListView) d.findViewById(R.id.homemore_dropList);
		waitFor(() -> rows(l) == 2 && visible(d, R.id.btn_jieshuact));
		// the refusal and the reload of the list fail; the list keeps its rows
		offline(() -> row(l, 1).findViewById(R.id.homeperson_item_btn_jujue).performClick());
		// Ending the activity must still work after that failed call, with the list still showing
		// its rows.
		click(d, R.id.btn_jieshuact); // 结束活动
		toast("活动已结束");
		waitFor(() -> visible(d, R.id.btn_yijianpingjia) && !visible(d, R.id.btn_jieshuact));
	}

	@Test
	public void bothRatingsAndAComplaint() {
		String a = family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		publish(b, "野餐", "0", -120, -60, "39.91,116.40");
		// ended signs a up, accepts it and sets the activity status to "2", so both sides are
		// offered ratings.
		ended(b, a);
		HomeCilclePageActivity tabs = as("13800000003");
		HomeCircleMoreActivity org = squareActivity(tabs, "野餐");
		waitFor(() -> visible(org, R.id.btn_yijianpingjia));
		assertEquals("一键评价", text(org, R.id.btn_yijianpingjia));
		// The organiser rates 4 and 2, and the participant row then shows those two ratings.
		rate(org, 4f, 2f);
		toast("评价成功");
		ListView lo = (ListView) org.findViewById(R.id.homemore_dropList);
		waitFor(() -> !visible(org, R.id.btn_yijianpingjia));
		View stars = row(lo, 0);
		assertEquals(4f, ((RatingBar) stars.findViewById(R.id.actperson_hudong_rat)).getRating(), 0);
		assertEquals(2f, ((RatingBar) stars.findViewById(R.id.actperson_yinxiang_rat)).getRating(), 0);

		tabs = as("13800000001");
		HomeCircleMoreActivity mine = squareActivity(tabs, "野餐");
		waitFor(() -> visible(mine, R.id.btn_yijianpingjia) && visible(mine, R.id.btn_toushu));
		// The participant sees 评价活动 instead of 一键评价, and also the complaint button.
		assertEquals("评价活动", text(mine, R.id.btn_yijianpingjia));
		rate(mine, 5f, 4f);
		toast("评价成功");
		waitFor(() -> !visible(mine, R.id.btn_yijianpingjia));
		// the organiser's rating follows the participants' ratings
		assertEquals(4.5f, ((RatingBar) squareActivity(tabs, "野餐").findViewById(R.id.hm_more_ratingbar)).getRating(), 0);

		click(mine, R.id.btn_toushu); // 投诉
		HomeComplaintsSend complain = next(mine, HomeComplaintsSend.class);
		assertEquals("投诉", text(complain, R.id.backgroup_bg_tv));
		type(complain, R.id.complaints_content, "组织者没来");
		click(complain, R.id.backgroup_btn_send);
		toast("提交成功，谢谢！");
		assertTrue(complain.isFinishing());
	}

	@Test
	public void inviteFriendsThenGroupChatAndShare() {
		String a = family("13800000001", "大伟", "13800000002", "小丽", "伟丽之家", "39.90,116.40");
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		friends(b, a);
		// b and a are already friends, so b's invite screen lists a.
		publish(b, "家长会", "2", 60 * 24, 60, "39.91,116.40");
		HomeCilclePageActivity tabs = as("13800000003");
		HomeCircleMoreActivity org = squareActivity(tabs, "家长会");
		assertTrue(visible(org, R.id.btn_yaoqing));
		click(org, R.id.btn_yaoqing); // 邀请
		HomeFindFriendsActivity find = next(org, HomeFindFriendsActivity.class);
		ListView fl = (ListView) find.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> rows(fl) == 1);
		assertTrue(shown(row(fl, 0)).contains("伟丽之家"));
		// The search runs while offline, and the list is expected to keep its one row.
		offline(() -> click(find, R.id.btn_findfriends_find)); // a failed search keeps the rows it shows
		tap(fl, 0);
		GridView picked = (GridView) find.findViewById(R.id.find_gridview);
		// Tapping a row adds that family to the picked grid; one tap gives one entry.
		assertEquals(1, picked.getAdapter().getCount());
		click(find, R.id.btn_findfriends_done);
		toast("报名成功，请等待确认");
		waitFor(find::isFinishing);

		tabs = as("13800000001");
		HomeCircleMoreActivity mine = squareActivity(tabs, "家长会");
		ListView lm = (ListView) mine.findViewById(R.id.homemore_dropList);
		waitFor(() -> rows(lm) == 1 && visible(mine, R.id.btn_qunliao));
		assertTrue(shown(row(lm, 0)).contains("待约"));
		click(mine, R.id.btn_qunliao); // 群聊
		Intent chat = nextIntent();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// resetStatics emptied HomeSqu, so its group id here can only come from the detail screen
		// just opened.
		assertEquals(CommonDatas.HomeSqu.getGroupid(), chat.getStringExtra("groupId"));
		click(mine, R.id.backgroup_btn_send); // 分享
		Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text includes HTTP_SHAREHUODONG followed by the opened activity's aid, plus
		// the organising family's name.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(CommonDatas.HTTP_SHAREHUODONG + CommonDatas.HomeSqu.getAid()));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("发起者：强珍之家"));
	}

	// ---------------- refusals ----------------

	@Test
	public void refusalsWithoutAFamilyAndForMissingFields() {
		String b = family("13800000003", "阿强", "13800000004", "阿珍", "强珍之家", "39.99,116.40");
		publish(b, "烧烤", "0", 60 * 24, 60, "39.91,116.40");
		// This user has no family, so both sign-up and knocking on a family page are refused.
		register("13800000009", "123456", "单身");
		HomeCilclePageActivity tabs = as("13800000009");
		HomeCircleMoreActivity d = squareActivity(tabs, "烧烤");
		waitFor(() -> visible(d, R.id.btn_baoming_hd));
		click(d, R.id.btn_baoming_hd);
		toast("请先创建家庭.");
		// Clearing recorded toasts means the second 请先创建家庭. check can only pass on a new toast.
		ShadowToast.reset();
		click(familyPage(tabs, "强珍之家"), R.id.squ_more_qiaomen);
		toast("请先创建家庭.");

		// The form checks its fields in order: title, then time, then address. Each send shows
		// only the first missing one.
		HomeActSend send = plusForm(as("13800000003")).get();
		click(send, R.id.backgroup_btn_send);
		toast("请填写标题");
		type(send, R.id.sendact_title, "烧烤");
		click(send, R.id.backgroup_btn_send);
		toast("请填写时间");
		pickNextYear(send, R.id.sendact_times);
		click(send, R.id.backgroup_btn_send);
		toast("请选择详细地址");
	}

	// ---------------- helpers ----------------

	/** Logs in as this user; the previous one's saved password is gone, as after a logout. */
	private HomeCilclePageActivity as(String tel) {
		// The password is cleared with commit, which writes synchronously, so login sees the empty
		// value and does not reuse the previous user.
		RuntimeEnvironment.getApplication().getSharedPreferences("HomeShares", Context.MODE_PRIVATE).edit()
				.putString("USERPWD", "").commit();
		return login(tel, "123456");
	}

	/** Two users paired into a family through the business classes; returns its fid. */
	private String family(String telA, String nameA, String telB, String nameB, String famName, String maps) {
		// Both members are registered with the same password that as logs in with.
		register(telA, "123456", nameA);
		register(telB, "123456", nameB);
		// FindUser returns the id through CommonDatas.B_USERID, so each id must be read before the
		// next FindUser call overwrites it.
		hc.FindUser(null, telA);
		String a = CommonDatas.B_USERID;
		hc.FindUser(null, telB);
		String b = CommonDatas.B_USERID;
		AddHalfModel m = new AddHalfModel();
		m.setFromfid(a);
		m.setTofid(b);
		// The pairing goes through a message from a to b and then a CreateFamily call marked 同意.
		m.setMsgtype("2");
		hc.SendMessage(null, m);
		m = new AddHalfModel();
		m.setAuid(a);
		m.setBuid(b);
		m.setIsselected("同意");
		hc.CreateFamily(null, m);
		BasePageModel q = new BasePageModel();
		q.setUserid(a);
		// The new family's fid is found through member a's family details.
		String fid = hc.FamilyDetail(null, q).getFid();
		SaveFamInfoModel s = new SaveFamInfoModel();
		s.setFid(fid);
		s.setNickname(famName);
		s.setIntroduce(famName + "的简介");
		s.setTags("旅游,美食");
		// maps is "lat,lng". The square's distances are measured from this point.
		s.setMaps(maps);
		new HomeDataSubmitBusswork().SaveFamilyInfo(null, s);
		return fid;
	}

	/** An activity of family fid, published through the business class; times in minutes from now. */
	private String publish(String fid, String title, String signtype, int beginIn, int joinEndIn, String maps) {
		ActReleaseModel m = new ActReleaseModel();
		m.setAid("0");
		m.setFid(fid);
		m.setTitle(title);
		m.setNote(title + "的内容");
		// begin is computed once, so the returned text matches what was stored.
		String begin = in(beginIn);
		m.setBegindate(begin);
		m.setJoinenddate(in(joinEndIn));
		m.setAddress("朝阳公园");
		m.setMapaddress("朝阳公园");
		m.setMaps(maps);
		m.setClasstype("运动");
		m.setCosttype("AA");
		// An empty sign-up limit.
		m.setSignlimit("");
		m.setSigntype(signtype);
		hc.AddActivities(null, m);
		return begin;
	}

	private String uid(String tel) {
		// Same CommonDatas.B_USERID side channel as in family.
		hc.FindUser(null, tel);
		return CommonDatas.B_USERID;
	}

	/** A footprint of family fid, posted through the business class; returns its id. */
	private String footprint(String fid, String userid, String content) {
		LifeNoteModel n = new LifeNoteModel();
		n.setFid(fid);
		n.setUserid(userid);
		n.setNotecontent(content);
		n.setNoteimg("");
		new HomeMeBusswork().sendLifeNote(null, n);
		BasePageModel q = new BasePageModel();
		q.setFid(fid);
		q.setPage("1");
		// This relies on the first row of page one, size one, being the note just sent.
		q.setPagesize("1");
		return new HomeMeBusswork().getLifeNotes(q).get(0).getLid();
	}

	private void reply(String pid, String fid, String userid, String text) {
		AddreplyModel r = new AddreplyModel();
		r.setPid(pid);
		r.setReplycontent(text);
		r.setRelaytype("朋友圈");
		r.setFid(fid);
		r.setUserid(userid);
		new HomeDataSubmitBusswork().AddReply(null, r);
	}

	/** Families f1 and f2 become friends: f1 asks, f2 accepts (business classes). */
	private void friends(String f1, String f2) {
		AddNewFriendsModel m = new AddNewFriendsModel();
		m.setFid(f1);
		m.setFriendfid(f2);
		// f1's request is stored first. f2 then finds it in its own friend list, up to 100 rows,
		// and marks it with status "1".
		hc.addFriendFamily(m);
		BasePageModel q = new BasePageModel();
		q.setFid(f2);
		q.setPage("1");
		q.setPagesize("100");
		for (MyFriends_BackModel f : new HomeMeBusswork().getFriendList(q))
			if (f1.equals(f.getFid())) {
				m = new AddNewFriendsModel();
				m.setFlid(f.getFlid());
				m.setStatus("1");
				hc.UpFriendFamily(m);
			}
	}

	/** The square's family of this name opened. */
	private HomeHomeActActivity familyPage(HomeCilclePageActivity tabs, String name) {
		HomeSquActPageActivity squ = square(tabs);
		ListView list = (ListView) squ.findViewById(R.id.juju_myfaveriter_dropList);
		// The list is scanned from the top for a row containing the name. If none matches, the
		// loop runs past the last row.
		waitFor(() -> rows(list) > 0);
		int i = 0;
		while (!shown(row(list, i)).contains(name))
			i++;
		tap(list, i);
		return next(squ, HomeHomeActActivity.class);
	}

	private HomeMeHome myHome(HomeCilclePageActivity tabs) {
		// The me tab is opened by its radio button, with "HomeMe" as the tab's key.
		return tab(tabs, R.id.home_rb_me, "HomeMe", HomeMeHome.class);
	}

	/** The "+" button, then 发布活动 in its popup. */
	private ActivityController<HomeActSend> plusForm(HomeCilclePageActivity tabs) {
		tabs.findViewById(R.id.home_rb_add).performClick();
		// The plus menu is a popup window, so its item is found through the application's latest
		// popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.home_plus_addparty).performClick();
		// The form is built from the captured intent and taken through create, start and resume.
		return Robolectric.buildActivity(HomeActSend.class, nextIntent()).setup();
	}

	/** Opens the date-time picker of label id, turns the year one on and confirms; returns the label. */
	private String pickNextYear(Activity a, int id) {
		click(a, id);
		View pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView year = (WheelView) pick.findViewById(R.id.pick_year);
		// The year wheel moves one step up from its current item before the picker is confirmed.
		year.setCurrentItem(year.getCurrentItem() + 1);
		pick.findViewById(R.id.pick_btn_sure).performClick();
		// The label's text after confirming is returned, so callers can compare it with the detail
		// later.
		return text(a, id);
	}

	/** Like next, with the controller, so that the screen can be restarted or closed. */
	private <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent i = nextIntent();
		// A wrong target screen fails here, before anything is built.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	/** The screen finished itself; the system then destroys it. */
	private void closed(ActivityController<?> c) {
		waitFor(() -> c.get().isFinishing());
		// Robolectric does not run the lifecycle after finish, so pause, stop and destroy are
		// driven by hand.
		c.pause().stop().destroy();
	}

	private Intent nextIntent() {
		final Intent[] seen = new Intent[1];
		// getNextStartedActivity removes the intent it returns. The array carries it out of the
		// lambda, and waitFor repeats the call until one appears.
		waitFor(() -> (seen[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return seen[0];
	}

	/** Family fid signs up to the newest activity of org, accepted, and org ends it (business classes). */
	private void ended(String org, String fid) {
		HomeSquModel q = new HomeSquModel();
		q.setFid(org);
		q.setPage("1");
		q.setPagesize("1");
		String aid = hc.getActiviList(q).get(0).getAid();
		HomeDataSubmitBusswork ds = new HomeDataSubmitBusswork();
		ActSignModel m = new ActSignModel();
		m.setAid(aid);
		m.setFid(fid);
		m.setSigntype("0");
		// Sign status "1" stores the sign-up as accepted. Status "2" on the activity then ends it.
		m.setSignstatus("1");
		ds.SignActivities(null, m);
		m = new ActSignModel();
		m.setAid(aid);
		m.setActivistatus("2");
		ds.UpActiviStatus(null, m);
	}

	/** The evaluation dialog of the detail: two ratings, then 提交. */
	private void rate(HomeCircleMoreActivity d, float hudong, float yinxiang) {
		click(d, R.id.btn_yijianpingjia);
		Dialog dlg = dialog();
		((RatingBar) dlg.findViewById(R.id.evalua_hudong_rat)).setRating(hudong);
		((RatingBar) dlg.findViewById(R.id.evalua_yinxiang_rat)).setRating(yinxiang);
		// The submit click goes through load, unlike the rating changes, which are set directly on
		// the bars.
		load(() -> dlg.findViewById(R.id.pingjia_done).performClick());
	}

	/** 广场 → 活动 → the activity of this title opened. */
	private HomeCircleMoreActivity squareActivity(HomeCilclePageActivity tabs, String title) {
		HomeSquActPageActivity squ = square(tabs);
		// The activities tab of the square is chosen before scanning; the scan has the same
		// unbounded search as familyPage.
		load(() -> squ.findViewById(R.id.squ_rb_activity).performClick());
		ListView list = (ListView) squ.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> rows(list) > 0);
		int i = 0;
		while (!shown(row(list, i)).contains(title))
			i++;
		tap(list, i);
		return next(squ, HomeCircleMoreActivity.class);
	}

	/** The dialog now showing. */
	private Dialog dialog() {
		// The latest dialog must also be showing, so a dismissed earlier dialog is never returned.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String in(int minutes) {
		// The minutes are widened to long before multiplying. A year, 525600 minutes, times 60000
		// is about 3.15e10, which would overflow an int. Negative minutes give past times.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	/** The device's position, as the location service reports it. */
	private void here(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before the location is simulated.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is stamped with the current time.
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	private HomeSquActPageActivity square(HomeCilclePageActivity tabs) {
		return tab(tabs, R.id.home_rb_juju, "HomeCircle", HomeSquActPageActivity.class);
	}

	/** Data rows of a list (without XListView's header and footer). */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Headers and footers are adapter items too. With one header, one footer and five data
		// rows the count is 7, and this returns 5. A list with no adapter yet has 0 rows.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// A fresh view is built for data row i, shifted past the headers. Its listeners are the
		// adapter's, so clicks on it still reach the screen.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Taps data row i. */
	private static void tap(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		// The header offset goes into both the view and the position passed to performItemClick;
		// the id is always 0.
		list.performItemClick(list.getAdapter().getView(p, null, list), p, 0);
	}

	/** The texts of the visible TextViews under v, joined with "|". */
	private static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view is skipped together with its whole subtree, so hidden buttons never reach
		// the joined text.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
