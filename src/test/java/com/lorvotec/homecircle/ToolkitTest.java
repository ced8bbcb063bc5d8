/*
 * Drives the shared widgets and helpers the screens use. XListView is checked for its header
 * offset, its listener calls and its pull gestures, and the wheel pickers for their output on
 * HomeRegister and HomeSetClock. ImageLoader is checked for the picture it shows and its disk
 * copy, FinalHttp for the thread its callbacks run on, TimeUtil for its date texts, and
 * AMapUtil.getDistance for worked distances. Work that ends later is awaited with waitFor, and
 * Robolectric's main looper and clock are moved by hand where a widget posts or animates.
 */
package com.lorvotec.homecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorvotec.homecircle.afinalhttp.AjaxCallBack;
import com.lorvotec.homecircle.afinalhttp.AjaxParams;
import com.lorvotec.homecircle.afinalhttp.FinalHttp;
import com.lorvotec.homecircle.imagecache.FileManager;
import com.lorvotec.homecircle.imagecache.ImageLoader;
import com.lorvotec.homecircle.myviews.XListView;
import com.lorvotec.homecircle.untils.AMapUtil;
import com.lorvotec.homecircle.untils.CommonDatas;
import com.lorvotec.homecircle.untils.TimeUtil;
import com.rensavio.client.juju.pickdatatime.view.WheelView;

