/*
 * Robolectric tests of the jiandan tab of the main page, run from app start against a local
 * StubServer with seeded members and orders. The "my jiandan" list starts empty, fills on a
 * pull-down, adds pages of ten on a pull-up, toasts at the end, and keeps its rows for the next
 * start. Its rows share to WeChat and open the evaluation screen. The "his jiandan" tab pages
 * through every member's orders the same way. Helpers find rows by order number and add orders
 * through My_HttpEntity without going through any screen.
 */
package com.Lorrotor;

import static com.valvatix.jiandan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.PribeFen.Activity_My_Evaluate_Set;
import com.Tool.My_HttpEntity;
import com.tencent.mm.sdk.openapi.WXIntents;
import com.valvatix.jiandan.Activity_Main_Page;
import com.valvatix.jiandan.Activity_User_Login;
import com.valvatix.jiandan.R;

import net.sf.json.JSONArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

/** Jobs 16-18: the jiandan tab from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JiandanJobsTest {
	/**
	 * Each test gets its own server, started when the test instance is built and shut down in
	 * stop().
	 */
	private final StubServer server = StubServer.startForApp();

	@After
	public void stop() {
		server.stop();
	}

	private static ListView list(Activity main, int id) {
		return (ListView) main.findViewById(id);
	}

	/** The row view of the list entry whose order number (my jiandan) is given. */
	private static View myRow(ListView list, String orderNumber) {
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built from the adapter rather than read from the list's children, so
			// rows that are off screen are found too.
			View row = list.getAdapter().getView(i, null, list);
			if (orderNumber.equals(text(row, R.id.public_my_jiandan_list_textview_order_number))) {
				return row;
			}
		}
		// Putting the number in the failure message shows which order was expected.
		throw new AssertionError("no row " + orderNumber);
	}

	private static ListView pullMyOrders(Activity_Main_Page main) {
		ListView list = list(main, R.id.fragment_jiandan_my_jiandan_listview);
		// A positive distance drags down to refresh, and a negative one, as used below, pulls up
		// for the next page.
		pull(main.findViewById(R.id.fragment_jiandan_my_jiandan_pullto), 800);
		// Member 1 has three orders on the server, so the wait ends once the pull has loaded all
		// of them.
		waitFor(() -> list.getCount() == 3);
		return list;
	}

	/** The member pays count more orders at shop 3 (the pay screen's request). */
	private static void placeOrders(String member, int count) {
		for (int i = 0; i < count; i++) {
			// Each call adds one 9.00 order at business 3, paid fully with no balance and pay_type
			// "1"; the array lists keys and values in turn.
			new My_HttpEntity().Connect("order/apply", JSONArray.fromObject(new String[] { "member_id", member,
					"business_id", "3", "amount", "9.00", "pay_balance", "0", "pay_amount", "9.00", "pay_type", "1" }));
		}
	}

	@Test
	public void myJiandanPullShowsOrdersWithProgressAndCachesThem() {
		logIn("1");
		Activity_Main_Page main = startJiandan();
		ListView list = list(main, R.id.fragment_jiandan_my_jiandan_listview);
		// On a first start nothing is cached, so the list is empty before any pull.
		assertEquals(0, list.getAdapter().getCount());
		pullMyOrders(main);
		View row = myRow(list, "202403011230010001");
		assertEquals("50.00", text(row, R.id.public_my_jiandan_list_textview_money));
		assertEquals("2024-03-01", text(row, R.id.public_my_jiandan_list_textview_time));
		// The percentage label and the bar's progress must show the same share.
		assertEquals("25%", text(row, R.id.public_my_jiandan_list_textview_ProgressBar));
		assertEquals(25, ((ProgressBar) row.findViewById(R.id.public_my_jiandan_ProgressBar)).getProgress());
		assertEquals("老街小面", text(row, R.id.public_my_jiandan_list_textview_name));
		ImageView logo = (ImageView) row.findViewById(R.id.public_my_jiandan_list_imageview_logo);
		// The logo loads after the row is built, so the test waits for a drawable instead of
		// checking it at once.
		waitFor(() -> logo.getDrawable() != null);

		// a second start shows the cached rows before any pull
		Activity_Main_Page again = startJiandan();
		ListView cached = list(again, R.id.fragment_jiandan_my_jiandan_listview);
		// A count of 3 shows that the whole loaded page was kept, not only the row checked below.
		waitFor(() -> cached.getCount() == 3);
		assertEquals("50.00", text(myRow(cached, "202403011230010001"), R.id.public_my_jiandan_list_textview_money));
	}

	@Test
	public void aLargeCashBackShowsItsShare() {
		logIn("3");
		Activity_Main_Page main = startJiandan();
		ListView list = list(main, R.id.fragment_jiandan_my_jiandan_listview);
		pull(main.findViewById(R.id.fragment_jiandan_my_jiandan_pullto), 800);
		waitFor(() -> list.getCount() == 2);
		View row = myRow(list, "202402201200000006"); // 2400.00 back of 8000.00
		// 2400.00 / 8000.00 = 0.30, shown as "30%" and as progress 30 on the bar.
		assertEquals("30%", text(row, R.id.public_my_jiandan_list_textview_ProgressBar));
		assertEquals(30, ((ProgressBar) row.findViewById(R.id.public_my_jiandan_ProgressBar)).getProgress());
	}

	@Test
	public void myJiandanPullsNeedALoginAndPullUpAppendsUntilTheEnd() {
		Activity_Main_Page main = startJiandan();
		pull(main.findViewById(R.id.fragment_jiandan_my_jiandan_pullto), 800);
		// Logged out, a pull only toasts the login prompt.
		waitForToast("请先登陆");

		logIn("1");
		// Member 1's three seeded orders plus the 8 placed here make the 11.
		placeOrders("1", 8); // 11 orders: a page of 10 and one of 1
		ListView list = list(main, R.id.fragment_jiandan_my_jiandan_listview);
		// The same activity is pulled again after logging in, so the login is read when the pull
		// happens, not when the tab is built.
		pull(main.findViewById(R.id.fragment_jiandan_my_jiandan_pullto), 800);
		waitFor(() -> list.getCount() == 10);
		pull(main.findViewById(R.id.fragment_jiandan_my_jiandan_pullto), -800);
		waitFor(() -> list.getCount() == 11);
		// The appended row at index 10 holds a seeded 50.00 order, so the nine-yuan orders placed
		// above fill the first page ahead of it.
		assertEquals("50.00", text(list.getAdapter().getView(10, null, list), R.id.public_my_jiandan_list_textview_money));
		pull(main.findViewById(R.id.fragment_jiandan_my_jiandan_pullto), -800);
		waitForToast("已经到底了");
		// Hitting the end only toasts; the 11 rows already shown stay.
		assertEquals(11, list.getCount());
	}

	@Test
	public void theEndOfMyJiandanIsToldWhenTheReplyComesAfterASwitchToHisJiandan() {
		logIn("1");
		Activity_Main_Page main = startJiandan();
		ListView list = list(main, R.id.fragment_jiandan_my_jiandan_listview);
		pull(main.findViewById(R.id.fragment_jiandan_my_jiandan_pullto), 800);
		waitFor(() -> list.getCount() == 3);
		pull(main.findViewById(R.id.fragment_jiandan_my_jiandan_pullto), -800);
		// The pull-up reply comes after the switch to his jiandan, and the end toast must still
		// appear even though the my-jiandan list is no longer shown.
		main.findViewById(R.id.fragment_secend_page_radiobutton_his_jiandan).performClick();
		waitForToast("已经到底了");
	}

	@Test
	public void aRowSharesAndEvaluatesAndTheEvaluationShowsUnderMyEvaluations() {
		logIn("1");
		Activity_Main_Page main = startJiandan();
		View row = myRow(pullMyOrders(main), "202403101530000002");

		// Share hands off to the WeChat app with a fixed text.
		row.findViewById(R.id.public_my_jiandan_list_textview_share).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(WXIntents.WECHAT_PACKAGE, share.getComponent().getPackageName());
		assertEquals("分享到微信!!!", share.getStringExtra(WXIntents.EXTRA_TEXT));

		row.findViewById(R.id.public_my_jiandan_list_textview_do_evaluate).performClick();
		// follow(main) gives the activity that main started next, here the evaluation screen
		// filled with the tapped order's shop and amount.
		Activity_My_Evaluate_Set set = follow(main);
		assertEquals("山城火锅", text(set, R.id.Activity_My_Set_Evaluate_textview_name));
		assertEquals("120.00", text(set, R.id.Activity_My_Set_Evaluate_textview_money));
		ImageView logo = (ImageView) set.findViewById(R.id.Activity_My_Set_Evaluate_imageview_logo);
		waitFor(() -> logo.getDrawable() != null);
		((RatingBar) set.findViewById(R.id.Activity_My_Set_Evaluate_ratingBar_all)).setRating(4);
		((RatingBar) set.findViewById(R.id.Activity_My_Set_Evaluate_ratingBar_environment)).setRating(3);
		((RatingBar) set.findViewById(R.id.Activity_My_Set_Evaluate_ratingBar_server)).setRating(5);
		((TextView) set.findViewById(R.id.Activity_My_Set_Evaluate_edittext_talk)).setText("味道不错");
		// Submitting the three ratings and the text finishes the screen and toasts success.
		set.findViewById(R.id.Activity_My_Set_Evaluate_button_suer).performClick();
		waitFor(set::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.activity_main_page_radioButton_thirdlyPage).performClick();
		Activity check = open(main, R.id.fragment_self_center_linear_evaluate);
		ListView evaluations = list(check, R.id.Activity_My_Check_Evaluate_jiandan_listview);
		// Member 1 now has two evaluations: the one seeded before and this one, which is listed
		// first with the overall rating of 4 given above.
		waitFor(() -> evaluations.getCount() == 2);
		View evaluation = evaluations.getAdapter().getView(0, null, evaluations);
		assertEquals("2", text(evaluation, R.id.public_check_evaluate_listview_textview_order_number));
		assertEquals(4f, ((RatingBar) evaluation.findViewById(R.id.public_check_evaluate_ratingbar_textview_money)).getRating(), 0);
	}

	@Test
	public void anEvaluatedOrderIsRefusedAndALoggedOutMemberIsSentToLogin() {
		logIn("1");
		Activity_Main_Page main = startJiandan();
		// The server already has an evaluation for this order, so the submit is refused with a
		// toast and the screen stays open.
		myRow(pullMyOrders(main), "202403011230010001").findViewById(R.id.public_my_jiandan_list_textview_do_evaluate)
				.performClick();
		Activity_My_Evaluate_Set set = follow(main);
		((RatingBar) set.findViewById(R.id.Activity_My_Set_Evaluate_ratingBar_all)).setRating(2);
		((RatingBar) set.findViewById(R.id.Activity_My_Set_Evaluate_ratingBar_environment)).setRating(2);
		((RatingBar) set.findViewById(R.id.Activity_My_Set_Evaluate_ratingBar_server)).setRating(2);
		set.findViewById(R.id.Activity_My_Set_Evaluate_button_suer).performClick();
		waitForToast("评价失败（该订单已评价）");
		assertFalse(set.isFinishing());

		// Clearing the "USER" preferences logs the member out. The toast is read without waiting,
		// so the login check happens on the click itself, before any request.
		app().getSharedPreferences("USER", 0).edit().clear().commit();
		set.findViewById(R.id.Activity_My_Set_Evaluate_button_suer).performClick();
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity_User_Login.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hisJiandanTabPagesOthersOrdersAndCachesThem() {
		logIn("1");
		// The existing comment's 11 in all means six seeded orders plus these five from member 2;
		// this list shows every member's orders.
		placeOrders("2", 5); // 11 orders in all: a page of 10 and one of 1
		Activity_Main_Page main = startJiandan();
		main.findViewById(R.id.fragment_secend_page_radiobutton_his_jiandan).performClick();
		waitFor(() -> main.findViewById(R.id.fragment_jiandan_his_jiandanlistview) != null);
		// Switching tabs replaces the list views: the his list appears and the my list is taken
		// out of the view tree, so looking it up returns null.
		assertNull(main.findViewById(R.id.fragment_jiandan_my_jiandan_listview));
		ListView list = list(main, R.id.fragment_jiandan_his_jiandanlistview);
		// The second pull-down has to reset paging to the first page, otherwise the count would
		// not drop back to 10.
		for (int round = 0; round < 2; round++) { // pull down, pull up; again after the pages moved on
			pull(main.findViewById(R.id.fragment_jiandan_his_jiandan_pullto), 800);
			waitFor(() -> list.getCount() == 10);
			pull(main.findViewById(R.id.fragment_jiandan_his_jiandan_pullto), -800);
			waitFor(() -> list.getCount() == 11);
		}
		View order5 = list.getAdapter().getView(5, null, list);
		assertEquals("老街小面", text(order5, R.id.public_his_jiandan_list_text_shop_name));
		assertEquals("13800000004", text(order5, R.id.public_his_jiandan_list_text_phone));
		assertEquals("66.00", text(order5, R.id.public_his_jiandan_list_text_money));
		assertEquals("2024-04-08", text(order5, R.id.public_his_jiandan_list_text_time));
		// A further pull-up only toasts the end and keeps 11.
		pull(main.findViewById(R.id.fragment_jiandan_his_jiandan_pullto), -800);
		waitForToast("已经到底了");
		assertEquals(11, list.getCount());

		// back and forth between the tabs, his jiandan shows the cached first page
		main.findViewById(R.id.fragment_secend_page_radiobutton_my_jiandan).performClick();
		waitFor(() -> main.findViewById(R.id.fragment_jiandan_my_jiandan_listview) != null);
		main.findViewById(R.id.fragment_secend_page_radiobutton_his_jiandan).performClick();
		waitFor(() -> main.findViewById(R.id.fragment_jiandan_his_jiandanlistview) != null
				&& list(main, R.id.fragment_jiandan_his_jiandanlistview).getCount() == 10);
	}

	@Test
	public void hisJiandanPullOnAnErrorPageDoesNotCrash() {
		logIn("1");
		Activity_Main_Page main = startJiandan();
		main.findViewById(R.id.fragment_secend_page_radiobutton_his_jiandan).performClick();
		waitFor(() -> main.findViewById(R.id.fragment_jiandan_his_jiandanlistview) != null);
		// While errorPages() runs, requests are answered with error pages, and the pull must raise
		// nothing in com.Lorrotor code, so the list of failures prints as "[]".
		HttpServer errors = errorPages();
		try {
			assertEquals("[]", crashes("com.Lorrotor", () -> pull(main.findViewById(R.id.fragment_jiandan_his_jiandan_pullto), 800)).toString());
		} finally {
			// stop(0) closes the error server at once, even when the assertion fails.
			errors.stop(0);
		}
	}
}
