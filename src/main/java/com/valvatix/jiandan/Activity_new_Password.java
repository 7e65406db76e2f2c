/*
 * Runs a phone-verification screen that either sets a payment password or resets a login password,
 * chosen by the "titel" extra. Tapping the verify label starts a 60-second countdown thread and
 * asks the server to send an SMS code. Typing four characters into the code field has the server
 * check that code, and the confirm button re-verifies before calling the matching password
 * endpoint. All network calls run on background threads and report back only through the handler's
 * numbered messages, while booleanThread, secondsElapsed, APIDES and array are shared between
 * those threads and the UI.
 */
package com.valvatix.jiandan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.Tool.Tool_MD5;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Activity_new_Password extends Activity implements View.OnClickListener {

	/**
	 * Drives both the length rule and which endpoint is called on confirm, so it must match one of
	 * the title strings compared in FindId and onClick.
	 */
	private String string_titel;

	private EditText editText_phone, editText_Verify, edittext_new_password;// 控件

	private TextView textView_getVerifyNumber;// 获取验证码button
	// 服务器确认过的验证码
	private String server_VerifyNumber, APIDES;

	/**
	 * Zero means no countdown is running; onClick refuses a new code request while it is non-zero.
	 */
	private int secondsElapsed = 0;// 计数器
	private My_HttpEntity entity;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private JSONArray array;
	/**
	 * Cleared to stop the countdown loop early, either after a code is confirmed, after a send
	 * failure or when the screen is destroyed.
	 */
	private volatile boolean booleanThread = true;
	private volatile Thread countdownThread;// 当前的计时线程，重新获取时旧线程退出
	private String url;

	/**
	 * Message codes: 0 network failure, 1 server error text in APIDES, 2 success and close, 4
	 * countdown finished, 5 countdown tick, 6 code accepted, 7 code rejected.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_new_Password.this, "连接失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
				// Stopping the loop and zeroing the counter here lets the user request a new code
				// at once after a failed send.
				booleanThread = false;
				textView_getVerifyNumber.setText("可重新获取");
				secondsElapsed = 0;
				break;
			case 1:
				Toast.makeText(Activity_new_Password.this, APIDES,
						Toast.LENGTH_SHORT).show();
				booleanThread = false;
				textView_getVerifyNumber.setText("可重新获取");
				secondsElapsed = 0;
				break;
			case 2:
				Toast.makeText(Activity_new_Password.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				Toast.makeText(Activity_new_Password.this, APIDES,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				textView_getVerifyNumber.setText("可重新获取");
				secondsElapsed = 0;
				break;
			case 5:
				// Example: after the first tick secondsElapsed is 1, so the label reads 59 seconds
				// remaining.
				textView_getVerifyNumber.setText((60 - secondsElapsed) + "秒后可重新获取");
				break;
			case 6:
				// Zeroing the counter lets the verify label be tapped again even though the
				// countdown was only stopped through booleanThread.
				secondsElapsed = 0;
				textView_getVerifyNumber.setText("输入正确");
				textView_getVerifyNumber.setTextColor(Color.GREEN);
				break;
			case 7:
				textView_getVerifyNumber.setText("输入错误");
				textView_getVerifyNumber.setTextColor(Color.RED);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot__password);

		// getExtras() is dereferenced directly, so the launching intent must carry a "titel"
		// extra.
		string_titel = this.getIntent().getExtras().get("titel").toString()
				.trim();
		preferences = getApplicationContext().getSharedPreferences("USER",
				MODE_PRIVATE);
		editor = preferences.edit();
		// 设置导航标题栏
		View layout = findViewById(R.id.activity_update__password_include);
		ImageView image_left = (ImageView) layout
				.findViewById(R.id.include_tital_image_left);
		ImageView view = (ImageView) layout
				.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout
				.findViewById(R.id.include_tital_text_center);

		final Drawable iamge_return = getResources().getDrawable(
				R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		text_center.setText(string_titel);

		image_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("执行退出");
				Activity_new_Password.this.finish();
			}
		});

		entity = new My_HttpEntity();

		FindId();

		// 监听验证码
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Verification only fires at exactly four characters; any other length restores
				// the default grey label.
				if (arg0.length() == 4) {
					// 验证码由服务器核对
					final String code = arg0.toString().trim();
					final JSONArray verify = new JSONArray();
					verify.put("phone");
					verify.put(editText_phone.getText().toString().trim());
					verify.put("code");
					verify.put(code);
					verify.put("sms_type");
					// The request array alternates name and value entries: phone, code and
					// sms_type "2".
					verify.put("2");
					new Thread(new Runnable() {

						@Override
						public void run() {
							String ServerData = new My_HttpEntity().Connect(
									"sms/verify", verify);
							// String.valueOf turns a null reply into "null", which fails the "{"
							// test instead of throwing.
							if (String.valueOf(ServerData).startsWith("{")
									&& JSONObject.fromObject(ServerData).getInt("APISTATUS") == 200) {
								server_VerifyNumber = code;
								// Stopping the countdown here makes the loop exit before reaching
								// 60, so message 4 is not sent.
								booleanThread = false;
								handler.sendEmptyMessage(6);
							} else {
								handler.sendEmptyMessage(7);
							}
						}
					}).start();
				} else {
					textView_getVerifyNumber.setText("获取验证码");
					textView_getVerifyNumber.setTextColor(Color.GRAY);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		};

		editText_Verify.addTextChangedListener(watcher);
	}


	private void FindId() {

		editText_phone = (EditText) findViewById(R.id.activity_update__password_edittext_phone);
		editText_Verify = (EditText) findViewById(R.id.activity_update__password_edittext_Verify);
		edittext_new_password = (EditText) findViewById(R.id.activity_update__password_edittext_new_password);

		// Only the payment-password mode limits input to six characters, matching the exact-six
		// check on confirm.
		if (string_titel.equals("创建支付密码")) {
			edittext_new_password.setFilters(new InputFilter[] {// 给输入框设置其长度
					new InputFilter.LengthFilter(6) });
		}

		textView_getVerifyNumber = (TextView) findViewById(R.id.activity_update__password_textview_getVerify);
		findViewById(R.id.activity_update__password_button_sure)
				.setOnClickListener(this);
		textView_getVerifyNumber.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_update__password_textview_getVerify:
			// A running countdown blocks a second request until it finishes or is stopped.
			if (secondsElapsed == 0) {
				if (editText_phone.length() != 0) {

					// The thread compares itself to countdownThread each pass, so only the most
					// recently started countdown keeps ticking.
					countdownThread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								booleanThread = true;

								// Each pass increments first and then sleeps one second, so a full
								// run sends 60 tick messages over about 60 seconds.
								while (secondsElapsed < 60 && booleanThread
										&& countdownThread == Thread.currentThread()) {
									secondsElapsed++;
									handler.sendEmptyMessage(5);

									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// Only a countdown that ran all 60 seconds sends the reset; an
								// early stop leaves the reset to whichever message stopped it.
								if (secondsElapsed == 60) {
									handler.sendEmptyMessage(4);
								}
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					});
					countdownThread.start();

					// 服务器获取验证码
					final String String_phone = editText_phone.getText()
							.toString().trim();

					// The request array is kept in a field and read by the send thread, so it is
					// built before that thread starts.
					array = new JSONArray();
					array.put("phone");
					array.put(String_phone);// 参数1
					array.put("sms_type");
					array.put("2");// 参数2

					new Thread(new Runnable() {

						@Override
						public void run() {
							My_HttpEntity entity = new My_HttpEntity();
							final String ServerData = entity.Connect(
									"sms/send", array);
							// A successful send posts nothing; the countdown started above keeps
							// showing progress.
							if (String.valueOf(ServerData).equals("null")
									|| !ServerData.startsWith("{")) {
								handler.sendEmptyMessage(0);
							} else {

								JSONObject jsonObject = JSONObject
										.fromObject(ServerData);
								if (jsonObject.getInt("APISTATUS") != 200) {
									APIDES = jsonObject.getString("APIDES");
									handler.sendEmptyMessage(1);
								}
							}
						}
					}).start();

				} else {
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "获取验证码间隔必须大于60秒", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.activity_update__password_button_sure:

			if (editText_phone.length() != 0) {

				// server_VerifyNumber holds the code the server accepted through the watcher, so
				// this passes only if the field still shows that code.
				if (editText_Verify.length() != 0
						&& (server_VerifyNumber + "".trim())
								.equals(editText_Verify.getText() + "".trim())) {

					// Payment passwords need exactly six characters; login passwords only need to
					// be non-empty.
					if (string_titel.equals("创建支付密码") ? edittext_new_password.length() == 6
							: edittext_new_password.length() != 0) {// 支付密码6位，登录密码不为空

						array = new JSONArray();
						array.put("phone");
						array.put(editText_phone.getText().toString().trim());
						array.put("code");
						array.put(editText_Verify.getText().toString().trim());
						array.put("sms_type");
						array.put("2");

						// The code is verified with the server again before any password change is
						// sent.
						new Thread(new Runnable() {

							@Override
							public void run() {
								My_HttpEntity entity = new My_HttpEntity();
								final String ServerData = entity.Connect(
										"sms/verify", array);
								if (String.valueOf(ServerData)
										.equals("null") || !ServerData.startsWith("{")) {
									handler.sendEmptyMessage(0);
								} else {

									JSONObject jsonObject = JSONObject
											.fromObject(ServerData);
									if (jsonObject.getInt("APISTATUS") == 200) {
										// A title matching none of the three modes does nothing
										// after a successful verification.
										if (string_titel.equals("创建支付密码")) {
											NewPayPassWord();
										} else if (string_titel.equals("设置登录密码")
												|| string_titel
														.equals("忘记密码")) {
											AlterLogoPassWord();
										}
									} else {
										APIDES = jsonObject.getString("APIDES");
										handler.sendEmptyMessage(1);
									}
								}
							}
						}).start();

					} else {
						Toast.makeText(this, "密码位数不正确", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();

			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown loop after at most one more sleep so it stops posting ticks to a
		// finished screen.
		booleanThread = false;

	}

	/**
	 * Called from the confirm thread, so this network call runs off the UI thread and reports back
	 * through the handler.
	 */
	private void NewPayPassWord() {
		array = new JSONArray();
		array.put("id");
		// The account id comes from the "USER" preferences; if none is stored, the text "null" is
		// sent.
		array.put(preferences.getString("id", "null"));
		array.put("paypwd");
		// Only the MD5 digest of the new password is sent.
		array.put(new Tool_MD5().MD5(edittext_new_password.getText().toString())
				.trim());
		final String ServerData = entity.Connect("account/setpaypwd", array);
		if (String.valueOf(ServerData).equals("null") || !ServerData.startsWith("{")) {
			handler.sendEmptyMessage(0);
		} else {
			JSONObject jsonObject = JSONObject.fromObject(ServerData);
			if (jsonObject.getInt("APISTATUS") == 200) {

				// Records that a payment password now exists before the success message closes the
				// screen.
				editor.putString("pay_password", "1");
				editor.commit();
				handler.sendEmptyMessage(2);
			} else if (jsonObject.getInt("APISTATUS") == 400) {
				APIDES = jsonObject.getString("APIDES");
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Resets the login password using the phone number, the MD5 digest of the new password and the
	 * SMS code.
	 */
	private void AlterLogoPassWord() {
		array = new JSONArray();
		array.put("phone");
		array.put(editText_phone.getText().toString().trim());
		array.put("password");
		array.put(new Tool_MD5().MD5(edittext_new_password.getText()
				.toString()));
		array.put("verify_code");
		array.put(editText_Verify.getText().toString().trim());
		// Also called from the confirm thread, so the network call stays off the UI thread.
		final String ServerData2 = entity.Connect("forgot/resetpwd", array);
		if (String.valueOf(ServerData2).equals("null") || !ServerData2.startsWith("{")) {
			handler.sendEmptyMessage(0);
		} else {
			JSONObject jsonObject_forgot = JSONObject.fromObject(ServerData2);
			if (jsonObject_forgot.getInt("APISTATUS") == 200) {
				handler.sendEmptyMessage(2);
			} else {
				APIDES = jsonObject_forgot.getString("APIDES");
				handler.sendEmptyMessage(1);
			}
		}
	}
}
