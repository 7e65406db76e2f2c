/*
 * Wallet screen that shows the balance passed in the "money" extra, under a title bar whose left
 * image closes the screen.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatix.jiandan.R;

/**
 * 我的钱包界面，显示传入的余额
 */
public class Activity_My_Wallet extends Activity{

	private TextView textView_money;
	private Intent intent;
	private String string_money;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__my__wallet);

		SetInclude();
		// FindId must run before the balance is set, because textView_money is null until it does.
		FindId();
		
		//将该界面传来的余额 更改到Text的textView_money上
		string_money = this.getIntent().getExtras().get("money").toString().trim();
		// Shows the trimmed string form of the extra, so " 12.50 " appears as "12.50" and an
		// Integer extra of 12 appears as "12".
		textView_money.setText("" + string_money);
		
		
	}




	private void FindId() {
		textView_money = (TextView) findViewById(R.id.activity_my_wallet_textview_account_money);
	}




	/**
	 * The title bar is in an included layout, so its views are found through that layout.
	 */
	private void SetInclude() {
		View layout = findViewById(R.id.activity_my_wallet_include);
		ImageView image_left = (ImageView) layout.findViewById(R.id.include_tital_image_left);
		ImageView view = (ImageView) layout.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return = getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);

		text_center.setText("我的钱包");

		image_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
	}
}
