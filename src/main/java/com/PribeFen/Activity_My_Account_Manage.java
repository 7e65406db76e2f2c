/*
 * Shows the profile saved in the "USER" preferences at login and offers logout. onCreate opens the
 * preferences before SetInclude and FindId, because FindId reads every displayed field from them.
 * Only the avatar image is loaded from the network. Logout removes the login keys and closes the
 * screen.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Tool.My_CircleImage;
import com.squareup.picasso.Picasso;
import com.valvatix.jiandan.R;

/**
 * 账户管理：显示登录时保存的用户资料，退出登录
 */
public class Activity_My_Account_Manage extends Activity {
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__my__account__manage);
		preferences = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);
		SetInclude();
		FindId();
	}

	private void SetInclude() {
		View layout = findViewById(R.id.activity_my_account__manage_include);
		ImageView image_left = (ImageView) layout.findViewById(R.id.include_tital_image_left);
		TextView text_center = (TextView) layout.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return = getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		text_center.setText("账户管理");
		image_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void FindId() {
		My_CircleImage im_picture = (My_CircleImage) findViewById(R.id.activity_my_account__manage_imageview_picture);
		// A missing avatar reads as the string "null", the same marker used for the stored id. In
		// that case a bundled placeholder is shown and no URL is loaded.
		String string_avator = preferences.getString("avator", "null").trim();
		if (!string_avator.equals("null")) {
			// The avatar path stored at login is appended to the base taken from the
			// jiandan.avatars system property, or to the built-in default when that property is
			// unset.
			Picasso.with(this).load(System.getProperty("jiandan.avatars", "http://203.0.113.1/") + string_avator).into(im_picture);
		} else {
			im_picture.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_my_login_picture));
		}
		((TextView) findViewById(R.id.activity_my_account__manage_textview_name)).setText(preferences.getString("nickname", ""));
		// Gender is stored as a code: "1" shows 男 and "2" shows 女. Any other value, including a
		// missing one, leaves the field empty.
		String gender = preferences.getString("gender", "");
		((TextView) findViewById(R.id.activity_my_account__manage_textview_sex)).setText(gender.equals("1") ? "男" : gender.equals("2") ? "女" : "");
		((TextView) findViewById(R.id.activity_my_account__manage_textview_real_name)).setText(preferences.getString("fullname", ""));
		((TextView) findViewById(R.id.activity_my_account__manage_textview_idcard)).setText(preferences.getString("idcard", ""));
		((TextView) findViewById(R.id.activity_my_account__manage_textview_email)).setText(preferences.getString("email", ""));
		findViewById(R.id.activity_my_account__manage_button_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 退出登录：清除登录时保存的用户数据，定位数据保留
				SharedPreferences.Editor editor = preferences.edit();
				// Removing id is what logs the user out, because other screens read it with the
				// default "null".
				for (String key : new String[] { "", "id", "nickname", "member_name", "fullname", "phone", "email",
						"avator", "gender", "idcard", "add_time", "status" }) {
					editor.remove(key);
				}
				// commit writes synchronously, so the keys are gone before finish returns to a
				// screen that may read the id.
				editor.commit();
				finish();
			}
		});
	}
}
