/*
 * Shows staff orders as rows of title, amount and add time from string maps supplied by the
 * caller. Rows are recycled, and all three fields are set on every bind.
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
 * 员工订单列表
 */
public class Basadapter_My_Staff_list extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> arrayList;

	public Basadapter_My_Staff_list(Context context, ArrayList<HashMap<String, String>> arrayList) {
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
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.public_staff_list, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.public_staff_list_name);
		TextView money = (TextView) convertView.findViewById(R.id.public_staff_list_money);
		TextView time = (TextView) convertView.findViewById(R.id.public_staff_list_time);
		HashMap<String, String> map = arrayList.get(position);
		name.setText(map.get("title"));
		// The amount string is shown as received, with no currency formatting.
		money.setText(map.get("amount"));
		time.setText(map.get("add_time"));
		return convertView;
	}
}
