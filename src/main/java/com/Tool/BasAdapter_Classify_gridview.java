/*
 * Adapts a JSON array of categories to grid cells, showing each item's name and loading its logo
 * with Picasso. The constructor keeps the caller's array itself and getView reads it on every
 * call, so changes show once the adapter is notified.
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

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 首页分类网格: 每项{logo,name,id}
 */
public class BasAdapter_Classify_gridview extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private JSONArray jsonArray;

	public BasAdapter_Classify_gridview(Context context, JSONArray jsonArray) {
		this.context = context;
		this.jsonArray = jsonArray;
	}

	public int getCount() {
		return jsonArray.length();
	}

	public Object getItem(int position) {
		return jsonArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when convertView is null. Recycled views are refilled below, so
		// every field must be set on every call.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.public_classify_gridview, parent, false);
		}
		ImageView image_logo = (ImageView) convertView.findViewById(R.id.public_classify_gridview_image_logo);
		TextView text_name = (TextView) convertView.findViewById(R.id.public_classify_gridview_name);
		// Each element must be an object that carries both name and logo.
		JSONObject jsonObject = JSONObject.fromObject(jsonArray.get(position));
		text_name.setText(jsonObject.getString("name"));
		// Logo paths are relative and are prefixed with the base from the jiandan.images system
		// property, or a built-in default.
		String logo = System.getProperty("jiandan.images", "http://203.0.113.10/") + jsonObject.getString("logo");
		Picasso.with(context).load(logo).into(image_logo);
		return convertView;
	}
}
