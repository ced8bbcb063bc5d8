/*
 * Robolectric tests that drive the friend, friend-profile, common-friend, phone-contact, visitor,
 * system-message and chat screens through their views, starting from a login, after seeding data
 * straight through the business classes. The helpers build the data: family registers and pairs
 * two users, then ask, friends and visit add requests, friendships and visits between families.
 * row, texts and footer lay a ListView out at a fixed 480x4000 so its children exist, then index
 * those children past the header views. Several steps pass values through static CommonDatas
 * fields (B_USERID after FindUser, UserFid, AMAP_POINTS), so the order of calls matters.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.ActReleaseModel;
import com.lorvotec.homecircle.model.ActSignModel;
import com.lorvotec.homecircle.model.AddHalfModel;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.BasePageModel;
import com.lorvotec.homecircle.model.HomeSquModel;
import com.lorvotec.homecircle.model.LifeNoteModel;
import com.lorvotec.homecircle.model.MyFriends_BackModel;
import com.lorvotec.homecircle.model.MyMessage_BackModel;
import com.lorvotec.homecircle.model.SaveFamInfoModel;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.myviews.phone.HomeCirclePhoneConstactActivity;
import com.lorvotec.homecircle.untils.AMapUtil;
import com.lorvotec.homecircle.untils.CommonDatas;

/** Friends, friend profiles, visitors, system messages and chat, run from HomeLogin as a user does. */
public class FriendsMessagesJobsTest extends JobTestBase {
	/**
	 * One instance serves every seeding helper and test; after FindUser the new user id is read
	 * back from CommonDatas.B_USERID, not from a return value.
	 */
	private final HomeContentsBusswork hc = new HomeContentsBusswork();

	// ---------- friends list ----------

