/*
 * Binds rows that show an order's number, time, shop name, logo and rating, each with a share
 * button and a button that opens the shop's comments. It reads the keys "logo", "business_id",
 * "order_id", "add_time", "title" and "overall" from each map, and "overall" must parse as a
 * float. Both click listeners are attached again on every getView call, so a recycled row always
 * acts on the position it now shows.
 */
package com.Tool;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.SelriLio.Activity_Shop_Comment;
import com.valvatix.jiandan.R;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class Basadapter_Check_Evaluate_listview extends BaseAdapter {
	ArrayList<HashMap<String, String>> arrayList;
	Context context;
	LayoutInflater inflater;
	private IWXAPI wxApi;

	public Basadapter_Check_Evaluate_listview(Context context, ArrayList<HashMap<String, String>> arrayList) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is passed in; otherwise the existing row is
		// filled again.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.public_evaluate_list, parent, false);
		}
		TextView textview_order_number = (TextView) convertView
				.findViewById(R.id.public_check_evaluate_listview_textview_order_number);
		TextView textview_time = (TextView) convertView
				.findViewById(R.id.public_check_evaluate_listview_textview_time);
		ImageView imageview_logo = (ImageView) convertView
				.findViewById(R.id.public_check_evaluate_listview_imageview_logo);
		TextView textview_name = (TextView) convertView
				.findViewById(R.id.public_check_evaluate_listview_textview_name);
		RatingBar ratingbar = (RatingBar) convertView
				.findViewById(R.id.public_check_evaluate_ratingbar_textview_money);

		// The logo URL is built from the jiandan.images system property, or a default prefix, plus
		// the row's "logo" path.
		String string_logo = System.getProperty("jiandan.images", "http://203.0.113.10/") + arrayList.get(position).get("logo").toString();
		// Declared final so the click listener below can capture this row's business id.
		final String string_business_id = arrayList.get(position).get("business_id");

		convertView.findViewById(R.id.public_check_evaluate_listview_linear_do_share)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new WeChat SDK API object is created and registered on each click
						// instead of once per adapter, and it is stored in the shared wxApi field.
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
						// The current time in milliseconds serves as the request's transaction id,
						// so each share click gets its own id.
						req.transaction = String.valueOf(System.currentTimeMillis());
						req.message = msg;
						// 调用api接口发送数据到微信
						wxApi.sendReq(req);
					}
				});
		// 跳转到查看评价页面
		convertView.findViewById(R.id.public_check_evaluate_listview_linear_do_evaluate)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								Activity_Shop_Comment.class);
						// The row's business_id is passed to the comment screen under the key
						// "shop_id".
						intent.putExtra("shop_id", string_business_id);
						context.startActivity(intent);
					}
				});
		Picasso.with(context).load(string_logo).into(imageview_logo);
		textview_order_number.setText(arrayList.get(position).get("order_id"));
		textview_time.setText(arrayList.get(position).get("add_time"));
		textview_name.setText(arrayList.get(position).get("title"));
		// Parsing "overall" as a float throws NumberFormatException if the value isn't numeric.
		ratingbar.setRating(Float.parseFloat(arrayList.get(position).get("overall").toString()));
		return convertView;
	}
}