/** The rules the screens rest on: XListView, the pickers, ImageLoader, FinalHttp, TimeUtil, getDistance. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolkitTest extends JobTestBase {

	@Test
	public void xListViewHasOneHeaderAndCallsItsListener() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XListView lv = new XListView(a);
		List<String> calls = new ArrayList<>();
		// Load-more is switched on before the adapter is set; the footer click below must return
		// true, which performClick does only when the footer has a click listener.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView v, int s) {
			}

			public void onScroll(AbsListView v, int first, int visible, int total) {
				calls.add("scroll");
			}
		});
		lv.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("甲", "乙", "丙")));
		int[] clicked = { -1 };
		lv.setOnItemClickListener((p, v, position, id) -> clicked[0] = position);
		a.setContentView(lv);
		// Runs the layout and the scroll callbacks that setContentView posted, so the header count
		// and the child views exist before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		// With one header, adapter position 0 is the header and position 1 is the first item, "甲".
		assertEquals(1, lv.getHeaderViewsCount());
		assertEquals("甲", lv.getItemAtPosition(1));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(1, clicked[0]); // the screens take position - 1
		assertTrue(calls.remove("scroll")); // the user's scroll listener still hears

		// Layout can call onScroll more than once, so every scroll entry is dropped. That leaves
		// only the refresh and load-more calls for the check at the end.
		calls.removeIf("scroll"::equals);
		// XListView wraps the ArrayAdapter with its header and footer, so the last index is the
		// footer row that asks for more.
		HeaderViewListAdapter ad = (HeaderViewListAdapter) lv.getAdapter();
		assertTrue(ad.getView(ad.getCount() - 1, null, lv).performClick());
		// Resets the footer after its "more" call so the pull that follows starts from a still
		// list.
		lv.stopLoadMore();
		// Drags 600 pixels, from y 10 to y 610 in ten moves. That is far enough for the release to
		// call onRefresh.
		pull(lv, 600);
		lv.stopRefresh();
		// Moves Robolectric's clock a second ahead so the header's slide-back animation has run
		// its whole time.
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
		lv.computeScroll(); // a frame after the slide back
		pull(lv, 20); // too short: nothing
		calls.removeIf("scroll"::equals);
		// Exactly one call of each, in this order. The 20-pixel pull added nothing.
		assertEquals(Arrays.asList("more", "refresh"), calls);
	}

	/**
	 * Feeds the view a down at y 10, ten moves each dy/10 further and an up at 10 + dy, 1 ms
	 * apart. For dy 600 the moves fall at 70, 130 … 610. The events go straight to onTouchEvent
	 * and skip the view's dispatch.
	 */
	private static void pull(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++)
			v.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 10 + dy * i / 10, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
	}

	@Test
	public void pickersWriteDateAndDateTime() throws Exception {
		HomeRegister reg = start(HomeRegister.class);
		// The picker opens on the typed date. Turning the month to February makes day 31 too
		// large, and since 2000 is a leap year the expected day is 29.
		type(reg, R.id.edit_qqorsina_birthday, "2000-03-31");
		click(reg, R.id.edit_qqorsina_birthday);
		// Robolectric's shadow application gives the popup window shown last, which is the picker
		// the click opened.
		View pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pick.findViewById(R.id.pick_month)).setCurrentItem(1); // February: the day follows
		assertTrue(pick.findViewById(R.id.pick_btn_sure).performClick());
		assertEquals("2000-02-29", text(reg, R.id.edit_qqorsina_birthday));

		HomeSetClock clock = start(HomeSetClock.class);
		// Set one minute back because the field keeps minutes only. Parsing adds ":00", so the
		// picked time can come out up to 59 seconds before the click.
		long before = System.currentTimeMillis() - 60000;
		click(clock, R.id.ll_addtime);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.getContentView().findViewById(R.id.pick_btn_sure).performClick());
		// Confirming both writes the field and closes the popup.
		assertFalse(pop.isShowing());
		String picked = text(clock, R.id.add_clock_times);
		assertTrue(picked, picked.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		long t = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(picked + ":00").getTime();
		assertTrue(t >= before && t <= System.currentTimeMillis());
	}

	@Test
	public void imageLoaderShowsTheServedPictureAndCachesIt() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView iv = new ImageView(a);
		String url = CommonDatas.HTTP_PIC_URL + "/upfile/face.png";
		new ImageLoader(a).DisplayImage(url, iv, false);
		// The loader fills the view later, so the test waits until the view holds a
		// BitmapDrawable.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		assertEquals(Arrays.asList(64, 64), Arrays.asList(b.getWidth(), b.getHeight()));
		assertEquals(Color.rgb(0x9e, 0x9e, 0xa4), b.getPixel(31, 24));
		// The disk copy is named after url.hashCode() in decimal, inside
		// FileManager.getSaveFilePath().
		assertTrue(new File(FileManager.getSaveFilePath(), String.valueOf(url.hashCode())).exists());
	}

	@Test
	public void finalHttpAnswersOnTheMainThread() {
		List<String> got = new ArrayList<>();
		AjaxParams params = new AjaxParams();
		params.put("json", "{\"fid\":\"\",\"page\":\"1\",\"pagesize\":\"5\"}");
		new FinalHttp().post(CommonDatas.HTTP_FAMILYLOG, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// Each entry records whether the callback ran on the main looper as well as its
				// result, so one string checks both.
				got.add((Looper.myLooper() == Looper.getMainLooper()) + " " + t);
			}
		});
		// An unknown method name under the API path is answered with HTTP 404, which must reach
		// onFailure as errorNo 404.
		new FinalHttp().post(CommonDatas.Http_URL_APISYS + "NoSuchMethod", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				got.add((Looper.myLooper() == Looper.getMainLooper()) + " " + errorNo);
			}
		});
		// The two requests may answer in either order, so the checks use contains and not a fixed
		// list.
		waitFor(() -> got.size() == 2);
		assertTrue(got.contains("true {\"code\":\"1\",\"reason\":\"\",\"data\":[]}"));
		assertTrue(got.contains("true 404"));
	}

	@Test
	public void timeUtilReadsTheServersDates() {
		// The year and the seconds are dropped, and a lowercase t between date and time is read
		// like a space.
		assertEquals("03-04 05:06", TimeUtil.getsdfData("2025-03-04 05:06:07"));
		assertEquals("03-04 05:06", TimeUtil.getsdfData("2025-03-04t05:06:07"));
		// The text "null" and the empty text both give "", while text that can't be read comes
		// back unchanged.
		assertEquals(Arrays.asList("", "", "abc"),
				Arrays.asList(TimeUtil.getsdfData("null"), TimeUtil.getsdfData(""), TimeUtil.getsdfData("abc")));
		// Date(0) prints in the default time zone, so no fixed text is expected. formatDateTime2
		// must equal characters 5 to 15 of the 19-character form, e.g. "1970-01-01 08:00:00" gives
		// "01-01 08:00".
		String now = TimeUtil.formatDateTime(new Date(0));
		assertEquals(19, now.length());
		assertEquals(now.substring(5, 16), TimeUtil.formatDateTime2(new Date(0)));
	}

	@Test
	public void distanceInMetresLongitudeFirst() {
		// The arguments are longitude then latitude for each point. The same point twice gives 0.
		assertEquals(0, AMapUtil.getDistance(116.397, 39.908, 116.397, 39.908), 0.001);
		// 111195 m is 6371000 × π / 180, one degree of arc on a sphere of radius 6371 km.
		assertEquals(111195, AMapUtil.getDistance(10, 60, 10, 61), 50); // one degree of latitude
		// Along a parallel the distance shrinks by cos(latitude). cos 60° is 0.5, so 111195 / 2 ≈
		// 55597.
		assertEquals(55597, AMapUtil.getDistance(10, 60, 11, 60), 50); // one degree of longitude at 60°
		assertEquals(1067000, AMapUtil.getDistance(116.397, 39.908, 121.473, 31.230), 3000); // Beijing-Shanghai
	}
}
