/*
 * Collects payout account details for the account type passed in the "type" extra, requires every
 * field to be filled, and submits them to account/applyPayAccount on a worker thread. onCreate
 * reads the type before SetInclude because the title is chosen from it ("1", "2" or "3"; any other
 * value leaves the title unset). The worker reports back to the Handler with a what-code, and a
 * successful submit closes the screen so the previous list can reload on resume.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.valvatix.jiandan.R;
import com.valvatix.jiandan.Activity_User_Login;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Activity_My_EditText_bank extends Activity implements
		View.OnClickListener {
	private String string_typt;
	private EditText editText_pay_name, editText_full_name, editText_idcard;
	private CheckBox checkBox_PayWay;
	private String string_pay_name, string_full_name, string_idcard;
	private JSONArray array;
	private SharedPreferences preferences;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__my__edit_text_back);
		preferences = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);
		// The "type" extra is required, because a missing extras bundle or key throws here. The
		// value is later sent unchanged as categoty.
		string_typt = getIntent().getExtras().get("type").toString().trim();
		SetInclude();
		FindId();
	}

	private void FindId() {
		findViewById(R.id.Activity_My_EditText_back_button_suer)
				.setOnClickListener(this);
		editText_pay_name = (EditText) findViewById(R.id.Activity_My_EditText_back_edittext_pay_name);
		editText_full_name = (EditText) findViewById(R.id.Activity_My_EditText_back_edittext_full_name);
		editText_idcard = (EditText) findViewById(R.id.Activity_My_EditText_back_edittext_idcard);
		checkBox_PayWay = (CheckBox) findViewById(R.id.Activity_My_EditText_back_checkBox_PayWay);

	}

	private void SetInclude() {
		View layout = findViewById(R.id.Activity_My_EditText_back_include);
		final ImageView image_left = (ImageView) layout
				.findViewById(R.id.include_tital_image_left);
		ImageView view = (ImageView) layout
				.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout
				.findViewById(R.id.include_tital_text_center);
		// 设置左边的图片
		Drawable iamge_return = this.getResources().getDrawable(
				R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		// 设置中间文字
		if (string_typt.equals("1")) {
			text_center.setText("验证银行卡信息");
		} else if (string_typt.equals("2")) {
			text_center.setText("验证支付宝信息");
		} else if (string_typt.equals("3")) {
			text_center.setText("验证微信信息");
		}
		image_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Activity_My_EditText_back_button_suer:
			// Fields are checked in order and only the first empty one is reported. Values are
			// trimmed, so input made only of spaces counts as empty.
			if (editText_pay_name.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入银行卡号/支付宝", Toast.LENGTH_SHORT).show();
			} else if (editText_full_name.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
			} else if (editText_idcard.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入持卡人身份证号", Toast.LENGTH_SHORT).show();
			} else {
				string_pay_name = editText_pay_name.getText().toString().trim();
				string_full_name = editText_full_name.getText().toString()
						.trim();
				string_idcard = editText_idcard.getText().toString().trim();

				// Without a stored member id, the user is sent to the login screen and nothing is
				// submitted.
				if (preferences.getString("id", "null").equals("null")) {
					Toast.makeText(this, "请先登陆", 2000).show();
					Intent intent = new Intent(this,
							Activity_User_Login.class);
					startActivity(intent);
				} else {

					// The body alternates keys and values. is_default is "1" when the checkbox is
					// ticked and "2" otherwise.
					array = new JSONArray();
					array.put("member_id");
					array.put(preferences.getString("id", "null"));
					array.put("categoty");
					array.put(string_typt);
					array.put("pay_name");
					array.put(string_pay_name);
					array.put("full_name");
					array.put(string_full_name);
					array.put("idcard");
					array.put(string_idcard);
					array.put("is_default");
					if (checkBox_PayWay.isChecked()) {
						array.put("1");
					} else {
						array.put("2");
					}

					new Thread(new Runnable() {

						@Override
						public void run() {
							My_HttpEntity entity = new My_HttpEntity();
							String ServerData = entity.Connect(
									"account/applyPayAccount", array);
							// A null result, a literal "null" body or a reply not starting with "{"
							// (an error page) posts 1.
							if (String.valueOf(ServerData).equals("null")
									|| !String.valueOf(ServerData).startsWith("{")) {
								handler.sendEmptyMessage(1);
							} else {
								System.out.println(ServerData);
								JSONObject jsonObject = JSONObject
										.fromObject(ServerData);
								// Only an APISTATUS of 200 counts as success and posts 2; any
								// other status posts 0.
								if (jsonObject.getInt("APISTATUS") == 200) {
									JSONArray.fromObject(jsonObject
											.getString("APIDATA"));
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(0);
								}
							}
						}
					}).start();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main thread. Case 2 shows a success toast and finishes the activity, returning
	 * to the screen that opened it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_My_EditText_bank.this, "网络连接失败", Toast.LENGTH_SHORT)
						.show();
				break;

			case 1:
				Toast.makeText(Activity_My_EditText_bank.this, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
				break;

			case 2:
				Toast.makeText(Activity_My_EditText_bank.this, "新增卡号成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;

			default:
				break;
			}
		}
	};

}
