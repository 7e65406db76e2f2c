/*
 * Fills a ListView with the user's saved shops from a list of string maps, showing title, street
 * and a logo loaded by Picasso. The adapter keeps the caller's list, so the caller changes it and
 * then notifies the adapter. Rows are recycled through convertView.
 */
package com.Tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatix.jiandan.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏列表(ListView适配器)
 */
public class BasAdapter_Collect_RecyclerView extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> arrayList;

	public BasAdapter_Collect_RecyclerView(Context context, ArrayList<HashMap<String, String>> arrayList) {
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
			convertView = inflater.inflate(R.layout.public_my_collect_list, parent, false);
		}
		ImageView image_logo = (ImageView) convertView.findViewById(R.id.public_my_collect_list_image_logo);
		TextView text_name = (TextView) convertView.findViewById(R.id.public_my_collect_list_text_name);
		TextView text_address = (TextView) convertView.findViewById(R.id.public_my_collect_list_text_address);
		// The title, street and logo keys must be put in each map by the code that builds the
		// list.
		HashMap<String, String> map = arrayList.get(position);
		text_name.setText(map.get("title"));
		text_address.setText(map.get("street"));
		// The logo follows the same rule as the category grid: the stored relative path is
		// appended to the jiandan.images property value.
		String logo = System.getProperty("jiandan.images", "http://203.0.113.10/") + map.get("logo");
		Picasso.with(context).load(logo).into(image_logo);
		return convertView;
	}
}
