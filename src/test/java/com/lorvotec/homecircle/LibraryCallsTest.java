/*
 * Tests the two ThreadManager implementations, the HTTP helper and the location helper. Latches
 * show when tasks run: process starts a task and returns, and can take a limit plus a callback for
 * when it runs over. blockProcess waits for the task, can take a limit that raises
 * TimeoutException, and wraps a task's failure in ExecutionException. The HTTP test registers a
 * user through the app and then calls HttpSendData directly against the server. The location test
 * feeds GPS fixes through the shadow LocationManager and reads the position back from
 * CommonDatas.AllGATHER_LANTLG.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.lorvotec.homecircle.threads.HttpSendData;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.GetLocationAndPhoneState;

/** The thread managers, threads.HttpSendData against the backend replacement, and the location helper. */
public class LibraryCallsTest extends JobTestBase {

	/**
	 * Returning early on interrupt lets a task that was stopped at its limit end at once instead
	 * of sleeping on.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// cancelled after the timeout
		}
	}

	@Test
	public void threadManagersInBothPackages() throws Exception {
		com.evtavia.ThreadManager a = new com.evtavia.ThreadManagerImpl();
		// ran expects two countdowns, one from the plain process call and one from the limited
		// blockProcess call; timedOut expects the one callback from the task that overruns its
		// limit.
		CountDownLatch ran = new CountDownLatch(2), timedOut = new CountDownLatch(1);
		a.process(ran::countDown);
		// A limit of 1 is overrun by the 5-second sleep, so the callback must fire.
		a.process(() -> sleep(5000), 1, timedOut::countDown);
		AtomicBoolean done = new AtomicBoolean();
		a.blockProcess(() -> {
			sleep(200);
			done.set(true);
		});
		// blockProcess without a limit returns only after the task has ended, so done is already
		// set.
		assertTrue(done.get());
		a.blockProcess(ran::countDown, 1);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertTrue(timedOut.await(5, TimeUnit.SECONDS));
		try {
			// With a limit, an overrunning task must surface as TimeoutException in the caller.
			a.blockProcess(() -> sleep(5000), 1);
			fail();
		} catch (TimeoutException expected) {
		}
		a.shutdown();

		// The same steps are run on the second package's implementation, so both must behave
		// alike.
		com.lorvotec.homecircle.threads.ThreadManager b = new com.lorvotec.homecircle.threads.ThreadManagerImpl();
		CountDownLatch ran2 = new CountDownLatch(2), timedOut2 = new CountDownLatch(1);
		b.process(ran2::countDown);
		b.process(() -> sleep(5000), 1, timedOut2::countDown);
		// done is shared with the first half, so it is cleared before it is reused.
		done.set(false);
		b.blockProcess(() -> {
			sleep(200);
			done.set(true);
		});
		assertTrue(done.get());
		b.blockProcess(ran2::countDown, 1);
		assertTrue(ran2.await(5, TimeUnit.SECONDS));
		assertTrue(timedOut2.await(5, TimeUnit.SECONDS));
		try {
			b.blockProcess(() -> sleep(5000), 1);
			fail();
		} catch (TimeoutException expected) {
		}
		b.shutdown();
	}

	/** A hundred monitored tasks at once all run in time; a task's failure reaches blockProcess's caller; a refused task is reported as refused. */
	@Test
	public void manyMonitoredTasksRunAndFailuresReachTheCaller() throws Exception {
		com.evtavia.ThreadManager a = new com.evtavia.ThreadManagerImpl();
		com.lorvotec.homecircle.threads.ThreadManager b = new com.lorvotec.homecircle.threads.ThreadManagerImpl();
		// 200 is 100 tasks for each manager. Each task counts down and then waits for the rest, so
		// the latch reaches zero only if all of them are running at the same time.
		CountDownLatch ran = new CountDownLatch(200);
		AtomicInteger timedOut = new AtomicInteger();
		Runnable together = () -> { // each task ends once all of them run at the same time
			ran.countDown();
			try {
				ran.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// cancelled after the timeout
			}
		};
		for (int i = 0; i < 100; i++) {
			// If the latch is not full within the limit of 3, the timeout callback increments
			// timedOut and the check below fails.
			a.process(together::run, 3, timedOut::incrementAndGet);
			b.process(together::run, 3, timedOut::incrementAndGet);
		}
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		assertEquals(0, timedOut.get());

		RuntimeException boom = new RuntimeException("boom");
		try {
			a.blockProcess(() -> {
				throw boom;
			});
			fail();
		} catch (ExecutionException e) {
			// The exact exception the task threw must be the cause, not a wrapper or a copy.
			assertSame(boom, e.getCause());
		}
		try {
			b.blockProcess(() -> {
				throw boom;
			});
			fail();
		} catch (ExecutionException e) {
			assertSame(boom, e.getCause());
		}
		a.shutdown();
		b.shutdown();
		// After shutdown, a new task must be refused with RejectedExecutionException rather than
		// run or dropped silently.
		try {
			a.blockProcess(() -> {
			});
			fail();
		} catch (RejectedExecutionException expected) {
		}
	}

