/*
 * Drives the account screens end to end against a local HTTP server started for each test. It
 * covers the self-centre tab with and without a member in the USER preferences, login,
 * registration with an SMS code, and setting or resetting a password. Screens are reached through
 * TestSupport's open and follow, worker-thread replies are awaited with waitFor, and results are
 * read from the latest toast or a view's text. errorPages points the server setting at a host that
 * answers every request with an HTML 502. loginStoresMemberAndCloses sets jiandan.server back to
 * this test's server afterwards.
 */
package com.valvatix.jiandan;

import static com.valvatix.jiandan.R.id.*;
import static com.valvatix.jiandan.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * JUnit builds one instance per test method, so each test gets its own server; code(server,
	 * ...) reads the SMS codes it recorded.
	 */
	private final StubServer server = StubServer.startForApp();
	/**
	 * The preferences the app keeps the member in; tests clear them or read nickname and avator
	 * back.
	 */
	private final SharedPreferences user = app().getSharedPreferences("USER", 0);

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void selfCentreShowsMemberOrLogin() {
		logIn("1");
		// The money and the avatar bitmap arrive asynchronously, hence the waits; the name is read
		// straight from these preferences.
		user.edit().putString("nickname", "小俭").putString("avator", "images/avatar.png").commit();
		ActivityController<Activity_Main_Page> c = startSelfCentre();
		Activity_Main_Page main = c.get();
		waitFor(() -> text(main, fragment_self_center_textview_money).equals("100.00"));
		assertEquals("小俭", text(main, fragment_self_center_tv_name));
		ImageView avatar = (ImageView) main.findViewById(fragment_self_center_im_picture);
		// Requiring a BitmapDrawable 80 wide ties the drawable to the served image rather than to
		// whatever the view showed before it loaded.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 80); // the stand-in's avatar.png
		assertEquals("com.PribeFen.Activity_My_Set", open(main, include_tital_image_right).getClass().getName());

		// Clearing USER and cycling pause and resume makes the tab reload as a guest. It then
		// shows zero money and a login prompt, and the settings button toasts and starts the login
		// screen instead of the settings screen.
		user.edit().clear().commit();
		c.pause().resume();
		waitFor(() -> text(main, fragment_self_center_textview_money).equals("0.00"));
		assertEquals("登录/注册", text(main, fragment_self_center_textview_login));
		assertEquals("请先登陆", click(main, include_tital_image_right));
		assertEquals(Activity_User_Login.class, follow(main).getClass());
	}

	/**
	 * Each login-based test builds a fresh main activity on the self-centre tab and taps its login
	 * text.
	 */
	private static Activity_User_Login login() {
		return open(startSelfCentre().get(), fragment_self_center_textview_login);
	}

	@Test
	public void loginStoresMemberAndCloses() {
		Activity_User_Login login = login();
		EditText password = (EditText) login.findViewById(activity_login_edittext_password);
		// Typing 139 and tapping the delete icon must empty the username; each tap on the eye icon
		// then toggles the password field's transformation.
		type(login, activity_login_edittext_username, "139");
		click(login, activity_login_imageview_deletephone);
		assertEquals("", text(login, activity_login_edittext_username));
		click(login, activity_login_imageview_show_password);
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(login, activity_login_imageview_show_password);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		type(login, activity_login_edittext_username, "13800000001");
		// ShadowToast keeps counting across the whole test, so each refused attempt must raise the
		// count by exactly one; from the second attempt on the check goes over the network, hence
		// waitFor.
		click(login, activity_login_button_sure);
		assertEquals(1, ShadowToast.shownToastCount()); // no password (its toasts are hidden strings)
		type(login, activity_login_edittext_password, "654321");
		click(login, activity_login_button_sure);
		waitFor(() -> ShadowToast.shownToastCount() == 2); // wrong password: stays open
		assertFalse(login.isFinishing());
		// From here on the app's requests go to the 502 host, until jiandan.server is set back to
		// this test's server.
		HttpServer pages = errorPages();
		click(login, activity_login_button_sure);
		waitFor(() -> ShadowToast.shownToastCount() == 3); // a reply that is not JSON: its failure, stays open
		pages.stop(0);
		System.setProperty("jiandan.server", server.url());
		assertFalse(login.isFinishing());
		// setText replaces the field in one step, and 123456 is expected to be accepted for
		// 13800000001. The screen then finishes, and USER holds the member's nickname and avatar
		// path.
		password.setText("123456");
		click(login, activity_login_button_sure);
		waitFor(login::isFinishing);
		assertEquals("小俭", user.getString("nickname", null));
		assertEquals("images/avatar.png", user.getString("avator", null));
	}

	@Test
	public void registerWithCodeAndAgreement() {
		Activity_User_Login_Register reg = open(login(), activity_login_textview_register);
		Activity agreement = open(reg, activity_register_textview_user_agreement);
		waitFor(() -> text(agreement, activity_loging_agreement_textview).startsWith("注册即表示同意"));
		type(reg, activity_register_edittext_phone, "13800000009");
		click(reg, activity_register_textview_getVerifyNumber);
		// The countdown text shows the code was requested; the code is then polled from the server
		// with sms type 1, the type registration uses.
		waitFor(() -> text(reg, activity_register_textview_getVerifyNumber).matches("\\d+秒后可重新获取"));
		type(reg, activity_register_edittext_verifyNumber, code(server, "13800000009", "1"));
		waitFor(() -> text(reg, activity_register_textview_getVerifyNumber).equals("输入正确")); // the server's answer
		type(reg, activity_register_edittext_password, "abc123");
		click(reg, activity_register_checkbox_agreement);
		click(reg, activity_register_button_register);
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerToastsEachMissingFieldAndRefusesAKnownPhone() {
		Activity_User_Login_Register reg = open(login(), activity_login_textview_register);
		int sure = activity_register_button_register, get = activity_register_textview_getVerifyNumber;
		int phone = activity_register_edittext_phone, box = activity_register_edittext_verifyNumber;
		// Each missing input is reported in turn: first the agreement, then the empty phone, so
		// the checks run in that order.
		assertEquals("请先同意协议", click(reg, sure));
		click(reg, activity_register_checkbox_agreement);
		assertEquals("手机号码不能为空", click(reg, sure));
		// 13800000001 is the member the login tests use, so asking for a code for it is refused
		// and the button offers a new request.
		type(reg, phone, "13800000001");
		click(reg, get);
		waitForToast("不是可用账号");
		assertEquals("请重新获取", text(reg, get));
		((EditText) reg.findViewById(phone)).setText("13800000009");
		assertEquals("验证码输入错误", click(reg, sure));
		click(reg, get);
		String code = code(server, "13800000009", "1");
		// A second request straight after the first is refused by the minimum interval, with a
		// toast.
		assertEquals("获取验证码间隔必须大于60秒", click(reg, get));
		EditText codeBox = (EditText) reg.findViewById(box);
		codeBox.setText(code); // pasted whole; the server's 输入正确 stops the countdown
		waitFor(() -> text(reg, get).equals("输入正确"));
		// Deleting one character at index 3 from the confirmed code puts the button back to its
		// idle text, so the confirmation holds only for the exact text in the box.
		codeBox.getText().delete(3, 4);
		assertEquals("获取验证码", text(reg, get));
		// 0000 typed key by key is answered as wrong; retyping the sent code then confirms it
		// again.
		codeBox.setText("");
		type(reg, box, "0000");
		waitFor(() -> text(reg, get).equals("输入错误"));
		codeBox.setText("");
		type(reg, box, code);
		waitFor(() -> text(reg, get).equals("输入正确"));
		// With the code confirmed, the only missing field left is the password; the login link
		// then simply closes the screen.
		assertEquals("密码不能为空", click(reg, sure));
		click(reg, activity_register_textview_login);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerCodeWithNoServerToastsTheNetwork() {
		Activity_User_Login_Register reg = open(login(), activity_login_textview_register);
		// Stopping the server before the request makes it fail to connect, which must toast the
		// network message and reset the button.
		server.stop();
		type(reg, activity_register_edittext_phone, "13800000009");
		click(reg, activity_register_textview_getVerifyNumber);
		waitForToast("连接失败，请检查网络");
		assertEquals("请重新获取", text(reg, activity_register_textview_getVerifyNumber));
		HttpServer pages = errorPages(); // a reply that is not JSON fails the same way
		// Reset so that waitForToast cannot match the toast left by the first failure.
		ShadowToast.reset();
		click(reg, activity_register_textview_getVerifyNumber);
		waitForToast("连接失败，请检查网络");
		pages.stop(0);
	}

	@Test
	public void setLoginPasswordThenLogInWithIt() {
		logIn("1");
		Activity_Main_Page main = startSelfCentre().get();
		// Main, settings, account and safety, then the password row; the title shows the
		// set-password mode for a logged-in member.
		Activity safety = open(open(main, include_tital_image_right), activity_my_set_tv_account_safety);
		Activity_new_Password np = open(safety, activity_my_account_and_safety_linear_password);
		assertEquals("设置登录密码", text(np, include_tital_text_center));
		// Requests a code with sms type 2 and waits for the server to confirm it before the new
		// password is typed.
		code(server, np, "13800000001", activity_update__password_edittext_phone, activity_update__password_textview_getVerify,
				activity_update__password_edittext_Verify);
		type(np, activity_update__password_edittext_new_password, "abc1234"); // a login password need not be 6 long
		click(np, activity_update__password_button_sure);
		waitFor(np::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The same main activity's login text then opens login, where the new password must be
		// accepted.
		Activity_User_Login login = open(main, fragment_self_center_textview_login);
		type(login, activity_login_edittext_username, "13800000001");
		type(login, activity_login_edittext_password, "abc1234");
		click(login, activity_login_button_sure);
		waitFor(login::isFinishing);
	}

	@Test
	public void forgotPasswordFromLoginChecksCodeAndLength() {
		Activity_new_Password np = open(login(), activity_login_textview_forget_password);
		int sure = activity_update__password_button_sure, get = activity_update__password_textview_getVerify;
		type(np, activity_update__password_edittext_phone, "13800000001");
		click(np, get);
		String code = code(server, "13800000001", "2");
		// A wrong code is sent together with a password of valid length, so the only refusal left
		// is the code.
		type(np, activity_update__password_edittext_Verify, "0000");
		type(np, activity_update__password_edittext_new_password, "654321");
		assertEquals("验证码不正确", click(np, sure));
		assertNull(ReflectionHelpers.getField(np, "server_VerifyNumber")); // it holds only a code the server confirmed
		((EditText) np.findViewById(activity_update__password_edittext_Verify)).setText("");
		type(np, activity_update__password_edittext_Verify, code); // the server's 输入正确 stops the countdown
		waitFor(() -> text(np, get).equals("输入正确"));
		((EditText) np.findViewById(activity_update__password_edittext_new_password)).setText("");
		assertEquals("密码位数不正确", click(np, sure));
	}

	@Test
	public void forgotPasswordCodeOnAnErrorPageToastsTheNetwork() {
		Activity_new_Password np = open(login(), activity_login_textview_forget_password);
		// errorPages is started before the request, so the code request gets the 502 page, and its
		// non-JSON body is reported like a network failure.
		HttpServer pages = errorPages();
		type(np, activity_update__password_edittext_phone, "13800000001");
		click(np, activity_update__password_textview_getVerify);
		waitForToast("连接失败，请检查网络");
		pages.stop(0);
	}
}
