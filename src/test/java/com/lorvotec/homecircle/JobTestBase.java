/*
 * Runs the app's screens end to end under Robolectric against a local HomeCircleServer. Before
 * each test a fresh server starts on a free port, the JVM's HTTP proxy properties are pointed at
 * it, and the static CommonDatas fields are reset so no login state carries over between tests.
 * The helpers open the next screen from the intent the previous one queued. load joins the worker
 * threads a tap started and only then lets the main looper run. offline and via move the proxy
 * port for one tap and then restore it. waitFor polls the main looper for up to 15 seconds, and
 * started and toast both rely on it.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.lorvotec.homecircle.backend.HomeCircleServer;
import com.lorvotec.homecircle.business.LoginRegisterBusswork;
import com.lorvotec.homecircle.model.RegisterModel;
import com.lorvotec.homecircle.untils.CommonDatas;

/** Starts the backend replacement for each test and points the app at it; drives screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	/**
	 * Replaced before every test and stopped after it; through reads its port to put the proxy
	 * back.
	 */
	protected HomeCircleServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port, so server.port() must be read for the proxy setting
		// rather than assumed.
		server = HomeCircleServer.start(0);
		// These are the standard JVM proxy properties that HttpURLConnection uses for http URLs,
		// so the app's requests reach this server rather than the host in their URL.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		// The CommonDatas statics last as long as the JVM, so without this reset a login or choice
		// from an earlier test would leak into this one.
		CommonDatas.USERCONTENT = null;
		CommonDatas.sorqq = 0;
		CommonDatas.UPDorDEL = "1";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (workers post their results to it). */
	protected void waitFor(BooleanSupplier condition) {
		// The condition is checked after each idle, and the 20 ms sleep gives background threads
		// time to post their results.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Checks once more after the deadline, so a condition that became true at the very end
		// still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected <T extends Activity> T start(Class<T> cls) {
		// setup() drives the activity through create, start and resume and makes it visible, as a
		// launch would.
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the intent that {@code from} starts next. */
	protected Intent started(Activity from) {
		// The array lets the lambda keep the intent it saw; getNextStartedActivity removes that
		// intent, so each call consumes one launch.
		final Intent[] seen = new Intent[1];
		waitFor(() -> (seen[0] = shadowOf(from).getNextStartedActivity()) != null);
		return seen[0];
	}

	/** Waits for the screen that {@code from} starts and opens it. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = started(from);
		// Fails here if the screen asked for a different activity than the test expects.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	/**
	 * Taps a bottom tab and opens the screen it holds from the tab's own intent: under Robolectric on SDK 35
	 * LocalActivityManager cannot launch a TabActivity's embedded activities.
	 */
	protected <T extends Activity> T tab(HomeCilclePageActivity tabs, int radio, String tag, Class<T> cls) {
		tabs.findViewById(radio).performClick();
		// Confirms the radio click really switched the TabHost before the tab's intent is read.
		assertEquals(tag, tabs.getTabHost().getCurrentTabTag());
		ShadowTabHost host = Shadow.extract(tabs.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(tag));
		Intent i = spec.getContentAsIntent();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// waits for the loads the screen starts, so what they open comes in a fixed order
		Object[] screen = new Object[1];
		load(() -> screen[0] = start(cls, i));
		return cls.cast(screen[0]);
	}

	/**
	 * Runs a tap, joins the worker threads it started without running the main looper, and only then lets the
	 * looper run: a list screen's worker adds rows to the adapter's list before its handler tells the list, and a
	 * layout pass in between throws.
	 */
	protected void load(Runnable tap) {
		// Any thread that appears after the tap and has the default "Thread-" name is treated as
		// one of the tap's workers.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		tap.run();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				try {
					// The main looper does not run while this waits, so messages the workers post
					// to the main handler pile up until the idle below.
					t.join(15000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				assertFalse("timed out", t.isAlive());
			}
		// Delivers every message the workers posted, in order, after all of them have finished.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** {@link #load} with the network down: the proxy points at a closed port until the tap's workers have ended. */
	protected void offline(Runnable tap) {
		through(1, tap);
	}

	/** {@link #load} with the app's requests answered by {@code backend}, a server of the test's own. */
	protected void via(HttpHandler backend, Runnable tap) throws IOException {
		// Binding to port 0 gives a free port, and the "/" context sends every path to backend.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", backend);
		s.start();
		try {
			through(s.getAddress().getPort(), tap);
		} finally {
			// Stopped with no delay even when the tap fails, so the port is not held by later
			// tests.
			s.stop(0);
		}
	}

	private void through(int proxyPort, Runnable tap) {
		// Only the port changes, and the proxy host stays 127.0.0.1.
		System.setProperty("http.proxyPort", "" + proxyPort);
		try {
			load(tap);
		} finally {
			// Restored in finally so that a failed assertion inside the tap does not leave the
			// rest of the test on the wrong port.
			System.setProperty("http.proxyPort", "" + server.port());
		}
	}

	/** The 我家 tab, once its family-detail load is done; a screen that load opens (settings, for a family without a name) is left unseen. */
	protected HomeMeHome familyTab(HomeCilclePageActivity tabs) {
		HomeMeHome me = tab(tabs, R.id.home_rb_me, "HomeMe", HomeMeHome.class);
		// Drains every intent the tab has queued, so a later started(me) sees only launches from
		// taps made after this point.
		while (shadowOf(me).getNextStartedActivity() != null)
			;
		return me;
	}

	protected void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so this also checks that the
		// view is wired.
		assertTrue(a.findViewById(id).performClick());
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a toast with this text. */
	protected void toast(String text) {
		// Only the latest toast is compared, so a toast that appears and is replaced between polls
		// can be missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A user of the backend, registered through the app's own business class. */
	protected void register(String phone, String pwd, String name) {
		RegisterModel m = new RegisterModel();
		m.setUsertel(phone);
		m.setUserpass(pwd);
		m.setNickname(name);
		m.setGender("男");
		// The gender is fixed; only the phone, password and nickname change from one test to
		// another.
		new LoginRegisterBusswork().register(null, m);
	}

	/** Logs in on the launcher as a user would, and opens the tabs. */
	protected HomeCilclePageActivity login(String phone, String pwd) {
		HomeLogin login = start(HomeLogin.class);
		type(login, R.id.edit_login_phone, phone);
		type(login, R.id.edit_login_password, pwd);
		click(login, R.id.btn_login);
		// next waits for the tabs' intent, which is queued once the login request succeeds.
		return next(login, HomeCilclePageActivity.class);
	}
}
