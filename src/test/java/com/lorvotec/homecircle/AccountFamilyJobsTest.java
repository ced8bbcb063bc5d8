/*
 * Drives the account and family screens end to end under Robolectric: each test registers users
 * through the base class or the business classes, starts a screen, types and taps, then checks
 * toasts, dialogs, tab tags and the next started activity. The helpers at the top wrap repeated
 * steps: reading the SMS code, picking dates and jobs in popups, waiting for the app's worker
 * threads, and making one backend method answer 503. The tests share static CommonDatas fields and
 * the "HomeShares" preferences. For that reason clearState resets CommonDatas before each test,
 * and forgetPassword blanks the saved password whenever the next HomeLogin must not log in by
 * itself.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.business.HomeDataSubmitBusswork;
import com.lorvotec.homecircle.model.AddHalfModel;
import com.lorvotec.homecircle.model.FamilyDetailInfoModel;
import com.lorvotec.homecircle.model.SaveFamInfoModel;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.rensavio.client.juju.pickdatatime.view.WheelView;

/** The account and the family, from HomeLogin through the screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountFamilyJobsTest extends JobTestBase {
	/**
	 * The two phone numbers most tests register; pairing tests need two different accounts, so
	 * they must stay distinct.
	 */
	static final String A = "13800000001", B = "13900000002";

	@Before
	public void clearState() {
		// These CommonDatas fields are static and outlive a single test, so a flag, checkbox list
		// or family detail left by an earlier test could otherwise carry into this one.
		CommonDatas.isFlagToSendMessage = 0;
		CommonDatas.CHECKBOX_CONTENTS = null;
		CommonDatas.fdiMod = new FamilyDetailInfoModel();
	}

	// ---- helpers ----

	/** The SMS code the server sent for this screen (what the user reads on the phone). */
	static String sms(Activity a) throws Exception {
		// getDeclaredField searches only the activity's own class, so the field must be declared
		// on the screen class itself and match the name exactly; otherwise NoSuchFieldException
		// fails the test.
		java.lang.reflect.Field f = a.getClass().getDeclaredField("MesAuthCode");
		f.setAccessible(true);
		return (String) f.get(a);
	}

	/** Taps the SMS button and waits for the countdown. */
	String askCode(Activity a, int button) throws Exception {
		click(a, button);
		// The button text ends with 秒 only once the countdown runs, and the test takes that as the
		// sign the code request came back; only then is MesAuthCode read.
		waitFor(() -> text(a, button).endsWith("秒"));
		return sms(a);
	}

	/** Types phone and password on this login screen and logs in. */
	HomeCilclePageActivity signIn(HomeLogin login, String tel, String pwd) {
		type(login, R.id.edit_login_phone, tel);
		type(login, R.id.edit_login_password, pwd);
		click(login, R.id.btn_login);
		// The same login screen can be reused after a failed attempt, as
		// loginTabsPlusPopupAndWrongPassword does.
		return next(login, HomeCilclePageActivity.class);
	}

	HomeMeHome me(HomeCilclePageActivity tabs) {
		return tab(tabs, R.id.home_rb_me, "HomeMe", HomeMeHome.class);
	}

	/** The screen comes back to the front (Robolectric leaves it resumed when another opens). */
	static void resume(Activity a) {
		// Pausing and then resuming through the instrumentation makes the activity's onResume code
		// run again, as it would when a screen opened on top of it closes.
		android.app.Instrumentation in = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
	}

	static PopupWindow popup() {
		// Only the most recent popup is returned, so callers must act on a popup before another
		// one opens.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String dialogText() {
		return ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString();
	}

	static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Picks a date in the wheel popup that getDataPick showed. */
	static void pickDate(int year, int month, int day) {
		// The year wheel counts from 1900 and the month and day wheels from zero, so 1990-05-20
		// selects indexes 90, 4 and 19.
		PopupWindow p = popup();
		View v = p.getContentView();
		((WheelView) v.findViewById(R.id.pick_year)).setCurrentItem(year - 1900);
		((WheelView) v.findViewById(R.id.pick_month)).setCurrentItem(month - 1);
		((WheelView) v.findViewById(R.id.pick_day)).setCurrentItem(day - 1);
		// The confirm button must close the popup; the assertFalse below checks that it was
		// dismissed.
		assertTrue(v.findViewById(R.id.pick_btn_sure).performClick());
		assertFalse(p.isShowing());
	}

	/** Picks a job in the pop_zhiyetype dialog. */
	static void pickJob(int radio) {
		// The job dialog has no confirm button: checking a radio is expected to close it, which
		// the last assertion checks.
		Dialog d = dialog();
		assertTrue(d.isShowing());
		((RadioButton) d.findViewById(radio)).setChecked(true);
		assertFalse(d.isShowing());
	}

	/** Waits until no worker of the app runs any more, then runs what they posted. */
	void settle() {
		// Any thread other than the test thread that has a frame in the app package counts as
		// still working. Frames from the .backend. and .imagecache. packages are left out, so
		// those threads never hold up the wait. Once no worker remains, the main looper is idled
		// so the callbacks the workers posted run before the test reads the screen.
		Thread self = Thread.currentThread();
		waitFor(() -> {
			for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
				for (StackTraceElement e : t.getValue())
					if (t.getKey() != self && e.getClassName().startsWith("com.lorvotec.homecircle.")
							&& !e.getClassName().contains(".backend.") && !e.getClassName().contains(".imagecache."))
						return false;
			return true;
		});
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** {@link #load} with the backend method {@code method} failing (HTTP 503); the other requests reach the backend. */
	void failing(String method, Runnable tap) throws Exception {
		via(ex -> {
			byte[] out = new byte[0];
			if (!ex.getRequestURI().getPath().endsWith("/" + method)) {
				HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL()
						.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
				c.getOutputStream().write(ex.getRequestBody().readAllBytes());
				out = c.getInputStream().readAllBytes();
			}
			// The status depends only on whether a body came back, so a forwarded reply with an
			// empty body is also answered 503.
			ex.sendResponseHeaders(out.length > 0 ? 200 : 503, out.length > 0 ? out.length : -1);
			ex.getResponseBody().write(out);
			ex.close();
		}, tap);
	}

	/** Like 注销: the next HomeLogin does not log in by itself. */
	static void forgetPassword(Activity a) {
		// An empty USERPWD is what keeps HomeLogin on the login screen; the phone stays saved, as
		// backAsksToQuitAndLogOut checks after 注销.
		a.getSharedPreferences("HomeShares", 0).edit().putString("USERPWD", "").commit();
	}

	/**
	 * A business object used outside any screen with a null context; it sets up server state that
	 * the screens then load.
	 */
	private final HomeContentsBusswork bus = new HomeContentsBusswork();

	String uid(String tel) {
		// FindUser leaves the found user's id in the static CommonDatas.B_USERID, so the field is
		// read straight after the call, before any other lookup can overwrite it.
		bus.FindUser(null, tel);
		return CommonDatas.B_USERID;
	}

	/** The request of user telA to telB to form a family, sent through the business class. */
	AddHalfModel request(String telA, String nameA, String telB) {
		// Message type "2" with this exact text; pairFindRequestWithdrawRefuseAccept expects the
		// partner's dialog to show the same text.
		AddHalfModel m = new AddHalfModel();
		m.setFromfid(uid(telA));
		m.setTofid(uid(telB));
		m.setMsgtype("2");
		m.setMsgcontent(nameA + "向您发送了一条共同组建家庭的请求，您是否同意？");
		assertEquals("1", bus.SendMessage(null, m).getCode());
		return m;
	}

	/** Two users, paired into a family through the business classes. */
	void family(String telA, String nameA, String telB, String nameB) {
		register(telA, "123456", nameA);
		register(telB, "123456", nameB);
		AddHalfModel m = request(telA, nameA, telB);
		// CreateFamily takes the sender as A and the receiver as B; with "同意" it forms the family,
		// and its code must be "1".
		m.setAuid(m.getFromfid());
		m.setBuid(m.getTofid());
		m.setIsselected("同意");
		assertEquals("1", bus.CreateFamily(null, m).getCode());
	}

	// ---- log in and the tabs ----

	@Test
	public void savedPasswordLogsInByItself() {
		register(A, "123456", "小明");
		// With both phone and password saved, HomeLogin fills the fields and goes on to the tabs
		// without a tap, and it finishes itself.
		RuntimeEnvironment.getApplication().getSharedPreferences("HomeShares", 0).edit().putString("USERTEL", A)
				.putString("USERPWD", "123456").commit();
		HomeLogin login = start(HomeLogin.class);
		assertEquals(A, text(login, R.id.edit_login_phone));
		assertEquals("123456", text(login, R.id.edit_login_password));
		HomeCilclePageActivity tabs = next(login, HomeCilclePageActivity.class);
		assertEquals("HomeMe", tabs.getTabHost().getCurrentTabTag());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginTabsPlusPopupAndWrongPassword() {
		// A family is needed here because without one the plus button redirects instead of opening
		// its popup (see plusWithoutFamilyGoesToMyFamily).
		family(A, "小明", B, "小红");
		HomeLogin login = start(HomeLogin.class);
		type(login, R.id.edit_login_phone, A);
		type(login, R.id.edit_login_password, "654321");
		click(login, R.id.btn_login);
		// A wrong password only toasts and keeps the screen open, so the same instance is reused
		// for signIn below.
		toast("密码错误");
		assertFalse(login.isFinishing());
		HomeCilclePageActivity tabs = signIn(login, A, "123456");
		tabs.findViewById(R.id.home_rb_discover).performClick();
		assertEquals("HomeDiscover", tabs.getTabHost().getCurrentTabTag());
		tabs.findViewById(R.id.home_rb_juju).performClick();
		assertEquals("HomeCircle", tabs.getTabHost().getCurrentTabTag());
		tabs.findViewById(R.id.home_rb_friends).performClick();
		assertEquals("HomeMess", tabs.getTabHost().getCurrentTabTag());
		tabs.findViewById(R.id.home_rb_me).performClick();
		assertEquals("HomeMe", tabs.getTabHost().getCurrentTabTag());

		tabs.findViewById(R.id.home_rb_add).performClick();
		PopupWindow plus = popup();
		assertTrue(plus.isShowing());
		assertTrue(plus.getContentView().findViewById(R.id.home_plus_addremind).performClick());
		assertFalse(plus.isShowing());
		// After a popup item is chosen, the plus radio button must be unchecked again so it never
		// stays selected as a tab.
		assertFalse(((android.widget.CompoundButton) tabs.findViewById(R.id.home_rb_add)).isChecked());
		assertEquals(HomeSetClock.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void plusWithoutFamilyGoesToMyFamily() {
		register(A, "123456", "小明");
		HomeCilclePageActivity tabs = login(A, "123456");
		tabs.findViewById(R.id.home_rb_discover).performClick();
		tabs.findViewById(R.id.home_rb_add).performClick();
		// With no family, the plus tap toasts and switches the tab host to HomeMe instead of
		// opening the popup.
		toast("请先创建家庭.");
		assertEquals("HomeMe", tabs.getTabHost().getCurrentTabTag());
		assertFalse(((android.widget.CompoundButton) tabs.findViewById(R.id.home_rb_add)).isChecked());
	}

	// ---- register by phone ----

	@Test
	public void registerByPhone() throws Exception {
		HomeLogin login = start(HomeLogin.class);
		click(login, R.id.tv_login_register);
		HomeRegister reg = next(login, HomeRegister.class);
		assertEquals("注册账号", text(reg, R.id.backgroup_bg_tv));
		type(reg, R.id.edit_register_phone, A);
		String code = askCode(reg, R.id.btn_register_authcode);
		type(reg, R.id.edit_qqorsina_nickname, "小明");
		type(reg, R.id.edit_register_password, "123456");
		// A wrong code that always differs from the sent one: 111111 is typed if the server sent
		// 000000, otherwise 000000, so this first attempt is always refused.
		type(reg, R.id.edit_register_authcode, "000000".equals(code) ? "111111" : "000000");
		click(reg, R.id.btn_register_regis);
		toast("验证码不正确");
		type(reg, R.id.edit_register_authcode, code);

		click(reg, R.id.edit_qqorsina_birthday);
		pickDate(1990, 5, 20);
		assertEquals("1990-05-20", text(reg, R.id.edit_qqorsina_birthday));
		click(reg, R.id.edit_qqorsina_work);
		// Idling the main looper lets the job dialog opened by the click be shown before pickJob
		// reads the latest dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pickJob(R.id.huodongtype_yl);
		assertEquals("教育培训", text(reg, R.id.edit_qqorsina_work));

		click(reg, R.id.btn_register_regis);
		// A successful registration reopens HomeLogin, which then logs in with the saved phone and
		// password.
		HomeLogin again = next(reg, HomeLogin.class);
		assertTrue(reg.isFinishing());
		// the saved phone and password log in by themselves
		HomeCilclePageActivity tabs = next(again, HomeCilclePageActivity.class);
		assertEquals("HomeMe", tabs.getTabHost().getCurrentTabTag());

		// A second registration with the same phone is refused already at the code request, before
		// any code is sent.
		HomeRegister taken = start(HomeRegister.class);
		type(taken, R.id.edit_register_phone, A);
		click(taken, R.id.btn_register_authcode);
		toast("号码已注册过.");
	}

	// ---- QQ and Weibo sign-in ----

	@Test
	public void qqSignInCompletesAccountThenLogsInByOpenId() throws Exception {
		HomeLogin login = start(HomeLogin.class);
		click(login, R.id.btn_login_qq);
		HomeQQorSINARegister bind = next(login, HomeQQorSINARegister.class);
		assertEquals("绑定账号", text(bind, R.id.backgroup_bg_tv));
		String nick = text(bind, R.id.edit_qqorsina_nickname);
		// The default nickname is kept and compared after the later QQ-only login, which proves
		// the bound account was loaded.
		assertTrue(nick.startsWith("QQ用户"));
		type(bind, R.id.edit_qqorsina_userphone, A);
		type(bind, R.id.edit_qqorsina_authcode, askCode(bind, R.id.btn_qqorsina_authcode));
		type(bind, R.id.edit_qqorsina_password, "123456");
		click(bind, R.id.edit_qqorsina_birthday);
		pickDate(1988, 12, 31);
		click(bind, R.id.edit_qqorsina_work);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pickJob(R.id.huodongtype_cf);
		assertEquals("互联网", text(bind, R.id.edit_qqorsina_work));
		click(bind, R.id.btn_qqorsina_done);
		HomeLogin again = next(bind, HomeLogin.class);
		assertTrue(bind.isFinishing());
		HomeCilclePageActivity tabs = next(again, HomeCilclePageActivity.class);
		assertEquals("HomeMe", tabs.getTabHost().getCurrentTabTag());

		// later, with no saved password: QQ alone logs in
		forgetPassword(again);
		// Clearing the password and USERCONTENT means the next login can only come from the QQ
		// binding.
		CommonDatas.USERCONTENT = null;
		HomeLogin third = start(HomeLogin.class);
		click(third, R.id.btn_login_qq);
		next(third, HomeCilclePageActivity.class);
		assertEquals(nick, CommonDatas.USERCONTENT.getNickname());
	}

	@Test
	public void weiboWithRegisteredPhoneBindsAtPhoneLogin() throws Exception {
		register(A, "123456", "小明");
		HomeLogin login = start(HomeLogin.class);
		click(login, R.id.btn_login_sina);
		HomeQQorSINARegister bind = next(login, HomeQQorSINARegister.class);
		assertTrue(text(bind, R.id.edit_qqorsina_nickname).startsWith("微博用户"));
		type(bind, R.id.edit_qqorsina_userphone, A);
		click(bind, R.id.btn_qqorsina_authcode);
		toast("该手机已经被注册,请返回登陆。");
		HomeLogin byPhone = next(bind, HomeLogin.class);
		// sorqq is 1 while the login screen comes from a Weibo bind that was turned back, and a
		// phone login resets it to 0; after that, Weibo alone logs in as the phone account.
		assertEquals(1, CommonDatas.sorqq);
		signIn(byPhone, A, "123456");
		assertEquals(0, CommonDatas.sorqq);

		forgetPassword(byPhone);
		CommonDatas.USERCONTENT = null;
		HomeLogin later = start(HomeLogin.class);
		click(later, R.id.btn_login_sina);
		next(later, HomeCilclePageActivity.class);
		assertEquals("小明", CommonDatas.USERCONTENT.getNickname());
	}

	/** A code holds only for the phone it was sent to; numbers of the 14x, 17x and 181-184 ranges get one. */
	@Test
	public void registerCodeHoldsOnlyForThePhoneItWasSentTo() throws Exception {
		HomeRegister reg = start(HomeRegister.class);
		// 182 lies in the 181-184 range that gets a code; changing the phone afterwards must make
		// that code invalid.
		type(reg, R.id.edit_register_phone, "18212345678");
		type(reg, R.id.edit_register_authcode, askCode(reg, R.id.btn_register_authcode));
		type(reg, R.id.edit_register_phone, A);
		type(reg, R.id.edit_qqorsina_nickname, "小明");
		type(reg, R.id.edit_register_password, "123456");
		click(reg, R.id.btn_register_regis);
		toast("验证码不正确");

		HomeLogin login = start(HomeLogin.class);
		click(login, R.id.btn_login_qq);
		HomeQQorSINARegister bind = next(login, HomeQQorSINARegister.class);
		type(bind, R.id.edit_qqorsina_userphone, "14712345678");
		type(bind, R.id.edit_qqorsina_authcode, askCode(bind, R.id.btn_qqorsina_authcode));
		type(bind, R.id.edit_qqorsina_userphone, A);
		// Done with a phone other than the one the code was sent to must leave the bind screen
		// open; with the original phone it goes on to login.
		load(() -> click(bind, R.id.btn_qqorsina_done));
		assertFalse(bind.isFinishing());
		type(bind, R.id.edit_qqorsina_userphone, "14712345678");
		click(bind, R.id.btn_qqorsina_done);
		next(bind, HomeLogin.class);
	}

	// ---- forgotten and changed password ----

	/** HomeForget → HomeForgetNext with a new password typed twice (after a mismatch once). */
	void resetPassword(HomeForget forget, int nextButton, String pwd) throws Exception {
		// The same helper serves both forget and change mode. The second screen must show the
		// first screen's title, so the mode carries over. The first try uses pwd + "x" to check
		// the mismatch toast before the matching pair is typed.
		type(forget, R.id.edit_forget_authcode, askCode(forget, R.id.btn_forget_authcode));
		click(forget, nextButton);
		HomeForgetNext step2 = next(forget, HomeForgetNext.class);
		assertTrue(forget.isFinishing());
		assertEquals(text(forget, R.id.backgroup_bg_tv), text(step2, R.id.backgroup_bg_tv));
		type(step2, R.id.edit_forget_oldpassword, pwd);
		type(step2, R.id.edit_forget_newpassword, pwd + "x");
		click(step2, R.id.btn_forget_done);
		toast("两次密码不一致，请重新输入");
		type(step2, R.id.edit_forget_newpassword, pwd);
		click(step2, R.id.btn_forget_done);
		toast("密码修改成功!");
		assertTrue(step2.isFinishing());
	}

	@Test
	public void forgotThenChangePasswordThenLogInWithNewOne() throws Exception {
		register(A, "123456", "小明");
		HomeLogin login = start(HomeLogin.class);
		click(login, R.id.tv_login_forget);
		HomeForget forget = next(login, HomeForget.class);
		assertEquals("忘记密码", text(forget, R.id.backgroup_bg_tv));
		type(forget, R.id.edit_forget_phone, A);
		resetPassword(forget, R.id.btn_forget_next, "111111");
		// The first login screen is still open behind the forget screens and is reused to log in
		// with the new password.
		HomeCilclePageActivity tabs = signIn(login, A, "111111");

		HomeMeHome me = me(tabs);
		click(me, R.id.backgroup_btn_back);
		HomeSetting setting = next(me, HomeSetting.class);
		click(setting, R.id.home_setting_updatepwd);
		HomeForget change = next(setting, HomeForget.class);
		assertEquals("修改密码", text(change, R.id.backgroup_bg_tv));
		assertEquals(A, text(change, R.id.edit_forget_phone));
		assertFalse(change.findViewById(R.id.edit_forget_phone).isEnabled());
		// In change mode the phone is prefilled and disabled, and the next step sits on
		// backgroup_btn_send instead of btn_forget_next.
		resetPassword(change, R.id.backgroup_btn_send, "222222");

		// log out; 忘记密码 from the login screen is no longer in change mode (UPDorDEL)
		click(setting, R.id.home_setting_zhuxiao);
		assertTrue(dialog().findViewById(R.id.btn_sure).performClick());
		HomeLogin out = next(setting, HomeLogin.class);
		click(out, R.id.tv_login_forget);
		HomeForget forget2 = next(out, HomeForget.class);
		assertEquals("忘记密码", text(forget2, R.id.backgroup_bg_tv));
		assertTrue(forget2.findViewById(R.id.edit_forget_phone).isEnabled());
		signIn(out, A, "222222");
	}

	/** The code is for the phone it was asked for: another phone typed afterwards is refused. */
	@Test
	public void passwordResetCodeHoldsOnlyForThePhoneItWasSentTo() throws Exception {
		register(A, "123456", "小明");
		register("17012345678", "123456", "小刚");
		HomeForget forget = start(HomeForget.class);
		type(forget, R.id.edit_forget_phone, "17012345678");
		type(forget, R.id.edit_forget_authcode, askCode(forget, R.id.btn_forget_authcode));
		type(forget, R.id.edit_forget_phone, A);
		// Both next buttons are tried with a phone other than the one the code was sent to;
		// neither may leave the screen.
		click(forget, R.id.btn_forget_next);
		click(forget, R.id.backgroup_btn_send);
		toast("验证码不正确");
		assertFalse(forget.isFinishing());
		type(forget, R.id.edit_forget_phone, "17012345678");
		click(forget, R.id.btn_forget_next);
		// The phone goes to the next step in the "userphone" extra, so the code is tied to the
		// phone it was asked for.
		assertEquals("17012345678", started(forget).getStringExtra("userphone"));
	}

	// ---- quit and log out ----

	@Test
	public void backAsksToQuitAndLogOut() {
		register(A, "123456", "小明");
		HomeCilclePageActivity tabs = login(A, "123456");
		HomeFound found = tab(tabs, R.id.home_rb_discover, "HomeDiscover", HomeFound.class);
		// Back on any tab child asks to quit. Cancel keeps everything open, while confirm finishes
		// the child, the other tab and the tab host.
		back(found);
		assertEquals("确定要退出家庭圈吗？", dialogText());
		assertTrue(dialog().findViewById(R.id.btn_cancel).performClick());
		assertFalse(dialog().isShowing());
		assertFalse(found.isFinishing());
		HomeMeHome me = me(tabs);
		back(me);
		assertEquals("确定要退出家庭圈吗？", dialogText());
		assertTrue(dialog().findViewById(R.id.btn_sure).performClick());
		assertTrue(me.isFinishing());
		assertTrue(found.isFinishing());
		assertTrue(tabs.isFinishing());

		// started again: the saved password logs in; 注销 from the settings clears it
		HomeLogin login = start(HomeLogin.class);
		me = me(next(login, HomeCilclePageActivity.class));
		click(me, R.id.backgroup_btn_back);
		HomeSetting setting = next(me, HomeSetting.class);
		click(setting, R.id.home_setting_zhuxiao);
		assertEquals("你确定要注销吗？", dialogText());
		assertTrue(dialog().findViewById(R.id.btn_cancel).performClick());
		assertFalse(setting.isFinishing());
		click(setting, R.id.home_setting_zhuxiao);
		assertTrue(dialog().findViewById(R.id.btn_sure).performClick());
		assertTrue(setting.isFinishing());
		HomeLogin out = next(setting, HomeLogin.class);
		assertEquals(A, text(out, R.id.edit_login_phone));
		// After 注销 the phone stays but the password is blank; idling and then finding no started
		// activity proves there is no automatic login.
		assertEquals("", text(out, R.id.edit_login_password));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(out).getNextStartedActivity());
	}

	// ---- forming a family ----

	@Test
	public void pairFindRequestWithdrawRefuseAccept() {
		register(A, "123456", "小明");
		register(B, "123456", "小红");
		HomeCilclePageActivity tabs = login(A, "123456");
		HomeMeHome me = me(tabs);
		// The header is filled from data loaded on worker threads, so the checks wait for settle.
		settle();
		assertEquals("添加对方", text(me, R.id.backgroup_bg_tv));
		assertEquals("邀请", text(me, R.id.backgroup_btn_send));
		assertEquals(View.VISIBLE, me.findViewById(R.id.lly_me_add).getVisibility());
		click(me, R.id.home_me_setting);
		toast("请先创建家庭.");

		// The user's own phone and an unregistered phone are both refused before any dialog opens.
		type(me, R.id.me_other_phone, A);
		click(me, R.id.btn_me_other_phone);
		toast("不能添加自己为另一半！");
		type(me, R.id.me_other_phone, "13700000009");
		click(me, R.id.btn_me_other_phone);
		toast("你查找的用户不存在");
		type(me, R.id.me_other_phone, B);
		click(me, R.id.btn_me_other_phone);
		settle();
		assertEquals("确定对方是你的另一半？", dialogText());
		assertTrue(dialog().findViewById(R.id.btn_cancel).performClick());
		assertFalse(dialog().isShowing());
		click(me, R.id.btn_me_other_phone);
		settle();
		assertTrue(dialog().findViewById(R.id.btn_sure).performClick());
		toast("请求已发送，请等待对方确认");
		settle();
		// While a request is pending, the phone field is disabled and shows the waiting text, and
		// the search button turns into 取消.
		assertEquals("等待对方接受,快去通知ta吧!", text(me, R.id.me_other_phone));
		assertFalse(me.findViewById(R.id.me_other_phone).isEnabled());
		assertEquals("取消", text(me, R.id.btn_me_other_phone));

		// the sender withdraws
		click(me, R.id.btn_me_other_phone);
		toast("请求已撤销");
		settle();
		assertEquals("查找", text(me, R.id.btn_me_other_phone));
		assertTrue(me.findViewById(R.id.me_other_phone).isEnabled());

		// the partner refuses, then accepts a new request
		request(A, "小明", B);
		// A's password is blanked so the next login screen does not log in as A before B's
		// credentials are used.
		forgetPassword(me);
		HomeMeHome meB = me(login(B, "123456"));
		settle();
		assertEquals("小明向您发送了一条共同组建家庭的请求，您是否同意？", dialogText());
		assertEquals("拒绝", ((Button) dialog().findViewById(R.id.btn_cancel)).getText().toString());
		// On the partner's side the cancel button is labelled 拒绝 and refuses; a new request is
		// then needed before B can accept.
		assertTrue(dialog().findViewById(R.id.btn_cancel).performClick());
		toast("已拒绝对方的请求");
		request(A, "小明", B);
		forgetPassword(meB);
		meB = me(login(B, "123456"));
		settle();
		assertTrue(dialog().findViewById(R.id.btn_sure).performClick());
		// Accepting forms an unnamed family, so the family settings open at once with both
		// nicknames.
		HomeMyHomeSetting setting = next(meB, HomeMyHomeSetting.class);
		settle();
		assertEquals("小明", text(setting, R.id.myhome_set_anickname));
		assertEquals("小红", text(setting, R.id.myhome_set_bnickname));
	}

	@Test
	public void withdrawAfterTheReloadFailed() throws Exception {
		register(A, "123456", "小明");
		register(B, "123456", "小红");
		HomeMeHome me = me(login(A, "123456"));
		settle();
		type(me, R.id.me_other_phone, B);
		click(me, R.id.btn_me_other_phone);
		settle();
		// the request is sent; the family detail reloaded after it fails
		failing("FamilyDetail", () -> dialog().findViewById(R.id.btn_sure).performClick());
		toast("请求已发送，请等待对方确认");
		click(me, R.id.btn_me_other_phone); // 取消: the message id is not known yet
		toast("该请求已不存在");
		resume(me);
		settle();
		click(me, R.id.btn_me_other_phone);
		toast("请求已撤销");
	}

	// ---- my family ----

	@Test
	public void familyHeaderAndSmsInvite() {
		family(A, "小明", B, "小红");
		SaveFamInfoModel m = new SaveFamInfoModel();
		// The test relies on the pairing above having created family id "1". The tags keep a
		// trailing comma, and the header shows one button per tag.
		m.setFid("1");
		m.setNickname("幸福之家");
		m.setIntroduce("周末一起去爬山");
		m.setTags("旅游,美食,");
		assertEquals("1", new HomeDataSubmitBusswork().SaveFamilyInfo(null, m).getCode());

		HomeMeHome me = me(login(A, "123456"));
		settle();
		assertEquals("幸福之家", text(me, R.id.backgroup_bg_tv));
		assertEquals("小明 | 小红", text(me, R.id.homeme_name));
		assertEquals("周末一起去爬山", text(me, R.id.homeme_contents));
		assertEquals("旅游", text(me, R.id.btn_tag_one));
		assertEquals("美食", text(me, R.id.btn_tag_two));
		// Only two tags are saved, so the third tag button is hidden.
		assertEquals(View.GONE, me.findViewById(R.id.btn_tag_three).getVisibility());
		assertEquals(3.0f, ((RatingBar) me.findViewById(R.id.homeme_ratingBar1)).getRating(), 0.01);
		assertEquals("/upfile/face.png", CommonDatas.PHOTOTOUXIANG);
		assertEquals(View.GONE, me.findViewById(R.id.lly_me_add).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.rel_me_title).getVisibility());
		// A family that already has a name does not open the settings by itself.
		assertEquals(null, shadowOf(me).getNextStartedActivity()); // the family has its name: no settings

		// The invite is an ACTION_SENDTO intent with an empty "smsto:" recipient, so the user
		// chooses who gets it.
		click(me, R.id.backgroup_btn_send);
		Intent sms = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("您的好友邀请你一起玩家庭圈http://www.family-app.example（家庭圈客户端）", sms.getStringExtra("sms_body"));
	}

	@Test
	public void withoutTheLoggedInUserBackToLogin() {
		family(A, "小明", B, "小红");
		HomeCilclePageActivity tabs = login(A, "123456");
		// Clearing USERCONTENT makes HomeMe toast and send the user back to HomeLogin instead of
		// showing the family.
		CommonDatas.USERCONTENT = null; // the app was restarted on the tabs
		HomeMeHome me = me(tabs);
		toast("登陆失败，请重新登陆!");
		assertEquals(HomeLogin.class.getName(), started(me).getComponent().getClassName());
	}

	// ---- family settings ----

	@Test
	public void familySettingsSavedAndShownOnMyFamily() throws Exception {
		family(A, "小明", B, "小红");
		HomeMeHome me = me(login(A, "123456"));
		// A new family without a name opens the settings by itself, and only once; the check below
		// sees no second start.
		HomeMyHomeSetting set = next(me, HomeMyHomeSetting.class); // a new family has no name yet
		settle();
		assertEquals(null, shadowOf(me).getNextStartedActivity()); // opened once
		assertEquals("小明", text(set, R.id.myhome_set_anickname));
		click(set, R.id.backgroup_btn_send);
		// Saving without a family nickname is refused with a toast.
		toast("请填写家庭昵称");
		type(set, R.id.myhome_set_nickname, "幸福之家");
		type(set, R.id.myhome_set_arole, "爸爸");
		type(set, R.id.myhome_set_brole, "妈妈");
		type(set, R.id.myhome_set_area, "杭州");
		type(set, R.id.myhome_set_introduce, "周末一起去爬山");
		click(set, R.id.myhome_set_abirthday);
		pickDate(1985, 3, 8);
		click(set, R.id.myhome_set_bbirthday);
		pickDate(1987, 10, 1);
		click(set, R.id.myhome_set_ajob);
		pickJob(R.id.huodongtype_fl);
		click(set, R.id.myhome_set_bjob);
		pickJob(R.id.huodongtype_fl); // the same job for both
		assertEquals("法律法务", text(set, R.id.myhome_set_ajob));
		assertEquals("法律法务", text(set, R.id.myhome_set_bjob));

		// avatar: picked from the gallery, uploaded at once
		Bitmap bmp = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(250, 120, 40));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri pic = Uri.parse("content://media/external/images/media/7");
		shadowOf(set.getContentResolver()).registerInputStreamSupplier(pic, () -> new ByteArrayInputStream(png.toByteArray()));
		click(set, R.id.myhome_set_photo);
		Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pic));
		toast("头像上传成功");

		// tags: at most 3
		click(set, R.id.myhome_set_tags);
		HomeAddTagsSend tags = next(set, HomeAddTagsSend.class);
		click(tags, R.id.tags_cb_daq);
		click(tags, R.id.tags_cb_mstag);
		click(tags, R.id.tags_cb_kstag);
		// Resetting the toasts makes the toast check see only the refusal caused by the fourth
		// tag.
		ShadowToast.reset();
		click(tags, R.id.tags_cb_pas);
		toast("最多选择3个");
		assertFalse(((CheckBox) tags.findViewById(R.id.tags_cb_pas)).isChecked());
		ShadowToast.reset();
		// Unchecking while at the limit must not toast; the looper is idled so a late toast would
		// be counted.
		click(tags, R.id.tags_cb_kstag); // unchecking one of three is no refusal
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		click(tags, R.id.tags_cb_sbtags);
		click(tags, R.id.backgroup_btn_send);
		assertTrue(tags.isFinishing());
		resume(set);
		// The saved tag string ends every tag with a comma, in this order.
		assertEquals("旅游,美食,散步,", text(set, R.id.myhome_set_tags));

		CommonDatas.AllGATHER_LANTLG = new LatLng(30.27, 120.15); // 当前位置已知（广场定位）
		click(set, R.id.backgroup_btn_send);
		toast("保存成功");
		assertTrue(set.isFinishing());
		resume(me);
		settle();
		assertEquals("幸福之家", text(me, R.id.backgroup_bg_tv));
		assertEquals("周末一起去爬山", text(me, R.id.homeme_contents));
		assertEquals("散步", text(me, R.id.btn_tag_three));
		// The avatar path of family 1 starts with /upfile/family1_; the path itself is the
		// assertion message, so a failure shows it.
		assertTrue(CommonDatas.PHOTOTOUXIANG, CommonDatas.PHOTOTOUXIANG.startsWith("/upfile/family1_"));

		click(me, R.id.home_me_setting);
		HomeMyHomeSetting again = next(me, HomeMyHomeSetting.class);
		assertEquals("1985-03-08", text(again, R.id.myhome_set_abirthday));
		assertEquals("1987-10-01", text(again, R.id.myhome_set_bbirthday));
		assertEquals("法律法务", text(again, R.id.myhome_set_bjob));
		assertEquals("30.27,120.15", CommonDatas.fdiMod.getMaps());
		assertEquals("爸爸", text(again, R.id.myhome_set_arole));
		assertEquals("杭州", text(again, R.id.myhome_set_area));
	}
}
