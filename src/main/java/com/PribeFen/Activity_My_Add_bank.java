/*
 * Lets the user pick which kind of payout account to add using three radio buttons, then opens
 * Activity_My_EditText_bank with a "type" extra naming the choice and closes itself. The codes are
 * "1" for radioButton_bank, "2" for radioButton_alipay and "3" for radioButton_WeChat.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvatix.jiandan.R;

public class Activity_My_Add_bank extends Activity implements OnClickListener {
	private RadioButton radioButton_alipay, radioButton_bank, radioButton_WeChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__my__add_back);
		SetInclude();
		FindId();
	}

	// 查找控件ID
	private void FindId() {
		findViewById(R.id.Activity_My_Add_back_button_next_page).setOnClickListener(this);
		radioButton_alipay = (RadioButton) findViewById(R.id.Activity_My_Add_back_radiobutton_alipay);
		radioButton_bank = (RadioButton) findViewById(R.id.Activity_My_Add_back_radiobutton_bank);
		radioButton_WeChat = (RadioButton) findViewById(R.id.Activity_My_Add_back_radiobutton_WeChat);
	}

	// 设置标题
	private void SetInclude() {
		View layout = findViewById(R.id.Activity_My_Add_back_include);
		ImageView image_left = (ImageView) layout.findViewById(R.id.include_tital_image_left);
		ImageView view = (ImageView) layout.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout.findViewById(R.id.include_tital_text_center);
		Resources resource = getResources();
		Drawable iamge_return = resource.getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		text_center.setText("添加银行卡");
		// The back arrow closes the screen without making a choice.
		image_left.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();

			}
		});
	}

	// onClick响应
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.Activity_My_Add_back_button_next_page:
			// The buttons are tested in the order alipay, bank, WeChat, so only the first checked
			// one counts; if none is checked, no screen is opened.
			if (radioButton_alipay.isChecked()) {
				intent = new Intent(this, Activity_My_EditText_bank.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			} else if (radioButton_bank.isChecked()) {
				intent = new Intent(this, Activity_My_EditText_bank.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else if (radioButton_WeChat.isChecked()) {
				intent = new Intent(this, Activity_My_EditText_bank.class);
				intent.putExtra("type", "3");
				startActivity(intent);
			}
			// finish() runs in every case, so this screen leaves the back stack whether or not the
			// next one was started; if no choice was made, the user simply returns to the previous
			// screen.
			finish();

			break;

		default:
			break;
		}
	}
}