	@Test
	public void friendsListAcceptsRefusesDeletesPagesAndOpensProfile() {
		// 小明家 receives six requests (朋友0家..朋友5家) and sends one to 远方家; newest first, page 1 of
		// five rows is 远方家, 朋友5家..朋友2家.
		String me = family("13900000001", "小明家");
		for (int i = 0; i < 6; i++)
			ask(family("1390000001" + i, "朋友" + i + "家"), me);
		ask(me, family("13900000020", "远方家"));
		HomeMyFriendsActivity list = myFriends(login("13900000001", "123456"));
		assertEquals("新的好友家庭", text(list, R.id.backgroup_bg_tv));
		ListView lv = list.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> texts(lv, R.id.homeaddf_item_tv_name).size() == 5);
		assertEquals("[远方家, 朋友5家, 朋友4家, 朋友3家, 朋友2家]", texts(lv, R.id.homeaddf_item_tv_name).toString());
		// 我发出的申请：等待验证，点了没有对话框
		assertEquals("等待验证", text(row(lv, 0), R.id.homeaddf_item_btn_dengdai));
		// The latest dialog is kept so the click on my own pending request can be shown to open no
		// new one.
		Dialog before = dialog();
		click(row(lv, 0).findViewById(R.id.homeaddf_item_btn_dengdai));
		// The condition is already true; it only gives pending work one pass before the identity
		// check.
		waitFor(() -> true);
		assertTrue(dialog() == before);
		// 同意
		assertEquals("等待处理", text(row(lv, 1), R.id.homeaddf_item_btn_dengdai));
		click(row(lv, 1).findViewById(R.id.homeaddf_item_btn_dengdai));
		waitFor(() -> dialog() != before && dialog().isShowing());
		assertEquals("是否要添加好友？", text(dialog().findViewById(R.id.tv_content)));
		assertEquals("同意", text(dialog().findViewById(R.id.btn_sure)));
		// Wrapped in load so the accept request finishes before its toast is checked.
		load(() -> click(dialog().findViewById(R.id.btn_sure)));
		toast("已同意好友申请");
		// An accepted row swaps the accept/refuse pair for a delete button.
		waitFor(() -> row(lv, 1).findViewById(R.id.homeaddf_item_btn_del).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.ll_tongyijujue).getVisibility());
		// 拒绝：这条申请不再列出
		click(row(lv, 2).findViewById(R.id.homeaddf_item_btn_dengdai));
		waitFor(() -> dialog().isShowing());
		load(() -> click(dialog().findViewById(R.id.btn_cancel)));
		toast("已拒绝好友申请");
		waitFor(() -> !texts(lv, R.id.homeaddf_item_tv_name).contains("朋友4家"));
		// 删除好友
		click(row(lv, 1).findViewById(R.id.homeaddf_item_btn_del));
		waitFor(() -> dialog().isShowing());
		assertEquals("是否要删除好友？", text(dialog().findViewById(R.id.tv_content)));
		load(() -> click(dialog().findViewById(R.id.btn_sure)));
		toast("已删除好友");
		waitFor(() -> !texts(lv, R.id.homeaddf_item_tv_name).contains("朋友5家"));
		assertEquals("[远方家, 朋友3家, 朋友2家, 朋友1家, 朋友0家]", texts(lv, R.id.homeaddf_item_tv_name).toString());
		// 更多
		ask(family("13900000030", "新来家"), me);
		load(() -> click(footer(lv)));
		waitFor(() -> texts(lv, R.id.homeaddf_item_tv_name).size() == 6);
		// 同意第2页的申请：列表从第1页重新取，第1页的行还在
		click(row(lv, 5).findViewById(R.id.homeaddf_item_btn_dengdai));
		waitFor(() -> dialog().isShowing());
		load(() -> click(dialog().findViewById(R.id.btn_sure)));
		waitFor(() -> texts(lv, R.id.homeaddf_item_tv_name).size() == 5);
		assertEquals("[新来家, 远方家, 朋友3家, 朋友2家, 朋友1家]", texts(lv, R.id.homeaddf_item_tv_name).toString());
		// 点一行进入好友家庭
		HomeMyFriendsMoreDatasActivity more = open(list, 2, HomeMyFriendsMoreDatasActivity.class);
		waitFor(() -> "朋友3家".equals(text(more, R.id.backgroup_bg_tv)));
	}

	// ---------- friend profile ----------

	@Test
	public void friendProfileShowsItsFamilyAndActs() {
		// friends(b, me) makes 小红家 my only friend; friends(c, b) gives 小红家 a second friend, 小刚家,
		// who is not mine.
		String me = family("13900000001", "小明家"), b = family("13900000002", "小红家"), c = family("13900000003", "小刚家");
		friends(b, me);
		friends(c, b);
		// Two tags, one life note and one activity are seeded for 小红家 so the profile and its
		// sub-screens have content; the first argument is null throughout.
		SaveFamInfoModel tags = new SaveFamInfoModel();
		tags.setFid(b);
		tags.setTags("旅游,美食");
		new HomeDataSubmitBusswork().AddTag(null, tags);
		LifeNoteModel note = new LifeNoteModel();
		note.setFid(b);
		note.setNotecontent("去公园了");
		new HomeMeBusswork().sendLifeNote(null, note);
		ActReleaseModel act = new ActReleaseModel();
		act.setAid("0");
		act.setFid(b);
		act.setTitle("周末野餐");
		hc.AddActivities(null, act);

		HomeMyFriendsActivity list = myFriends(login("13900000001", "123456"));
		HomeMyFriendsMoreDatasActivity more = open(list, 0, HomeMyFriendsMoreDatasActivity.class);
		waitFor(() -> "小红家".equals(text(more, R.id.backgroup_bg_tv)));
		// Knocking on a family that is already a friend ends in the "already friends" toast, not a
		// request.
		click(more, R.id.squ_more_qiaomen);
		waitFor(() -> dialog().isShowing());
		click(dialog().findViewById(R.id.btn_sure));
		toast("你们已经是好友了");
		// The name joins the two nicknames family() gave the parents.
		assertEquals("小红爸 & 小红妈", text(more, R.id.hsqu_more_name));
		assertEquals("小红家的介绍", text(more, R.id.hsqu_more_introduce));
		assertEquals("旅游", text(more, R.id.hsqu_more_btn1));
		assertEquals("美食", text(more, R.id.hsqu_more_btn2));
		// Only two tags exist, so the third tag button stays hidden.
		assertEquals(View.GONE, more.findViewById(R.id.hsqu_more_btn3).getVisibility());
		assertEquals(3.0f, ((RatingBar) more.findViewById(R.id.hsqu_more_ratingbar)).getRating(), 0.01);
		ListView notes = more.findViewById(R.id.homesqumore_dropList);
		waitFor(() -> texts(notes, R.id.homezj_item_tv_content).equals(List.of("去公园了")));
		// 来访记录：我家出现在小红家的访客里
		waitFor(() -> visitors(b).contains("小明家"));
		// 群聊
		click(more, R.id.squ_more_liaotiao);
		ChatActivity chat = next(more, ChatActivity.class);
		assertTrue(text(chat, R.id.em_chat_title).startsWith("群聊 1"));
		// 分享
		click(more, R.id.squ_more_tuijian);
		Intent share = started(more);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The shared text ends with the share base plus the family's fid.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.endsWith(CommonDatas.HTTP_SHARE + b));
		// 约他们
		click(more, R.id.squ_more_yuetamen);
		next(more, HomeActSend.class);
		assertEquals(0, CommonDatas.isFlagToBaoming);
		// 他们的足迹、活动
		click(more, R.id.home_me_zuji);
		ListView zuji = next(more, HomeMyZuJiActivity.class).findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> texts(zuji, R.id.homezj_item_tv_content).equals(List.of("去公园了")));
		click(more, R.id.home_me_myact);
		ListView acts = next(more, HomeMyHomeActActivity.class).findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> texts(acts, R.id.homeact_item_tv_title).equals(List.of("周末野餐")));
		// 他们的好友 → 小刚家 → 加好友
		click(more, R.id.home_me_friends);
		HomeMyFriendsActivity theirs = next(more, HomeMyFriendsActivity.class);
		ListView lv = theirs.findViewById(R.id.juju_myfaveriter_dropList);
		// Newest friendship first: 小刚家 (made second), then 小明家.
		waitFor(() -> texts(lv, R.id.homeaddf_item_tv_name).equals(List.of("小刚家", "小明家")));
		HomeMyFriendsMoreDatasActivity gang = open(theirs, 0, HomeMyFriendsMoreDatasActivity.class);
		waitFor(() -> "小刚家".equals(text(gang, R.id.backgroup_bg_tv)));
		click(gang, R.id.squ_more_qiaomen);
		waitFor(() -> dialog().isShowing());
		assertEquals("是否要添加好友？", text(dialog().findViewById(R.id.tv_content)));
		click(dialog().findViewById(R.id.btn_sure));
		toast("好友申请已发送，请等待对方验证");
		// The knock sent a request whose message in 小刚家's list carries 小明家 in getTonickname.
		assertEquals("小明家", messages(c).get(0).getTonickname());
	}

	// ---------- common friends ----------

	@Test
	public void commonFriendsFromAFamilyPageOpenProfiles() {
		// Four families; 小红家 is a friend of both 小明家 and 小刚家, and 小丽家 has no friends.
		String me = family("13900000001", "小明家"), y = family("13900000002", "小红家");
		String x = family("13900000003", "小刚家");
		family("13900000004", "小丽家");
		friends(y, me);
		friends(x, y);
		HomeSquActPageActivity squ = tab(login("13900000001", "123456"), R.id.home_rb_juju, "HomeCircle",
				HomeSquActPageActivity.class);
		ListView lv = squ.findViewById(R.id.juju_myfaveriter_dropList);
		// The square lists every family except mine, newest first, so 小刚家 is row 1 and 小丽家 row 0.
		waitFor(() -> texts(lv, R.id.home_squ_item_homename).equals(List.of("小丽家", "小刚家", "小红家")));
		// 小刚家：共同好友小红家 → 小红家的主页
		HomeHomeActActivity home = open(squ, 1, HomeHomeActActivity.class);
		click(home, R.id.home_me_friends);
		HomeSameFriendsActivity same = next(home, HomeSameFriendsActivity.class);
		assertEquals("共同好友", text(same, R.id.backgroup_bg_tv));
		// On the common-friends screen the add button, the accept/refuse pair, the delete button
		// and the empty label stay hidden.
		assertEquals(View.GONE, same.findViewById(R.id.friend_addnew).getVisibility());
		ListView sl = same.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> texts(sl, R.id.homeaddf_item_tv_name).equals(List.of("小红家")));
		assertEquals(View.GONE, row(sl, 0).findViewById(R.id.ll_tongyijujue).getVisibility());
		assertEquals(View.GONE, row(sl, 0).findViewById(R.id.homeaddf_item_btn_del).getVisibility());
		assertEquals(View.GONE, same.findViewById(R.id.wugthy).getVisibility());
		HomeMyFriendsMoreDatasActivity more = open(same, 0, HomeMyFriendsMoreDatasActivity.class);
		waitFor(() -> "小红家".equals(text(more, R.id.backgroup_bg_tv)));
		// 小丽家：没有共同好友
		HomeHomeActActivity li = open(squ, 0, HomeHomeActActivity.class);
		click(li, R.id.home_me_friends);
		HomeSameFriendsActivity none = next(li, HomeSameFriendsActivity.class);
		// With no common friend, only the empty label shows.
		waitFor(() -> none.findViewById(R.id.wugthy).getVisibility() == View.VISIBLE);
		assertEquals("暂无共同好友", text(none, R.id.wugthy));
	}

	// ---------- phone contacts ----------

	/** The phone's contacts: rows of (display name, number). */
	public static class Contacts extends ContentProvider {
		/**
		 * Every query gets the same three rows whatever the uri or selection; the MatrixCursor
		 * takes the caller's projection, so each row assumes two columns in the order name,
		 * number.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Numbers come in three shapes: with spaces, with dashes and with a +86 prefix.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "小红爸", "139 0000 0002" });
			c.addRow(new Object[] { "王五", "137-0000-0000" });
			c.addRow(new Object[] { "小刚妈", "+8615900000003" });
			return c;
		}

		/**
		 * The write and type calls are inert; only query serves the contact screen.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContactsFindRegisteredFamiliesAndAddOne() {
		family("13900000001", "小明家");
		String b = family("13900000002", "小红家");
		family("13900000003", "小刚家");
		// Registered under the contacts authority so the contact screen's query reaches this
		// provider.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		HomeMyFriendsActivity list = myFriends(login("13900000001", "123456"));
		click(list, R.id.friend_addnew);
		HomeCirclePhoneConstactActivity phone = next(list, HomeCirclePhoneConstactActivity.class);
		assertEquals("通讯录好友", text(phone, R.id.backgroup_bg_tv));
		ListView lv = phone.findViewById(R.id.phone_contact_list);
		// Numbers show with spaces, dashes and +86 removed; a registered number also shows its
		// family, as 15900000003 is 小刚家's second parent under family()'s 13→15 rule.
		waitFor(() -> texts(lv, R.id.phone_item_tel).equals(
				List.of("13900000002  家庭圈：小红家", "13700000000", "15900000003  家庭圈：小刚家")));
		assertEquals(List.of("小红爸", "王五", "小刚妈"), texts(lv, R.id.phone_item_name));
		assertEquals(List.of("添加", "未注册", "添加"), texts(lv, R.id.phone_item_add));
		// An unregistered contact's button is disabled.
		assertTrue(!row(lv, 1).findViewById(R.id.phone_item_add).isEnabled());
		click(row(lv, 0).findViewById(R.id.phone_item_add));
		toast("好友申请已发送，请等待对方验证");
		assertEquals("小明家请求添加您为好友家庭", messages(b).get(0).getMsgcontent());
		// 再加一次：已申请
		click(row(lv, 0).findViewById(R.id.phone_item_add));
		toast("已发送过好友申请，请等待对方验证");
	}

	// ---------- visitors ----------

	@Test
	public void visitorsShowTimeAndDistanceAndOpenProfiles() {
		// Coordinates are stored as "longitude,latitude"; 小刚家 is 0.01° of longitude from 小明家, 小丽家
		// is far away.
		String me = family("13900000001", "小明家"), c = family("13900000003", "小刚家"), d = family("13900000004", "小丽家");
		maps(me, "116.397,39.908");
		maps(c, "116.407,39.908");
		maps(d, "121.47,31.23");
		visit(c, me);
		visit(d, me);
		// Cleared so the wait below can only pass once the 我家 tab has written the known position
		// into it.
		CommonDatas.AMAP_POINTS = "";
		// LatLng takes latitude first, which becomes "116.397,39.908" in AMAP_POINTS.
		CommonDatas.AllGATHER_LANTLG = new LatLng(39.908, 116.397); // 当前位置已知（广场定位）
		HomeMeHome home = tab(login("13900000001", "123456"), R.id.home_rb_me, "HomeMe", HomeMeHome.class);
		waitFor(() -> "116.397,39.908".equals(CommonDatas.AMAP_POINTS));
		click(home, R.id.home_me_keren);
		HomeMyFangKeActivity fk = next(home, HomeMyFangKeActivity.class);
		assertEquals("家庭访客", text(fk, R.id.backgroup_bg_tv));
		ListView lv = fk.findViewById(R.id.juju_myfaveriter_dropList);
		// Newest visit first: 小丽家 visited after 小刚家.
		waitFor(() -> texts(lv, R.id.homefk_item_tv_homename).equals(List.of("小丽家", "小刚家")));
		// Visits were just recorded, so each time reads today's date followed by HH:mm.
		String today = new SimpleDateFormat("MM-dd ", Locale.ROOT).format(new Date());
		for (String t : texts(lv, R.id.homefk_item_tv_time))
			assertTrue(t, t.matches(today + "\\d\\d:\\d\\d"));
		// The far visitor's distance is shown in km as getDistance divided by 1000, the near one
		// in metres, both measured from the current position.
		assertEquals(List.of(AMapUtil.getDistance(121.47, 31.23, 116.397, 39.908) / 1000 + "km",
				AMapUtil.getDistance(116.407, 39.908, 116.397, 39.908) + "m"), texts(lv, R.id.homefk_item_tv_distance));
		HomeMyFriendsMoreDatasActivity more = open(fk, 0, HomeMyFriendsMoreDatasActivity.class);
		waitFor(() -> "小丽家".equals(text(more, R.id.backgroup_bg_tv)));
		// Opening 小丽家's page records 小明家 as its only visitor.
		waitFor(() -> visitors(d).equals(List.of("小明家")));
	}

	// ---------- system messages ----------

	@Test
	public void systemMessagesAcceptOrRefuseAndTheFriendsListsFollow() {
		String me = family("13900000001", "小明家"), b = family("13900000002", "小红家"), c = family("13900000003", "小刚家");
		ask(b, me);
		ask(c, me);
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		MainActivity chats = tab(tabs, R.id.home_rb_friends, "HomeMess", MainActivity.class);
		ListView entries = chats.findViewById(R.id.em_main_list);
		// Column id 0 reads the row view itself as the text; the first chat entry is the
		// requests-and-notices entry.
		assertEquals("申请与通知", texts(entries, 0).get(0));
		entries.performItemClick(row(entries, 0), 0, 0);
		HomeMyMessageActivity msgs = next(chats, HomeMyMessageActivity.class);
		assertEquals("系统消息", text(msgs, R.id.backgroup_bg_tv));
		ListView lv = msgs.findViewById(R.id.juju_myfaveriter_dropList);
		// Newest request first: 小刚家, then 小红家.
		waitFor(() -> texts(lv, R.id.home_msg_item_nickname).equals(List.of("小刚家", "小红家")));
		assertEquals(List.of("小刚家请求添加您为好友家庭", "小红家请求添加您为好友家庭"), texts(lv, R.id.home_msg_item_contents));
		assertTrue(texts(lv, R.id.home_msg_item_time).get(0).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// 同意小红家
		load(() -> click(row(lv, 1).findViewById(R.id.home_squ_item_charts)));
		toast("已同意好友申请");
		waitFor(() -> row(lv, 1).findViewById(R.id.home_squ_item_charts).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.home_squ_item_hello).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.home_squ_item_hello).getVisibility());
		// 拒绝小刚家
		load(() -> click(row(lv, 0).findViewById(R.id.home_squ_item_hello)));
		toast("已拒绝好友申请");
		waitFor(() -> row(lv, 0).findViewById(R.id.home_squ_item_hello).getVisibility() == View.GONE);
		// 双方的好友列表
		ListView mine = myFriends(tabs).findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> texts(mine, R.id.homeaddf_item_tv_name).equals(List.of("小红家")));
		assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.homeaddf_item_btn_del).getVisibility());
		// On 小红家's side the friendship to 小明家 carries status "1", the value friends() writes to
		// accept.
		assertEquals("1", friendList(b).get(0).getFriendstatus());
		assertEquals(me, friendList(b).get(0).getFid());
		// The refused request leaves nothing in 小刚家's list.
		assertTrue(friendList(c).isEmpty());
	}

	/** Without a family the friends and visitors entries of 我家 only say so. */
	@Test
	public void withoutAFamilyFriendsAndVisitorsAreRefused() {
		// register alone creates no family.
		register("13900000009", "123456", "单身");
		HomeMeHome home = tab(login("13900000009", "123456"), R.id.home_rb_me, "HomeMe", HomeMeHome.class);
		click(home, R.id.home_me_friends);
		toast("请先创建家庭.");
		// Reset so the second toast check cannot pass on the first toast.
		ShadowToast.reset();
		click(home, R.id.home_me_keren);
		toast("请先创建家庭.");
		waitFor(() -> true);
		assertTrue(shadowOf(home).getNextStartedActivity() == null);
	}

	// ---------- chat ----------

	@Test
	public void chatLoginBuildsContactEntriesAndGroupChatsOpen() {
		String me = family("13900000001", "小明家"), b = family("13900000002", "小红家");
		ActReleaseModel act = new ActReleaseModel();
		act.setAid("0");
		act.setFid(me);
		act.setTitle("周末野餐");
		act.setSigntype("0");
		// Both dates are in the future and the join deadline falls before the start, so b can
		// still sign up.
		act.setBegindate("2099-01-02 10:00");
		act.setJoinenddate("2099-01-01 10:00");
		hc.AddActivities(null, act);
		HomeSquModel q = new HomeSquModel();
		q.setFid(me);
		ActSignModel sign = new ActSignModel();
		// The activity just added is the only one in the list.
		sign.setAid(hc.getActiviList(q).get(0).getAid());
		sign.setFid(b);
		new HomeDataSubmitBusswork().SignActivities(null, sign); // 有人报名后发起人才有群聊
		// Cleared so the contents asserted below can only come from this login.
		DemoApplication.getInstance().setContactList(null);
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		// 聊天登录后的联系人：申请与通知、群聊，存入内存和数据库
		for (Map<String, User> users : List.of(DemoApplication.getInstance().getContactList(),
				new UserDao(tabs).getContactList())) {
			// Both the in-memory list and the database list hold exactly the two fixed entries.
			assertEquals(2, users.size());
			assertEquals("申请与通知", users.get("item_new_friends").getNick());
			assertEquals("群聊", users.get("item_groups").getNick());
			assertEquals("", users.get("item_groups").getHeader());
		}
		// 聊天服务器上的联系人按首字母分组：汉字取拼音首字母，数字开头为#
		String[][] heads = { { "小红", "X" }, { "bob", "B" }, { "13900000002", "#" }, { "item_new_friends", "" } };
		for (String[] h : heads) {
			User u = new User();
			u.setUsername(h[0]);
			tabs.setUserHearder(h[0], u);
			assertEquals(h[1], u.getHeader());
		}
		MainActivity chats = tab(tabs, R.id.home_rb_friends, "HomeMess", MainActivity.class);
		assertEquals(List.of("申请与通知", "群聊"), texts((ListView) chats.findViewById(R.id.em_main_list), 0));
		// 家庭主页的群聊
		HomeSquActPageActivity squ = tab(tabs, R.id.home_rb_juju, "HomeCircle", HomeSquActPageActivity.class);
		ListView fams = squ.findViewById(R.id.juju_myfaveriter_dropList);
		// The square lists only 小红家, the one family other than mine.
		waitFor(() -> texts(fams, R.id.home_squ_item_homename).equals(List.of("小红家")));
		HomeHomeActActivity home = open(squ, 0, HomeHomeActActivity.class);
		click(home, R.id.squ_more_liaotiao);
		String famChat = text(next(home, ChatActivity.class), R.id.em_chat_title);
		assertTrue(famChat.startsWith("群聊 1"));
		// 活动的群聊
		HomeMeHome mine = tab(tabs, R.id.home_rb_me, "HomeMe", HomeMeHome.class);
		click(mine, R.id.home_me_myact);
		HomeMyHomeActActivity acts = next(mine, HomeMyHomeActActivity.class);
		waitFor(() -> texts((ListView) acts.findViewById(R.id.juju_myfaveriter_dropList), R.id.homeact_item_tv_title)
				.equals(List.of("周末野餐")));
		HomeCircleMoreActivity detail = open(acts, 0, HomeCircleMoreActivity.class);
		waitFor(() -> detail.findViewById(R.id.btn_qunliao).getVisibility() == View.VISIBLE);
		click(detail, R.id.btn_qunliao);
		String actChat = text(next(detail, ChatActivity.class), R.id.em_chat_title);
		assertTrue(actChat.startsWith("群聊 1"));
		// The family chat and the activity chat both start with "群聊 1" but are different chats.
		assertTrue(!actChat.equals(famChat));
	}

	// ---------- a fetch that fails keeps the rows shown ----------

	@Test
	public void friendsRowsStayWhenAFetchFails() {
		// crowd() gives 小明家 six friends; page 1 newest first is 朋友5家..朋友1家.
		crowd();
		HomeMyFriendsActivity fr = myFriends(login("13900000001", "123456"));
		ListView lv = fr.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> texts(lv, R.id.homeaddf_item_tv_name).size() == 5);
		// 删除时断网：列表照旧，点一行仍打开这一行的家庭；家庭详情取不到时页面不崩
		click(row(lv, 0).findViewById(R.id.homeaddf_item_btn_del));
		waitFor(() -> dialog().isShowing());
		// The delete is confirmed with the network down, so the rows stay as they were.
		offline(() -> click(dialog().findViewById(R.id.btn_sure)));
		// Position 2 is row 1 (朋友4家) when the list has one header view; this checks that the click
		// still reaches the right family.
		lv.performItemClick(row(lv, 1), 2, 0);
		Intent i = started(fr);
		assertEquals("朋友4家", ((MyFriends_BackModel) i.getSerializableExtra("FriendsMore")).getNickname());
		// A one-slot array lets the lambda hand back the activity, since a lambda cannot assign a
		// local.
		HomeMyFriendsMoreDatasActivity[] more = new HomeMyFriendsMoreDatasActivity[1];
		// The page is started while offline, so it must keep working without family details.
		offline(() -> more[0] = start(HomeMyFriendsMoreDatasActivity.class, i));
		click(more[0], R.id.squ_more_tuijian); // 分享 still links to this family
		assertEquals(Intent.ACTION_CHOOSER, started(more[0]).getAction());
		refreshFailsThenMore(fr, () -> fr.mThread, R.id.homeaddf_item_tv_name);
	}

	@Test
	public void visitorsMessagesAndNewFriendsStayWhenAFetchFails() {
		// Visitors, messages and common friends each have six entries, five on page 1 and one on
		// page 2.
		String[] f = crowd();
		login("13900000001", "123456");
		HomeMyFangKeActivity fk = screen(HomeMyFangKeActivity.class);
		refreshFailsThenMore(fk, () -> fk.mThread, R.id.homefk_item_tv_homename);

		HomeMyMessageActivity msgs = screen(HomeMyMessageActivity.class);
		refreshFailsThenMore(msgs, () -> msgs.mThread, R.id.home_msg_item_nickname);

		// Set to 小红家 before the common-friends screen starts; it shares all six 朋友 families with
		// 小明家.
		CommonDatas.UserFid = f[7];
		HomeSameFriendsActivity same = screen(HomeSameFriendsActivity.class);
		refreshFailsThenMore(same, () -> same.mThread, R.id.homeaddf_item_tv_name);
		assertEquals(View.GONE, same.findViewById(R.id.wugthy).getVisibility());

		// 加好友：发给这一行的家庭
		HomeNewFriendsActivity nf = screen(HomeNewFriendsActivity.class);
		ListView nl = nf.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> texts(nl, R.id.homeaddf_item_tv_name).size() == 5);
		AddNewFriendsModel m = new AddNewFriendsModel();
		// The newest friendship link of 小明家 (with 朋友5家) gets status "-1" before the add on row 0.
		m.setFlid(friendList(f[6]).get(0).getFlid());
		m.setStatus("-1");
		hc.UpFriendFamily(m);
		load(() -> click(row(nl, 0).findViewById(R.id.homeaddf_item_btn_add)));
		toast("添加成功");
		// The request from row 0 lands in 朋友5家's messages.
		assertEquals("小明家请求添加您为好友家庭", messages(f[5]).get(0).getMsgcontent());
		refreshFailsThenMore(nf, () -> nf.mThread, R.id.homeaddf_item_tv_name);

	}

	// ---------- helpers ----------

	/** 小明家 (f[6]) and 小红家 (f[7]), each a friend of 朋友0家..朋友5家 (f[0..5]), who also visited 小明家; f[5] is the newest. */
	private String[] crowd() {
		// Slots 0..5 are the 朋友 families, created in that order so f[5] is the newest; both 小明家
		// and 小红家 befriend each of them, and each visits 小明家.
		String[] f = new String[8];
		f[6] = family("13900000001", "小明家");
		f[7] = family("13900000002", "小红家");
		for (int i = 0; i < 6; i++) {
			f[i] = family("1390000001" + i, "朋友" + i + "家");
			friends(f[i], f[6]);
			friends(f[i], f[7]);
			visit(f[i], f[6]);
		}
		return f;
	}

	/**
	 * The list shows page 1 (five rows); a refresh fails with the network down, then the next page loads. The
	 * worker leaves the shown rows alone until the list is told (a layout pass before the looper runs would
	 * throw), and the next page's one row shows.
	 */
	private void refreshFailsThenMore(Activity a, Supplier<Thread> worker, int id) {
		// The shown rows are checked first, so the failed refresh is seen to leave them unchanged.
		ListView lv = a.findViewById(R.id.juju_myfaveriter_dropList);
		waitFor(() -> texts(lv, id).size() == 5);
		// The screen itself is the list's refresh listener; onRefresh is called directly while
		// offline.
		offline(((XListView.IXListViewListener) a)::onRefresh);
		// The worker is read through the supplier after the footer click because mThread is
		// replaced for each fetch; joining it (up to 15 s) and then laying out lets the page-2
		// result reach the list before the count.
		load(() -> {
			click(footer(lv));
			try {
				worker.get().join(15000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			layout(lv);
		});
		// After page 2 loads, the list holds exactly its one data row.
		assertEquals(1, texts(lv, id).size());
	}

	private <T extends Activity> T screen(Class<T> cls) {
		// A one-slot array carries the started activity out of the load lambda.
		Object[] a = new Object[1];
		load(() -> a[0] = start(cls));
		return cls.cast(a[0]);
	}

	/** A family named name of two new users (tel, and tel with "15" for its "13"), paired through the business classes. */
	private String family(String tel, String name) {
		// The second parent's phone replaces the leading "13" with "15", e.g. 13900000002 becomes
		// 15900000002; both use password 123456.
		String tel2 = "15" + tel.substring(2);
		// Nicknames are the name's first two characters plus 爸 or 妈, so name needs at least two
		// characters.
		register(tel, "123456", name.substring(0, 2) + "爸");
		register(tel2, "123456", name.substring(0, 2) + "妈");
		// B_USERID must be read right after each FindUser, since the next call overwrites it.
		hc.FindUser(null, tel);
		String ua = CommonDatas.B_USERID;
		hc.FindUser(null, tel2);
		String ub = CommonDatas.B_USERID;
		AddHalfModel m = new AddHalfModel();
		m.setFromfid(ua);
		m.setTofid(ub);
		// A pairing message from the first user to the second comes before CreateFamily with "同意"
		// joins them.
		hc.SendMessage(null, m);
		m = new AddHalfModel();
		m.setAuid(ua);
		m.setBuid(ub);
		m.setIsselected("同意");
		hc.CreateFamily(null, m);
		BasePageModel q = new BasePageModel();
		q.setUserid(ua);
		// The new family's fid is looked up through the first parent.
		String fid = hc.FamilyDetail(null, q).getFid();
		SaveFamInfoModel s = new SaveFamInfoModel();
		s.setFid(fid);
		s.setNickname(name);
		s.setIntroduce(name + "的介绍");
		// The introduce text "<name>的介绍" is what the profile test asserts.
		new HomeDataSubmitBusswork().SaveFamilyInfo(null, s);
		return fid;
	}

	private void maps(String fid, String maps) {
		SaveFamInfoModel s = new SaveFamInfoModel();
		s.setFid(fid);
		// maps is "longitude,latitude".
		s.setMaps(maps);
		new HomeDataSubmitBusswork().SaveFamilyInfo(null, s);
	}

	/** Family fid visits family host. */
	private void visit(String fid, String host) {
		AddNewFriendsModel m = new AddNewFriendsModel();
		m.setFid(fid);
		m.setGuestfid(host);
		hc.addGuest(m);
	}

	/** Family from asks family to to be friends. */
	private void ask(String from, String to) {
		AddNewFriendsModel m = new AddNewFriendsModel();
		m.setFid(from);
		m.setFriendfid(to);
		// Code "1" is asserted, so a refused request fails the test at once.
		assertEquals("1", hc.addFriendFamily(m).getCode());
	}

	/** Families a and b become friends (a asks, b accepts) through the business classes. */
	private void friends(String a, String b) {
		ask(a, b);
		AddNewFriendsModel m = new AddNewFriendsModel();
		// The newest entry in b's list is taken as a's request just sent; this relies on
		// newest-first order.
		m.setFlid(friendList(b).get(0).getFlid());
		m.setStatus("1");
		assertEquals("1", hc.UpFriendFamily(m).getCode());
	}

	/** The first page of a list request for family fid. */
	private static BasePageModel page1(String fid) {
		BasePageModel q = new BasePageModel();
		q.setFid(fid);
		// Page size 5 matches the five rows each screen shows per page.
		q.setPage("1");
		q.setPagesize("5");
		return q;
	}

	private List<MyFriends_BackModel> friendList(String fid) {
		return new HomeMeBusswork().getFriendList(page1(fid));
	}

	/** Names of the families that visited fid, as the server lists them. */
	private List<String> visitors(String fid) {
		List<String> out = new ArrayList<>();
		// Only the nickname of each visitor is kept, in server order.
		for (MyFriends_BackModel v : new HomeMeBusswork().getGusetList(page1(fid)))
			out.add(v.getNickname());
		return out;
	}

	private List<MyMessage_BackModel> messages(String fid) {
		return new HomeMeBusswork().getMessageList(page1(fid));
	}

	/** Taps data row i of the screen's XListView and opens the screen it starts. */
	private <T extends Activity> T open(Activity from, int i, Class<T> cls) {
		ListView lv = from.findViewById(R.id.juju_myfaveriter_dropList);
		// Waits until the adapter holds more than i data rows, not counting header and footer
		// views.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() > i);
		// The click position adds the header count, as ListView positions include headers.
		lv.performItemClick(row(lv, i), lv.getHeaderViewsCount() + i, 0);
		return next(from, cls);
	}

	private HomeMyFriendsActivity myFriends(HomeCilclePageActivity tabs) {
		HomeMeHome me = tab(tabs, R.id.home_rb_me, "HomeMe", HomeMeHome.class);
		click(me, R.id.home_me_friends);
		return next(me, HomeMyFriendsActivity.class);
	}

	/** Lays the list out and returns the shown row of data item i. */
	private View row(ListView lv, int i) {
		// Lays out first so the child views exist; with one header and first visible position 0,
		// row 1 is child 2.
		layout(lv);
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	private void layout(View v) {
		// Fixed 480x4000 exactly; the tall height is meant to make all rows of a page children at
		// once.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	/** The texts of view id (0: the row itself) in the data rows the list shows. */
	private List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<>();
		layout(lv);
		// Walks adapter positions between the headers and footers and maps each to its child view.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
			out.add(id == 0 ? text(lv.getChildAt(i - lv.getFirstVisiblePosition()))
					: text(lv.getChildAt(i - lv.getFirstVisiblePosition()), id));
		return out;
	}

	private View footer(ListView lv) {
		layout(lv);
		// The last adapter position is the list's footer.
		return lv.getChildAt(lv.getCount() - 1 - lv.getFirstVisiblePosition());
	}

	private void click(View v) {
		// Fails the test when the view has no click listener to handle the click.
		assertTrue(v.performClick());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Dialog dialog() {
		// The latest dialog shown, which can be one already dismissed; callers check isShowing.
		return ShadowDialog.getLatestDialog();
	}
}
