/*
 * Shows a payment screen for a shop: after the layout is set, the header gets a return icon and
 * the title "支付", and the shop name, amounts and three payment checkboxes are bound to fields. The
 * return icon closes the screen, and the confirm button is routed to this activity's onClick.
 */
package com.SelriLio;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatix.jiandan.R;

public class Activity_Add_PayMoney extends Activity implements View.OnClickListener{
	private TextView textView_shop_name, textView_pay_money,textView_has_money;
	private CheckBox checkBox_deduction,checkBox_alipay,checkBox_wechat;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before SetInclude and FindID run, because both look up views in
		// it and findViewById finds nothing before a content view exists.
		setContentView(R.layout.activity_activity__add__pay_money);
		SetInclude();
		FindID();
	}

	private void FindID() {
		textView_shop_name=(TextView) findViewById(R.id.Activity_Add_PayMoney_textview_shop_name);
		textView_pay_money=(TextView) findViewById(R.id.Activity_Add_PayMoney_textview_pay_money);
		textView_has_money=(TextView) findViewById(R.id.Activity_Add_PayMoney_textview_has_money);
		checkBox_deduction=(CheckBox) findViewById(R.id.Activity_Add_PayMoney_checkbox_use_deduction);
		checkBox_alipay=(CheckBox) findViewById(R.id.Activity_Add_PayMoney_checkbox_use_Alipay);
		checkBox_wechat=(CheckBox) findViewById(R.id.Activity_Add_PayMoney_checkbox_use_WeChat);
		// Clicks on the confirm button reach onClick below, which switches on the clicked view's
		// id.
		findViewById(R.id.Activity_Add_PayMoney_button_suer).setOnClickListener(this);
	}

	private void SetInclude() {
		// The header is an included layout, so its image and text views are looked up inside that
		// container view rather than on the whole activity.
		View view= findViewById(R.id.Activity_Add_PayMoney_include);
		ImageView image_left=(ImageView) view.findViewById(R.id.include_tital_image_left);
		ImageView view2=(ImageView) view.findViewById(R.id.include_tital_image_right);
		TextView text_center=(TextView) view.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return=getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		text_center.setText("支付");
		image_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the activity returns the user to whatever screen started it.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
