/*
 * Account and safety screen with two rows: the login-password row opens Activity_new_Password
 * directly, while the pay-settings row first asks the server whether a pay password exists. That
 * check runs on a background thread against "account/isset", using the user id stored in the
 * "USER" preferences. The handler turns the answer into navigation: status 200 opens
 * Activity_update_pay_password to change the password, and status 400 opens Activity_new_Password
 * to create one. Each target screen receives a title through the "titel" extra.
 * PapoWindow_edittext shows an input dialog that copies the entered text into a given TextView.
 */
package com.PribeFen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.valvatix.jiandan.R;
import com.valvatix.jiandan.Activity_new_Password;
import com.valvatix.jiandan.Activity_update_pay_password;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/*
 * 账户与安全
 */
public class Activity_My_Account_and_Safety extends Activity implements OnClickListener {
	private SharedPreferences preferences;
	Intent intent;
	private JSONArray array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__my__account_and_safety);
		SetInclude();
		FindId();
		// The preferences are read only in onClick, and no click can arrive before onCreate
		// returns, so setting them after FindId is enough.
		preferences = getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
	}

	private void FindId() {
		findViewById(R.id.activity_my_account_and_safety_linear_pay_set).setOnClickListener(this);
		findViewById(R.id.activity_my_account_and_safety_linear_password).setOnClickListener(this);
	}

	/**
	 * 标题
	 */
	private void SetInclude() {
		View layout = findViewById(R.id.activity_my_account_and_safety_include);
		ImageView image_left = (ImageView) layout.findViewById(R.id.include_tital_image_left);
		ImageView view = (ImageView) layout.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout.findViewById(R.id.include_tital_text_center);
		Resources resource = getResources();
		Drawable iamge_return = resource.getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		text_center.setText("账户与安全");
		image_left.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_my_account_and_safety_linear_pay_set:
			array = new JSONArray();
			array.put("id");
			// When no id is stored, the literal string "null" is sent as the id.
			array.put(preferences.getString("id", "null"));
			new Thread(new Runnable() {
				public void run() {
					My_HttpEntity entity = new My_HttpEntity();
					String ServerData = entity.Connect("account/isset", array);
					// A null response, or one not starting with "{", counts as a connection
					// failure and posts message 0.
					if (("" + ServerData).equals("null") || !("" + ServerData).startsWith("{")) {
						handler.sendEmptyMessage(0);
					} else {
						JSONObject jsonObject = JSONObject.fromObject(ServerData);
						if (jsonObject.getInt("APISTATUS") == 200) {
							handler.sendEmptyMessage(1);

						} else if (jsonObject.getInt("APISTATUS") == 400) {
							handler.sendEmptyMessage(2);
						}
					}
				}
			}).start();

			break;
		case R.id.activity_my_account_and_safety_linear_password:
			intent = new Intent(this, Activity_new_Password.class);
			intent.putExtra("titel", "设置登录密码");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 输入框窗口
	private void PapoWindow_edittext(final TextView textView, String titel) {
		// An EditText is set as the dialog view so that the window lets the soft keyboard open.
		// The custom layout then replaces the content, and this must happen after show(), because
		// the dialog builds its window content when it is shown.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		EditText editText2 = new EditText(this);
		alertDialog.setView(editText2);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.public_dialog_edittext);
		TextView textView2 = (TextView) window.findViewById(R.id.public_dialog_edittext_textview);
		textView2.setText(titel);
		final EditText editText = (EditText) window.findViewById(R.id.public_dialog_edittext_edittext);
		Button button_suer = (Button) window.findViewById(R.id.public_dialog_edittext_button_suer);
		Button button_no = (Button) window.findViewById(R.id.public_dialog_edittext_button_no);
		button_suer.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Confirm copies the trimmed input into the caller's TextView; cancel closes the
				// dialog and discards the input.
				textView.setText(editText.getText().toString().trim());
				alertDialog.dismiss();
			}
		});
		button_no.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Runs on the main thread because it is created during activity construction, so it can start
	 * activities on behalf of the fetch thread. Message 0 is a failed connection, 1 means a pay
	 * password exists, and 2 means none exists yet.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_My_Account_and_Safety.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				intent = new Intent(Activity_My_Account_and_Safety.this, Activity_update_pay_password.class);
				intent.putExtra("titel", "修改支付密码");
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(Activity_My_Account_and_Safety.this, Activity_new_Password.class);
				intent.putExtra("titel", "创建支付密码");
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};
}
