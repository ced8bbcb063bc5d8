// Stand-in for the Home Circle app's backend (WebService.asmx): every method the app posts to, doing its
// work on the in-memory Store and answering the {"code","reason","data"} envelope each parser expects.
// Written from the app's callers.
package com.lorvotec.homecircle.backend;

import static com.lorvotec.homecircle.backend.Store.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Api {
	private final Store db;
	private final Random random = new Random();

	Api(Store db) {
		this.db = db;
	}

	/** The answer of a WebService method, or null when there is no such method. */
	Map<String, Object> call(String method, JsonObject q) {
		synchronized (db) {
			switch (method) {
			// accounts
			case "Register": return register(q);
			case "ChkTel": return chkTel(q);
			case "GetTelCode": return getTelCode(q);
			case "Login": return login(q);
			case "EditPwd": return editPwd(q);
			case "BindOpenID": return bindOpenId(q);
			case "FindUser": return findUser(q);
			// family
			case "SendMessage": return sendMessage(q);
			case "FamilyDetail": return familyDetail(q);
			case "CreateFamily": return createFamily(q);
			case "DelMessage": return delMessage(q);
			case "SaveFamilyInfo": return saveFamilyInfo(q);
			case "AddTag": return addTag(q);
			case "UploadFile": return uploadFile(q);
			// square and activities
			case "FamilyList": return familyList(q);
			case "ActiviList": return activiList(q);
			case "AddActivities": return addActivities(q);
			case "SignActivities": return signActivities(q);
			case "ActivitSignList": return activitSignList(q);
			case "UpdateSignStatus": return updateSignStatus(q);
			case "ExitActivities": return exitActivities(q);
			case "DelActivities": return setStatus(q, -1, "活动已取消");
			case "EndJoinActivities": return setStatus(q, 1, "报名已截止");
			case "UpActiviStatus": return upActiviStatus(q);
			case "EndActivities": return setStatus(q, 2, "活动已结束");
			case "Evaluation": return evaluation(q);
			case "SignEvaluation": return signEvaluation(q);
			case "CreateChatgroups": return createChatgroups(q);
			case "IsExistsChatGroup": return isExistsChatGroup(q);
			case "FindFamily": return findFamily(q);
			// friends, visitors, messages
			case "addFriendFamily": return addFriendFamily(q);
			case "FriendList": return friendList(q);
			case "UpFriendFamily": return upFriendFamily(q);
			case "DelFriendFamily": return delFriendFamily(q);
			case "SameFriendList": return sameFriendList(q);
			case "addGuest": return addGuest(q);
			case "GusetList": return gusetList(q);
			case "MessageList": return messageList(q);
			// posts, footprints, feed
			case "AddPost": return addPost(q);
			case "PostList": return postList(q);
			case "myreplylist": return myReplyList(q);
			case "ReplyList": return replyList(q);
			case "AddReply": return addReply(q);
			case "DelPost": return delPost(q);
			case "Addcomplaints": db.complaints.add(q.toString()); return ok("提交成功，感谢您的反馈", row());
			case "AddLifeNotes": return addLifeNotes(q);
			case "LifeNotes": return lifeNotes(q);
			case "FamilyLog": return familyLog(q);
			// reminders
			case "AddAlarmClock": return addAlarmClock(q);
			case "AlarmClock": return alarmClock(q);
			case "UpAlarmClock": return upAlarmClock(q);
			case "DelAlarmClock": return delAlarmClock(q);
			// other
			case "ChkTelList": return chkTelList(q);
			case "UpdateVer": return updateVer();
			default: return null;
			}
		}
	}

	static Map<String, Object> ok(String reason, Object data) {
		return row("code", "1", "reason", reason, "data", data);
	}

	/** A refusal; data is an empty object, which every parser of these endpoints accepts or ignores. */
	static Map<String, Object> fail(String reason) {
		return row("code", "0", "reason", reason, "data", row());
	}

	// ================= accounts =================

	private Map<String, Object> register(JsonObject q) {
		String tel = s(q, "usertel");
		if (empty(tel))
			return fail("请填写手机号");
		if (db.userByTel(tel) != null)
			return fail("该手机号已注册");
		User u = new User();
		u.userid = db.next("user");
		u.usertel = tel;
		u.userpass = nz(s(q, "userpass"));
		u.nickname = s(q, "nickname");
		u.birthday = s(q, "birthday");
		u.gender = s(q, "gender");
		u.jobtype = s(q, "jobtype");
		u.weibo = s(q, "weibo");
		u.qq = s(q, "qq");
		db.users.add(u);
		return ok("注册成功", row());
	}

	/** The SMS code "sent" to a phone; the app compares the user's input with it itself. */
	private String smsCode() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	/** A free phone gets an SMS code (in reason); a registered one gets code "0", reason "0". */
	private Map<String, Object> chkTel(JsonObject q) {
		String tel = s(q, "tel");
		if (empty(tel))
			return fail("请输入正确手机号码");
		if (db.userByTel(tel) != null)
			return row("code", "0", "reason", "0", "data", row());
		return ok(smsCode(), row());
	}

	/** For a forgotten password: the SMS code of a registered phone, in reason. */
	private Map<String, Object> getTelCode(JsonObject q) {
		String tel = s(q, "tel");
		if (db.userByTel(tel) == null)
			return fail("该手机号未注册");
		return ok(smsCode(), row());
	}

	private static Map<String, Object> loginFailed(String reason) {
		return row("code", "0", "reason", reason, "data", row("userid", "0", "fid", "0", "nickname", ""));
	}

	/**
	 * By phone and password (then a non-empty bindopenid is bound to that account), or, without a
	 * phone, by an open id (tokenvalue) bound to an account.
	 */
	private Map<String, Object> login(JsonObject q) {
		String tel = s(q, "usertel"), pass = s(q, "userpass");
		String bindId = s(q, "bindopenid"), token = s(q, "tokenvalue");
		User u;
		if (!empty(tel)) {
			u = db.userByTel(tel);
			if (u == null)
				return loginFailed("该手机号未注册");
			if (!nz(pass).equals(u.userpass))
				return loginFailed("密码错误");
			if (!empty(bindId))
				bind(u, s(q, "bindtype"), bindId);
		} else {
			if (empty(token))
				return loginFailed("请输入手机号");
			u = find(db.users, x -> token.equals(x.qq) || token.equals(x.weibo));
			if (u == null)
				return loginFailed("该账号尚未绑定");
		}
		Family f = db.family(u.fid);
		return ok("登录成功", row("userid", u.userid, "fid", u.fid, "nickname", u.nickname, "familyface",
				f == null ? FACE : db.famPhoto(f.fid)));
	}

	/** The app's types: "qq" QQ, "wb" Weibo. */
	private static void bind(User u, String type, String id) {
		if ("qq".equals(type))
			u.qq = id;
		else
			u.weibo = id;
	}

	private Map<String, Object> editPwd(JsonObject q) {
		User u = db.userByTel(s(q, "usertel"));
		String pwd = s(q, "newpwd");
		if (u == null)
			return fail("该手机号未注册");
		if (empty(pwd))
			return fail("请填写新密码");
		u.userpass = pwd;
		return ok("密码修改成功", row());
	}

	private Map<String, Object> bindOpenId(JsonObject q) {
		User u = db.userByTel(s(q, "usertel"));
		String id = s(q, "tokenvalue");
		if (u == null)
			return fail("该手机号未注册");
		if (empty(id))
			return fail("绑定失败");
		bind(u, s(q, "tokentype"), id);
		return ok("绑定成功", row());
	}

	private Map<String, Object> findUser(JsonObject q) {
		User u = db.userByTel(s(q, "usertel"));
		if (u == null)
			return fail("你查找的用户不存在");
		return ok("", row("userid", u.userid));
	}

	// ================= family =================

	/** A user asks another (both by user id, in fromfid/tofid) to form a family. */
	private Map<String, Object> sendMessage(JsonObject q) {
		User from = db.user(s(q, "fromfid")), to = db.user(s(q, "tofid"));
		if (from == null || to == null)
			return fail("用户不存在");
		if (from == to)
			return fail("不能向自己发送请求");
		if (!noFid(from.fid))
			return fail("您已经有家庭了");
		if (!noFid(to.fid))
			return fail("对方已经有家庭了");
		db.pairMsgs.removeIf(m -> m.fromuid.equals(from.userid));
		PairMsg m = new PairMsg();
		m.msgid = db.next("msg");
		m.fromuid = from.userid;
		m.touid = to.userid;
		m.msgtype = or(s(q, "msgtype"), "2");
		m.msgcontent = s(q, "msgcontent");
		m.postdate = now();
		db.pairMsgs.add(m);
		return ok("请求已发送，请等待对方确认", row());
	}

	private Map<String, Object> familyDetail(JsonObject q) {
		Family f = db.family(s(q, "fid"));
		User u = db.user(s(q, "userid"));
		if (f == null && u != null)
			f = db.family(u.fid);
		if (f != null)
			return ok("", familyRow(f));
		Map<String, Object> d = row("fid", "0", "photo", FACE, "score", DEFAULT_SCORE, "tofid", "0");
		if (u != null) {
			d.put("a_userid", u.userid);
			if (u.nickname != null)
				d.put("a_nickname", u.nickname);
			List<PairMsg> ms = newest(db.pairMsgs, m -> m.fromuid.equals(u.userid) || m.touid.equals(u.userid));
			if (!ms.isEmpty()) {
				PairMsg m = ms.get(0);
				d.putAll(row("msgid", m.msgid, "msgcontent", m.msgcontent, "fromfid", m.fromuid, "tofid", m.touid));
			}
		}
		return ok("", d);
	}

	private Map<String, Object> familyRow(Family f) {
		return row("fid", f.fid, "nickname", f.nickname, "photo", or(f.photo, FACE), "a_userid", f.a_userid,
				"a_nickname", f.a_nickname, "afamilyrole", f.afamilyrole, "abirthday", f.abirthday, "ajobtype",
				f.ajobtype, "b_userid", f.b_userid, "b_nickname", f.b_nickname, "bfamilyrole", f.bfamilyrole,
				"bbirthday", f.bbirthday, "bjobtype", f.bjobtype, "tags", f.tags, "accessflag", f.accessflag,
				"introduce", f.introduce, "area", f.area, "maps", f.maps, "score", f.score, "tofid", "0");
	}

	/** The asked user (buid) accepts ("同意") or refuses the request of auid. */
	private Map<String, Object> createFamily(JsonObject q) {
		String msgid = s(q, "msgid"), auid = s(q, "auid"), buid = s(q, "buid");
		PairMsg m = find(db.pairMsgs, x -> x.msgid.equals(msgid));
		if (m == null)
			m = find(db.pairMsgs, x -> x.fromuid.equals(auid) && x.touid.equals(buid));
		if (m == null)
			return fail("该请求已不存在");
		db.pairMsgs.remove(m);
		if (!"同意".equals(s(q, "isselected")))
			return ok("已拒绝对方的请求", row());
		User a = db.user(m.fromuid), b = db.user(m.touid);
		if (a == null || b == null)
			return fail("用户不存在");
		if (!noFid(a.fid) || !noFid(b.fid))
			return fail("对方或您已经有家庭了");
		Family f = new Family();
		f.fid = db.next("family");
		f.a_userid = a.userid;
		f.a_nickname = a.nickname;
		f.abirthday = a.birthday;
		f.ajobtype = a.jobtype;
		f.b_userid = b.userid;
		f.b_nickname = b.nickname;
		f.bbirthday = b.birthday;
		f.bjobtype = b.jobtype;
		db.families.add(f);
		a.fid = f.fid;
		b.fid = f.fid;
		db.pairMsgs.removeIf(x -> x.fromuid.equals(a.userid) || x.touid.equals(a.userid)
				|| x.fromuid.equals(b.userid) || x.touid.equals(b.userid));
		return ok("家庭创建成功", row("fid", f.fid));
	}

	private Map<String, Object> delMessage(JsonObject q) {
		String msgid = s(q, "msgid");
		if (!db.pairMsgs.removeIf(m -> m.msgid.equals(msgid)))
			return fail("该请求已不存在");
		return ok("请求已撤销", row());
	}

	/** Saves the fields sent; absent ones keep their value (anickname → a_nickname, auserrole → afamilyrole). */
	private Map<String, Object> saveFamilyInfo(JsonObject q) {
		Family f = db.family(s(q, "fid"));
		if (f == null)
			return fail("家庭不存在");
		f.nickname = keep(q, "nickname", f.nickname);
		f.photo = keep(q, "photo", f.photo);
		f.tags = keep(q, "tags", f.tags);
		f.accessflag = keep(q, "accessflag", f.accessflag);
		f.introduce = keep(q, "introduce", f.introduce);
		f.area = keep(q, "area", f.area);
		f.maps = keep(q, "maps", f.maps);
		f.afamilyrole = keep(q, "auserrole", f.afamilyrole);
		f.bfamilyrole = keep(q, "buserrole", f.bfamilyrole);
		f.a_nickname = keep(q, "anickname", f.a_nickname);
		f.b_nickname = keep(q, "bnickname", f.b_nickname);
		f.abirthday = keep(q, "abirthday", f.abirthday);
		f.bbirthday = keep(q, "bbirthday", f.bbirthday);
		f.ajobtype = keep(q, "ajobtype", f.ajobtype);
		f.bjobtype = keep(q, "bjobtype", f.bjobtype);
		return ok("保存成功", row());
	}

	private static String keep(JsonObject q, String key, String old) {
		String v = s(q, key);
		return v == null ? old : v;
	}

	private Map<String, Object> addTag(JsonObject q) {
		Family f = db.family(s(q, "fid"));
		if (f == null)
			return fail("家庭不存在");
		f.tags = nz(s(q, "tags"));
		return ok("标签保存成功", row());
	}

	/** A Base64 JPEG (pic) becomes the photo of family fid; the path comes back in reason and data. */
	private Map<String, Object> uploadFile(JsonObject q) {
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(nz(s(q, "pic")));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length == 0)
			return fail("图片上传失败");
		String fid = s(q, "fid");
		// the time keeps names new across starts (the app caches pictures by URL)
		String path = "/upfile/family" + (noFid(fid) ? "" : fid) + "_" + db.next("file") + "_" + System.currentTimeMillis() + ".jpg";
		db.files.put(path, bytes);
		Family f = db.family(fid);
		if (f != null)
			f.photo = path;
		return ok(path, imageRow(path, fid));
	}

	/** The data of an upload answer (ImageModel). */
	static Map<String, Object> imageRow(String path, String id) {
		return row("id", id, "url", path);
	}

	// ================= square and activities =================

	/** Families other than fid, filtered by whichever filters are given, paged. */
	private Map<String, Object> familyList(JsonObject q) {
		String self = s(q, "fid"), area = s(q, "area"), mapaddress = s(q, "mapaddress"), job = s(q, "jobtype"),
				tags = s(q, "tags"), age = s(q, "familyage"), classtype = s(q, "classtype"),
				costtype = s(q, "costtype"), begin = s(q, "begindate");
		List<Family> fs = newest(db.families, f -> {
			if (f.fid.equals(self))
				return false;
			if (!empty(area) && !nz(f.area).contains(area))
				return false;
			if (!empty(mapaddress) && !nz(f.area).contains(mapaddress))
				return false;
			if (!empty(job) && !job.equals(f.ajobtype) && !job.equals(f.bjobtype))
				return false;
			if (!empty(tags) && !anyTag(tags, f.tags))
				return false;
			if (!empty(age) && !ageMatches(age, f))
				return false;
			if (!empty(classtype) || !empty(costtype) || !empty(begin))
				return find(db.activities, a -> a.fid.equals(f.fid) && actMatches(a, classtype, costtype, begin)) != null;
			return true;
		});
		List<Object> rows = new ArrayList<>();
		for (Family f : page(fs, q))
			rows.add(row("fid", f.fid, "nickname", db.famName(f.fid), "a_nickname", f.a_nickname, "b_nickname",
					f.b_nickname, "introduce", f.introduce, "tags", f.tags, "photo", or(f.photo, FACE), "score",
					f.score, "maps", f.maps));
		return ok("", rows);
	}

	private static boolean anyTag(String wanted, String have) {
		for (String t : wanted.split("[,，]"))
			if (!t.trim().isEmpty() && ("," + nz(have) + ",").contains("," + t.trim() + ","))
				return true;
		return false;
	}

	/**
	 * familyage: "80后" (a partner born in 1980-89), "20-30" (a partner of that age) or one age;
	 * other text is looked for in the birthdays.
	 */
	private static boolean ageMatches(String age, Family f) {
		String[] nums = age.replaceAll("\\D+", " ").trim().split(" ");
		for (String b : new String[] { f.abirthday, f.bbirthday }) {
			if (empty(b))
				continue;
			if (nums[0].isEmpty()) {
				if (b.contains(age))
					return true;
				continue;
			}
			int year = (int) num(b.length() >= 4 ? b.substring(0, 4) : b);
			int a = Integer.parseInt(nums[0]);
			if (age.contains("后")) {
				int from = a < 100 ? (a < 30 ? 2000 + a : 1900 + a) : a;
				if (year >= from && year <= from + 9)
					return true;
				continue;
			}
			int old = java.time.Year.now().getValue() - year;
			int hi = nums.length > 1 ? Integer.parseInt(nums[1]) : a;
			if (old >= a && old <= hi)
				return true;
		}
		return false;
	}

	private static boolean actMatches(Activity a, String classtype, String costtype, String begin) {
		if (!empty(classtype) && !classtype.equals(a.classtype))
			return false;
		if (!empty(costtype) && !costtype.equals(a.costtype))
			return false;
		String from = date(begin);
		if (!empty(begin) && from.matches("\\d{4}-.*") && nz(a.begindate).compareTo(from) < 0)
			return false;
		return true;
	}

	/**
	 * Without a family (fid absent, "" or "0"): all activities not cancelled (the square). With fid:
	 * that family's activities, organised or signed up for. Other filters apply when given.
	 */
	private Map<String, Object> activiList(JsonObject q) {
		String fid = s(q, "fid"), classtype = s(q, "classtype"), costtype = s(q, "costtype"),
				begin = s(q, "begindate"), area = s(q, "area"), mapaddress = s(q, "mapaddress");
		List<Activity> as = newest(db.activities, a -> {
			if (noFid(fid)) {
				if (a.activistatus == -1)
					return false;
			} else if (!a.fid.equals(fid) && find(db.signs, x -> x.aid.equals(a.aid) && x.fid.equals(fid)
					&& !"-1".equals(x.signstatus)) == null)
				return false;
			if (!empty(area) && !(nz(a.address) + nz(a.mapaddress)).contains(area))
				return false;
			if (!empty(mapaddress) && !(nz(a.address) + nz(a.mapaddress)).contains(mapaddress))
				return false;
			return actMatches(a, classtype, costtype, begin);
		});
		List<Object> rows = new ArrayList<>();
		for (Activity a : page(as, q))
			rows.add(activityRow(a));
		return ok("", rows);
	}

	private Map<String, Object> activityRow(Activity a) {
		Family f = db.family(a.fid);
		return row("aid", a.aid, "fid", a.fid, "nickname", db.famName(a.fid), "a_nickname",
				f == null ? null : f.a_nickname, "b_nickname", f == null ? null : f.b_nickname, "photo",
				db.famPhoto(a.fid), "score", f == null ? DEFAULT_SCORE : f.score, "maps", a.maps, "title", a.title,
				"note", a.note, "address", a.address, "mapaddress", a.mapaddress, "begindate", nz(a.begindate),
				"joinenddate", nz(a.joinenddate), "enddate", a.enddate, "classtype", a.classtype, "costtype",
				a.costtype, "signlimit", a.signlimit, "signtype", or(a.signtype, "0"), "signcount",
				String.valueOf(db.signCount(a.aid)), "activistatus", a.activistatus, "groupid", a.groupid,
				"introduce", f == null ? null : f.introduce, "tags", f == null ? null : f.tags);
	}

	/** aid "0" (or absent) publishes a new activity; another aid edits that one. */
	private Map<String, Object> addActivities(JsonObject q) {
		String aid = s(q, "aid");
		Activity a;
		boolean isNew = noFid(aid);
		if (isNew) {
			if (db.family(s(q, "fid")) == null)
				return fail("请先创建家庭");
			a = new Activity();
			a.aid = db.next("activity");
			a.fid = s(q, "fid");
			a.postdate = now();
			a.groupid = newGroup("act:" + a.aid, nz(s(q, "title"))).groupid;
		} else {
			a = db.activity(aid);
			if (a == null)
				return fail("活动不存在");
		}
		a.userid = keep(q, "userid", a.userid);
		a.title = keep(q, "title", a.title);
		a.note = keep(q, "note", a.note);
		String b = s(q, "begindate"), j = s(q, "joinenddate");
		a.begindate = b == null ? a.begindate : date(b);
		a.joinenddate = j == null ? a.joinenddate : date(j);
		a.address = keep(q, "address", a.address);
		a.mapaddress = keep(q, "mapaddress", a.mapaddress);
		a.maps = keep(q, "maps", a.maps);
		a.classtype = keep(q, "classtype", a.classtype);
		a.costtype = keep(q, "costtype", a.costtype);
		a.signlimit = keep(q, "signlimit", a.signlimit);
		a.signtype = keep(q, "signtype", a.signtype);
		if (isNew)
			db.activities.add(a);
		return ok(isNew ? "活动发布成功" : "活动修改成功", row("aid", a.aid));
	}

	private Map<String, Object> signActivities(JsonObject q) {
		Activity a = db.activity(s(q, "aid"));
		String fid = s(q, "fid");
		if (a == null)
			return fail("活动不存在");
		if (db.family(fid) == null)
			return fail("请先创建家庭");
		if (a.fid.equals(fid))
			return fail("不能报名自己发起的活动");
		if (a.activistatus != 0)
			return fail("该活动已停止报名");
		if (find(db.signs, x -> x.aid.equals(a.aid) && x.fid.equals(fid)) != null)
			return fail("已经报名该活动了");
		String type = or(s(q, "signtype"), or(a.signtype, "0"));
		String status = or(s(q, "signstatus"), type.equals("0") ? "1" : "0");
		int limit = (int) num(a.signlimit);
		if (status.equals("1") && limit > 0 && db.signCount(a.aid) >= limit)
			return fail("报名人数已满");
		Sign x = new Sign();
		x.sid = db.next("sign");
		x.aid = a.aid;
		x.fid = fid;
		x.signtype = type;
		x.signstatus = status;
		x.postdate = now();
		db.signs.add(x);
		return ok(status.equals("1") ? "报名成功" : "报名成功，请等待确认", row("sid", x.sid));
	}

	/** The sign-ups of aid, and mysignstatus = the status of fid's sign-up (-2 when it has none). */
	private Map<String, Object> activitSignList(JsonObject q) {
		String aid = s(q, "aid"), fid = s(q, "fid");
		List<Sign> ss = oldest(db.signs, x -> x.aid.equals(aid));
		Sign mine = empty(fid) ? null : find(ss, x -> x.fid.equals(fid));
		List<Object> rows = new ArrayList<>();
		for (Sign x : page(ss, q)) {
			Family f = db.family(x.fid);
			rows.add(row("sid", x.sid, "aid", x.aid, "fid", x.fid, "nickname", db.famName(x.fid), "a_nickname",
					f == null ? null : f.a_nickname, "b_nickname", f == null ? null : f.b_nickname, "photo",
					db.famPhoto(x.fid), "signtype", x.signtype, "signstatus", x.signstatus, "evaluation1",
					x.evaluation1, "evaluation2", x.evaluation2, "evaluation3", x.evaluation3, "evaluation4",
					x.evaluation4, "initevaluation", "0", "postdate", x.postdate));
		}
		Map<String, Object> r = ok("", rows);
		r.put("mysignstatus", mine == null ? -2 : (int) num(mine.signstatus));
		return r;
	}

	private Map<String, Object> updateSignStatus(JsonObject q) {
		String sid = s(q, "sid");
		Sign x = find(db.signs, y -> y.sid.equals(sid));
		if (x == null)
			return fail("报名信息不存在");
		String status = or(s(q, "signstatus"), "1");
		Activity a = db.activity(x.aid);
		int limit = a == null ? 0 : (int) num(a.signlimit);
		if (status.equals("1") && !"1".equals(x.signstatus) && limit > 0 && db.signCount(x.aid) >= limit)
			return fail("报名人数已满");
		x.signstatus = status;
		return ok(status.equals("1") ? "已同意报名" : "已拒绝报名", row());
	}

	/** Leaves an activity; with ext "1" ("我不去了") the sign-up stays, declined (-1). */
	private Map<String, Object> exitActivities(JsonObject q) {
		String aid = s(q, "aid"), fid = s(q, "fid");
		Sign x = find(db.signs, y -> y.aid.equals(aid) && y.fid.equals(fid));
		if (x == null)
			return fail("您没有报名该活动");
		if ("1".equals(s(q, "ext")))
			x.signstatus = "-1";
		else
			db.signs.remove(x);
		return ok("已退出活动", row());
	}

	private Map<String, Object> setStatus(JsonObject q, int status, String reason) {
		Activity a = db.activity(s(q, "aid"));
		if (a == null)
			return fail("活动不存在");
		a.activistatus = status;
		if (status == 2 && a.enddate == null)
			a.enddate = now();
		return ok(reason, row());
	}

	private Map<String, Object> upActiviStatus(JsonObject q) {
		String v = nz(s(q, "activistatus")).trim();
		if (!v.matches("-?[0-2]"))
			return fail("状态不正确");
		int st = Integer.parseInt(v);
		return setStatus(q, st, st == -1 ? "活动已取消" : st == 1 ? "报名已截止" : st == 2 ? "活动已结束" : "操作成功");
	}

	/** The organiser rates every accepted participant not yet rated (evaluation1/2). */
	private Map<String, Object> evaluation(JsonObject q) {
		String aid = s(q, "aid");
		if (db.activity(aid) == null)
			return fail("活动不存在");
		String e1 = or(s(q, "evaluation1"), "1"), e2 = or(s(q, "evaluation2"), "1");
		for (Sign x : db.signs) {
			if (!x.aid.equals(aid) || !"1".equals(x.signstatus))
				continue;
			if ("0".equals(x.evaluation1))
				x.evaluation1 = e1;
			if ("0".equals(x.evaluation2))
				x.evaluation2 = e2;
			db.rescore(x.fid);
		}
		return ok("评价成功", row());
	}

	/** A participant rates the activity (evaluation3/4 of its sign-up); the organiser's score follows. */
	private Map<String, Object> signEvaluation(JsonObject q) {
		String sid = s(q, "sid");
		Sign x = find(db.signs, y -> y.sid.equals(sid));
		if (x == null)
			return fail("报名信息不存在");
		x.evaluation3 = or(s(q, "evaluation3"), "1");
		x.evaluation4 = or(s(q, "evaluation4"), "1");
		Activity a = db.activity(x.aid);
		if (a != null)
			db.rescore(a.fid);
		return ok("评价成功", row());
	}

	private Group newGroup(String key, String name) {
		Group g = new Group();
		g.groupid = String.valueOf(100000 + Integer.parseInt(db.next("group")));
		g.groupname = name;
		g.key = key;
		db.groups.add(g);
		return g;
	}

	/** The chat group of two families (fid1, fid2): the same one every time. */
	private Map<String, Object> createChatgroups(JsonObject q) {
		String f1 = s(q, "fid1"), f2 = s(q, "fid2");
		if (db.family(f1) == null || db.family(f2) == null)
			return fail("家庭不存在");
		String key = f1.compareTo(f2) < 0 ? f1 + "|" + f2 : f2 + "|" + f1;
		Group g = find(db.groups, x -> x.key.equals(key));
		if (g == null)
			g = newGroup(key, db.famName(f1) + "、" + db.famName(f2));
		return ok("", row("groupid", g.groupid, "groupname", g.groupname));
	}

	private Map<String, Object> isExistsChatGroup(JsonObject q) {
		String id = s(q, "groupid");
		if (empty(id) || find(db.groups, g -> g.groupid.equals(id)) == null)
			return fail("群聊不存在");
		return ok("群聊存在", row());
	}

	/** fid's friend families whose name contains nickname (all of them for ""), not paged. */
	private Map<String, Object> findFamily(JsonObject q) {
		String fid = s(q, "fid"), name = nz(s(q, "nickname")).trim();
		List<Object> rows = new ArrayList<>();
		for (String other : db.friendsOf(nz(fid)))
			if (nz(db.famName(other)).contains(name)) {
				Link l = db.link(fid, other);
				rows.add(friendRow(other, l.flid, l.status, l.fid.equals(fid) ? "1" : "0", l.postdate));
			}
		return ok("", rows);
	}

	// ================= friends, visitors, messages =================

	/** A row describing family fid (MyFriends_BackModel). */
	private Map<String, Object> friendRow(String fid, String flid, String status, String issend, String date) {
		Family f = db.family(fid);
		return row("flid", flid, "fid", fid, "nickname", db.famName(fid), "photo", db.famPhoto(fid),
				"a_nickname", f == null ? null : f.a_nickname, "b_nickname", f == null ? null : f.b_nickname,
				"friendstatus", status, "issend", issend, "postdate", date, "maps", f == null ? null : f.maps);
	}

	private Map<String, Object> addFriendFamily(JsonObject q) {
		String fid = s(q, "fid"), other = s(q, "friendfid");
		if (noFid(other))
			return fail("请选择要添加的家庭");
		if (db.family(fid) == null)
			return fail("请先创建家庭");
		if (db.family(other) == null)
			return fail("该家庭不存在");
		if (fid.equals(other))
			return fail("不能添加自己的家庭");
		Link l = db.link(fid, other);
		if (l != null && "1".equals(l.status))
			return fail("你们已经是好友了");
		if (l != null && "0".equals(l.status))
			return fail("已发送过好友申请，请等待对方验证");
		if (l == null) {
			l = new Link();
			l.flid = db.next("link");
			db.links.add(l);
		} else {
			db.links.remove(l);
			db.links.add(l);
		}
		l.fid = fid;
		l.friendfid = other;
		l.status = "0";
		l.postdate = now();
		SysMsg m = new SysMsg();
		m.msgid = db.next("sysmsg");
		m.fromfid = fid;
		m.tofid = other;
		m.msgcontent = db.famName(fid) + "请求添加您为好友家庭";
		m.paramid = l.flid;
		m.postdate = l.postdate;
		db.sysMsgs.add(m);
		return ok("好友申请已发送，请等待对方验证", row());
	}

	private Map<String, Object> friendList(JsonObject q) {
		String fid = nz(s(q, "fid"));
		List<Object> rows = new ArrayList<>();
		// refused or deleted links ("-1") are no longer listed
		for (Link l : page(newest(db.links, l -> !"-1".equals(l.status) && (l.fid.equals(fid) || l.friendfid.equals(fid))), q)) {
			boolean sent = l.fid.equals(fid);
			rows.add(friendRow(sent ? l.friendfid : l.fid, l.flid, l.status, sent ? "1" : "0", l.postdate));
		}
		return ok("", rows);
	}

	private Map<String, Object> upFriendFamily(JsonObject q) {
		String flid = s(q, "flid");
		Link l = find(db.links, x -> x.flid.equals(flid));
		if (l == null)
			return fail("好友申请不存在");
		boolean wasFriend = "1".equals(l.status);
		l.status = or(s(q, "status"), "1");
		for (SysMsg m : db.sysMsgs)
			if (flid.equals(m.paramid)) {
				m.isread = "1";
				m.isselected = "1";
			}
		// the friends list deletes a friend with status "-1" too
		if (wasFriend && l.status.equals("-1"))
			return ok("已删除好友", row());
		return ok(l.status.equals("1") ? "已同意好友申请" : l.status.equals("-1") ? "已拒绝好友申请" : "操作成功", row());
	}

	private Map<String, Object> delFriendFamily(JsonObject q) {
		String flid = s(q, "flid");
		if (!db.links.removeIf(l -> l.flid.equals(flid)))
			return fail("好友不存在");
		db.sysMsgs.removeIf(m -> flid.equals(m.paramid));
		return ok("删除成功", row());
	}

	/** Accepted friends of both fid1 and fid2. */
	private Map<String, Object> sameFriendList(JsonObject q) {
		String f1 = nz(s(q, "fid1")), f2 = nz(s(q, "fid2"));
		List<String> both = db.friendsOf(f2);
		both.retainAll(db.friendsOf(f1));
		List<Object> rows = new ArrayList<>();
		for (String other : page(both, q)) {
			Link l = db.link(f2, other);
			rows.add(friendRow(other, l.flid, "1", l.fid.equals(f2) ? "1" : "0", l.postdate));
		}
		return ok("", rows);
	}

	/** fid visits guestfid: one row per pair, moved to the front with the latest time. */
	private Map<String, Object> addGuest(JsonObject q) {
		String fid = s(q, "fid"), host = s(q, "guestfid");
		if (noFid(fid) || noFid(host) || fid.equals(host))
			return ok("", row());
		Visit v = find(db.visits, x -> x.fid.equals(fid) && x.guestfid.equals(host));
		if (v == null) {
			v = new Visit();
			v.gid = db.next("visit");
			v.fid = fid;
			v.guestfid = host;
		} else
			db.visits.remove(v);
		v.postdate = now();
		db.visits.add(v);
		return ok("", row());
	}

	private Map<String, Object> gusetList(JsonObject q) {
		String fid = nz(s(q, "fid"));
		List<Object> rows = new ArrayList<>();
		for (Visit v : page(newest(db.visits, v -> v.guestfid.equals(fid)), q))
			rows.add(friendRow(v.fid, v.gid, null, null, v.postdate));
		return ok("", rows);
	}

	/** System messages to fid; the screen shows tonickname/tophoto, so those name the sender too. */
	private Map<String, Object> messageList(JsonObject q) {
		String fid = nz(s(q, "fid"));
		List<SysMsg> all = newest(db.sysMsgs, m -> m.tofid.equals(fid));
		List<Object> rows = new ArrayList<>();
		for (SysMsg m : page(all, q)) {
			String name = db.famName(m.fromfid), photo = db.famPhoto(m.fromfid);
			rows.add(row("rowid", String.valueOf(all.indexOf(m) + 1), "msgid", m.msgid, "fromfid", m.fromfid, "fromnickname", name,
					"fromphoto", photo, "tofid", m.tofid, "tonickname", name, "tophoto", photo, "msgcontent",
					m.msgcontent, "isread", m.isread, "isselected", m.isselected, "paramid", m.paramid, "postdate",
					m.postdate));
		}
		return ok("", rows);
	}

	// ================= posts, footprints, feed =================

	private Map<String, Object> addPost(JsonObject q) {
		String fid = s(q, "fid");
		if (db.family(fid) == null)
			return fail("请先创建家庭");
		Post p = new Post();
		p.pid = db.next("content");
		p.fid = fid;
		p.userid = s(q, "userid");
		p.posttype = s(q, "posttype");
		p.posttitle = s(q, "posttitle");
		p.postcontent = s(q, "postcontent");
		p.postimg = nz(s(q, "postimg"));
		p.postdate = now();
		db.posts.add(p);
		return ok("发布成功", row("pid", p.pid));
	}

	private Map<String, Object> postRow(Post p) {
		return row("pid", p.pid, "fid", p.fid, "userid", p.userid, "posttype", p.posttype, "posttitle", p.posttitle,
				"postcontent", p.postcontent, "postimg", nz(p.postimg), "postdate", p.postdate, "photo",
				db.famPhoto(p.fid), "familynickname", db.famName(p.fid), "usernickname", db.userNick(p.userid),
				"replycount", String.valueOf(db.replyCount(p.pid)));
	}

	/** Posts of posttype, by family fid unless fid is "0". */
	private Map<String, Object> postList(JsonObject q) {
		String fid = s(q, "fid"), type = s(q, "posttype");
		List<Object> rows = new ArrayList<>();
		for (Post p : page(newest(db.posts, p -> (empty(type) || type.equals(p.posttype))
				&& (noFid(fid) || fid.equals(p.fid))), q))
			rows.add(postRow(p));
		return ok("", rows);
	}

	/** Posts of posttype that fid has replied to (with fid "0": posts with any reply). */
	private Map<String, Object> myReplyList(JsonObject q) {
		String fid = s(q, "fid"), type = s(q, "posttype");
		List<Object> rows = new ArrayList<>();
		for (Post p : page(newest(db.posts, p -> (empty(type) || type.equals(p.posttype))
				&& find(db.replies, r -> r.pid.equals(p.pid) && (noFid(fid) || fid.equals(r.fid))) != null), q))
			rows.add(postRow(p));
		return ok("", rows);
	}

	/** Replies to pid (a post or a life note), oldest first, rowid = floor number. */
	private Map<String, Object> replyList(JsonObject q) {
		String pid = nz(s(q, "pid")), type = s(q, "relaytype");
		List<Reply> rs = oldest(db.replies, r -> r.pid.equals(pid) && (empty(type) || type.equals(r.relaytype)));
		List<Reply> shown = page(rs, q);
		List<Object> rows = new ArrayList<>();
		for (Reply r : shown)
			rows.add(row("rowid", String.valueOf(rs.indexOf(r) + 1), "rid", r.rid, "pid", r.pid, "fid", r.fid,
					"familynickname", db.famName(r.fid), "usernickname", db.userNick(r.userid), "replydate",
					r.replydate, "replycontent", nz(r.replycontent), "photo", db.famPhoto(r.fid)));
		return ok("", rows);
	}

	private Map<String, Object> addReply(JsonObject q) {
		String pid = s(q, "pid");
		if (db.post(pid) == null && db.note(pid) == null)
			return fail("内容不存在或已删除");
		String text = s(q, "replycontent");
		if (empty(text))
			return fail("请输入评论内容");
		Reply r = new Reply();
		r.rid = db.next("reply");
		r.pid = pid;
		r.fid = s(q, "fid");
		r.userid = s(q, "userid");
		r.relaytype = nz(s(q, "relaytype"));
		r.replycontent = text;
		r.replydate = now();
		db.replies.add(r);
		return ok("评论成功", row("rid", r.rid));
	}

	/** rid other than "0" deletes that reply; otherwise the post (type "0") or life note (type "2") pid. */
	private Map<String, Object> delPost(JsonObject q) {
		String pid = s(q, "pid"), rid = s(q, "rid"), type = nz(s(q, "type"));
		if (!noFid(rid)) {
			if (!db.replies.removeIf(r -> r.rid.equals(rid)))
				return fail("评论不存在");
			return ok("删除成功", row());
		}
		boolean gone = false;
		if (!type.equals("2"))
			gone = db.posts.removeIf(p -> p.pid.equals(pid));
		if (!gone && !type.equals("0"))
			gone = db.notes.removeIf(n -> n.lid.equals(pid));
		if (!gone)
			return fail("内容不存在或已删除");
		db.replies.removeIf(r -> r.pid.equals(pid));
		return ok("删除成功", row());
	}

	private Map<String, Object> addLifeNotes(JsonObject q) {
		String fid = s(q, "fid");
		if (db.family(fid) == null)
			return fail("请先创建家庭");
		String text = s(q, "notecontent"), img = s(q, "noteimg");
		if (empty(text) && empty(img))
			return fail("请输入内容");
		Note n = new Note();
		n.lid = db.next("content");
		n.fid = fid;
		n.userid = s(q, "userid");
		n.notecontent = nz(text);
		n.noteimg = nz(img);
		n.postdate = now();
		db.notes.add(n);
		return ok("发布成功", row("lid", n.lid));
	}

	/** A life note with its replies (list, oldest first, never null). */
	private Map<String, Object> noteRow(Note n) {
		List<Object> list = new ArrayList<>();
		for (Reply r : oldest(db.replies, r -> r.pid.equals(n.lid)))
			list.add(row("rid", r.rid, "fid", r.fid, "usernickname", or(db.userNick(r.userid), db.famName(r.fid)),
					"familynickname", db.famName(r.fid), "replydate", r.replydate, "replycontent",
					nz(r.replycontent), "photo", db.famPhoto(r.fid)));
		return row("lid", n.lid, "fid", n.fid, "userid", n.userid, "notecontent", n.notecontent, "noteimg", n.noteimg,
				"replycount", String.valueOf(list.size()), "postdate", n.postdate, "familynickname",
				db.famName(n.fid), "photo", db.famPhoto(n.fid), "usernickname", db.userNick(n.userid), "list", list);
	}

	private Map<String, Object> lifeNotes(JsonObject q) {
		String fid = nz(s(q, "fid"));
		List<Object> rows = new ArrayList<>();
		for (Note n : page(newest(db.notes, n -> n.fid.equals(fid)), q))
			rows.add(noteRow(n));
		return ok("", rows);
	}

	/** The feed: every family's notes when fid is empty, else that family's and its friends'. */
	private Map<String, Object> familyLog(JsonObject q) {
		String fid = s(q, "fid");
		List<String> who = new ArrayList<>();
		if (!noFid(fid)) {
			who.add(fid);
			who.addAll(db.friendsOf(fid));
		}
		List<Object> rows = new ArrayList<>();
		for (Note n : page(newest(db.notes, n -> who.isEmpty() || who.contains(n.fid)), q))
			rows.add(noteRow(n));
		return ok("", rows);
	}

	// ================= reminders =================

	private Map<String, Object> addAlarmClock(JsonObject q) {
		User u = db.user(s(q, "userid"));
		String when = s(q, "reminddate");
		if (u == null)
			return fail("用户不存在");
		if (empty(when))
			return fail("请选择提醒时间");
		Clock c = new Clock();
		c.cid = db.next("clock");
		c.fid = or(s(q, "fid"), u.fid);
		c.userid = u.userid;
		c.title = s(q, "title");
		c.contents = s(q, "contents");
		c.reminddate = date(when);
		c.reminduserid = or(s(q, "reminduserid"), "0");
		db.clocks.add(c);
		return ok("提醒设置成功", row("cid", c.cid));
	}

	/** userid's reminders, and those its partner set for it (reminduserid "1"). */
	private Map<String, Object> alarmClock(JsonObject q) {
		User u = db.user(s(q, "userid"));
		if (u == null)
			return ok("", new ArrayList<>());
		Family f = db.family(u.fid);
		String partner = f == null ? null : u.userid.equals(f.a_userid) ? f.b_userid : f.a_userid;
		List<Object> rows = new ArrayList<>();
		for (Clock c : page(newest(db.clocks, c -> c.userid.equals(u.userid)
				|| (c.userid.equals(partner) && "1".equals(c.reminduserid))), q))
			rows.add(row("cid", c.cid, "fid", c.fid, "userid", c.userid, "title", c.title, "contents", c.contents,
					"reminddate", nz(c.reminddate), "reminduserid", nz(c.reminduserid)));
		return ok("", rows);
	}

	private Map<String, Object> upAlarmClock(JsonObject q) {
		String cid = s(q, "cid");
		Clock c = find(db.clocks, x -> x.cid.equals(cid));
		if (c == null)
			return fail("提醒不存在");
		c.title = keep(q, "title", c.title);
		c.contents = keep(q, "contents", c.contents);
		String when = s(q, "reminddate");
		if (!empty(when))
			c.reminddate = date(when);
		c.reminduserid = keep(q, "reminduserid", c.reminduserid);
		return ok("提醒修改成功", row());
	}

	private Map<String, Object> delAlarmClock(JsonObject q) {
		String cid = s(q, "cid");
		if (!db.clocks.removeIf(c -> c.cid.equals(cid)))
			return fail("提醒不存在");
		return ok("提醒已删除", row());
	}

	// ================= other =================

	/** The contacts (phones) that belong to registered users, with their family and friend status. */
	private Map<String, Object> chkTelList(JsonObject q) {
		String fid = nz(s(q, "fid"));
		List<Object> rows = new ArrayList<>();
		JsonElement phones = q.get("phones");
		if (phones == null || !phones.isJsonArray())
			return ok("", rows);
		for (JsonElement e : phones.getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			String tel = s(o, "tel"), name = s(o, "name");
			String digits = nz(tel).replaceAll("\\D", "");
			if (digits.length() > 11)
				digits = digits.substring(digits.length() - 11);
			User u = db.userByTel(digits);
			if (u == null)
				continue;
			Link l = noFid(u.fid) ? null : db.link(fid, u.fid);
			String status = l != null ? l.status : u.fid.equals(fid) ? "2" : "-2";
			rows.add(row("tel", tel, "name", name, "userid", u.userid, "fid", u.fid, "nickname",
					noFid(u.fid) ? u.nickname : db.famName(u.fid), "usernickname", u.nickname, "photo",
					db.famPhoto(u.fid), "friendstatus", status, "flid", l == null ? null : l.flid));
		}
		return ok("", rows);
	}

	/** The latest version: its name in reason (untils.UpdateManager compares it), code, name and download path in data. */
	private static Map<String, Object> updateVer() {
		return ok(HomeCircleServer.versionName(), row("versioncode",
				String.valueOf(HomeCircleServer.versionCode()), "versionname", HomeCircleServer.versionName(), "url",
				"/HomeCircle.apk"));
	}
}
