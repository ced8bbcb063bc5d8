// Stand-in for the Home Circle app's backend (WebService.asmx): the in-memory data it keeps, written
// from the app's callers. Nothing is saved to disk.
package com.lorvotec.homecircle.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** All data of one server; every call into it holds its lock. */
final class Store {
	static final String FACE = "/upfile/face.png";
	static final String DEFAULT_SCORE = "3.0";

	static final class User {
		String userid, usertel, userpass, nickname, birthday, gender, jobtype, weibo, qq, fid = "0";
	}

	static final class Family {
		String fid, nickname, photo = FACE, a_userid, a_nickname, afamilyrole, abirthday, ajobtype,
				b_userid, b_nickname, bfamilyrole, bbirthday, bjobtype, tags = "", accessflag = "0",
				introduce, area, maps, score = DEFAULT_SCORE;
	}

	/** A request of one user to form a family with another (ids are user ids). */
	static final class PairMsg {
		String msgid, fromuid, touid, msgtype, msgcontent, postdate;
	}

	/** A system message to a family (friend requests). */
	static final class SysMsg {
		String msgid, fromfid, tofid, msgcontent, isread = "0", isselected = "0", paramid, postdate;
	}

	static final class Link {
		String flid, fid, friendfid, status = "0", postdate;
	}

	static final class Visit {
		String gid, fid, guestfid, postdate;
	}

	static final class Activity {
		String aid, fid, userid, title, note, begindate, joinenddate, enddate, address, mapaddress, maps,
				classtype, costtype, signlimit, signtype, groupid, postdate;
		int activistatus;
	}

	static final class Sign {
		String sid, aid, fid, signtype, signstatus, evaluation1 = "0", evaluation2 = "0", evaluation3 = "0",
				evaluation4 = "0", postdate;
	}

	static final class Group {
		String groupid, groupname, key;
	}

	static final class Post {
		String pid, fid, userid, posttype, posttitle, postcontent, postimg, postdate;
	}

	static final class Note {
		String lid, fid, userid, notecontent, noteimg, postdate;
	}

	static final class Reply {
		String rid, pid, fid, userid, relaytype, replycontent, replydate;
	}

	static final class Clock {
		String cid, fid, userid, title, contents, reminddate, reminduserid;
	}

	final List<User> users = new ArrayList<>();
	final List<Family> families = new ArrayList<>();
	final List<PairMsg> pairMsgs = new ArrayList<>();
	final List<SysMsg> sysMsgs = new ArrayList<>();
	final List<Link> links = new ArrayList<>();
	final List<Visit> visits = new ArrayList<>();
	final List<Activity> activities = new ArrayList<>();
	final List<Sign> signs = new ArrayList<>();
	final List<Group> groups = new ArrayList<>();
	final List<Post> posts = new ArrayList<>();
	final List<Note> notes = new ArrayList<>();
	final List<Reply> replies = new ArrayList<>();
	final List<Clock> clocks = new ArrayList<>();
	final List<String> complaints = new ArrayList<>();
	/** Uploaded files by path ("/upfile/..."). */
	final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Integer> seq = new HashMap<>();

	/** Next id of a kind; posts and life notes share the kind "content". */
	String next(String kind) {
		int n = seq.merge(kind, 1, Integer::sum);
		return String.valueOf(n);
	}

	// ---- look-ups ----

	static <T> T find(List<T> list, Predicate<T> p) {
		for (T t : list)
			if (p.test(t))
				return t;
		return null;
	}

	/** Matching items, newest (last added) first. */
	static <T> List<T> newest(List<T> list, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (int i = list.size() - 1; i >= 0; i--)
			if (p.test(list.get(i)))
				out.add(list.get(i));
		return out;
	}

	static <T> List<T> oldest(List<T> list, Predicate<T> p) {
		List<T> out = newest(list, p);
		Collections.reverse(out);
		return out;
	}

	User user(String userid) {
		return userid == null ? null : find(users, u -> userid.equals(u.userid));
	}

	User userByTel(String tel) {
		return tel == null || tel.isEmpty() ? null : find(users, u -> tel.equals(u.usertel));
	}

	Family family(String fid) {
		return fid == null ? null : find(families, f -> fid.equals(f.fid));
	}

	Activity activity(String aid) {
		return aid == null ? null : find(activities, a -> aid.equals(a.aid));
	}

	Post post(String pid) {
		return pid == null ? null : find(posts, p -> pid.equals(p.pid));
	}

	Note note(String lid) {
		return lid == null ? null : find(notes, n -> lid.equals(n.lid));
	}

	Link link(String fid1, String fid2) {
		return find(links, l -> (l.fid.equals(fid1) && l.friendfid.equals(fid2))
				|| (l.fid.equals(fid2) && l.friendfid.equals(fid1)));
	}

