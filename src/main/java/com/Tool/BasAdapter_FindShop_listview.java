/*
 * Adapts a list of string maps into shop rows for a ListView, each showing a logo, name, street
 * and rating. Every map must hold "title", "street", "overall" and "logo", and "overall" must
 * parse as a float.
 */
package com.Tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valvatix.jiandan.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class BasAdapter_FindShop_listview extends BaseAdapter {
	private ArrayList<HashMap<String, String>> arrayList;
	private LayoutInflater inflater;
	private Context context;

	public BasAdapter_FindShop_listview(Context context, ArrayList<HashMap<String, String>> arrayList) {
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
		// Reuses the recycled row when one is given and inflates a new one only otherwise; the
		// inflater is created on demand from the stored context.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.public_shop_list, parent, false);
		}
		ImageView image_logo = (ImageView) convertView.findViewById(R.id.public_shop_list_image_logo);
		TextView text_name = (TextView) convertView.findViewById(R.id.public_shop_list_text_name);
		TextView text_address = (TextView) convertView.findViewById(R.id.public_shop_list_text_address);
		TextView text_distance = (TextView) convertView.findViewById(R.id.public_shop_list_text_distance);
		RatingBar ratingbar = (RatingBar) convertView.findViewById(R.id.public_shop_list_ratingBar);
		String name = arrayList.get(position).get("title").toString();
		String address = arrayList.get(position).get("street").toString();
		// The "overall" string is parsed as a float to set the star rating; a value that isn't a
		// number throws NumberFormatException.
		ratingbar.setRating(Float.parseFloat(arrayList.get(position).get("overall").toString()));
		// The logo URL is the value of the jiandan.images system property, or the default prefix
		// when the property is unset, followed by the row's "logo" path.
		String logo = System.getProperty("jiandan.images", "http://203.0.113.10/") + arrayList.get(position).get("logo").toString();
		text_name.setText(name);
		text_address.setText(address);
		Picasso.with(context).load(logo).into(image_logo);
		return convertView;
	}
}
