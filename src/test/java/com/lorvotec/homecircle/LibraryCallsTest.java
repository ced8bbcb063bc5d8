package com.lorvotec.homecircle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.GetLocationAndPhoneState;

public class LibraryCallsTest extends JobTestBase {

	@Test
	public void l1ThreadManagers() throws Exception {
		com.evtavia.ThreadManager a = new com.evtavia.ThreadManagerImpl();
		CountDownLatch ran = new CountDownLatch(1);
		a.process(ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		CountDownLatch timedOut = new CountDownLatch(1);
		a.process(() -> { try { Thread.sleep(5000); } catch (InterruptedException e) { } }, 1, timedOut::countDown);
		assertTrue(timedOut.await(5, TimeUnit.SECONDS));
		AtomicBoolean done = new AtomicBoolean();
		a.blockProcess(() -> { try { Thread.sleep(200); } catch (InterruptedException e) { } done.set(true); });
		assertTrue(done.get());
		done.set(false);
		a.blockProcess(() -> done.set(true), 2);
		assertTrue(done.get());
		a.shutdown();

		com.lorvotec.homecircle.threads.ThreadManager b = new com.lorvotec.homecircle.threads.ThreadManagerImpl();
		CountDownLatch ran2 = new CountDownLatch(1);
		b.process(ran2::countDown);
		assertTrue(ran2.await(5, TimeUnit.SECONDS));
		CountDownLatch timedOut2 = new CountDownLatch(1);
		b.process(() -> { try { Thread.sleep(5000); } catch (InterruptedException e) { } }, 1, timedOut2::countDown);
		assertTrue(timedOut2.await(5, TimeUnit.SECONDS));
		done.set(false);
		b.blockProcess(() -> { try { Thread.sleep(200); } catch (InterruptedException e) { } done.set(true); });
		assertTrue(done.get());
		b.shutdown();
	}

	@Test
	public void l2HttpSendData() throws Exception {
		register("13800000041", "123456", "小明");
		String r = com.lorvotec.homecircle.threads.HttpSendData.getValueData(CommonDatas.HTTP_URL + "/WebService.asmx/Login", "{\"usertel\":\"13800000041\",\"userpass\":\"123456\"}");
		System.out.println("VALUE " + CommonDatas.HTTP_URL + " -> " + r);
		JSONObject o = com.lorvotec.homecircle.threads.HttpSendData.getData(CommonDatas.HTTP_UpdateVer);
		System.out.println("GET " + o);
	}

	@Test
	public void l3Location() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.23);
		l.setLongitude(121.47);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		register("13800000051", "123456", "小明");
		HomeCilclePageActivity tabs = login("13800000051", "123456");
		tabs.findViewById(R.id.home_rb_juju).performClick();
		HomeSquActPageActivity squ = start(HomeSquActPageActivity.class);
		waitFor(() -> CommonDatas.AllGATHER_LANTLG != null);
		System.out.println("LOC " + CommonDatas.AllGATHER_LANTLG.latitude + "," + CommonDatas.AllGATHER_LANTLG.longitude + " " + GetLocationAndPhoneState.lat + " imei " + GetLocationAndPhoneState.imei);
	}
}
