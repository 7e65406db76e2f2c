/*
 * Shows one ready-made ImageView per page, taken from the list passed in. The list is kept by
 * reference, so its size sets the page count; each view is added to the pager when its page is
 * instantiated and removed when it is destroyed.
 */
package com.Tool;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 轮播图适配器: 每页一个ImageView
 */
public class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<ImageView> arrayList;

	public ViewPagerAdapter(Context context, ArrayList<ImageView> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// matches a view to its page.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = arrayList.get(position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
