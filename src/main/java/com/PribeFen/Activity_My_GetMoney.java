/*
 * Lets the member withdraw money up to the balance passed in the "money" extra. The submit handler
 * parses that shown balance and the typed amount, rejects empty, ".", zero or over-balance amounts
 * with a toast, and otherwise posts member_id and amount to "account/info" on a worker thread.
 * Results come back through handler messages: 2 shows success and closes the screen, 0 shows the
 * server's APIDES text, and 1 covers a missing or non-JSON reply.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.valvatix.jiandan.R;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Activity_My_GetMoney extends Activity implements View.OnClickListener {
	private EditText editText_getNumber;
	private TextView textView_hasNumber;
	private String url, string_APIDES;
	private JSONArray array;
	private SharedPreferences preferences;
	private String string_money;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__my__get_money);
		SetInclude();
		preferences = this.getApplicationContext().getSharedPreferences(
				"USER", MODE_PRIVATE);
		FindId();
		// get("money") is used without a check, so the starting Intent must carry a money extra;
		// its toString() text becomes the displayed balance.
		string_money = getIntent().getExtras().get("money").toString().trim();
		textView_hasNumber.setText(string_money + "");
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 隐藏键盘
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		}
		return super.onTouchEvent(event);
	}

	private void FindId() {
		editText_getNumber = (EditText) findViewById(R.id.activity_my_get_money_edittext_get_number);
		textView_hasNumber = (TextView) findViewById(R.id.activity_my_get_money_textview_has_number);
		findViewById(R.id.activity_my_get_money_button_suer)
				.setOnClickListener(this);
	}

	/**
	 * Hold the last parsed amounts; both are recomputed on every submit press.
	 */
	private double double_getMoney = 0;
	private double double_hasMoney = 0;

	private void SetInclude() {
		View include = findViewById(R.id.activity_my_get_money_include);
		ImageView image_left = (ImageView) include
				.findViewById(R.id.include_tital_image_left);
		ImageView image_right = (ImageView) include
				.findViewById(R.id.include_tital_image_right);
		TextView textView_center = (TextView) include
				.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return = getResources().getDrawable(
				R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		textView_center.setText("提现");
		image_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_my_get_money_button_suer:

			// 点击提交以前判断数值，提现额不能大于所有资金，且不为0
			double_hasMoney = Double.parseDouble(textView_hasNumber.getText()
					.toString());

			// A lone "." would not parse as a number, so it is treated like an empty box.
			if (editText_getNumber.length() < 1 || ".".equals(editText_getNumber.getText().toString().trim())) {// 判断用户是否输入了提现金额
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();

			} else {
				double_getMoney = Double.parseDouble(editText_getNumber
						.getText().toString());
				// With a balance of 50, an input of 60 fails (50 < 60), an input of 0 fails, and
				// an input of 20 goes on to the request.
				if (double_hasMoney < double_getMoney || double_getMoney == 0) {
					Toast.makeText(this, "提现金额不正确", Toast.LENGTH_SHORT).show();
				} else {
					array = new JSONArray();
					array.put("member_id");
					array.put((preferences.getString("id", "null")));
					array.put("amount");
					// The trimmed text is sent as typed rather than the parsed double, so "20.50"
					// goes out as "20.50".
					array.put(editText_getNumber.getText().toString().trim());// 提现金额
					new Thread(new Runnable() {
						@Override
						public void run() {
							My_HttpEntity my_HttpEntity = new My_HttpEntity();
							String data = my_HttpEntity.Connect(
									"account/info", array);

							if (String.valueOf(data).equals("null")
									|| !String.valueOf(data).startsWith("{")) {

								handler.sendEmptyMessage(1);
							} else {
								System.out.println(data);
								JSONObject jsonObject1 = JSONObject
										.fromObject(data);

								if (jsonObject1.getInt("APISTATUS") == 200) {
									JSONObject jsonObject = JSONObject
											.fromObject(jsonObject1
													.getString("APIDATA"));
									handler.sendEmptyMessage(2);
								} else {
									// APIDES is stored before message 0 so the handler's toast
									// shows the server's reason.
									string_APIDES = jsonObject1
											.getString("APIDES");
									handler.sendEmptyMessage(0);
								}
							}

						}
					}).start();
				}
			}
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_My_GetMoney.this, string_APIDES, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(Activity_My_GetMoney.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(Activity_My_GetMoney.this, "提现成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

}
