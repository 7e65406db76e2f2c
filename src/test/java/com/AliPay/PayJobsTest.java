/*
 * Robolectric tests of the pay screen against a local StubServer. The first test pays at a shop
 * with part of the balance: the order is recorded only once PayTask reports it paid, and it then
 * appears first in the jiandan list. The second test checks that the amount and login checks run
 * before any payment. The third test pays by WeChat, which hands off to the WeChat app and leaves
 * no order number, then pays from the balance alone, which succeeds.
 */
package com.AliPay;

import static com.SelriLio.ShopJobsTest.*;
import static com.valvatix.jiandan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.SelriLio.Activity_Shop_Comment;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXIntents;
import com.valvatix.jiandan.Activity_Main_Page;
import com.valvatix.jiandan.Activity_User_Login;
import com.valvatix.jiandan.R;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own server; stop()
	 * shuts it down.
	 */
	private final StubServer server = StubServer.startForApp();

	@After
	public void stop() {
		// Resets PayTask to answer "not paid", so a test that switched it to paid does not carry
		// over into the next one.
		PayTask.answerPaidForTest(false);
		server.stop();
	}

	private static Activity_FistPage_Pay openPay() {
		// The pay screen reads shop "1" and waiter "0" from these extras, and setup() drives the
		// activity through creation to resumed and visible.
		Intent intent = new Intent(app(), Activity_FistPage_Pay.class).putExtra("shop_id", "1").putExtra("waiter_id", "0");
		return Robolectric.buildActivity(Activity_FistPage_Pay.class, intent).setup().get();
	}

	private static String message(Activity_FistPage_Pay pay) {
		return text(pay, R.id.Activity_FistPage_Pay_text_order_message);
	}

	@Test
	public void payTakesBalanceAndRecordsTheOrderOnlyWhenPaid() {
		logIn("1");
		Activity_Shop_Comment shop = openShop("1");
		Activity_FistPage_Pay pay = open(shop, R.id.Activity_Shop_details_button_pay);
		// The shop name and the balance label fill in when the screen's requests answer; member 1
		// holds 100.00.
		waitFor(() -> message(pay).equals("商家：老街小面")
				&& text(pay, R.id.Activity_FistPage_Pay_checkbox_use_sum).equals("使用余额（100.00）"));
		((EditText) pay.findViewById(R.id.Activity_FistPage_Pay_edittext_money)).setText("150");
		// An amount of 150 with use-balance ticked splits the payment, which the recorded order
		// later shows: 100.00 from the balance and the rest through PayTask.
		pay.findViewById(R.id.Activity_FistPage_Pay_checkbox_use_sum).performClick();
		pay.findViewById(R.id.Activity_FistPage_Pay_button_sure).performClick();
		// PayTask still gives its default "not paid" answer here, so the screen reports the
		// payment unfinished and no order number appears.
		waitFor(() -> message(pay).equals("支付未完成"));
		assertEquals("", text(pay, R.id.Activity_FistPage_Pay_text_order_number));

		PayTask.answerPaidForTest(true);
		pay.findViewById(R.id.Activity_FistPage_Pay_button_sure).performClick();
		waitFor(() -> message(pay).equals("支付成功"));
		// The label holds the prefix followed by the number; stripping the prefix leaves the bare
		// number to compare with order_id in the list.
		String number = text(pay, R.id.Activity_FistPage_Pay_text_order_number).replace("订单号：", "");

		Activity_Main_Page main = startJiandan();
		ListView orders = (ListView) main.findViewById(R.id.fragment_jiandan_my_jiandan_listview);
		pull(main.findViewById(R.id.fragment_jiandan_my_jiandan_pullto), 1000);
		// A pull-down reloads the list; member 1 has three orders before paying, so four rows
		// means the new order was added, and it is the first row.
		waitFor(() -> orders.getAdapter().getCount() == 4);
		Map<?, ?> newest = (Map<?, ?>) orders.getAdapter().getItem(0);
		assertEquals(number, newest.get("order_id"));
		assertEquals("150.00", newest.get("amount"));
		assertEquals("100.00", newest.get("pay_balance"));
	}

	@Test
	public void emptyAmountToastsAndLoggedOutLeadsToLogin() {
		// Not logged in: the amount check runs before the login check, so an empty field and a
		// lone "." both give the amount prompt, and only a valid 10 reaches the login prompt and
		// the login screen.
		Activity_FistPage_Pay pay = openPay();
		pay.findViewById(R.id.Activity_FistPage_Pay_button_sure).performClick();
		assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		((EditText) pay.findViewById(R.id.Activity_FistPage_Pay_edittext_money)).setText(".");
		pay.findViewById(R.id.Activity_FistPage_Pay_button_sure).performClick();
		assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.Activity_FistPage_Pay_edittext_money)).setText("10");
		pay.findViewById(R.id.Activity_FistPage_Pay_button_sure).performClick();
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity_User_Login.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weChatRestIsNotRecordedAndBalanceAloneIs() {
		logIn("1");
		Activity_FistPage_Pay pay = openPay();
		waitFor(() -> text(pay, R.id.Activity_FistPage_Pay_checkbox_use_sum).equals("使用余额（100.00）"));
		((EditText) pay.findViewById(R.id.Activity_FistPage_Pay_edittext_money)).setText("30");
		// With WeChat chosen and the balance unticked, 30 goes wholly to the WeChat app, as the
		// package and pay command below show, and the screen stays unfinished.
		pay.findViewById(R.id.Activity_FistPage_Pay_rb_pay_WeChat).performClick();
		pay.findViewById(R.id.Activity_FistPage_Pay_button_sure).performClick();
		waitFor(() -> message(pay).equals("支付未完成"));
		Intent wechat = shadowOf(pay.getApplication()).getNextStartedActivity();
		assertEquals(WXIntents.WECHAT_PACKAGE, wechat.getComponent().getPackageName());
		assertEquals(WXIntents.COMMAND_PAY, wechat.getIntExtra(WXIntents.EXTRA_COMMAND, 0));

		// Ticking use-balance lets the 100.00 balance cover all 30, so the payment completes
		// without WeChat and an order number is shown.
		pay.findViewById(R.id.Activity_FistPage_Pay_checkbox_use_sum).performClick();
		pay.findViewById(R.id.Activity_FistPage_Pay_button_sure).performClick();
		waitFor(() -> message(pay).equals("支付成功"));
		assertTrue(text(pay, R.id.Activity_FistPage_Pay_text_order_number).startsWith("订单号："));
	}
}
