/*
 * Exercises the launcher's home tab against StubServer: the shop list with its paging and cache,
 * the slide banner's rotation over the activity lifecycle, location, search, categories, slides
 * and activity images that open shops, and the QR scanner's routing. start builds the main
 * activity and waits for 6 shop rows and 4 categories, the first page the server sends; shops,
 * grid, row and name read those views. Two tests point the jiandan.server system property at a
 * local HttpServer that delays its replies. tap and idleRealTime give touches and wall-clock
 * waits, and frame draws a QR code into a camera frame for the scanner.
 */
package com.SelriLio;

import static com.valvatix.jiandan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.AliPay.Activity_FistPage_Pay;
import com.PribeFen.Activity_My_NewStaff;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.valvatix.jiandan.Activity_Main_Page;
import com.valvatix.jiandan.R;
import com.zxing.demo.CaptureActivity;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The home tab's jobs, each from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	private final StubServer server = StubServer.startForApp();

	@After
	public void stop() {
		server.stop();
	}

	private static Activity_Main_Page start() {
		Activity_Main_Page main = Robolectric.buildActivity(Activity_Main_Page.class).setup().get();
		// 6 and 4 are the sizes of the first page of shops and of the category grid; later steps
		// read rows on the assumption that both are in.
		waitFor(() -> shops(main).getCount() == 6 && grid(main).getCount() == 4);
		return main;
	}

	private static ListView shops(Activity a) {
		return (ListView) a.findViewById(R.id.fragment_first_page_listview);
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.fragment_first_page_GridView_classify);
	}

	private static String row(ListView list, int i, int id) {
		// Builds a fresh row view from the adapter rather than reading a child, so rows off screen
		// can be read too.
		return text(list.getAdapter().getView(i, null, list), id);
	}

	private static String name(ListView list, int i) {
		return row(list, i, R.id.public_shop_list_text_name);
	}

	@Test
	public void homeListsFromServerThenCachePullDownReloadsPullUpAppends() {
		Activity_Main_Page main = start();
		ListView shops = shops(main);
		// With no device position the first row shows the too-far text instead of a distance.
		assertEquals("距离太远", row(shops, 0, R.id.public_shop_list_text_distance));
		assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.fragment_first_page_viewFlipper)).getAdapter().getCount());
		assertEquals("休闲娱乐", texts(grid(main).getChildAt(1)).trim());
		// A negative pull is an upward pull that appends a page, and a positive one pulls down and
		// reloads page 1: the count goes 6 to 12, back to 6, then 12 and 15, and a fourth upward
		// pull reports the bottom with 15 unchanged.
		pull(main.findViewById(R.id.fragment_first_page_pullto), -300);
		waitFor(() -> shops.getCount() == 12);
		pull(main.findViewById(R.id.fragment_first_page_pullto), 300);
		waitFor(() -> shops.getCount() == 6);
		for (int count : new int[] { 12, 15 }) {
			pull(main.findViewById(R.id.fragment_first_page_pullto), -300);
			waitFor(() -> shops.getCount() == count);
		}
		pull(main.findViewById(R.id.fragment_first_page_pullto), -300);
		waitForToast("已经到底了");
		assertEquals(15, shops.getCount());

		// the next start shows the cached first page
		server.stop();
		// With the server stopped, a new activity still shows 6 shops and 4 categories right after
		// setup, so they come from the cache the previous run wrote.
		Activity_Main_Page again = Robolectric.buildActivity(Activity_Main_Page.class).setup().get();
		assertEquals(6, shops(again).getCount());
		assertEquals(4, grid(again).getCount());
		// offline, the cached category and slide still open theirs; the load empties the rows, leaving none to tap
		View first = shops(again).getChildAt(0);
		// first was taken before this second of real time, so its bounds still mark where the
		// first row stood once the offline load has run.
		idleRealTime(1000);
		// Tapping category 0 offline still opens its list with the name 美食.
		grid(again).performItemClick(null, 0, 0);
		assertEquals("美食", shadowOf(again).getNextStartedActivity().getStringExtra("name"));
		android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) again.findViewById(R.id.fragment_first_page_viewFlipper);
		slides.setCurrentItem(1);
		// A tap on slide 1 opens shop 2.
		tap(slides, 50, 50);
		toShop(again, "2");
		// Tapping where the first row was starts nothing, as asserted after a further wait.
		tap(shops(again), first.getLeft() + 10, first.getTop() + 10);
		idleRealTime(500);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	private static void idleRealTime(long ms) {
		// Waits on wall-clock time, not the Robolectric clock, so server threads and delayed
		// replies get real time to run.
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart, which the view takes as a tap rather
		// than a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void slowRepliesNeitherFreezeTheHomeNorCrashItOnceLeft() throws Exception {
		// Counts finished replies, so the test can wait for all four home requests to end after
		// the activity is gone.
		AtomicInteger answered = new AtomicInteger();
		// Port 0 lets the system pick a free loopback port.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", ex -> { // the stand-in's replies three seconds late, the shop list's empty
			byte[] body = new byte[0];
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			// Every path except the shop list is forwarded to StubServer after the delay, so
			// slides and categories still get real bodies; /business/lists gets an empty body.
			if (!ex.getRequestURI().getPath().equals("/business/lists")) {
				// The path's leading slash is dropped because server.url() is used as a base that
				// the path is appended to.
				HttpURLConnection to = (HttpURLConnection) new URL(server.url() + ex.getRequestURI().getPath().substring(1)).openConnection();
				to.setDoOutput(true);
				to.getOutputStream().write(ex.getRequestBody().readAllBytes());
				body = to.getInputStream().readAllBytes();
			}
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
			answered.incrementAndGet();
		});
		// A cached pool lets the four delayed requests sleep side by side instead of one after
		// another.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.start();
		// Points the app's requests at the slow server.
		System.setProperty("jiandan.server", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
		try {
			// crashes runs the block and gathers failures under com.SelriLio; the result must
			// print as [], an empty list.
			assertEquals("[]", crashes("com.SelriLio", () -> {
				ActivityController<Activity_Main_Page> c = Robolectric.buildActivity(Activity_Main_Page.class).setup();
				long t = System.currentTimeMillis();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the first load starts
				// Under 2500 ms, well below the 3000 ms reply delay, shows that setup and the
				// first idle did not block on a reply.
				assertTrue(System.currentTimeMillis() - t < 2500); // without waiting for the slides
				c.pause().stop().destroy(); // the app is left before the replies come
				// The replies then reach a destroyed activity, and the extra half second gives
				// their callbacks time to run.
				waitFor(() -> answered.get() == 4);
				idleRealTime(500);
			}).toString());
		} finally {
			// Stopped in finally, so the port is freed even when an assertion fails.
			slow.stop(0);
		}
	}

	@Test
	public void leavingTheAppStopsTheSlideRotation() {
		ActivityController<Activity_Main_Page> c = Robolectric.buildActivity(Activity_Main_Page.class).setup();
		Activity_Main_Page main = c.get();
		android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) main.findViewById(R.id.fragment_first_page_viewFlipper);
		// Waits until banner, list, grid and the fourth activity image are all loaded, so no late
		// load moves the banner after destroy.
		waitFor(() -> slides.getAdapter().getCount() == 3 && shops(main).getCount() == 6 && grid(main).getCount() == 4
				&& ((android.widget.ImageView) main.findViewById(R.id.fragment_first_page_image_activity4)).getDrawable() != null);
		c.pause().stop().destroy();
		// Read after destroy; 6500 ms is longer than one rotation step, so an unchanged index
		// shows that the rotation stopped.
		int shown = slides.getCurrentItem();
		idleRealTime(6500); // a turn of the rotation
		assertEquals(shown, slides.getCurrentItem());
	}

	@Test
	public void locationShowsCitySavesItAndGoesWithTheNextShopRequest() {
		// A position in Chongqing; the shop distances below are measured from it.
		placeDevice(29.5566, 106.5705, "重庆市");
		Activity_Main_Page main = start();
		SharedPreferences user = app().getSharedPreferences("USER", 0);
		waitFor(() -> "重庆市".equals(user.getString("city", null)));
		assertEquals("重庆市", text(main, R.id.fragment_first_page_textview_city));
		assertEquals("29.5566", user.getString("latitude", null));
		assertEquals("106.5705", user.getString("longitude", null));
		ListView shops = shops(main);
		// Pulling down reloads with the saved coordinates, and 老街小面 then comes first.
		pull(main.findViewById(R.id.fragment_first_page_pullto), 300);
		waitFor(() -> !shops.getAdapter().isEmpty() && name(shops, 0).equals("老街小面")); // emptied until the reply
		// Distances under a kilometre show in M and larger ones in km with two decimals: 0 M, 666
		// M, 1.77 km.
		assertEquals("0 M", row(shops, 0, R.id.public_shop_list_text_distance));
		assertEquals("666 M", row(shops, 1, R.id.public_shop_list_text_distance));
		assertEquals("1.77 km", row(shops, 2, R.id.public_shop_list_text_distance));
	}

	@Test
	public void searchNeedsTextThenPagesByTenAndOpensTheShop() {
		Activity_Main_Page main = Robolectric.buildActivity(Activity_Main_Page.class).setup().get();
		// With an empty field the search only shows a prompt and starts nothing.
		main.findViewById(R.id.fragment_first_page_imageview_find).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		((EditText) main.findViewById(R.id.fragment_first_page_edittext_find)).setText(" 重庆 ");
		// Text padded with spaces still searches: the first page holds 10 results and one upward
		// pull adds the last 2.
		Activity_FistPage_Find find = open(main, R.id.fragment_first_page_imageview_find);
		ListView list = (ListView) find.findViewById(R.id.Activity_FistPage_Find_listview);
		waitFor(() -> list.getCount() == 10);
		pull(find.findViewById(R.id.Activity_FistPage_Find_pullto), -300);
		waitFor(() -> list.getCount() == 12);
		pull(find.findViewById(R.id.Activity_FistPage_Find_pullto), -300);
		waitForToast("已经到底了");
		// Tapping row 11, the last, opens the shop whose id that adapter item holds.
		list.performItemClick(null, 11, 11);
		toShop(find, ((java.util.Map<?, ?>) list.getAdapter().getItem(11)).get("id").toString());
	}

	@Test
	public void categoryOpensTheShopsOfTheCitysAreasByAreaAndSort() {
		// A position in Chengdu makes the category screen offer that city's three areas.
		placeDevice(30.6575, 104.0805, "成都市");
		Activity_Main_Page main = start();
		waitFor(() -> app().getSharedPreferences("USER", 0).contains("city"));
		grid(main).performItemClick(null, 0, 0);
		Activity_FistPage_classify classify = follow(main);
		assertTrue(texts(classify.findViewById(R.id.Activity_FistPage_classify_include)).contains("美食"));
		Spinner area = (Spinner) classify.findViewById(R.id.Activity_FistPage_classify_spinner_distance);
		Spinner sort = (Spinner) classify.findViewById(R.id.Activity_FistPage_classify_spinner_intelligence);
		ListView list = (ListView) classify.findViewById(R.id.Activity_FistPage_classify_listview);
		waitFor(() -> area.getCount() == 3);
		// The first area is selected by default, and the list shows its two shops in this
		// category.
		assertEquals("锦江区", area.getSelectedItem());
		waitFor(() -> list.getCount() == 2 && name(list, 0).equals("太古里火锅"));
		// Sort index 2 puts 春熙路串串 first.
		sort.setSelection(2);
		waitFor(() -> name(list, 0).equals("春熙路串串"));
		pull(classify.findViewById(R.id.Activity_FistPage_classify_pullto), -300);
		waitForToast("已经到底了");
		sort.setSelection(3); // a new sort after a pull up shows page 1 alone
		waitFor(() -> name(list, 0).equals("太古里火锅"));
		assertEquals(2, list.getCount());
		area.setSelection(1); // 青羊区: none of the category
		waitFor(() -> list.getCount() == 0);
		// Area 2 holds one shop; tapping it opens shop 14.
		area.setSelection(2);
		waitFor(() -> list.getCount() == 1 && name(list, 0).equals("武侯祠小吃"));
		list.performItemClick(null, 0, 0);
		toShop(classify, "14");
		HttpServer down = errorPages(); // an error page in place of the list
		// A pull down while the error page answers keeps the one row on screen and shows the
		// network-failure toast.
		pull(classify.findViewById(R.id.Activity_FistPage_classify_pullto), 300);
		waitForToast("网络连接失败");
		assertEquals(1, list.getCount());
		down.stop(0);
	}

	@Test
	public void slideActivityImageAndShopRowOpenTheirShop() {
		Activity_Main_Page main = start();
		android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) main.findViewById(R.id.fragment_first_page_viewFlipper);
		// Waits for the second activity image, so slides and images have loaded before they are
		// tapped.
		waitFor(() -> ((android.widget.ImageView) main.findViewById(R.id.fragment_first_page_image_activity2)).getDrawable() != null);
		slides.setCurrentItem(2);
		long t = SystemClock.uptimeMillis();
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// The up lands 2 pixels right of the down, a small move still taken as a tap on slide 2,
		// which opens shop 10.
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 52, 50, 0));
		toShop(main, "10");
		main.findViewById(R.id.fragment_first_page_image_activity2).performClick();
		toShop(main, "5");
		// Row 3's shop id is read back from its adapter item rather than fixed in the test.
		shops(main).performItemClick(null, 3, 3);
		toShop(main, ((java.util.Map<?, ?>) shops(main).getAdapter().getItem(3)).get("id").toString());
	}

	private static byte[] frame(String text) throws Exception {
		// An NV21 frame of 640x480 holds one luma byte per pixel plus half as many chroma bytes,
		// 640*480*3/2 = 460800; filled with 255, the luma plane is white.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				// The 400x400 code is drawn into the luma plane at column offset 120 and row
				// offset 40, which centres it: (640-400)/2 = 120 and (480-400)/2 = 40; dark
				// modules become 0.
				nv21[(y + 40) * 640 + x + 120] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}

	@Test
	public void scanReturnsTheCodeAndTheTabRoutesIt() throws Exception {
		logIn("1");
		Activity_Main_Page main = Robolectric.buildActivity(Activity_Main_Page.class).setup().get();
		CaptureActivity capture = open(main, R.id.fragment_first_page_imageview_scan);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// surfaceCreated is fired by hand on every registered callback, so the capture screen sets
		// up its camera.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// The camera is read from the activity's field named camera, so its shadow can be fed
		// preview frames.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]); // no code in sight: keeps scanning
		assertFalse(capture.isFinishing());
		// A frame carrying a pay code for business 3 makes capture finish; its result is then
		// delivered to main by hand.
		shadowOf(camera).invokePreviewCallback(frame("{\"type\":\"pay\",\"waiter_id\":\"0\",\"business_id\":\"3\"}"));
		assertTrue(capture.isFinishing());
		// receiveResult hands capture's result code and intent to main, the way a finished
		// activity's result would come back.
		shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		toShop(main, "3");
		CaptureActivity cancelled = open(main, R.id.fragment_first_page_imageview_scan);
		// Cancelling finishes the scanner with a result that starts nothing.
		cancelled.findViewById(R.id.btn_cancel_scan).performClick();
		assertTrue(cancelled.isFinishing());
		shadowOf(main).receiveResult(cancelled.getIntent(), shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		// The home fragment is found by the tag a FragmentPagerAdapter gives page 0, which is
		// built from the pager id.
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_main_page_viewPager + ":0");
		// Results are fed straight into the fragment: a pay code opens the pay screen with its
		// waiter id, and a waiter code opens the new-staff screen.
		home.onActivityResult(0, 0, new Intent().putExtra("result", "{\"type\":\"pay\",\"waiter_id\":\"2\",\"business_id\":\"1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Activity_FistPage_Pay pay = follow(main);
		assertEquals("2", pay.getIntent().getStringExtra("waiter_id"));
		home.onActivityResult(0, 0, new Intent().putExtra("result", "{\"type\":\"waiter\",\"business_id\":\"1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity_My_NewStaff.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// JSON without a type, broken JSON and a plain URL each give the unusable-code toast; the
		// text doubles as the assertion message to show which case failed.
		for (String text : new String[] { "{\"business_id\":\"1\"}", "{type", "http://example.com/" }) {
			ShadowToast.reset();
			home.onActivityResult(0, 0, new Intent().putExtra("result", text));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(text, "该二维码不可用", ShadowToast.getTextOfLatestToast());
		}
	}
}