	@Test
	public void httpSendDataPostsTheMessageFieldAndGetsJson() throws Exception {
		register("13800000061", "123456", "小明");
		// Posts a raw JSON body to the login method; the reply is parsed as a JSON object with
		// code and data fields.
		JSONObject login = new JSONObject(HttpSendData.getValueData(CommonDatas.HTTP_lOGIN,
				"{\"usertel\":\"13800000061\",\"userpass\":\"123456\"}"));
		assertEquals("1", login.getString("code"));
		assertEquals("小明", login.getJSONObject("data").getString("nickname"));
		// For an unknown method getValueData returns the HTTP status as text instead of throwing.
		assertEquals("404", HttpSendData.getValueData(CommonDatas.Http_URL_APISYS + "NoSuchMethod", "{}"));

		// "1.0" is the version the server holds by default; RemindersSettingsJobsTest raises it
		// and then sets it back.
		JSONObject ver = HttpSendData.getData(CommonDatas.HTTP_UpdateVer);
		assertEquals("1.0", ver.getString("reason"));
		// getData gives null instead of JSON when the method does not exist.
		assertNull(HttpSendData.getData(CommonDatas.Http_URL_APISYS + "NoSuchMethod"));
	}

	/** The device's position, as the location service reports it. */
	private LocationManager here(double lat, double lng, long time) {
		// Enables the GPS provider and simulates a fix, and returns the manager so a caller can
		// turn the provider off afterwards.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Later fixes are given later times: 60 seconds later for the move, and the first time
		// again for the fix made before GPS is turned off.
		l.setTime(time);
		shadowOf(lm).simulateLocation(l);
		return lm;
	}

	@Test
	public void squareTakesTheCurrentPositionAndAsksForGpsWhenOff() {
		// These statics outlive tests, and the waitFor below relies on AllGATHER_LANTLG starting
		// as null.
		GetLocationAndPhoneState.lat = GetLocationAndPhoneState.lng = 0;
		CommonDatas.AllGATHER_LANTLG = null;
		long now = System.currentTimeMillis();
		here(31.23, 121.47, now);
		register("13800000071", "123456", "小明");
		HomeCilclePageActivity tabs = login("13800000071", "123456");
		tabs.findViewById(R.id.home_rb_juju).performClick();
		HomeSquActPageActivity squ = start(HomeSquActPageActivity.class); // the 广场 tab, as the TabHost starts it
		waitFor(() -> CommonDatas.AllGATHER_LANTLG != null);
		assertEquals(31.23, CommonDatas.AllGATHER_LANTLG.latitude, 1e-9);
		assertEquals(121.47, CommonDatas.AllGATHER_LANTLG.longitude, 1e-9);

		here(39.90, 116.40, now + 60000); // the device moves; the square refreshes
		// A refresh reads the position again, so the new fix must replace the stored one.
		squ.onRefresh();
		// Compared exactly because the stored latitude should be the same double that was
		// simulated.
		waitFor(() -> CommonDatas.AllGATHER_LANTLG.latitude == 39.90);
		assertEquals(116.40, CommonDatas.AllGATHER_LANTLG.longitude, 1e-9);

		// GPS is turned off after the fix is set, so the next square screen finds the provider
		// disabled.
		shadowOf(here(0, 0, now)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		HomeSquActPageActivity off = start(HomeSquActPageActivity.class);
		toast("注意：你的GPS未开启，请开启GPS！");
		// The screen that found GPS off queues a request for the location settings screen.
		Intent settings = shadowOf(off).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		assertNull(Settings.Secure.getString(off.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
		assertFalse(GetLocationAndPhoneState.isAllowMockLocations(off)); // no such setting: mock locations are not allowed
	}
}
