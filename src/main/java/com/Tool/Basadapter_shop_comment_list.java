/*
 * Shows shop reviews with nickname, star rating, text and time. Unlike the other list adapters, it
 * reads maps of Object values, so the caller decides each value's runtime type.
 */
package com.Tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valvatix.jiandan.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商家评论列表
 */
public class Basadapter_shop_comment_list extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> arrayList;

	public Basadapter_shop_comment_list(Context context, ArrayList<HashMap<String, Object>> arrayList) {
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
			convertView = inflater.inflate(R.layout.public_shop_comment_list, parent, false);
		}
		TextView text_name = (TextView) convertView.findViewById(R.id.public_shop_comment_text_name);
		RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.public_shop_comment_ratingBar);
		TextView text_comment = (TextView) convertView.findViewById(R.id.public_shop_comment_text_comment);
		TextView text_time = (TextView) convertView.findViewById(R.id.public_shop_comment_text_time);
		HashMap<String, Object> map = arrayList.get(position);
		// toString is called on each value, so nickname, content and add_time must be present in
		// every map.
		text_name.setText(map.get("nickname").toString());
		// The overall value must be stored as a Float, because the cast rejects a Double or a
		// String with ClassCastException.
		ratingBar.setRating((Float) map.get("overall"));
		text_comment.setText(map.get("content").toString());
		text_time.setText(map.get("add_time").toString());
		return convertView;
	}
}
