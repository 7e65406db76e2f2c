/*
 * Covers the settings screens reached from the self-centre's title icon: creating and changing a
 * pay password, the about page's texts and dialogs, account management with logout, and the
 * message reminder. set logs a member in and opens one row of the settings list. change fills and
 * submits the change-pay-password form and returns it still open, so callers can assert on its
 * toast or try again. Member 2 gets the create title and member 1 the change title, which is why
 * the create path uses 2 and the checks use 1. Each test gets its own StubServer, stopped in
 * @After.
 */
package com.PribeFen;

import static com.valvatix.jiandan.R.id.*;
import static com.valvatix.jiandan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.valvatix.jiandan.Activity_Main_Page;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private final StubServer server = StubServer.startForApp();

	@After
	public void stop() {
		server.stop();
	}

	/** Self-centre settings icon, then the given row of Activity_My_Set. */
	private static Activity set(String member, int row) {
		logIn(member);
		// The inner open follows the title bar's right image to the settings screen; the outer one
		// follows the given row from there.
		return open(open(startSelfCentre().get(), include_tital_image_right), row);
	}

	private Activity change(Activity safety, String phone, String old) {
		Activity change = open(safety, activity_my_account_and_safety_linear_pay_set);
		assertEquals("修改支付密码", text(change, include_tital_text_center));
		// code is handed the server along with the phone field, the request button and the code
		// field, to get a verification code into the form.
		code(server, change, phone, Activity_update_pay_password_edittext_phone, Activity_update_pay_password_textview_old_getVerify,
				Activity_update_pay_password_edittext_Verify);
		type(change, Activity_update_pay_password_edittext_old_password, old);
		// The new password is always 654321; only the old one varies, so callers steer the outcome
		// through old.
		type(change, Activity_update_pay_password_edittext_new_password, "654321");
		// Returns without waiting, so the caller decides whether to wait for finishing or for an
		// error toast.
		change.findViewById(Activity_update_pay_password_button_sure).performClick();
		return change;
	}

	@Test
	public void payPasswordRowCreatesThenChanges() {
		Activity safety = set("2", activity_my_set_tv_account_safety);
		Activity create = open(safety, activity_my_account_and_safety_linear_pay_set);
		assertEquals("创建支付密码", text(create, include_tital_text_center));
		code(server, create, "13800000002", activity_update__password_edittext_phone, activity_update__password_textview_getVerify,
				activity_update__password_edittext_Verify);
		// 1122334 is cut to 112233, which is why the change step below passes 112233 as the old
		// password.
		type(create, activity_update__password_edittext_new_password, "1122334"); // kept to 6 digits
		create.findViewById(activity_update__password_button_sure).performClick();
		waitFor(create::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Activity change = change(safety, "13800000002", "112233");
		waitFor(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePayPasswordChecksLengthAndOldPassword() {
		// Old password 12345 has five digits, so this submit ends in the wrong-length toast.
		Activity change = change(set("1", activity_my_set_tv_account_safety), "13800000001", "12345");
		assertEquals("密码位数不正确", ShadowToast.getTextOfLatestToast());
		// With the old field replaced by 7, the reply is the wrong-old-password toast and the
		// screen stays open.
		type(change, Activity_update_pay_password_edittext_old_password, "7");
		change.findViewById(Activity_update_pay_password_button_sure).performClick();
		waitForToast("原支付密码错误");
		assertFalse(change.isFinishing());
	}

	@Test
	public void changePayPasswordCodeOnAnErrorPageToastsTheNetwork() {
		Activity change = open(set("1", activity_my_set_tv_account_safety), activity_my_account_and_safety_linear_pay_set);
		// The error pages are started after the form opens and stopped at the end, so only the
		// code request meets them and it ends in the network-failure toast.
		HttpServer pages = errorPages();
		type(change, Activity_update_pay_password_edittext_phone, "13800000001");
		click(change, Activity_update_pay_password_textview_old_getVerify);
		waitForToast("连接失败，请检查网络");
		pages.stop(0);
	}

	@Test
	public void aboutShowsVersionAndTexts() {
		Activity about = set("1", activity_my_set_tv_about_for_me);
		// dialog returns the title and message joined by a colon and a space, which the expected
		// strings below follow.
		assertEquals("1.0", text(about, Activity_My_AboutForMe__text_version));
		assertEquals("平台规则: 在合作商家消费并支付后，订单金额按商家返现比例分期返还到余额。", dialog(about, Activity_My_AboutForMe_tv_rules));
		assertEquals("关于我们: 俭单帮你找到身边的优惠商家，消费即可返现。", dialog(about, Activity_My_AboutForMe_tv_about_user));
	}

	/** Taps the row until its dialog shows: title and message. */
	private static String dialog(Activity a, int row) {
		// The last dialog is remembered, so a change of reference, not mere presence, proves that
		// this row's click opened one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> {
			// Clicking inside the condition retries the tap on every check until a new dialog
			// appears.
			a.findViewById(row).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != before;
		});
		ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return shown.getTitle() + ": " + shown.getMessage();
	}

	@Test
	public void accountManageShowsMemberAndLogsOut() {
		// Profile fields are seeded into the USER preferences before login, so the account page
		// has them to show.
		app().getSharedPreferences("USER", 0).edit().putString("nickname", "小俭").putString("avator", "images/avatar.png")
				.putString("gender", "1").putString("fullname", "王小俭").putString("idcard", "500103199001011234")
				.putString("email", "xiaojian@example.com").commit();
		logIn("1");
		// A Chongqing position; the wait for latitude below confirms it is saved before logout is
		// checked.
		placeDevice(29.5566, 106.5705, "重庆市");
		ActivityController<Activity_Main_Page> c = startSelfCentre();
		waitFor(() -> app().getSharedPreferences("USER", 0).contains("latitude"));
		Activity manage = open(c.get(), fragment_self_center_textview_account_manage);
		// The whole decor view's text pins both labels and values, with gender 1 shown as 男.
		assertEquals("账户管理\n头像\n昵称\n小俭\n性别\n男\n真实姓名\n王小俭\n身份证\n500103199001011234\n邮箱\nxiaojian@example.com\n退出登录\n",
				texts(manage.getWindow().getDecorView()));
		ImageView picture = (ImageView) manage.findViewById(activity_my_account__manage_imageview_picture);
		// Waits until the avatar is a bitmap 80 pixels wide, the image served for
		// images/avatar.png.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 80); // the stand-in's avatar.png
		manage.findViewById(activity_my_account__manage_button_exit).performClick();
		// Exit finishes the screen at once, with no wait.
		assertTrue(manage.isFinishing());
		// the device's place stays
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("city", "latitude", "longitude")),
				app().getSharedPreferences("USER", 0).getAll().keySet());
		// After logout only city, latitude and longitude remain in USER; resuming the self-centre
		// then shows the login prompt.
		c.pause().resume();
		assertEquals("登录/注册", text(c.get(), fragment_self_center_textview_login));
	}

	@Test
	public void messageRemindShowsItsLayout() {
		// Built directly, with no login or server, since the reminder only shows its layout.
		Activity remind = Robolectric.buildActivity(Activity_My_Message_Remind.class).setup().get();
		assertEquals("消息提醒\n暂无消息\n", texts(remind.getWindow().getDecorView()));
	}
}