	/** Families that are accepted friends of fid. */
	List<String> friendsOf(String fid) {
		List<String> out = new ArrayList<>();
		for (Link l : newest(links, l -> "1".equals(l.status) && (l.fid.equals(fid) || l.friendfid.equals(fid))))
			out.add(l.fid.equals(fid) ? l.friendfid : l.fid);
		return out;
	}

	/** A family's name in list rows: its own name, else the partners' names. */
	String famName(String fid) {
		Family f = family(fid);
		if (f == null)
			return null;
		if (f.nickname != null && !f.nickname.isEmpty())
			return f.nickname;
		return nz(f.a_nickname) + "&" + nz(f.b_nickname);
	}

	String famPhoto(String fid) {
		Family f = family(fid);
		return f == null || empty(f.photo) ? FACE : f.photo;
	}

	String userNick(String userid) {
		User u = user(userid);
		if (u == null)
			return null;
		Family f = family(u.fid);
		if (f != null && userid.equals(f.a_userid) && !empty(f.a_nickname))
			return f.a_nickname;
		if (f != null && userid.equals(f.b_userid) && !empty(f.b_nickname))
			return f.b_nickname;
		return u.nickname;
	}

	int replyCount(String pid) {
		int n = 0;
		for (Reply r : replies)
			if (r.pid.equals(pid))
				n++;
		return n;
	}

	/** Accepted sign-ups of an activity. */
	int signCount(String aid) {
		int n = 0;
		for (Sign s : signs)
			if (s.aid.equals(aid) && "1".equals(s.signstatus))
				n++;
		return n;
	}

	/**
	 * A family's score: the mean of the ratings it received, as organiser (evaluation3/4 of the
	 * accepted sign-ups of its activities) and as participant (evaluation1/2 of its own sign-ups).
	 */
	void rescore(String fid) {
		Family f = family(fid);
		if (f == null)
			return;
		double sum = 0;
		int n = 0;
		for (Sign s : signs) {
			if (!"1".equals(s.signstatus))
				continue;
			Activity a = activity(s.aid);
			List<String> got = new ArrayList<>();
			if (a != null && fid.equals(a.fid)) {
				got.add(s.evaluation3);
				got.add(s.evaluation4);
			}
			if (fid.equals(s.fid)) {
				got.add(s.evaluation1);
				got.add(s.evaluation2);
			}
			for (String v : got) {
				double d = num(v);
				if (d > 0) {
					sum += d;
					n++;
				}
			}
		}
		f.score = n == 0 ? DEFAULT_SCORE : String.format(Locale.ROOT, "%.1f", sum / n);
	}

	// ---- small helpers ----

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** A family id that names no family: absent, "", "0" or "null". */
	static boolean noFid(String s) {
		return empty(s) || "0".equals(s) || "null".equals(s);
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static String or(String s, String dflt) {
		return empty(s) ? dflt : s;
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The string value of a key of the request, or null when absent. */
	static String s(JsonObject q, String... keys) {
		for (String k : keys) {
			JsonElement e = q.get(k);
			if (e != null && !e.isJsonNull())
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	private static final Pattern DATE = Pattern.compile(
			"(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})(?:\\D+(\\d{1,2})\\D+(\\d{1,2})(?:\\D+(\\d{1,2}))?)?");

	/**
	 * A date as the app sends it (picker text: "2025-01-02 10:30", "2025年01月02日 10:30", with "T"/"t",
	 * with or without seconds) in the form "yyyy-MM-dd HH:mm:ss"; text that holds no date is kept.
	 */
	static String date(String s) {
		if (s == null)
			return null;
		Matcher m = DATE.matcher(s);
		if (!m.find())
			return s.trim();
		return String.format(Locale.ROOT, "%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3)), i(m.group(4)), i(m.group(5)), i(m.group(6)));
	}

	private static int i(String s) {
		return s == null ? 0 : Integer.parseInt(s);
	}

	/** One page (1-based) of a list; the whole list when page or pagesize is absent or not a number. */
	static <T> List<T> page(List<T> all, JsonObject q) {
		int page, size;
		try {
			page = Integer.parseInt(s(q, "page").trim());
			size = Integer.parseInt(s(q, "pagesize").trim());
		} catch (Exception e) {
			return all;
		}
		if (size <= 0)
			return all;
		long from = (long) (Math.max(page, 1) - 1) * size;
		if (from >= all.size())
			return new ArrayList<>();
		return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	/** A JSON object from key/value pairs; null values are left out. */
	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k + 1 < kv.length; k += 2)
			if (kv[k + 1] != null)
				m.put((String) kv[k], kv[k + 1]);
		return m;
	}
}
