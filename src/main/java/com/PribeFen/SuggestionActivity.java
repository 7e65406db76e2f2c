/*
 * Lets a logged-in user send a free-text suggestion. The submit button checks the input and posts
 * it with the member id from the "USER" preferences to suggest/send on a worker thread. The
 * handler turns the result code into a toast and closes the screen only on success.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.valvatix.jiandan.R;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SuggestionActivity extends Activity implements View.OnClickListener {

	private EditText mEditText;
	private Button mButton;
	private SharedPreferences preferences;
	/**
	 * Built on each submit click and read by that click's worker thread, so it always carries the
	 * text of the latest submission.
	 */
	private JSONArray array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		initView();
		// Sets up the title bar: the title text and a back image that closes this screen.
		SetInclude();
	}
	private void SetInclude() {
		// 需要得到一个Include中的控件
		View layout = findViewById(R.id.SuggestionActivity_include);
		ImageView image_left = (ImageView) layout
				.findViewById(R.id.include_tital_image_left);
		ImageView imageRight = (ImageView) layout
				.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout
				.findViewById(R.id.include_tital_text_center);
		Drawable returnDrawable = getResources().getDrawable(
				R.drawable.image_return);
		image_left.setImageDrawable(returnDrawable);
		text_center.setText("意见反馈");
		image_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mEditText = (EditText) findViewById(R.id.suggestion_edt_input);
		mButton = (Button) findViewById(R.id.suggestion_btn_submit);
		mButton.setOnClickListener(this);
		preferences = this.getApplicationContext().getSharedPreferences("USER",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.suggestion_btn_submit:
			String textString = mEditText.getText().toString();
			// The input is trimmed before the check, so text of only spaces, such as "   ", counts
			// as empty and is not sent.
			if (TextUtils.isEmpty(textString.trim())) {
				Toast.makeText(SuggestionActivity.this, "请输入建议内容", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Keys and values alternate in the array, ["member_id", id, "content", text]. A
				// logged-out user's id is sent as the stored text "null".
				array = new JSONArray();
				array.put("member_id");
				array.put(preferences.getString("id", "null"));
				array.put("content");
				array.put(mEditText.getText().toString().trim());
				// The upload runs off the main thread and reports back with code 0 (server status
				// not 200), 1 (no response, or no JSON) or 2 (accepted).
				new Thread(new Runnable() {

					@Override
					public void run() {
						My_HttpEntity entity = new My_HttpEntity();
						String ServerData = entity.Connect("suggest/send",
								array);
						// String.valueOf maps a null reply to "null", which is treated as a
						// connection failure, as is a reply not starting with "{" (an error page).
						if (String.valueOf(ServerData).equals("null")
								|| !String.valueOf(ServerData).startsWith("{")) {
							handler.sendEmptyMessage(1);
						} else {
							JSONObject jsonObject = JSONObject
									.fromObject(ServerData);
							// optInt returns 0 when APISTATUS is missing or not a number, so such
							// a reply is treated as failure code 0.
							int Apistatus = jsonObject.optInt("APISTATUS");
							if (Apistatus == 200) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(0);
							}
						}

					}
				}).start();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Bound to the thread that creates the activity, so the toasts and finish run there instead of
	 * on the upload thread.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(SuggestionActivity.this, "获取数据失败——建议", 2000).show();
				break;
			case 1:
				Toast.makeText(SuggestionActivity.this, "网络连接失败——建议", 2000).show();
				break;
			case 2:
				Toast.makeText(SuggestionActivity.this, "提交成功", 2000).show();
				// The screen closes only on success; after a failure it stays open with the text
				// kept, so the user can submit again.
				finish();
				break;

			}
		}
		
	};
}
