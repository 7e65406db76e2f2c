/*
 * Covers the shop page reached from a home-tab row: details, images, comment averages, favourites,
 * share, call, navigation and failure toasts, plus the title of the add-pay screen. tapShop gives
 * the device a Chongqing position and starts the launcher once so the position is saved. It then
 * starts the launcher again so the list is requested with those coordinates, and taps the row
 * whose adapter item has the given id. openShop also waits for the shop name. Several tests swap
 * the server for error pages or for a delayed HttpServer, through errorPages or the jiandan.server
 * property, to check what each request does on failure.
 */
package com.SelriLio;

import static com.valvatix.jiandan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.Tool.BNavigatorActivity;
import com.Tool.My_HttpEntity;
import com.Tool.My_ViewPager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.tencent.mm.sdk.openapi.WXIntents;
import com.valvatix.jiandan.Activity_Main_Page;
import com.valvatix.jiandan.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.json.JSONArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	private final StubServer server = StubServer.startForApp();

	@After
	public void stop() {
		server.stop();
	}

	/** The launcher's home tab (on a start after the one that took the device's fix), a tap on the shop's row. */
	public static Activity_Shop_Comment openShop(String id) {
		Activity_Shop_Comment shop = tapShop(id).get();
		waitFor(() -> text(shop, R.id.Activity_Shop_details_text_shop_name).length() > 0);
		return shop;
	}

	/** As openShop, without waiting for the shop's answer. */
	private static ActivityController<Activity_Shop_Comment> tapShop(String id) {
		placeDevice(29.5630, 106.5516, "重庆市");
		// This first launcher only stores the position; its activity is not kept.
		Robolectric.buildActivity(Activity_Main_Page.class).setup();
		waitFor(() -> app().getSharedPreferences("USER", 0).contains("latitude"));
		Activity_Main_Page main = Robolectric.buildActivity(Activity_Main_Page.class).setup().get();
		ListView shops = (ListView) main.findViewById(R.id.fragment_first_page_listview);
		// Rows arrive asynchronously, so the test waits until the id appears before looking it up
		// again.
		waitFor(() -> row(shops, id) >= 0);
		int at = row(shops, id);
		// Passes the row's view and index as a real tap would, so the list's listener gets that
		// shop's position.
		shops.performItemClick(shops.getChildAt(at), at, at);
		return followController(main);
	}

	private static int row(ListView list, String id) {
		// A linear scan over the adapter's map items, comparing id strings; it returns -1 when
		// nothing matches or the list is empty.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (id.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("id"))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void shopPageShowsDetailsCommentsAndAverages() {
		Activity_Shop_Comment shop = openShop("1");
		ListView comments = (ListView) shop.findViewById(R.id.Activity_Shop_details_listview);
		// The comments adapter is set only once their reply is in, so waiting for it keeps the
		// count check from racing.
		waitFor(() -> comments.getAdapter() != null);
		assertEquals("老街小面", text(shop, R.id.Activity_Shop_details_text_shop_name));
		assertEquals("重庆市渝中区民族路12号", text(shop, R.id.Activity_Shop_details_text_shop_address));
		assertEquals("07:00-21:00", text(shop, R.id.Activity_Shop_details_tv_time));
		assertEquals("消费满30元返现10%", text(shop, R.id.Activity_Shop_details_tv_activity));
		assertEquals(3, ((My_ViewPager) shop.findViewById(R.id.Activity_Shop_details_viewpager)).getAdapter().getCount());
		// Overall, surroundings and service averages for shop 1, shown to one decimal.
		assertEquals("4.3", text(shop, R.id.Activity_Shop_details_text_all_evaluate));
		assertEquals("3.7", text(shop, R.id.Activity_Shop_details_text_surroundings_evaluate));
		assertEquals("4.7", text(shop, R.id.Activity_Shop_details_text_server_evaluate));
		assertEquals(3, comments.getAdapter().getCount());
		View newest = comments.getAdapter().getView(0, null, comments);
		assertEquals("味道不错，就是排队久。", text(newest, R.id.public_shop_comment_text_comment));
		Map<?, ?> second = (Map<?, ?>) comments.getAdapter().getItem(1); // each row its own scores
		// Scores are stored as floats on each row's map, so they compare with 4f and 5f, not with
		// ints.
		assertEquals(4f, second.get("environmental"));
		assertEquals(5f, second.get("service"));
	}

	@Test
	public void shopPageSaysAnErrorPageFailedResumesWithoutWaitingAndStopsItsBannerWhenClosed() throws Exception {
		ActivityController<Activity_Shop_Comment> c = tapShop("1");
		waitFor(() -> text(c.get(), R.id.Activity_Shop_details_text_shop_name).length() > 0);
		HttpServer errors = errorPages(); // an error page in reply: one toast a request, as with no reply
		ShadowToast.reset();
		c.pause().resume();
		// Resume asks again for details, comments and favourite state, so three failed requests
		// give three toasts.
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		errors.stop(0);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());

		CountDownLatch reply = new CountDownLatch(1);
		AtomicInteger answered = new AtomicInteger();
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", ex -> { // a slow network: no answer until the test lets it come
			try {
				// Holds each request for up to 5 s until the latch is released, then answers every
				// request with a not-found reply.
				reply.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] b = "{\"APISTATUS\":400,\"APIDATA\":\"\",\"APIDES\":\"商家不存在\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
			answered.incrementAndGet();
		});
		slow.start();
		System.setProperty("jiandan.server", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
		c.pause().resume();
		// Resume returns before any reply, shown by answered still being 0 while the handler
		// blocks.
		assertEquals(0, answered.get());
		reply.countDown();
		// Releasing the latch lets all three held requests finish.
		waitFor(() -> answered.get() == 3);
		slow.stop(0);

		My_ViewPager banner = (My_ViewPager) c.get().findViewById(R.id.Activity_Shop_details_viewpager);
		// Read before destroy; after more than one banner interval the index must be the same.
		int at = banner.getCurrentItem();
		c.pause().stop().destroy();
		long turned = System.currentTimeMillis() + 7000; // the banner turns every 6 s
		waitFor(() -> System.currentTimeMillis() > turned);
		assertEquals(at, banner.getCurrentItem());
	}

	@Test
	public void favouriteIsTickedTickingAddsItAndUntickingRemovesIt() {
		logIn("1");
		CheckBox favourite = (CheckBox) openShop("2").findViewById(R.id.Activity_Shop_details_image_collect);
		// Shop 2 starts as a favourite of member 1, so the box ticks once its check reply is in.
		waitFor(favourite::isChecked);
		favourite.performClick(); // unticking removes the favourite
		// The request body is a flat array of alternating names and values: member_id 1,
		// business_id 2.
		JSONArray check2 = JSONArray.fromObject(new String[] { "member_id", "1", "business_id", "2" });
		// Asks the server directly through My_HttpEntity.Connect: status 400 from collection/check
		// means shop 2 is no longer a favourite, and 200 below means shop 1 now is.
		waitFor(() -> new My_HttpEntity().Connect("collection/check", check2).contains("\"APISTATUS\":400"));
		Activity_Shop_Comment shop = openShop("1");
		favourite = (CheckBox) shop.findViewById(R.id.Activity_Shop_details_image_collect);
		assertFalse(favourite.isChecked());
		favourite.performClick();
		JSONArray check = JSONArray.fromObject(new String[] { "member_id", "1", "business_id", "1" });
		waitFor(() -> new My_HttpEntity().Connect("collection/check", check).contains("\"APISTATUS\":200"));

		app().getSharedPreferences("USER", 0).edit().remove("id").commit(); // logged out: the server's refusal shows
		favourite = (CheckBox) openShop("1").findViewById(R.id.Activity_Shop_details_image_collect);
		favourite.performClick();
		waitForToast("请先登录");

		server.stop(); // no reply: the page says so and stays, on the home tab's cached rows
		ShadowToast.reset();
		shop = tapShop("1").get();
		waitFor(() -> ShadowToast.shownToastCount() == 3); // one a request: details, comments, favourite
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertFalse(shop.isFinishing());
	}

	@Test
	public void shareSendsWeChatTextAndCallDials() {
		Activity_Shop_Comment shop = openShop("1");
		shop.findViewById(R.id.Activity_Shop_Comment_image_share).performClick();
		// The share intent is read from the application's shadow rather than the activity's.
		Intent wechat = shadowOf(shop.getApplication()).getNextStartedActivity();
		assertEquals(WXIntents.WECHAT_PACKAGE, wechat.getComponent().getPackageName());
		assertEquals("分享到微信!!!", wechat.getStringExtra(WXIntents.EXTRA_TEXT));
		shop.findViewById(R.id.Activity_Shop_details_play_phone).performClick();
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The shop's number opens the dialler through ACTION_DIAL; nothing is called.
		assertEquals("tel:023-63000001", dial.getDataString());
	}

	@Test
	public void navigationShowsOwnPlaceAndGuides() {
		Activity_Shop_Comment shop = openShop("1");
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The position placed by tapShop is kept so it can be put back after the no-position case.
		Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // no fix yet: navigate says so and stays
		Activity_Shop_Navigation early = open(shop, R.id.Activity_Shop_details_linear_navigation);
		assertEquals("暂未获取到当前位置", click(early, R.id.navi));
		assertFalse(early.isFinishing());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Activity_Shop_Navigation map = open(shop, R.id.Activity_Shop_details_linear_navigation);
		// The map view's text shows the own position cut to two decimals.
		waitFor(() -> text(map, R.id.bmapView).equals("我的位置 29.56,106.55"));
		map.findViewById(R.id.navi).performClick();
		assertTrue(map.isFinishing());
		BNavigatorActivity guidance = follow(map);
		View view = guidance.getWindow().getDecorView();
		// Guidance starts from the full position at five decimals and heads for a destination
		// beginning 29.56; the decor view's text doubles as the failure message.
		assertTrue(texts(view), texts(view).startsWith("当前位置 (29.56300,106.55160) → 目的地 (29.56"));
		guidance.onBackPressed();
		assertTrue(guidance.isFinishing());
		// Back leaves guidance and leaves the route-guide state machine with no current state.
		assertNull(RouteGuideFSM.getInstance().getCurrentState());
	}

	@Test
	public void noCommentsLeaveAveragesAndNoPhoneToastsBeforeLoading() {
		// Started directly with shop id 3 and only created, so the phone button is tapped before
		// any details load.
		Intent intent = new Intent(app(), Activity_Shop_Comment.class).putExtra("shop_id", "3");
		org.robolectric.android.controller.ActivityController<Activity_Shop_Comment> c = Robolectric
				.buildActivity(Activity_Shop_Comment.class, intent).create();
		Activity_Shop_Comment shop = c.get();
		shop.findViewById(R.id.Activity_Shop_details_play_phone).performClick();
		// With no phone number loaded yet, the tap only toasts and dials nothing.
		assertEquals("暂无商家电话", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shop).getNextStartedActivity());
		c.start().resume();
		waitFor(() -> text(shop, R.id.Activity_Shop_details_text_shop_name).equals("磁器口麻花"));
		long settled = System.currentTimeMillis() + 500; // the comments' answer comes on its own thread
		waitFor(() -> System.currentTimeMillis() > settled);
		// Shop 3 has no comments, so the averages stay empty and the comments list never gets an
		// adapter.
		assertEquals("", text(shop, R.id.Activity_Shop_details_text_all_evaluate));
		assertEquals("", text(shop, R.id.Activity_Shop_details_text_server_evaluate));
		assertNull(((ListView) shop.findViewById(R.id.Activity_Shop_details_listview)).getAdapter());
	}

	@Test
	public void addPayMoneyShowsTitleAndBackCloses() {
		// Built on its own, with no shop or server; the title's left image finishes it.
		Activity_Add_PayMoney pay = Robolectric.buildActivity(Activity_Add_PayMoney.class).setup().get();
		View title = pay.findViewById(R.id.Activity_Add_PayMoney_include);
		assertEquals("支付", text(title, R.id.include_tital_text_center));
		title.findViewById(R.id.include_tital_image_left).performClick();
		assertTrue(pay.isFinishing());
	}
}
