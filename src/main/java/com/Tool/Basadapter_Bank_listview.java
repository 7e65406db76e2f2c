/*
 * Shows withdrawal accounts as rows of type, holder name and account number taken from string
 * maps. The list passed in is kept by reference and read again on every getView.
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
 * 提现账户列表
 */
public class Basadapter_Bank_listview extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> arrayList;

	public Basadapter_Bank_listview(Context context, ArrayList<HashMap<String, String>> arrayList) {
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
			convertView = inflater.inflate(R.layout.public_bank_list, parent, false);
		}
		TextView tv_type = (TextView) convertView.findViewById(R.id.public_bank_list_tv_type);
		TextView tv_name = (TextView) convertView.findViewById(R.id.public_bank_list_tv_name);
		TextView tv_number = (TextView) convertView.findViewById(R.id.public_bank_list_tv_number);
		HashMap<String, String> map = arrayList.get(position);
		// The type is read from the key spelled categoty and the number from pay_name. The code
		// that fills the maps must use exactly these keys.
		tv_type.setText(map.get("categoty"));
		tv_name.setText(map.get("full_name"));
		tv_number.setText(map.get("pay_name"));
		return convertView;
	}
}
