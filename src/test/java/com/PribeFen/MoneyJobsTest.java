/*
 * Drives the self-centre money screens under Robolectric against a StubServer that is created per
 * test instance and stopped after each test. The screens covered are the wallet balance,
 * withdrawing to the saved Alipay account, and adding then deleting a bank card. selfCentre logs
 * member 1 in, starts the main page on the self-centre tab and waits until the balance reads
 * 100.00, so every test begins from that known figure. rows waits for a card list to settle at a
 * given size before its rows are read or tapped. The controller kept in main lets the withdraw
 * test pause and resume the self-centre to prompt a fresh balance request.
 */
package com.PribeFen;

import static com.valvatix.jiandan.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatix.jiandan.Activity_Main_Page;
import com.valvatix.jiandan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 26-27 from the self-centre tab, member 1 (balance 100.00, one Alipay account). */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
	private final StubServer server = StubServer.startForApp();
	private ActivityController<Activity_Main_Page> main;

	@After
	public void stop() {
		server.stop();
	}

	private Activity_Main_Page selfCentre() {
		logIn("1");
		main = startSelfCentre();
		// Waiting for the exact starting balance keeps later checks, such as 100.00 minus 30
		// giving 70.00, from racing the first balance reply.
		waitFor(() -> "100.00".equals(text(main.get(), R.id.fragment_self_center_textview_money)));
		return main.get();
	}

	private static ListView rows(Activity cards, int count) {
		ListView list = (ListView) cards.findViewById(R.id.Activity_My_Back_Card_lisview);
		// Adapter count and laid-out child count are checked together, so the row views exist
		// before anything taps a row by index.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
		return list;
	}

	@Test
	public void walletShowsTheBalance() {
		Activity_Main_Page a = selfCentre();
		assertEquals("100.00", text(open(a, R.id.fragment_self_center_linear_wallet), R.id.activity_my_wallet_textview_account_money));
	}

	@Test
	public void withdrawRefusesBadAmountsAndLowersTheBalance() {
		Activity_Main_Page a = selfCentre();
		Activity_My_Back_Card cards = open(a, R.id.fragment_mayself_center_text_getmoney);
		ListView list = rows(cards, 1);
		// The expected text is the row's kind, holder and account number, each followed by a
		// newline.
		assertEquals("支付宝\n王小俭\n13800000001\n", texts(list));
		tapRow(list, 0);
		// Dismissing the row's dialog with its negative button leads on to the withdraw screen,
		// which follow then picks up from the cards activity.
		tapDialog(DialogInterface.BUTTON_NEGATIVE);
		Activity_My_GetMoney get = follow(cards);
		assertEquals("100.00", text(get, R.id.activity_my_get_money_textview_has_number));
		TextView amount = (TextView) get.findViewById(R.id.activity_my_get_money_edittext_get_number);
		// An empty field and then a lone point both give the enter-an-amount toast; 0 and 150
		// (above the 100.00 balance) instead give the amount-incorrect toast.
		click(get, R.id.activity_my_get_money_button_suer);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// Reset so the next assertion reads a fresh toast, not the one just checked.
		ShadowToast.reset();
		amount.setText("."); // a lone point is no amount
		click(get, R.id.activity_my_get_money_button_suer);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		for (String bad : new String[] { "0", "150" }) {
			ShadowToast.reset();
			amount.setText(bad);
			click(get, R.id.activity_my_get_money_button_suer);
			assertEquals("提现金额不正确", ShadowToast.getTextOfLatestToast());
		}
		// 30 out of 100.00 is accepted, leaving 70.00 for the self-centre to show.
		amount.setText("30");
		click(get, R.id.activity_my_get_money_button_suer);
		// The withdraw request answers later, so the test waits for finishing rather than
		// asserting it straight after the click.
		waitFor(get::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		// back on the self-centre, which asks for the balance again on each resume
		waitFor(() -> "70.00".equals(text(a, R.id.fragment_self_center_textview_money)) || main.pause().resume() == null);
	}

	@Test
	public void addAccountAsksForEachFieldAndDeleteReloads() {
		Activity_Main_Page a = selfCentre();
		// Opened through click plus followController instead of open, so the test holds the
		// controller it needs to pause and resume the cards screen later.
		click(a, R.id.fragment_mayself_center_text_getmoney);
		ActivityController<Activity_My_Back_Card> cards = followController(a);
		assertEquals(Activity_My_Back_Card.class, cards.get().getClass());
		rows(cards.get(), 1);
		Activity_My_Add_bank kind = open(cards.get(), R.id.Activity_My_Back_Card_button_next_page);
		// The bank radio button is chosen before next; the kind screen then finishes and hands
		// over to the form.
		click(kind, R.id.Activity_My_Add_back_radiobutton_bank);
		click(kind, R.id.Activity_My_Add_back_button_next_page);
		assertTrue(kind.isFinishing());
		Activity_My_EditText_bank form = follow(kind);
		int[] fields = { R.id.Activity_My_EditText_back_edittext_pay_name, R.id.Activity_My_EditText_back_edittext_full_name,
				R.id.Activity_My_EditText_back_edittext_idcard };
		String[] values = { "6222000011112222", "王小俭", "500103199001011234" };
		String[] asks = { "请输入银行卡号/支付宝", "请输入持卡人姓名", "请输入持卡人身份证号" };
		// Each press of confirm with one more field still empty yields that field's prompt, in the
		// order card number, holder name, ID number; filling field i after checking prompt i sets
		// up the next round.
		for (int i = 0; i < 3; i++) {
			click(form, R.id.Activity_My_EditText_back_button_suer);
			assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
			((TextView) form.findViewById(fields[i])).setText(values[i]);
		}
		click(form, R.id.Activity_My_EditText_back_button_suer);
		waitFor(form::isFinishing);
		assertEquals("新增卡号成功", ShadowToast.getTextOfLatestToast());

		// The cards list shows the new card only after a pause and resume, which reloads it.
		cards.pause().resume();
		ListView list = rows(cards.get(), 2);
		assertTrue(texts(list).contains("银行卡\n王小俭\n6222000011112222\n"));
		// The test does not rely on the row order after reload, so the Alipay row's index comes
		// from the joined text: 0 if it starts with 支付宝, otherwise 1.
		tapRow(list, texts(list).startsWith("支付宝") ? 0 : 1);
		// The neutral button deletes; after the success toast the list reloads to the single bank
		// card row.
		tapDialog(DialogInterface.BUTTON_NEUTRAL);
		waitForToast("删除成功");
		assertEquals("银行卡\n王小俭\n6222000011112222\n", texts(rows(cards.get(), 1)));
	}
}
