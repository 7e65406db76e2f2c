/*
 * Turns a list of shop records, each a map read by the keys "title", "street", "logo", "distance",
 * "order_total" and "overall", into rows of a list view. getView reuses a recycled row or inflates
 * a new one. It then fills the name and address, has Picasso load the logo from an image base URL
 * plus the record's logo path, writes a formatted distance and sets the rating bar from "overall".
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class Basadapter_shop_listview extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, Object>> arrayList;
	public Basadapter_shop_listview(Context context,ArrayList<HashMap<String, Object>> arrayList) {
		this.context=context;
		this.arrayList=arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// A recycled row already holds the layout, so only a null row is inflated; passing the
		// parent with false gives it layout params without attaching it.
		if (arg1==null) {
			inflater=LayoutInflater.from(context);
			arg1=inflater.inflate(R.layout.public_shop_list, arg2,false);
		}
		ImageView logo=(ImageView) arg1.findViewById(R.id.public_shop_list_image_logo);
		TextView name=(TextView) arg1.findViewById(R.id.public_shop_list_text_name);
		TextView address=(TextView) arg1.findViewById(R.id.public_shop_list_text_address);
		RatingBar ratingBar=(RatingBar) arg1.findViewById(R.id.public_shop_list_ratingBar);
		TextView order_total=(TextView) arg1.findViewById(R.id.public_shop_list_order_total);
		TextView distance=(TextView) arg1.findViewById(R.id.public_shop_list_text_distance);
		// Every record must hold all six keys, since toString on a missing value throws
		// NullPointerException.
		name.setText(arrayList.get(arg0).get("title").toString());
		address.setText(arrayList.get(arg0).get("street").toString());
		Picasso.with(context).load(System.getProperty("jiandan.images", "http://203.0.113.10/")+arrayList.get(arg0).get("logo").toString()).into(logo);
		int distance_int=(int) (Float.parseFloat(arrayList.get(arg0).get("distance").toString())*10000);
		float float_distance=Float.parseFloat(arrayList.get(arg0).get("distance").toString());
		// Distance is shown as metres: from 1,000,000 up a fixed too-far message; from 1000 up
		// kilometres rounded half-up to two places, so 2345.6 becomes 2.35 km; below that the
		// whole metres with the fraction cut off, so 812.9 becomes 812 M.
		if (float_distance>=1000000) {
			distance.setText("距离太远");
		}else if (float_distance>=1000&&float_distance<1000000) {
			BigDecimal bd=new BigDecimal(float_distance*0.001);
			bd=bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			float_distance=bd.floatValue();
			distance.setText(float_distance+" km");
		}else {
			int int_distance=(int) float_distance;
			distance.setText(int_distance+" M");
		}
		order_total.setText(arrayList.get(arg0).get("order_total").toString());
		// The "overall" value must parse as a float, or Float.parseFloat throws
		// NumberFormatException.
		ratingBar.setRating(Float.parseFloat(arrayList.get(arg0).get("overall").toString()));
		return arg1;
	}

}
