/*
 * Robolectric tests of the self-centre tab of the main page against a local StubServer. They cover
 * favourites with paging and deletion, the evaluation list, becoming a waiter by scanning a code,
 * the waiter's order pages, sending a suggestion, the call row, the balance holding through an
 * error reply, and every member row sending a logged-out user to login. selfCentre logs in when
 * given a member and waits for the balance text, so the tab's first request has answered before a
 * test starts.
 */
package com.PribeFen;

import static com.valvatix.jiandan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Tool.My_HttpEntity;
import com.tencent.mm.sdk.openapi.WXIntents;
import com.valvatix.jiandan.Activity_Main_Page;
import com.valvatix.jiandan.Activity_User_Login;
import com.valvatix.jiandan.R;
import com.zxing.demo.CaptureActivity;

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

/** Jobs 28-32 from the self-centre tab: favourites, evaluations, staff, suggestion, call; logged out. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
	private final StubServer server = StubServer.startForApp();

	@After
	public void stop() {
		server.stop();
	}

	private static Activity_Main_Page selfCentre(String member) {
		if (member != null) {
			logIn(member);
		}
		Activity_Main_Page a = startSelfCentre().get();
		waitFor(() -> text(a, R.id.fragment_self_center_textview_money).length() > 0);
		return a;
	}

	@Test
	public void favouritesPageOpenTheShopAndDeleteThenPageOn() {
		// Shops 3 to 13 add 11 favourites; together with the one member 1 already has, that makes
		// the 12.
		for (int shop = 3; shop <= 13; shop++) { // 12 favourites: two pages
			new My_HttpEntity().Connect("collection/apply",
					JSONArray.fromObject(new String[] { "member_id", "1", "business_id", String.valueOf(shop) }));
		}
		Activity_Main_Page a = selfCentre("1");
		Activity_My_collect collect = open(a, R.id.fragment_mayself_center_linear_collect);
		ListView list = (ListView) collect.findViewById(R.id.Activity_My_collect_listview);
		// Change notifications are counted so the test can wait for the screen's loads to settle,
		// not just for a row count.
		AtomicInteger loads = new AtomicInteger();
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				loads.incrementAndGet();
			}
		});
		// Waiting for the third notification means the second load of page 1 has landed before the
		// pull-up, so it cannot overwrite page 2.
		waitFor(() -> loads.get() == 3 && list.getCount() == 10); // onCreate clears, then loads page 1 twice
		pull(collect.findViewById(R.id.Activity_My_collect_pullto), -600);
		waitFor(() -> list.getCount() == 12);
		assertEquals("山城火锅", ((java.util.Map<?, ?>) list.getAdapter().getItem(11)).get("title"));

		tapRow(list, 0);
		// A row tap opens a dialog. Its negative button opens the shop, which toShop checks
		// against the first row's business_id.
		tapDialog(DialogInterface.BUTTON_NEGATIVE);
		String first = ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("business_id").toString();
		toShop(collect, first);
		tapRow(list, 0);
		// The neutral button deletes the favourite; the list then reloads page 1 with 10 rows and
		// a different first shop.
		tapDialog(DialogInterface.BUTTON_NEUTRAL);
		waitForToast("删除成功");
		waitFor(() -> list.getCount() == 10 && !first.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("business_id")));
		pull(collect.findViewById(R.id.Activity_My_collect_pullto), -600); // the next page after a delete
		// 11 favourites remain after the delete, so the next page adds exactly one row and a
		// further pull-up reaches the end.
		waitFor(() -> list.getCount() == 11);
		pull(collect.findViewById(R.id.Activity_My_collect_pullto), -600);
		waitForToast("已经到底了");
	}

	@Test
	public void evaluationsShowRowsOpenTheShopAndShare() {
		Activity_Main_Page a = selfCentre("1");
		Activity_My_Evaluate_Check check = open(a, R.id.fragment_self_center_linear_evaluate);
		ListView list = (ListView) check.findViewById(R.id.Activity_My_Check_Evaluate_jiandan_listview);
		waitFor(() -> list.getChildCount() == 1);
		pull(check.findViewById(R.id.Activity_My_Check_Evaluate_pullto), -600); // reloads the rows
		// After the reload, both the shown children and the adapter hold exactly one row, so
		// nothing was appended.
		waitFor(() -> list.getChildCount() == 1 && list.getAdapter().getCount() == 1);
		View row = list.getChildAt(0);
		ImageView logo = (ImageView) row.findViewById(R.id.public_check_evaluate_listview_imageview_logo);
		waitFor(() -> logo.getDrawable() != null);
		// The expected string lists the row's texts separated by newlines: the label, the order,
		// the date, the shop and the two action labels.
		assertEquals("订单号:\n1\n2024-03-01\n老街小面\n分享\n查看店铺\n", texts(row));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.public_check_evaluate_ratingbar_textview_money)).getRating(), 0);

		// The layout named do_evaluate opens shop "1", which toShop checks, and do_share hands off
		// to WeChat.
		click(row.findViewById(R.id.public_check_evaluate_listview_linear_do_evaluate));
		toShop(check, "1");
		click(row.findViewById(R.id.public_check_evaluate_listview_linear_do_share));
		Intent wx = shadowOf(check.getApplication()).getNextStartedActivity();
		assertEquals(WXIntents.WECHAT_PACKAGE, wx.getComponent().getPackageName());
		assertEquals("分享到微信!!!", wx.getStringExtra(WXIntents.EXTRA_TEXT));
	}

	@Test
	public void memberScansAWaiterCodeAndApplies() {
		Activity_Main_Page a = selfCentre("1");
		click(a, R.id.fragment_self_center_bemember);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Two unusable results: a well-formed code of type pay, and a string that does not parse
		// as a JSON object; each only toasts.
		for (String unusable : new String[] { "{\"type\":\"pay\",\"business_id\":\"1\"}", "{付款" }) {
			// The scan result is fed back with code 0 and the "result" extra, as CaptureActivity
			// returns it, and idling the main looper lets the handling run.
			shadowOf(a).receiveResult(scan, 0, new Intent().putExtra("result", unusable));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("该二维码不可用", ShadowToast.getTextOfLatestToast());
		}
		// A waiter code for business 1 opens the staff application screen, filled with that shop's
		// name, phone and address.
		shadowOf(a).receiveResult(scan, 0, new Intent().putExtra("result", "{\"type\":\"waiter\",\"business_id\":\"1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Activity_My_NewStaff apply = follow(a);
		TextView name = (TextView) apply.findViewById(R.id.ActivityBeMember_tv_shopName);
		waitFor(() -> name.length() > 0);
		assertTrue(texts(apply.getWindow().getDecorView()).contains("老街小面\n商家电话\n023-63000001\n商家地址\n解放碑民族路\n"));
		click(apply, R.id.ActivityBeMember_bt_commit);
		waitFor(apply::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// now a waiter: the same row opens the staff orders
		click(a, R.id.fragment_self_center_bemember);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(Activity_My_Staff.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Started directly with a pay-type code under "zxing_data", the application screen refuses
		// it during setup with a scan-failed toast.
		Intent other = new Intent(app(), Activity_My_NewStaff.class).putExtra("zxing_data", "{\"type\":\"pay\",\"business_id\":\"1\"}");
		Robolectric.buildActivity(Activity_My_NewStaff.class, other).setup();
		assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void waiterPullsOrderPages() {
		Activity_Main_Page a = selfCentre("2");
		Activity_My_Staff staff = open(a, R.id.fragment_self_center_bemember);
		ListView list = (ListView) staff.findViewById(R.id.Activity_My_Staff_listview);
		View pullView = staff.findViewById(R.id.Activity_My_Staff_pullto);
		waitFor(() -> list.getChildCount() == 3); // its own waiter check loads the first page
		assertEquals("老街小面\n66.00\n2024-04-08\n", texts(list.getChildAt(0)));
		// Counting starts after the first load, so exactly one notification marks the reload from
		// the pull-down.
		AtomicInteger loads = new AtomicInteger();
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				loads.incrementAndGet();
			}
		});
		pull(pullView, 600); // reloads the first page
		waitFor(() -> loads.get() == 1 && list.getChildCount() == 3);
		// Three orders are less than a page, so a pull-up finds nothing more and the count stays
		// at 3.
		pull(pullView, -600);
		waitForToast("已经到底了");
		assertEquals(3, list.getAdapter().getCount());
		// Under error pages, a pull-down must raise nothing in com.PribeFen code, and the three
		// rows must remain afterwards.
		HttpServer errors = errorPages();
		try {
			assertEquals("[]", crashes("com.PribeFen", () -> pull(pullView, 600)).toString()); // an error page in reply keeps the rows
		} finally {
			errors.stop(0);
		}
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void suggestionNeedsTextThenSendsAndCloses() {
		Activity_Main_Page a = selfCentre("1");
		SuggestionActivity s = open(a, R.id.fragment_self_center_suggestion);
		// An empty suggestion is rejected on the click with a toast, before any request.
		click(s, R.id.suggestion_btn_submit);
		assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
		((TextView) s.findViewById(R.id.suggestion_edt_input)).setText("希望多些商家");
		// Against error pages, the submit shows the network-failure toast for suggestions.
		HttpServer errors = errorPages();
		try {
			click(s, R.id.suggestion_btn_submit);
			waitForToast("网络连接失败——建议");
		} finally {
			errors.stop(0);
		}
		// The jiandan.server property is set to this test's server URL before the resubmit, so the
		// request reaches the working server.
		System.setProperty("jiandan.server", server.url());
		click(s, R.id.suggestion_btn_submit);
		waitFor(s::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void balanceStaysOnAnErrorPage() {
		logIn("1");
		// The controller is kept so the test can pause and resume the same activity.
		ActivityController<Activity_Main_Page> main = startSelfCentre();
		waitFor(() -> "100.00".equals(text(main.get(), R.id.fragment_self_center_textview_money)));
		HttpServer errors = errorPages();
		try {
			assertEquals("[]", crashes("com.PribeFen", () -> main.pause().resume()).toString()); // asks for the balance again
		} finally {
			errors.stop(0);
		}
		// The error reply leaves the earlier 100.00 in place instead of clearing it.
		assertEquals("100.00", text(main.get(), R.id.fragment_self_center_textview_money));
	}

	@Test
	public void callRowDialsTheServiceNumber() {
		Activity_Main_Page a = selfCentre("1");
		click(a, R.id.fragment_self_center_linear_call);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialler with the number filled in; no call is placed.
		assertEquals("tel:01234567890", dial.getDataString());
	}

	@Test
	public void loggedOutRowsLeadToLogin() {
		Activity_Main_Page a = selfCentre(null);
		int[] rows = { R.id.fragment_mayself_center_text_getmoney, R.id.fragment_mayself_center_linear_collect,
				R.id.fragment_self_center_linear_evaluate, R.id.fragment_self_center_bemember,
				R.id.fragment_self_center_suggestion };
		for (int row : rows) {
			// Resetting before each click ensures the login prompt came from this row, and
			// getNextStartedActivity consumes one started activity per row.
			ShadowToast.reset();
			click(a, row);
			assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
			assertEquals(Activity_User_Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
