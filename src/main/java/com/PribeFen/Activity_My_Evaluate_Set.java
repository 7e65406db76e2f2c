/*
 * Lets the member rate an order's business on three rating bars, add optional text and submit it.
 * onCreate reads the logo, name, money, business_id and id extras and shows the first three. The
 * submit button checks the stored login id, builds an alternating name/value JSONArray and posts
 * it to "comment/apply" on a worker thread. The worker reports back through handler messages: 2
 * shows success and closes the screen, 0 shows the server's APIDES text, and 1 covers a missing or
 * non-JSON reply.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.valvatix.jiandan.R;
import com.valvatix.jiandan.Activity_User_Login;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Activity_My_Evaluate_Set extends Activity implements
		View.OnClickListener {
	private SharedPreferences preferences;
	private ImageView imageView_logo;
	private TextView textView_name, textView_money;
	private RatingBar ratingBar_all, ratingBar_environment, ratingBar_server;
	private EditText editText_talk;
	private String url;
	/**
	 * Values from the starting Intent; APIDES holds the server's error text, set by the worker
	 * before it posts message 0 so the handler reads it afterwards.
	 */
	private String string_name, string_money, string_logo, string_business_id,
			string_id, APIDES;
	private JSONArray array;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__set__evaluate);
		preferences = this.getApplicationContext().getSharedPreferences(
				"USER", MODE_PRIVATE);
		// getExtras() is used without a check, so the starting Intent must carry extras; absent
		// keys give null strings.
		string_logo = getIntent().getExtras().getString("logo");
		string_name = getIntent().getExtras().getString("name");
		string_money = getIntent().getExtras().getString("money");
		string_business_id = getIntent().getExtras().getString("business_id");
		string_id = getIntent().getExtras().getString("id");
		SetInclude();
		FindId();
		// The logo extra is handed to ImageLoader as the image source.
		ImageLoader.getInstance().displayImage(string_logo, imageView_logo);
		textView_money.setText(string_money);
		textView_name.setText(string_name);
	}

	/**
	 * Touching empty space toggles the soft keyboard.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 隐藏键盘
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		}
		// Only ACTION_DOWN toggles the keyboard; every event still goes on to the default
		// handling.
		return super.onTouchEvent(event);
	}

	private void FindId() {
		textView_name = (TextView) findViewById(R.id.Activity_My_Set_Evaluate_textview_name);
		textView_money = (TextView) findViewById(R.id.Activity_My_Set_Evaluate_textview_money);
		imageView_logo = (ImageView) findViewById(R.id.Activity_My_Set_Evaluate_imageview_logo);
		ratingBar_all = (RatingBar) findViewById(R.id.Activity_My_Set_Evaluate_ratingBar_all);
		ratingBar_environment = (RatingBar) findViewById(R.id.Activity_My_Set_Evaluate_ratingBar_environment);
		ratingBar_server = (RatingBar) findViewById(R.id.Activity_My_Set_Evaluate_ratingBar_server);
		editText_talk = (EditText) findViewById(R.id.Activity_My_Set_Evaluate_edittext_talk);
		findViewById(R.id.Activity_My_Set_Evaluate_button_suer)
				.setOnClickListener(this);
	}

	private void SetInclude() {
		View include = findViewById(R.id.Activity_My_Set_Evaluate_include);
		ImageView image_left = (ImageView) include
				.findViewById(R.id.include_tital_image_left);
		ImageView image_right = (ImageView) include
				.findViewById(R.id.include_tital_image_right);
		TextView textView_center = (TextView) include
				.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return = getResources().getDrawable(
				R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		textView_center.setText("评价");
		image_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Activity_My_Set_Evaluate_button_suer:
			// 点击提交以后获得评价人id，服务商id，订单id，总评分、环境评分、服务评分、内容
			if (preferences.getString("id", "null").equals("null")) {
				Toast.makeText(this, "请先登陆", 2000).show();
				Intent intent = new Intent(this, Activity_User_Login.class);
				startActivity(intent);
			} else {

				array = new JSONArray();
				array.put("member_id");
				array.put(preferences.getString("id", "null"));
				array.put("business_id");
				// Appending "" turns a null id into the text "null" instead of putting null in the
				// array.
				array.put(string_business_id + "");
				array.put("order_id");
				array.put(string_id + "");// 订单ID
				array.put("overall");
				// Ratings are sent as float text, so 4.5 stars becomes "4.5".
				array.put(ratingBar_all.getRating() + "");// 总评分
				array.put("environmental");
				array.put(ratingBar_environment.getRating() + "");// 环境评分
				array.put("service");
				array.put(ratingBar_server.getRating() + "");// 服务评分
				// content is only sent when the box has characters; the check is on the raw text,
				// so whitespace-only input still sends content, trimmed to an empty string.
				if (editText_talk.length() != 0) {
					array.put("content");
					array.put(editText_talk.getText().toString().trim());
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						My_HttpEntity my_HttpEntity = new My_HttpEntity();
						String data = my_HttpEntity.Connect(
								"comment/apply", array);

						if (String.valueOf(data)
								.equals("null") || !String.valueOf(data).startsWith("{")) {

							handler.sendEmptyMessage(1);
						} else {
							System.out.println(data);
							JSONObject jsonObject1 = JSONObject
									.fromObject(data);

							// For any APISTATUS other than 200, APIDES is read before posting, so
							// the failure toast can include the server's reason.
							if (jsonObject1.getInt("APISTATUS") == 200) {
								handler.sendEmptyMessage(2);
							} else {
								APIDES = jsonObject1
										.getString("APIDES");
								handler.sendEmptyMessage(0);
							}
						}

					}
				}).start();

			}

			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_My_Evaluate_Set.this, "评价失败（" + APIDES + "）", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(Activity_My_Evaluate_Set.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(Activity_My_Evaluate_Set.this, "评价成功", Toast.LENGTH_SHORT).show();
				// finish() closes the form only on success; on failure the entered ratings stay
				// for another try.
				finish();
				break;

			}
		}

	};
}
