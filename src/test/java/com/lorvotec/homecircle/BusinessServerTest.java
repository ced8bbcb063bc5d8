/*
 * Calls the business classes directly, with a bare Robolectric activity as context, against the
 * backend replacement, and checks each response code and what the list and detail calls return
 * afterwards. The private helpers at the bottom fill the request models as the screens do and
 * chain the calls: user registers and logs in, request looks up B and sends the pairing message,
 * and family accepts it and logs the first user back in. Login and FindUser write into the static
 * CommonDatas, so the order of helper calls decides whose ids are current.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;

import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.business.HomeMeBusswork;
import com.lorvotec.homecircle.business.LoginRegisterBusswork;
import com.lorvotec.homecircle.model.*;
import com.lorvotec.homecircle.untils.CommonDatas;

/** The business layer as the screens call it, against the backend replacement (accounts, families, and every area). */
public class BusinessServerTest extends JobTestBase {
	private final LoginRegisterBusswork lrb = new LoginRegisterBusswork();
	private final HomeContentsBusswork hcb = new HomeContentsBusswork();
	private final HomeDataSubmitBusswork hdsb = new HomeDataSubmitBusswork();
	private final HomeMeBusswork hmb = new HomeMeBusswork();
	private Activity act;

	@Before
	public void setUpActivity() {
		// A fresh activity before each test gives the business calls a context and the
		// "HomeShares" preferences.
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void registerLoginRefusalsAndForgottenPassword() {
		register("13900000001", "123456", "小明");
		// Code "1" is a successful login; fid "0" means the user has no family yet, and the user
		// id is saved under "useruid".
		assertEquals("1", lrb.login(act, "13900000001", "123456", "", "", "").getCode());
		assertEquals("0", CommonDatas.USERCONTENT.getFid());
		assertEquals(CommonDatas.USERCONTENT.getUserid(), act.getSharedPreferences("HomeShares", 0).getString("useruid", ""));

		// chkTel answers code "0" for a taken phone. For a free phone it answers "1" with the
		// six-digit SMS code as the reason.
		TerminalResponse taken = lrb.chkTel(act, "13900000001"), free = lrb.chkTel(act, "13900000002");
		assertEquals("0", taken.getCode());
		assertEquals("0", taken.getReason());
		assertEquals("1", free.getCode());
		assertTrue(free.getReason().matches("\\d{6}"));

		TerminalResponse wrong = lrb.login(act, "13900000001", "654321", "", "", "");
		assertEquals("0", wrong.getCode());
		assertEquals("密码错误", wrong.getReason());
		// A refused login leaves USERCONTENT with user id "0" instead of the earlier user.
		assertEquals("0", CommonDatas.USERCONTENT.getUserid());

		assertTrue(lrb.GetTelCode(act, "13900000001").getReason().matches("\\d{6}"));
		// EditPwd takes the new password first and then the phone; afterwards the old password is
		// refused.
		assertEquals("1", lrb.EditPwd(act, "abcdef", "13900000001").getCode());
		assertEquals("0", lrb.login(act, "13900000001", "123456", "", "", "").getCode());
		assertEquals("1", lrb.login(act, "13900000001", "abcdef", "", "", "").getCode());
	}

	@Test
	public void pairingRequestWithdrawnRefusedThenAccepted() {
		// b is registered first so that a is the one logged in, because request builds its message
		// text from the current user's nickname.
		String b = user("13900000012", "妈妈"), a = user("13900000011", "爸爸");
		assertEquals("0", hcb.FindUser(act, "13900000099").getCode());

		FamilyDetailInfoModel seen = request(a, "13900000012");
		assertEquals(a, seen.getFromfid());
		assertEquals(b, seen.getTofid());
		assertTrue(seen.getMsgcontent().startsWith("爸爸"));
		assertEquals(seen.getMsgid(), detail("0", a).getMsgid());
		// Withdrawing by message id clears the pending request, so B's detail goes back to tofid
		// "0".
		assertEquals("1", hcb.delMessage(act, half(seen.getMsgid(), null, null, null)).getCode());
		assertEquals("0", detail("0", b).getTofid());

		seen = request(a, "13900000012");
		// A refusal also answers "1", but no family is formed, and B's tofid and fid stay "0".
		assertEquals("1", hcb.CreateFamily(act, half(seen.getMsgid(), a, b, "拒绝")).getCode());
		assertEquals("0", detail("0", b).getTofid());
		assertEquals("0", detail("0", b).getFid());

		seen = request(a, "13900000012");
		assertEquals("1", hcb.CreateFamily(act, half(seen.getMsgid(), a, b, "同意")).getCode());
		FamilyDetailInfoModel fam = detail("0", a);
		assertNotEquals("0", fam.getFid());
		assertEquals(Arrays.asList(a, b), Arrays.asList(fam.getA_userid(), fam.getB_userid()));
		// The partner's next login shows the new family id in USERCONTENT.
		lrb.login(act, "13900000012", "123456", "", "", "");
		assertEquals(fam.getFid(), CommonDatas.USERCONTENT.getFid());
	}

	@Test
	public void familyInfoSavedAndPhotoUploaded() throws Exception {
		String fid = family("13900000021", "13900000022");
		SaveFamInfoModel m = new SaveFamInfoModel();
		m.setFid(fid);
		m.setNickname("幸福之家");
		m.setIntroduce("周末爱爬山");
		m.setAnickname("大明");
		m.setAuserrole("爸爸");
		m.setTags("旅游,美食,");
		assertEquals("1", hdsb.SaveFamilyInfo(act, m).getCode());
		FamilyDetailInfoModel d = detail(fid, "0");
		assertEquals(Arrays.asList("幸福之家", "周末爱爬山", "大明", "爸爸", "旅游,美食,"),
				Arrays.asList(d.getNickname(), d.getIntroduce(), d.getA_nickname(), d.getAfamilyrole(), d.getTags()));

		// The bytes include 0xff and 0 so the check covers binary content; the server stores the
		// file under /upfile/ with the picurl name.
		byte[] bytes = { 1, 2, 3, (byte) 0xff, 0, 42 };
		File f = File.createTempFile("photo", ".jpg");
		Files.write(f.toPath(), bytes);
		SendPicModel pic = new SendPicModel();
		pic.setContent(f.getPath());
		pic.setPicurl("p1.jpg");
		ImageModel img = hcb.sendPhoteData(Arrays.asList(pic));
		assertEquals("/upfile/p1.jpg", img.getUrl());
		assertArrayEquals(bytes, fetch(CommonDatas.HTTP_PIC_URL + img.getUrl()));
	}

	@Test
	public void activityPublishedSignedApprovedClosedEndedRated() {
		String org = family("13900000031", "13900000032"), guest = family("13900000033", "13900000034");
		ActReleaseModel r = new ActReleaseModel();
		r.setAid("0");
		r.setFid(org);
		r.setTitle("周末野餐");
		// Dates are given to the minute, and the list returns them with ":00" seconds added.
		r.setBegindate("2030-05-01 09:30");
		r.setJoinenddate("2030-04-30 18:00");
		r.setSigntype("1");
		r.setSignlimit("10");
		r.setMaps("0.0,0.0");
		assertEquals("1", hcb.AddActivities(act, r).getCode());
		HomeSqu_BackModel a = activities(org).get(0);
		assertEquals("2030-05-01 09:30:00", a.getBegindate());

		ActSignModel s = sign(a.getAid(), guest);
		s.setSigntype(a.getSigntype());
		s.setSignstatus("0");
		assertEquals("1", hdsb.SignActivities(act, s).getCode());
		ActBaoMingModel row = signs(a.getAid(), guest).get(0);
		// Listing the guest's sign-ups leaves CommonDatas.isBaoMing at 0 while the sign-up is
		// pending.
		assertEquals(0, CommonDatas.isBaoMing);
		assertEquals("0", row.getSignstatus());

		s = sign(null, null);
		s.setSid(row.getSid());
		s.setSignstatus("1");
		// Approving a sign-up by its sid raises the activity's sign count to "1".
		assertEquals("1", hdsb.UpdateSignStatus(act, s).getCode());
		assertEquals("1", activities(org).get(0).getSigncount());
		assertEquals(1, status(a.getAid(), "1"));
		assertEquals(2, status(a.getAid(), "2"));

		s = sign(a.getAid(), null);
		// Evaluation fills the first two scores by activity, and Evaluation2 fills the other two
		// on the sign-up row given by sid.
		s.setEvaluation1("4.0");
		s.setEvaluation2("5.0");
		assertEquals("1", hdsb.Evaluation(act, s).getCode());
		s = sign(a.getAid(), null);
		s.setSid(row.getSid());
		s.setEvaluation3("4.0");
		s.setEvaluation4("3.0");
		assertEquals("1", hdsb.Evaluation2(act, s).getCode());
		row = signs(a.getAid(), guest).get(0);
		assertEquals(Arrays.asList("1", "4.0", "5.0", "4.0", "3.0"), Arrays.asList(CommonDatas.isBaoMing + "",
				row.getEvaluation1(), row.getEvaluation2(), row.getEvaluation3(), row.getEvaluation4()));
		assertEquals("3.5", activities(org).get(0).getScore());
	}

	@Test
	public void friendAcceptedListedAndCommonFriends() {
		String f1 = family("13900000041", "13900000042"), f2 = family("13900000043", "13900000044"),
				f3 = family("13900000045", "13900000046");
		// Once accepted, the friend appears with friendstatus "1" and issend "1", and a second
		// request in the other direction is refused with "0".
		befriend(f1, f2);
		assertEquals(Arrays.asList(f2, "1", "1"), Arrays.asList(friends(f1).get(0).getFid(),
				friends(f1).get(0).getFriendstatus(), friends(f1).get(0).getIssend()));
		AddNewFriendsModel again = new AddNewFriendsModel();
		again.setFid(f2);
		again.setFriendfid(f1);
		assertEquals("0", hcb.addFriendFamily(again).getCode());

		befriend(f3, f1);
		befriend(f3, f2);
		// SameFriendList takes the two families in fid1 and fid2 and returns only f3, the one that
		// is a friend of both.
		BasePageModel q = page(null, "1", "5");
		q.setFid1(f1);
		q.setFid2(f2);
		List<MyFriends_BackModel> same = hmb.SameFriendList(q);
		assertEquals(1, same.size());
		assertEquals(f3, same.get(0).getFid());
	}

	@Test
	public void postWithRepliesThenDeleted() {
		String fid = family("13900000051", "13900000052");
		SendTieZiModel p = new SendTieZiModel();
		p.setFid(fid);
		p.setUserid(CommonDatas.USERCONTENT.getUserid());
		p.setPosttype("婚姻那些事");
		p.setPosttitle("标题");
		p.setPostcontent("内容");
		assertEquals("1", hdsb.AddPost(act, p).getCode());
		// posts("0") is used as the listing for all families; the new post is the only one.
		String pid = posts("0").get(0).getPid();
		reply(pid, "第一", "婚姻那些事", fid);
		reply(pid, "第二", "婚姻那些事", fid);
		assertEquals("2", posts("0").get(0).getReplycount());
		List<HomeReplay_BackModel> rs = replies(pid);
		// Replies are numbered by rowid in the order they were added.
		assertEquals(Arrays.asList("1", "第一", "2", "第二"), Arrays.asList(rs.get(0).getRowid(),
				rs.get(0).getReplycontent(), rs.get(1).getRowid(), rs.get(1).getReplycontent()));
		BasePageModel mine = page(fid, "1", "5");
		mine.setPosttype("婚姻那些事");
		mine.setPid("");
		assertEquals(pid, hmb.myReplyList(mine).get(0).getPid());

		DelTieZiModel del = new DelTieZiModel();
		del.setPid(pid);
		del.setRid("0");
		del.setType("0");
		// Deleting with rid "0" and type "0" removes the post together with its replies.
		assertEquals("1", hmb.delpost(act, del).getCode());
		assertEquals(0, posts("0").size());
		assertEquals(0, replies(pid).size());
	}

	@Test
	public void footprintInLifeNotesAndFamilyLog() {
		String fid = family("13900000061", "13900000062");
		String lid = note(fid, "今天去公园");
		reply(lid, "真好", "朋友圈", fid);
		LiftNote_BackModel n = hmb.getLifeNotes(page(fid, "1", "5")).get(0);
		assertEquals(Arrays.asList(lid, "今天去公园", "1", "真好"), Arrays.asList(n.getLid(), n.getNotecontent(),
				n.getReplycount(), n.getList().get(0).getReplycontent()));
		// The family log, queried with an empty fid, carries the note with its one reply attached.
		HomeCircle_BackModel feed = hmb.getFamilyLog(page("", "1", "5")).get(0);
		assertEquals(lid, feed.getLid());
		assertEquals(1, feed.getList().size());
	}

	@Test
	public void reminderAddedListedChangedDeleted() {
		family("13900000071", "13900000072");
		String me = CommonDatas.USERCONTENT.getUserid();
		AddClockModel c = clock(null, "吃药", "2030-05-06 07:08");
		// Reminduserid "1" makes the reminder show for the partner too, under the same cid.
		c.setReminduserid("1");
		assertEquals("1", hdsb.AddAlarmClock(act, c).getCode());
		HomeClock_BackModel got = clocks(me).get(0);
		assertEquals(Arrays.asList("吃药", "2030-05-06 07:08:00", "1"),
				Arrays.asList(got.getTitle(), got.getReminddate(), got.getReminduserid()));
		lrb.login(act, "13900000072", "123456", "", "", "");
		assertEquals(got.getCid(), clocks(CommonDatas.USERCONTENT.getUserid()).get(0).getCid());

		assertEquals("1", hdsb.UpAlarmClock(act, clock(got.getCid(), "买菜", "2030-05-07 08:09")).getCode());
		got = clocks(me).get(0);
		assertEquals("买菜 2030-05-07 08:09:00", got.getTitle() + " " + got.getReminddate());
		assertEquals("1", hdsb.DelAlarmClock(act, clock(got.getCid(), null, null)).getCode());
		assertEquals(0, clocks(me).size());
	}

	/** The rules lists rest on: [] past the end, one id sequence for posts and notes, -2 for no sign-up. */
	@Test
	public void pagePastTheEndSharedIdsAndNoSignUp() {
		String fid = family("13900000081", "13900000082");
		SendTieZiModel p = new SendTieZiModel();
		p.setFid(fid);
		p.setPosttype("宝宝妈妈圈");
		hdsb.AddPost(act, p);
		String lid = note(fid, "足迹");
		// Posts and notes draw from one id sequence, so a pid and a lid never collide.
		assertNotEquals(posts("0").get(0).getPid(), lid);
		// A page past the end returns an empty list, printed as "[]".
		assertEquals("[]", hmb.getLifeNotes(page(fid, "2", "5")).toString());

		ActReleaseModel r = new ActReleaseModel();
		r.setAid("0");
		r.setFid(fid);
		hcb.AddActivities(act, r);
		// isBaoMing is reset first so the -2 seen after listing a family with no sign-up ("99")
		// comes from this call.
		CommonDatas.isBaoMing = 0;
		signs(activities(fid).get(0).getAid(), "99");
		assertEquals(-2, CommonDatas.isBaoMing);
	}

	// ---- helpers: the models filled as the screens fill them ----

	private String user(String tel, String name) {
		register(tel, "123456", name);
		lrb.login(act, tel, "123456", "", "", "");
		return CommonDatas.USERCONTENT.getUserid();
	}

	/** A finds B by phone and sends the request (HomeMeHome); B's FamilyDetail shows it. */
	private FamilyDetailInfoModel request(String a, String telB) {
		// FindUser leaves the partner's id in CommonDatas.B_USERID, which the rest of this method
		// reads.
		assertEquals("1", hcb.FindUser(act, telB).getCode());
		AddHalfModel m = new AddHalfModel();
		m.setFromfid(a);
		m.setTofid(CommonDatas.B_USERID);
		m.setMsgtype("2");
		m.setMsgcontent(CommonDatas.USERCONTENT.getNickname() + "向您发送了一条共同组建家庭的请求，您是否同意？");
		assertEquals("1", hcb.SendMessage(act, m).getCode());
		// The request is read back from B's FamilyDetail, which carries the message id that half
		// needs.
		return detail("0", CommonDatas.B_USERID);
	}

	/**
	 * With only a message id, the model serves delMessage; with both users and a choice, it serves
	 * CreateFamily.
	 */
	private AddHalfModel half(String msgid, String auid, String buid, String choice) {
		AddHalfModel m = new AddHalfModel();
		m.setMsgid(msgid);
		m.setAuid(auid);
		m.setBuid(buid);
		m.setIsselected(choice);
		return m;
	}

	private FamilyDetailInfoModel detail(String fid, String userid) {
		BasePageModel q = new BasePageModel();
		q.setFid(fid);
		q.setUserid(userid);
		return hcb.FamilyDetail(act, q);
	}

	/** Two users paired into a family; the first is logged in; returns the fid. */
	private String family(String telA, String telB) {
		// B is registered first so A is logged in when the request is sent; A logs in again after
		// the pairing so USERCONTENT holds the new fid.
		String b = user(telB, "妈妈"), a = user(telA, "爸爸");
		FamilyDetailInfoModel m = request(a, telB);
		assertEquals("1", hcb.CreateFamily(act, half(m.getMsgid(), a, b, "同意")).getCode());
		lrb.login(act, telA, "123456", "", "", "");
		return CommonDatas.USERCONTENT.getFid();
	}

	/** from asks, to accepts from its system message (HomeMyMessageActivity). */
	private void befriend(String from, String to) {
		AddNewFriendsModel m = new AddNewFriendsModel();
		m.setFid(from);
		m.setFriendfid(to);
		assertEquals("1", hcb.addFriendFamily(m).getCode());
		// The friend request arrives as the newest system message of the receiving family, and its
		// paramid is the friend-list id used to accept it.
		MyMessage_BackModel msg = hmb.getMessageList(page(to, "1", "5")).get(0);
		assertEquals(from, msg.getFromfid());
		m = new AddNewFriendsModel();
		m.setFlid(msg.getParamid());
		m.setStatus("1");
		assertEquals("1", hcb.UpFriendFamily(m).getCode());
	}

	private List<MyFriends_BackModel> friends(String fid) {
		return hmb.getFriendList(page(fid, "1", "5"));
	}

	private BasePageModel page(String fid, String page, String size) {
		BasePageModel q = new BasePageModel();
		q.setFid(fid);
		q.setPage(page);
		q.setPagesize(size);
		return q;
	}

	private List<HomeSqu_BackModel> activities(String fid) {
		HomeSquModel q = new HomeSquModel();
		q.setFid(fid);
		q.setPage("1");
		q.setPagesize("5");
		return hcb.getActiviList(q);
	}

	private ActSignModel sign(String aid, String fid) {
		ActSignModel s = new ActSignModel();
		s.setAid(aid);
		s.setFid(fid);
		return s;
	}

	private List<ActBaoMingModel> signs(String aid, String fid) {
		// A page size of 100 keeps every sign-up on the first page.
		BasePageModel q = page(fid, "1", "100");
		q.setAid(aid);
		return hmb.getActivitSignList(q);
	}

	/** UpActiviStatus as the organiser sends it; returns the status ActiviList then shows. */
	private int status(String aid, String st) {
		ActSignModel s = sign(aid, null);
		s.setActivistatus(st);
		assertEquals("1", hdsb.UpActiviStatus(act, s).getCode());
		// Reads the status back from the first activity of the listing for an empty fid, which the
		// tests rely on being the one just changed.
		return activities("").get(0).getActivistatus();
	}

	private List<HomeHunorBao_BackModel> posts(String fid) {
		BasePageModel q = page(fid, "1", "5");
		q.setPosttype("婚姻那些事");
		// Both post types are queried and merged, so callers see posts of either kind in one list.
		List<HomeHunorBao_BackModel> l = hmb.getPostList(q);
		q.setPosttype("宝宝妈妈圈");
		l.addAll(hmb.getPostList(q));
		return l;
	}

	private void reply(String pid, String text, String type, String fid) {
		AddreplyModel r = new AddreplyModel();
		r.setPid(pid);
		r.setReplycontent(text);
		r.setRelaytype(type);
		r.setFid(fid);
		r.setUserid(CommonDatas.USERCONTENT.getUserid());
		assertEquals("1", hdsb.AddReply(act, r).getCode());
	}

	private List<HomeReplay_BackModel> replies(String pid) {
		BasePageModel q = page("", "1", "100");
		q.setPid(pid);
		// An empty reply type lists the replies of every kind for the pid.
		q.setRelaytype("");
		return hmb.getReplyList(q);
	}

	private String note(String fid, String text) {
		LifeNoteModel n = new LifeNoteModel();
		n.setFid(fid);
		n.setUserid(CommonDatas.USERCONTENT.getUserid());
		n.setNotecontent(text);
		n.setNoteimg("");
		assertEquals("1", hmb.sendLifeNote(act, n).getCode());
		// The new note is read back as the first entry of page 1 to get its lid.
		return hmb.getLifeNotes(page(fid, "1", "5")).get(0).getLid();
	}

	private AddClockModel clock(String cid, String title, String when) {
		AddClockModel c = new AddClockModel();
		c.setCid(cid);
		c.setFid(CommonDatas.USERCONTENT.getFid());
		c.setUserid(CommonDatas.USERCONTENT.getUserid());
		c.setTitle(title);
		c.setContents(title);
		c.setReminddate(when);
		// Reminduserid defaults to "0"; the fid and user id come from whoever is logged in when
		// clock is called.
		c.setReminduserid("0");
		return c;
	}

	private List<HomeClock_BackModel> clocks(String userid) {
		BasePageModel q = page(null, "1", "5");
		q.setUserid(userid);
		return hmb.getAlarmClock(q);
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole response into memory, and try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
