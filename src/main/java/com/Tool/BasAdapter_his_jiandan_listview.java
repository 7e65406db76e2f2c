/*
 * Lists orders as rows of shop title, phone, order money and add time, read from the string map at
 * the given position. The adapter keeps the caller's list and reuses rows through convertView.
 * Every text field is reset on each call, so a recycled row never keeps old values.
 */
package com.Tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvatix.jiandan.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 他的简单列表
 */
public class BasAdapter_his_jiandan_listview extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> arrayList;

	public BasAdapter_his_jiandan_listview(Context context, ArrayList<HashMap<String, String>> arrayList) {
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
		// The inflater is created the first time a row is inflated, and inflation happens only
		// when there is no view to reuse.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.public_his_jiandan_list, parent, false);
		}
		TextView text_shop_name = (TextView) convertView.findViewById(R.id.public_his_jiandan_list_text_shop_name);
		TextView text_phone = (TextView) convertView.findViewById(R.id.public_his_jiandan_list_text_phone);
		TextView text_money = (TextView) convertView.findViewById(R.id.public_his_jiandan_list_text_money);
		TextView text_time = (TextView) convertView.findViewById(R.id.public_his_jiandan_list_text_time);
		HashMap<String, String> map = arrayList.get(position);
		text_shop_name.setText(map.get("title"));
		text_phone.setText(map.get("phone"));
		// Money and time are shown exactly as the strings in the map, with no formatting here.
		text_money.setText(map.get("order_money"));
		text_time.setText(map.get("add_time"));
		return convertView;
	}
}
