/*
 * Binds the order maps built by Fragment_jiandan_my_jiandan to list rows that show logo, title,
 * amount, order number, date and a cash-back progress bar. Each row also has a share button that
 * sends a WeChat text message and an evaluate button that opens Activity_My_Evaluate_Set with the
 * row's details. It reads the keys "logo", "title", "amount", "business_id", "id", "cash_back",
 * "order_id" and "add_time", so those maps must hold all of them. Because the fragment's arrayList
 * is held by reference, notifyDataSetChanged there is enough to show new rows.
 */
package com.Tool;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PribeFen.Activity_My_Evaluate_Set;
import com.valvatix.jiandan.R;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class Basadapter_my_jiandan_listview extends BaseAdapter {
	ArrayList<HashMap<String, String>> arrayList;
	Context context;
	LayoutInflater inflater;
	private IWXAPI wxApi;

	public Basadapter_my_jiandan_listview(Context context, ArrayList<HashMap<String, String>> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row is refilled; a new one is inflated only when convertView is null, and the
	 * listeners below are set again so they match the current position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.public_my_jiandan_list, parent, false);
		}
		ImageView image_logo = (ImageView) convertView.findViewById(R.id.public_my_jiandan_list_imageview_logo);
		TextView text_name = (TextView) convertView.findViewById(R.id.public_my_jiandan_list_textview_name);
		TextView text_money = (TextView) convertView.findViewById(R.id.public_my_jiandan_list_textview_money);
		TextView text_award_money = (TextView) convertView
				.findViewById(R.id.public_my_jiandan_list_textview_award_money);
		TextView text_order_number = (TextView) convertView
				.findViewById(R.id.public_my_jiandan_list_textview_order_number);
		TextView text_time = (TextView) convertView.findViewById(R.id.public_my_jiandan_list_textview_time);
		ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.public_my_jiandan_ProgressBar);
		TextView ProgressBar_textview = (TextView) convertView
				.findViewById(R.id.public_my_jiandan_list_textview_ProgressBar);

		// 解析"logo"
		String logo = System.getProperty("jiandan.images", "http://203.0.113.10/") + arrayList.get(position).get("logo").toString();
		// These values are effectively final so the evaluate listener can copy them into its
		// Intent.
		final String name = arrayList.get(position).get("title");
		final String money = arrayList.get(position).get("amount");
		final String business_id = arrayList.get(position).get("business_id");
		final String id = arrayList.get(position).get("id");

		// Both "cash_back" and "amount" must parse as floats, or NumberFormatException is thrown.
		float float_award_money = Float.parseFloat(arrayList.get(position).get("cash_back").toString());
		float float_money = Float.parseFloat(arrayList.get(position).get("amount").toString());
		// 进度条---------------------------------------------------------------
		int progress_int = 0;
		// Both amounts are scaled by 10000 and truncated to int, which keeps four decimal places
		// before the integer division below.
		float float_award_money_100 = float_award_money * 10000;
		int float_award_money_100_int = (int) float_award_money_100;
		int float_money_100_int = (int) (float_money * 10000);
		// A zero scaled cash back leaves progress at 0 without dividing.
		if (float_award_money_100_int == 0) {

		} else {
			// Percent of the amount that the cash back makes up, for example cash_back 1.5 and
			// amount 30 give 15000 × 100 / 300000 = 5; the long cast keeps the × 100 from
			// overflowing int when the scaled cash back is above about 21 million.
			progress_int = (int) ((long) float_award_money_100_int * 100 / float_money_100_int);
		}
		progress.setProgress(progress_int);
		ProgressBar_textview.setText(progress_int + "%");
		// 设置监听，监听被点击的项---------------------------------------------------------------------------
		// 分享
		convertView.findViewById(R.id.public_my_jiandan_list_textview_share)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The API object is created and registered on each click and stored in the
						// shared wxApi field; the transaction id set below is the click time in
						// milliseconds.
						wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
						wxApi.registerApp("YOUR_WECHAT_APP_ID");
						// 初始化一个WXTextObject对象
						WXTextObject textObj = new WXTextObject();
						textObj.text = "分享到微信!!!";
						// 用WXTextObject对象初始化一个WXMediaMessage对象
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = textObj;
						msg.description = "这店很好!!!";
						// 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = String.valueOf(System.currentTimeMillis());
						// transaction字段用于唯一标识一个请求
						req.message = msg;
						// 调用api接口发送数据到微信
						wxApi.sendReq(req);
					}
				});
		// 评价
		convertView.findViewById(R.id.public_my_jiandan_list_textview_do_evaluate)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The full logo URL, amount, title, business id and order id are passed to
						// the evaluation screen as string extras.
						Intent intent = new Intent(context, Activity_My_Evaluate_Set.class);
						intent.putExtra("logo", logo);
						intent.putExtra("money", money);
						intent.putExtra("name", name);
						intent.putExtra("business_id", business_id);
						intent.putExtra("id", id);
						context.startActivity(intent);
					}
				});
		// Picasso loads the logo into this row's image view; when a row is recycled it is given
		// the new position's URL.
		Picasso.with(context).load(logo).into(image_logo);
		text_name.setText(arrayList.get(position).get("title"));
		text_money.setText(arrayList.get(position).get("amount"));
		text_order_number.setText(arrayList.get(position).get("order_id"));
		text_time.setText(arrayList.get(position).get("add_time"));
		return convertView;
	}
}
