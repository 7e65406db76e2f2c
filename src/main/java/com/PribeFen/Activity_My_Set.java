/*
 * Settings screen with a title bar whose left image closes the screen, and two entries that open
 * the account-and-security and about screens. The handler's codes 0 and 1 show failure toasts;
 * code 2 shows a success toast and closes the screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatix.jiandan.R;

import net.sf.json.JSONArray;

/**
 * 设置界面：进入账户与安全、关于我们
 */
public class Activity_My_Set extends Activity implements View.OnClickListener{

	private JSONArray array;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activity__my__set);

		// Same private "USER" preferences file that the other screens read the user id from.
		preferences=getApplicationContext().getSharedPreferences("USER",MODE_PRIVATE);
		SetInclude();
		FindId();

	}

	private void FindId() {

		findViewById(R.id.activity_my_set_tv_account_safety).setOnClickListener(this);
		findViewById(R.id.activity_my_set_tv_about_for_me).setOnClickListener(this);
		
	}

	/**
	 * The title bar comes from an included layout, so its views are looked up inside that layout
	 * rather than the whole window.
	 */
	private void SetInclude() {
		View layout=findViewById(R.id.activity_my_set_include);
		ImageView image_left=(ImageView)layout.findViewById(R.id.include_tital_image_left);
		ImageView view=(ImageView)layout.findViewById(R.id.include_tital_image_right);
		TextView text_center=(TextView)layout.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return =getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);

		text_center.setText("设置");

		image_left.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}


	/**
	 * Created on the activity's thread, so its messages run where views may be changed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_My_Set.this, "获取数据失败——建议", 2000).show();
				break;
			case 1:
				Toast.makeText(Activity_My_Set.this, "网络连接失败——建议", 2000).show();
				break;
			case 2:
				Toast.makeText(Activity_My_Set.this, "提交成功", 2000).show();
				finish();
				break;
			}
		}
	};



	@Override
	public void onClick(View arg0) {
		Intent intent ;
		// Each entry starts a new screen on top, and this screen stays in the back stack beneath
		// it.
		switch (arg0.getId()) {
		case R.id.activity_my_set_tv_account_safety:
			intent=new Intent(this,Activity_My_Account_and_Safety.class);
			startActivity(intent);

			break;
		case R.id.activity_my_set_tv_about_for_me:
			intent=new Intent(this,Activity_My_AboutForMe.class);
			startActivity(intent);

			break;

		default:
			break;
		}

	}
}
