/*
 * Runs the forum boards, post detail, post composer, footprint list, footprint composer and family
 * circle screens under Robolectric, after seeding the server through the business classes and
 * before logging in as user 1. Each test calls families() to pair the two families, seeds data
 * with post, note and reply, logs in, and reaches each screen by taps. It then reads what each
 * list draws through rows, row and rowText. Every activity started through start is kept with its
 * controller in screens, so back and closed can later drive the lifecycle steps a real task stack
 * would run. The last tests swap the backend for failing or empty answers (offline, via, noData)
 * and check that the lists keep their rows.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvotec.homecircle.adapter.MyHomeCircleListAdapter;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.model.AddHalfModel;
import com.lorvotec.homecircle.model.AddreplyModel;
import com.lorvotec.homecircle.model.HomeCircle_BackModel;
import com.lorvotec.homecircle.model.LifeNoteModel;
import com.lorvotec.homecircle.model.SendTieZiModel;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.CommonDatas;

/**
 * The boards 宝宝妈妈圈 / 婚姻交流, post detail, new post, footprints, new footprint and the
 * family circle, run from HomeLogin by taps. Family 1 (users 1, 2) is the one logged in; family 2
 * (users 3, 4) writes from the other side through the business classes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumsFootprintsJobsTest extends JobTestBase {
	/**
	 * BABY is both the post type sent to the server and the board's shown title; HUNYIN is only a
	 * post type, since that board's title reads 婚姻交流.
	 */
	private static final String BABY = "宝宝妈妈圈", HUNYIN = "婚姻那些事";
	private final HomeContentsBusswork hcBus = new HomeContentsBusswork();
	private final HomeDataSubmitBusswork hdsBus = new HomeDataSubmitBusswork();
	/**
	 * Only start fills this map, so back or closed on an activity opened some other way gets null
	 * from get and fails with a NullPointerException.
	 */
	private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	@Override
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the returned screen is
		// already showing and has begun its first fetch.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	/** Back on a screen after one it opened closed: onRestart, onStart, onResume. */
	private void back(Activity a) {
		// The steps run in the order a real return from a child screen takes. The asserts after
		// each back call depend on the reload of the first page that this return triggers.
		screens.get(a).pause().stop().restart().start().resume();
	}

	/** A screen that finished itself is destroyed, as the system does. */
	private void closed(Activity a) {
		// The screen must first ask to finish, for example after a delete or a successful send;
		// only then is it torn down, so destroy never cuts short work it is still doing.
		waitFor(() -> a.isFinishing());
		screens.get(a).pause().stop().destroy();
	}

	/** Families 1 (users 1, 2) and 2 (users 3, 4), each paired through the business classes. */
	private void families() {
		// Registration order matters: the rest of the file sends fid and userid values "1" to "4"
		// directly and assumes these accounts get those ids in this order.
		String[] tels = { "13900000001", "13900000002", "13900000003", "13900000004" };
		String[] names = { "小明", "小红", "大刚", "大美" };
		for (int i = 0; i < 4; i++)
			register(tels[i], "123456", names[i]);
		// a takes the values 1 and 3, pairing users 1 with 2 and 3 with 4. Each pair is a request
		// from a to a+1, answered with 同意 through CreateFamily, which must return code "1".
		for (int a = 1; a <= 3; a += 2) {
			AddHalfModel m = new AddHalfModel();
			m.setFromfid("" + a);
			m.setTofid("" + (a + 1));
			hcBus.SendMessage(null, m);
			AddHalfModel c = new AddHalfModel();
			c.setAuid("" + a);
			c.setBuid("" + (a + 1));
			c.setIsselected("同意");
			assertEquals("1", hcBus.CreateFamily(null, c).getCode());
		}
	}

	/**
	 * Family "1" posts as user 1 and any other fid as user 3. The content always ends in [微笑], so
	 * the lists can be checked for exactly one emoji span. img holds comma-separated server paths,
	 * or "" for no picture.
	 */
	private void post(String fid, String type, String title, String img) {
		SendTieZiModel m = new SendTieZiModel();
		m.setFid(fid);
		m.setUserid(fid.equals("1") ? "1" : "3");
		m.setPosttype(type);
		m.setPosttitle(title);
		m.setPostcontent(title + "的内容[微笑]");
		m.setPostimg(img);
		assertEquals("1", hdsBus.AddPost(null, m).getCode());
	}

	/**
	 * Seeds one footprint the same way as post, with a fresh HomeMeBusswork for each call. The
	 * notes get ids in seeding order, which the reply calls below rely on.
	 */
	private void note(String fid, String text, String img) {
		LifeNoteModel m = new LifeNoteModel();
		m.setFid(fid);
		m.setUserid(fid.equals("1") ? "1" : "3");
		m.setNotecontent(text);
		m.setNoteimg(img);
		assertEquals("1", new HomeMeBusswork().sendLifeNote(null, m).getCode());
	}

	/**
	 * pid is the id of the post or note being answered, counted in seeding order from 1. type is
	 * BABY when answering a board post and "朋友圈" when answering a footprint.
	 */
	private void reply(String pid, String fid, String text, String type) {
		AddreplyModel m = new AddreplyModel();
		m.setPid(pid);
		m.setFid(fid);
		m.setUserid(fid.equals("1") ? "1" : "3");
		m.setReplycontent(text);
		m.setRelaytype(type);
		assertEquals("1", hdsBus.AddReply(null, m).getCode());
	}

	/** Row count of a list without the XListView header and footer. */
	private int rows(ListView l) {
		// Five posts on screen make an XListView adapter report 7. Plain ListViews, such as the
		// reply list on a detail screen, have no extras.
		return l instanceof XListView ? l.getAdapter().getCount() - 2 : l.getAdapter().getCount();
	}

	/** Row pos (XListView: 1 = first row after the header) as the list draws it. */
	private View row(ListView l, int pos) {
		// A fresh view is built with no convertView, so it reflects the adapter's data when
		// called, not a view the list is showing. Plain ListViews start at 0.
		return l.getAdapter().getView(pos, null, l);
	}

	private String rowText(ListView l, int pos, int id) {
		return ((TextView) row(l, pos).findViewById(id)).getText().toString();
	}

	/** Taps the "load more" footer. */
	private void loadMore(XListView l) {
		// The footer is the adapter's last position. performClick returns true only when a click
		// listener is set, so the assert fails if the footer is not wired.
		load(() -> assertTrue(row(l, l.getAdapter().getCount() - 1).performClick()));
	}

	private void tapRow(ListView l, int pos) {
		// The position is passed as the adapter position, so for an XListView the header counts
		// and 1 is the first data row.
		l.performItemClick(row(l, pos), pos, 0);
	}

	private XListView list(Activity a) {
		// Every list screen tested here uses this same list id.
		return (XListView) a.findViewById(R.id.juju_myfaveriter_dropList);
	}

	/**
	 * Both boards open the same activity class; only the discover entry tapped (found_babymom or
	 * found_hunyin) decides which board it shows.
	 */
	private HomeMyHunYinActivity board(HomeCilclePageActivity tabs, int entry) {
		HomeFound found = tab(tabs, R.id.home_rb_discover, "HomeDiscover", HomeFound.class);
		click(found, entry);
		return next(found, HomeMyHunYinActivity.class);
	}

	/** The content of the popup window shown last. */
	private View popup() {
		// Only the most recent popup window is reachable, so call this right after the tap that
		// opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The half dialog with this question, answered 确定. */
	private void confirm(String question) {
		// Waits for the latest dialog to be showing and to carry tv_content, so a dialog of
		// another layout shown last cannot match. The answer tap then runs inside load, letting
		// the request it starts complete.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		load(() -> d.findViewById(R.id.btn_sure).performClick());
	}

	/** Picks a w x h picture for the ACTION_PICK this button starts. */
	private void pick(Activity a, int button, int w, int h) throws Exception {
		// The tap must start ACTION_PICK for a result. The recorded request's intent is then
		// answered with RESULT_OK and a file Uri, as a gallery would.
		click(a, button);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
		// The size in the file name keeps two picks from overwriting each other: pick40x30.png and
		// pick24x36.png sit side by side in the cache directory.
		File f = new File(a.getCacheDir(), "pick" + w + "x" + h + ".png");
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(200, 80, 40));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Only widths are checked later by shows, so each picture in a test gets a distinct width
		// (40 and 24, or 50) to tell them apart after the upload round trip.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** Waits until the image view shows a picture w pixels wide (loaded from the server). */
	private void shows(ImageView iv, int w) {
		// Matches only a BitmapDrawable with the given width; the placeholder or any other
		// drawable keeps the wait going.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == w);
	}

	/** The PhotoEnlargeActivity a tap opened: its pictures and the one shown first. */
	private PhotoEnlargeActivity photos(Activity from, int shownFirst, String... urls) {
		// The viewer receives full URLs, HTTP_PIC_URL followed by each stored path. Its counter
		// label is shownFirst+1 over the count: tapping the second of two cells gives "2/2".
		PhotoEnlargeActivity p = next(from, PhotoEnlargeActivity.class);
		assertEquals(java.util.Arrays.asList(urls), p.getIntent().getStringArrayListExtra("IMAGEURL"));
		assertEquals(shownFirst + 1 + "/" + urls.length, text(p, R.id.backgroup_bg_tv));
		return p;
	}

	private static boolean hasEmoji(CharSequence s) {
		// A plain String is not Spanned and gives false. Text holding two emoji also gives false,
		// since exactly one ImageSpan is required.
		return s instanceof Spanned && ((Spanned) s).getSpans(0, s.length(), ImageSpan.class).length == 1;
	}

	// ---- the boards ----

	@Test
	public void boardsListPostsRepliedPostsMorePagesMyPostsAndMyReplies() {
		// Posts get ids in this order: 宝宝帖1 to 6 are 1 to 6, 婚姻帖 is 7 and 我的宝宝帖 is 8. User 3
		// answers post 3 and user 1 answers post 2.
		families();
		for (int i = 1; i <= 6; i++)
			post("2", BABY, "宝宝帖" + i, "");
		post("2", HUNYIN, "婚姻帖", "");
		post("1", BABY, "我的宝宝帖", "");
		reply("3", "2", "自己顶", BABY);
		reply("2", "1", "我也来", BABY);
		HomeCilclePageActivity tabs = login("13900000001", "123456");

		HomeMyHunYinActivity board = board(tabs, R.id.found_babymom);
		assertEquals("宝宝妈妈圈", text(board, R.id.backgroup_bg_tv));
		XListView l = list(board);
		// The first page holds five posts, newest first, so the seven BABY posts need a second
		// page.
		waitFor(() -> rows(l) == 5);
		assertEquals("我的宝宝帖", rowText(l, 1, R.id.homehunyin_item_tv_title));
		assertEquals("宝宝帖6", rowText(l, 2, R.id.homehunyin_item_tv_title));
		assertEquals("大刚&大美", rowText(l, 2, R.id.homehunyin_item_tv_homename));
		assertTrue(hasEmoji(((TextView) row(l, 2).findViewById(R.id.homehunyin_item_tv_content)).getText()));
		loadMore(l);
		waitFor(() -> rows(l) == 7);
		assertEquals("宝宝帖1", rowText(l, 7, R.id.homehunyin_item_tv_title));
		// After paging, the rows read 我的宝宝帖, then 宝宝帖6 down to 宝宝帖1. Row 5 is 宝宝帖3, whose single
		// reply gives a count of 1 before the time.
		assertTrue(rowText(l, 5, R.id.homehunyin_item_tv_timeandcount).startsWith("1 | 20"));

		// 回复 tab: posts with replies
		load(() -> ((RadioGroup) board.findViewById(R.id.main_tab_group)).getChildAt(1).performClick());
		// Only posts 3 and 2 have replies, so the 回复 tab shows two rows, 宝宝帖3 first.
		waitFor(() -> rows(l) == 2);
		assertEquals("宝宝帖3", rowText(l, 1, R.id.homehunyin_item_tv_title));
		assertEquals("宝宝帖2", rowText(l, 2, R.id.homehunyin_item_tv_title));
		tapRow(l, 2);
		HomeMyHunYinMoreActivity more = next(board, HomeMyHunYinMoreActivity.class);
		assertEquals("宝宝帖2", text(more, R.id.homecir_item_tv_bartitle));

		// my posts and my replies from the avatar's popup
		click(board, R.id.top_img);
		// The same content view is tapped again after the second tap on top_img, so the test
		// expects the board to keep reusing one popup window.
		View pop = popup();
		assertTrue(pop.findViewById(R.id.layout1).performClick());
		HomeMyCommentActivity mine = next(board, HomeMyCommentActivity.class);
		assertEquals("我发表的帖子", text(mine, R.id.backgroup_bg_tv));
		waitFor(() -> rows(list(mine)) == 1);
		assertEquals("我的宝宝帖", rowText(list(mine), 1, R.id.homecomment_item_tv_title));
		tapRow(list(mine), 1);
		assertEquals("我的宝宝帖", text(next(mine, HomeMyHunYinMoreActivity.class), R.id.homecir_item_tv_bartitle));

		click(board, R.id.top_img);
		assertTrue(pop.findViewById(R.id.layout2).performClick());
		HomeMyReplayActivity replied = next(board, HomeMyReplayActivity.class);
		assertEquals("我的回复", text(replied, R.id.backgroup_bg_tv));
		waitFor(() -> rows(list(replied)) == 1);
		// User 1 answered only 宝宝帖2, so my replies shows that post with one reply counted.
		assertEquals("宝宝帖2", rowText(list(replied), 1, R.id.homecomment_item_tv_title));
		assertEquals("1", rowText(list(replied), 1, R.id.homecomment_item_tv_mescount));

		// the other board
		HomeMyHunYinActivity hunyin = board(tabs, R.id.found_hunyin);
		assertEquals("婚姻交流", text(hunyin, R.id.backgroup_bg_tv));
		waitFor(() -> rows(list(hunyin)) == 1);
		assertEquals("婚姻帖", rowText(list(hunyin), 1, R.id.homehunyin_item_tv_title));
	}

	// ---- post detail ----

	@Test
	public void postDetailShowsImagesAndRepliesTakesAReplySharesAndDeletesOwnPost() {
		// 我的帖 is post 1 and 带图帖 is post 2, which gets two pictures and a reply from user 3. Newest
		// first, 带图帖 is row 1 and 我的帖 is row 2.
		families();
		post("1", BABY, "我的帖", "");
		post("2", BABY, "带图帖", "/upfile/a.png,/upfile/b.png");
		reply("2", "2", "沙发[微笑]", BABY);
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		HomeMyHunYinActivity board = board(tabs, R.id.found_babymom);
		waitFor(() -> rows(list(board)) == 2);
		tapRow(list(board), 1);
		HomeMyHunYinMoreActivity more = next(board, HomeMyHunYinMoreActivity.class);
		assertEquals("详情", text(more, R.id.backgroup_bg_tv));
		assertEquals("带图帖", text(more, R.id.homecir_item_tv_bartitle));
		assertEquals("大刚", text(more, R.id.homecir_item_tv_nickname));
		// Only the length of the time text is checked, so the post's exact time does not matter.
		assertEquals(16, text(more, R.id.homecir_item_tv_time).length());
		assertTrue(hasEmoji(((TextView) more.findViewById(R.id.homecir_item_tv_content)).getText()));
		// The delete button stays hidden because family 2 wrote this post.
		assertEquals(View.GONE, more.findViewById(R.id.homecir_item_btn_del).getVisibility());
		ListView replies = (ListView) more.findViewById(R.id.homepage_dropList);
		waitFor(() -> rows(replies) == 1);
		// Post replies show the writer's family name; footprint replies further down show a
		// nickname.
		assertEquals("大刚&大美", rowText(replies, 0, R.id.home_pinglun_item_title));
		assertEquals("1楼", rowText(replies, 0, R.id.home_pinglun_item_number));
		assertTrue(hasEmoji(((TextView) row(replies, 0).findViewById(R.id.home_pinglun_tv_contents)).getText()));

		// images: the second cell opens the viewer on the second picture
		GridView grid = (GridView) more.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		String pic = CommonDatas.HTTP_PIC_URL;
		photos(more, 1, pic + "/upfile/a.png", pic + "/upfile/b.png");

		// reply
		type(more, R.id.et_pinglun_contents, "好帖");
		// The reply is sent inside load. On success it appears as 2楼 from family 1, and the input
		// field is cleared.
		load(() -> click(more, R.id.btn_pinglun_done));
		toast("发表成功！");
		waitFor(() -> rows(replies) == 2);
		assertEquals("小明&小红", rowText(replies, 1, R.id.home_pinglun_item_title));
		assertEquals("2楼", rowText(replies, 1, R.id.home_pinglun_item_number));
		assertEquals("", text(more, R.id.et_pinglun_contents));

		// share
		click(more, R.id.backgroup_btn_send);
		// The share tap starts a chooser, so the share intent itself is read from the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(more).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("带图帖\n【家庭圈】带图帖的内容[微笑]\n" + CommonDatas.HTTP_SHARETIEZI + "2&typeid=2",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// back on the board, the reply count shows; my own post can be deleted
		back(board);
		// The seeded reply plus the one just sent give a count of 2 once the board reloads on
		// return.
		waitFor(() -> rowText(list(board), 1, R.id.homehunyin_item_tv_timeandcount).startsWith("2 | "));
		tapRow(list(board), 2);
		HomeMyHunYinMoreActivity mine = next(board, HomeMyHunYinMoreActivity.class);
		assertEquals("我的帖", text(mine, R.id.homecir_item_tv_bartitle));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.homecir_item_btn_del).getVisibility());
		// Deleting is allowed only on this family's own post. After the confirm dialog and toast
		// the detail screen finishes itself, and the board's reload leaves one row.
		click(mine, R.id.homecir_item_btn_del);
		confirm("是否要删除帖子？");
		toast("删除成功！");
		closed(mine);
		back(board);
		waitFor(() -> rows(list(board)) == 1);
		assertEquals("带图帖", rowText(list(board), 1, R.id.homehunyin_item_tv_title));
	}

	// ---- new post ----

	@Test
	public void newPostWithPhotosIsSeenOnItsBoardWithItsImages() throws Exception {
		families();
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		HomeMyHunYinActivity board = board(tabs, R.id.found_hunyin);
		// The 婚姻那些事 board has no posts yet, so the new post will be its only row.
		waitFor(() -> rows(list(board)) == 0);
		click(board, R.id.fabu_btn_xuanfu);
		HomeCommentSend send = next(board, HomeCommentSend.class);
		assertEquals("发帖", text(send, R.id.backgroup_bg_tv));
		// Two picks add two thumbnails to comment_send_imgs, 40 then 24 pixels wide. The detail
		// grid must show them in that order after the upload.
		pick(send, R.id.comment_send_addimg, 40, 30);
		pick(send, R.id.comment_send_addimg, 24, 36);
		assertEquals(2, ((LinearLayout) send.findViewById(R.id.comment_send_imgs)).getChildCount());
		type(send, R.id.comment_send_title, "周末去哪");
		type(send, R.id.comment_send_content, "大家推荐一下[微笑]");
		click(send, R.id.backgroup_btn_send);
		// A successful send shows 发布成功 and finishes the composer, which closed then destroys.
		toast("发布成功");
		closed(send);

		back(board);
		waitFor(() -> rows(list(board)) == 1);
		assertEquals("周末去哪", rowText(list(board), 1, R.id.homehunyin_item_tv_title));
		tapRow(list(board), 1);
		HomeMyHunYinMoreActivity more = next(board, HomeMyHunYinMoreActivity.class);
		assertEquals("大家推荐一下[微笑]", text(more, R.id.homecir_item_tv_content));
		GridView grid = (GridView) more.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		shows((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_image), 40);
		shows((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_grida_image), 24);
	}

	// ---- footprints ----

	/** Reply i shown inside a footprint row: {name, text}. */
	private CharSequence[] inlineReply(View row, int i) {
		// Returns the CharSequence rather than a String, so the span check in hasEmoji still sees
		// any ImageSpan.
		View r = ((LinearLayout) row.findViewById(R.id.small_tiem)).getChildAt(i);
		return new CharSequence[] { ((TextView) r.findViewById(R.id.home_pinglun_item_title)).getText(),
				((TextView) r.findViewById(R.id.home_pinglun_tv_contents)).getText() };
	}

	@Test
	public void footprintsShowInlineRepliesTakeRepliesDeleteOpenImagesAndTheDetail() {
		// Footprints 足迹1 to 5 get ids 1 to 5 and 带图的足迹 gets id 6. reply("6", …) is user 3's answer
		// to that footprint.
		families();
		for (int i = 1; i <= 5; i++)
			note("1", "足迹" + i, "");
		note("1", "带图的足迹", "/upfile/x.png,/upfile/y.png");
		reply("6", "2", "真好[微笑]", "朋友圈");
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		HomeMeHome me = familyTab(tabs);
		click(me, R.id.home_me_zuji);
		HomeMyZuJiActivity zuji = next(me, HomeMyZuJiActivity.class);
		assertEquals("生活足迹", text(zuji, R.id.backgroup_bg_tv));
		XListView l = list(zuji);
		waitFor(() -> rows(l) == 5);
		View pics = row(l, 1);
		assertEquals("带图的足迹", ((TextView) pics.findViewById(R.id.homezj_item_tv_content)).getText().toString());
		// The delete control shows because family 1 wrote all these footprints.
		assertEquals(View.VISIBLE, pics.findViewById(R.id.homezj_item_tv_del).getVisibility());
		CharSequence[] r = inlineReply(pics, 0);
		assertEquals("大刚", r[0].toString());
		assertTrue(hasEmoji(r[1]));
		// The sixth footprint comes on the second page, so row 6 is the oldest, 足迹1.
		loadMore(l);
		waitFor(() -> rows(l) == 6);
		assertEquals("足迹1", rowText(l, 6, R.id.homezj_item_tv_content));

		// images; coming back reloads the first page
		assertEquals(View.VISIBLE, pics.findViewById(R.id.homezj_item_tv_tuji).getVisibility());
		// pics was built before paging but still opens the viewer on the first of its two
		// pictures, so its counter reads "1/2".
		pics.findViewById(R.id.homezj_item_iv_pic).performClick();
		String pic = CommonDatas.HTTP_PIC_URL;
		photos(zuji, 0, pic + "/upfile/x.png", pic + "/upfile/y.png");
		back(zuji);
		waitFor(() -> rows(l) == 5);
		assertEquals("带图的足迹", rowText(l, 1, R.id.homezj_item_tv_content));

		// reply inline with an emoji (after more pages: the list reloads its first page)
		loadMore(l);
		waitFor(() -> rows(l) == 6);
		row(l, 1).findViewById(R.id.homezj_item_tv_mes).performClick();
		assertEquals(View.VISIBLE, zuji.findViewById(R.id.ll_all_pinglun).getVisibility());
		type(zuji, R.id.et_pinglun_contents, "谢谢[大笑]");
		load(() -> click(zuji, R.id.btn_pinglun_done));
		toast("发表成功！");
		waitFor(() -> rows(l) == 5 && ((LinearLayout) row(l, 1).findViewById(R.id.small_tiem)).getChildCount() == 2);
		r = inlineReply(row(l, 1), 1);
		assertEquals("小明", r[0].toString());
		assertTrue(hasEmoji(r[1]));
		assertEquals(View.GONE, zuji.findViewById(R.id.ll_all_pinglun).getVisibility());

		// delete the last one
		loadMore(l);
		waitFor(() -> rows(l) == 6);
		row(l, 6).findViewById(R.id.homezj_item_tv_del).performClick();
		confirm("是否要删除此足迹？");
		toast("删除成功");
		waitFor(() -> rows(l) == 5);
		assertEquals("足迹2", rowText(l, 5, R.id.homezj_item_tv_content));

		// the footprint detail from a row
		tapRow(l, 1);
		HomeMyZuJiMoreActivity more = next(zuji, HomeMyZuJiMoreActivity.class);
		assertEquals("详情", text(more, R.id.backgroup_bg_tv));
		assertEquals("带图的足迹", text(more, R.id.homecir_item_tv_content));
		ListView replies = (ListView) more.findViewById(R.id.homepage_dropList);
		// The detail shows both replies, the seeded one and the one sent above, as 1楼 and 2楼.
		waitFor(() -> rows(replies) == 2);
		assertEquals("2楼", rowText(replies, 1, R.id.home_pinglun_item_number));
		GridView grid = (GridView) more.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		photos(more, 1, pic + "/upfile/x.png", pic + "/upfile/y.png");
		type(more, R.id.et_pinglun_contents, "再看一次");
		load(() -> click(more, R.id.btn_pinglun_done));
		toast("发表成功！");
		waitFor(() -> rows(replies) == 3);
		assertEquals("再看一次", rowText(replies, 2, R.id.home_pinglun_tv_contents));
		assertEquals("", text(more, R.id.et_pinglun_contents));
		click(more, R.id.backgroup_btn_send);
		Intent share = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The footprint share text is the family name, the content and a fixed 【家庭圈】分享 line, with
		// no link.
		assertEquals("小明&小红\n带图的足迹\n【家庭圈】分享", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	// ---- new footprint ----

	@Test
	public void footprintWithPhotosFromThePlusPopupIsSeenInTheListAndTheFamilyCircle() throws Exception {
		families();
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		// The plus tab opens a popup, and its home_plus_addzuji entry opens the footprint
		// composer.
		tabs.findViewById(R.id.home_rb_add).performClick();
		View pop = popup();
		assertTrue(pop.findViewById(R.id.home_plus_addzuji).performClick());
		HomeAddZuJiSend send = next(tabs, HomeAddZuJiSend.class);
		assertEquals("发布足迹", text(send, R.id.backgroup_bg_tv));
		pick(send, R.id.zuji_send_addimg, 50, 20);
		type(send, R.id.zuji_send_content, "今天去公园[微笑]");
		click(send, R.id.backgroup_btn_send);
		toast("发布成功");
		closed(send);

		HomeMeHome me = familyTab(tabs);
		click(me, R.id.home_me_zuji);
		XListView zuji = list(next(me, HomeMyZuJiActivity.class));
		HomeFound found = tab(tabs, R.id.home_rb_discover, "HomeDiscover", HomeFound.class);
		click(found, R.id.found_homecircle);
		XListView circle = list(next(found, HomeMyHomeCircleActivity.class));
		// Family 1's new footprint must look the same in its own footprint list and in the family
		// circle. The title reads family name then nickname, the tuji mark is INVISIBLE for a
		// single picture, and the picture is the uploaded 50-pixel one.
		for (XListView l : new XListView[] { zuji, circle }) {
			waitFor(() -> rows(l) == 1);
			View row = row(l, 1);
			assertTrue(hasEmoji(((TextView) row.findViewById(R.id.homezj_item_tv_content)).getText()));
			assertEquals("小明&小红 小明", ((TextView) row.findViewById(R.id.homezj_item_tv_title)).getText().toString());
			assertEquals(View.INVISIBLE, row.findViewById(R.id.homezj_item_tv_tuji).getVisibility());
			shows((ImageView) row.findViewById(R.id.homezj_item_iv_pic), 50);
		}
	}

	// ---- the family circle ----

	@Test
	public void familyCircleShowsEveryFamilysNotesWithRepliesTakesRepliesOpensImagesAndPages() {
		// 我家的足迹 is note 1 and has one picture; 大刚家1 to 6 are notes 2 to 7. reply("1", …) makes
		// user 3 answer family 1's note.
		families();
		note("1", "我家的足迹", "/upfile/m.png");
		for (int i = 1; i <= 6; i++)
			note("2", "大刚家" + i, "");
		reply("1", "2", "不错", "朋友圈");
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		HomeFound found = tab(tabs, R.id.home_rb_discover, "HomeDiscover", HomeFound.class);
		click(found, R.id.found_homecircle);
		HomeMyHomeCircleActivity circle = next(found, HomeMyHomeCircleActivity.class);
		assertEquals("家庭圈", text(circle, R.id.backgroup_bg_tv));
		XListView l = list(circle);
		waitFor(() -> rows(l) == 5);
		assertEquals("大刚家6", rowText(l, 1, R.id.homezj_item_tv_content));
		// Notes from another family show no delete control in the circle.
		assertEquals(View.INVISIBLE, row(l, 1).findViewById(R.id.homezj_item_tv_del).getVisibility());
		loadMore(l);
		// Page 2 holds 大刚家1 and then 我家的足迹, which is row 7 with 大刚's inline reply.
		waitFor(() -> rows(l) == 7);
		View mine = row(l, 7);
		assertEquals("我家的足迹", ((TextView) mine.findViewById(R.id.homezj_item_tv_content)).getText().toString());
		assertEquals("大刚", inlineReply(mine, 0)[0].toString());

		// images; coming back reloads the first page
		mine.findViewById(R.id.homezj_item_iv_pic).performClick();
		// A single picture opens the viewer with a counter of "1/1".
		photos(circle, 0, CommonDatas.HTTP_PIC_URL + "/upfile/m.png");
		back(circle);
		waitFor(() -> rows(l) == 5);
		assertEquals("大刚家6", rowText(l, 1, R.id.homezj_item_tv_content));

		// reply after more pages: the feed reloads its first page with the reply
		loadMore(l);
		waitFor(() -> rows(l) == 7);
		row(l, 1).findViewById(R.id.homezj_item_tv_mes).performClick();
		assertEquals(View.VISIBLE, circle.findViewById(R.id.ll_all_pinglun).getVisibility());
		type(circle, R.id.et_pinglun_contents, "加油");
		load(() -> click(circle, R.id.btn_pinglun_done));
		toast("发表成功！");
		// The reply reloads the first page, so row 1, 大刚家6, now has exactly one inline reply.
		waitFor(() -> rows(l) == 5 && ((LinearLayout) row(l, 1).findViewById(R.id.small_tiem)).getChildCount() == 1);
		assertEquals("加油", inlineReply(row(l, 1), 0)[1].toString());

		// a row tap closes the reply bar
		row(l, 2).findViewById(R.id.homezj_item_tv_mes).performClick();
		// Opening the reply bar on row 2 and then tapping that row closes the bar again.
		tapRow(l, 2);
		assertEquals(View.GONE, circle.findViewById(R.id.ll_all_pinglun).getVisibility());
	}

	// ---- failed fetches ----

	/** Taps "load more" and joins its worker before the main looper runs: the rows shown change on the main thread only. */
	private void loadMoreJoined(HomeBaseActivity a, XListView l) throws InterruptedException {
		// mThread is read only after the click, so it must be the worker that click started. The
		// 15-second join returns even if the worker is still running.
		int shown = rows(l);
		assertTrue(row(l, l.getAdapter().getCount() - 1).performClick());
		a.mThread.join(15000);
		// The row count is checked before the main looper idles; any change here would mean the
		// worker touched the adapter off the main thread. Idling then runs the posted update.
		assertEquals(shown, rows(l));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** {@link #load} against a backend that answers every request with code 1 and no data array. */
	private void noData(Runnable tap) throws Exception {
		via(ex -> {
			// The count given to sendResponseHeaders must be the body's length in bytes, which is
			// why the bytes are encoded before the headers go out.
			byte[] b = "{\"code\":\"1\",\"reason\":\"\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		}, tap);
	}

	@Test
	public void postListsKeepTheirRowsWhenAFetchFailsAndPageOnTheMainThread() throws Exception {
		// Each post i is answered by user 1 under pid i, so the board, my posts and my replies
		// each hold six rows, five on the first page.
		families();
		for (int i = 1; i <= 6; i++) {
			post("1", BABY, "宝宝帖" + i, "");
			reply("" + i, "1", "顶", BABY);
		}
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		HomeMyHunYinActivity board = board(tabs, R.id.found_babymom);
		XListView l = list(board);
		waitFor(() -> rows(l) == 5);
		// The reload on return fails while offline. The rows stay, and tapping row 1 still opens
		// 宝宝帖6, so the rows' data survived as well.
		offline(() -> back(board));
		assertEquals(5, rows(l));
		tapRow(l, 1);
		assertEquals("宝宝帖6", text(next(board, HomeMyHunYinMoreActivity.class), R.id.homecir_item_tv_bartitle));
		loadMore(l);
		assertEquals("宝宝帖1", rowText(l, 6, R.id.homehunyin_item_tv_title));

		click(board, R.id.top_img);
		assertTrue(popup().findViewById(R.id.layout1).performClick());
		HomeMyCommentActivity mine = next(board, HomeMyCommentActivity.class);
		XListView m = list(mine);
		waitFor(() -> rows(m) == 5);
		offline(() -> back(mine));
		assertEquals(5, rows(m));
		tapRow(m, 2);
		assertEquals("宝宝帖5", text(next(mine, HomeMyHunYinMoreActivity.class), R.id.homecir_item_tv_bartitle));
		// The my-posts screen pages through loadMoreJoined, which checks that its worker leaves
		// the rows alone until the main looper runs.
		loadMoreJoined(mine, m);
		assertEquals("宝宝帖1", rowText(m, 6, R.id.homecomment_item_tv_title));

		// my replies: a failed refresh, then more
		click(board, R.id.top_img);
		assertTrue(popup().findViewById(R.id.layout2).performClick());
		HomeMyReplayActivity replied = next(board, HomeMyReplayActivity.class);
		XListView r = list(replied);
		waitFor(() -> rows(r) == 5);
		// onRefresh fails offline. The page fetched by the next load more leaves one row, 宝宝帖1,
		// which still opens its detail.
		offline(() -> replied.onRefresh());
		loadMoreJoined(replied, r);
		assertEquals(1, rows(r));
		tapRow(r, 1);
		assertEquals("宝宝帖1", text(next(replied, HomeMyHunYinMoreActivity.class), R.id.homecir_item_tv_bartitle));
	}

	@Test
	public void footprintsAndTheFamilyCircleKeepTheirRowsWhenAFetchFailsOrHasNoData() throws Exception {
		families();
		for (int i = 1; i <= 6; i++)
			note("1", "足迹" + i, "");
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		HomeMeHome me = familyTab(tabs);
		click(me, R.id.home_me_zuji);
		HomeMyZuJiActivity zuji = next(me, HomeMyZuJiActivity.class);
		XListView l = list(zuji);
		waitFor(() -> rows(l) == 5);
		// The same check for footprints: a failed reload keeps five rows that still open the right
		// detail, and paging later brings 足迹1 as row 6.
		offline(() -> back(zuji));
		assertEquals(5, rows(l));
		tapRow(l, 2);
		assertEquals("足迹5", text(next(zuji, HomeMyZuJiMoreActivity.class), R.id.homecir_item_tv_content));
		loadMoreJoined(zuji, l);
		assertEquals("足迹1", rowText(l, 6, R.id.homezj_item_tv_content));

		// the family circle: a reload and a reply's reload answered without data keep the rows
		HomeFound found = tab(tabs, R.id.home_rb_discover, "HomeDiscover", HomeFound.class);
		click(found, R.id.found_homecircle);
		HomeMyHomeCircleActivity circle = next(found, HomeMyHomeCircleActivity.class);
		XListView c = list(circle);
		waitFor(() -> rows(c) == 5);
		// A code-1 answer with no data array counts as success but must not empty the list, both
		// on the reload at return and on the reload after a reply.
		noData(() -> back(circle));
		assertEquals(5, rows(c));
		row(c, 1).findViewById(R.id.homezj_item_tv_mes).performClick();
		type(circle, R.id.et_pinglun_contents, "加油");
		noData(() -> click(circle, R.id.btn_pinglun_done));
		toast("发表成功！");
		// Paging against the real backend afterwards adds 足迹1 as row 6, proving the five rows were
		// kept in place.
		loadMore(c);
		assertEquals("足迹1", rowText(c, 6, R.id.homezj_item_tv_content));
	}

	@Test
	public void aRecycledFamilyCircleRowShowsThePictureOfItsNextPost() {
		// Binds the adapter directly, with no activity: a row without a picture is recycled for
		// one with a picture.
		MyHomeCircleListAdapter a = new MyHomeCircleListAdapter(RuntimeEnvironment.getApplication());
		HomeCircle_BackModel plain = new HomeCircle_BackModel(), pic = new HomeCircle_BackModel();
		pic.setNoteimg("/upfile/m.png");
		a.setData(Arrays.asList(plain, pic));
		View v = a.getView(0, null, null);
		assertEquals(View.GONE, v.findViewById(R.id.homecir_item_iv_pic).getVisibility());
		// The view built for position 0 is passed back as the convertView for position 1, so the
		// picture's visibility must be reset for each item.
		assertEquals(View.VISIBLE, a.getView(1, v, null).findViewById(R.id.homecir_item_iv_pic).getVisibility());
	}

	// ---- refusals ----

	@Test
	public void withoutAFamilyPostingReplyingAndAddingAreRefused() {
		// User 5 registers after the four paired users and belongs to no family.
		families();
		post("2", BABY, "大刚的帖", "");
		register("13900000005", "123456", "单身");
		HomeCilclePageActivity tabs = login("13900000005", "123456");
		HomeMyHunYinActivity board = board(tabs, R.id.found_babymom);
		// Opening a board without a family shows the refusal toast at once and hides the avatar
		// that opens the my-posts popup.
		toast("请先创建家庭.");
		assertEquals(View.INVISIBLE, board.findViewById(R.id.top_img).getVisibility());
		// Each reset before a tap keeps an earlier toast from answering the next check.
		ShadowToast.reset();
		click(board, R.id.fabu_btn_xuanfu);
		toast("请先创建家庭.");
		waitFor(() -> rows(list(board)) == 1);
		tapRow(list(board), 1);
		HomeMyHunYinMoreActivity more = next(board, HomeMyHunYinMoreActivity.class);
		type(more, R.id.et_pinglun_contents, "路过");
		ShadowToast.reset();
		click(more, R.id.btn_pinglun_done);
		toast("请先创建家庭.");

		HomeFound found = tab(tabs, R.id.home_rb_discover, "HomeDiscover", HomeFound.class);
		click(found, R.id.found_homecircle);
		HomeMyHomeCircleActivity circle = next(found, HomeMyHomeCircleActivity.class);
		ShadowToast.reset();
		click(circle, R.id.backgroup_btn_send);
		toast("请先创建家庭.");
		HomeMeHome me = familyTab(tabs);
		ShadowToast.reset();
		click(me, R.id.home_me_zuji);
		toast("请先创建家庭.");
		// No footprint screen was started, and the refused reply never reached the server, so the
		// detail's reply list is still empty.
		assertNull(shadowOf(me).getNextStartedActivity());
		assertEquals(0, rows((ListView) more.findViewById(R.id.homepage_dropList)));
	}

	@Test
	public void emptyPostsFootprintsAndRepliesAreRefused() {
		families();
		post("2", BABY, "大刚的帖", "");
		note("1", "足迹", "");
		HomeCilclePageActivity tabs = login("13900000001", "123456");
		HomeMyHunYinActivity board = board(tabs, R.id.found_babymom);
		click(board, R.id.fabu_btn_xuanfu);
		HomeCommentSend send = next(board, HomeCommentSend.class);
		// The composer checks the title first, then the content, and stays open after both
		// refusals.
		click(send, R.id.backgroup_btn_send);
		toast("请输入标题");
		type(send, R.id.comment_send_title, "只有标题");
		click(send, R.id.backgroup_btn_send);
		toast("请输入内容");
		assertFalse(send.isFinishing());

		// an empty reply to a post is refused by the server
		waitFor(() -> rows(list(board)) == 1);
		tapRow(list(board), 1);
		HomeMyHunYinMoreActivity more = next(board, HomeMyHunYinMoreActivity.class);
		// An empty reply to a post is not stopped on the client: it is sent, the server refuses it
		// with 发表失败！, and no reply row appears.
		click(more, R.id.btn_pinglun_done);
		toast("发表失败！");
		assertEquals(0, rows((ListView) more.findViewById(R.id.homepage_dropList)));

		// an empty footprint reply only closes the bar; an empty footprint is refused
		HomeMeHome me = familyTab(tabs);
		click(me, R.id.home_me_zuji);
		HomeMyZuJiActivity zuji = next(me, HomeMyZuJiActivity.class);
		waitFor(() -> rows(list(zuji)) == 1);
		row(list(zuji), 1).findViewById(R.id.homezj_item_tv_mes).performClick();
		// An empty footprint reply is never sent; the tap only hides the reply bar, and the row
		// gains no inline reply.
		click(zuji, R.id.btn_pinglun_done);
		assertEquals(View.GONE, zuji.findViewById(R.id.ll_all_pinglun).getVisibility());
		click(zuji, R.id.backgroup_btn_send);
		HomeAddZuJiSend add = next(zuji, HomeAddZuJiSend.class);
		// With neither text nor picture, the footprint composer refuses with a toast and stays
		// open.
		click(add, R.id.backgroup_btn_send);
		toast("请输入内容或选择图片");
		assertFalse(add.isFinishing());
		assertEquals(0, ((LinearLayout) row(list(zuji), 1).findViewById(R.id.small_tiem)).getChildCount());
	}
}
