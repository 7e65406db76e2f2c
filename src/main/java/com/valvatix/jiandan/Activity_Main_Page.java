/*
 * Hosts the three main tabs in a ViewPager and keeps the three bottom RadioButtons in step with it
 * both ways: a button click moves the pager to its page, and any page change checks the matching
 * button and clears the other two. FindId must run after setContentView, because it looks up its
 * views in that layout.
 */
package com.valvatix.jiandan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.Lorrotor.Fragment_jiandan;
import com.PribeFen.Fragment_SelfCenter;
import com.SelriLio.Fragment_FirstPage;

/**
 * 主页面：首页、俭单、个人中心三个页面，底部按钮与滑动切换
 */
public class Activity_Main_Page extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private RadioButton button_firstPage, button_secondPage, button_thirdlyPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_main_page);
		FindId();
	}

	private void FindId() {
		button_firstPage = (RadioButton) findViewById(R.id.activity_main_page_radioButton_firstPage);
		button_secondPage = (RadioButton) findViewById(R.id.activity_main_page_radioButton_secondPage);
		button_thirdlyPage = (RadioButton) findViewById(R.id.activity_main_page_radioButton_thirdlyPage);
		button_firstPage.setOnClickListener(this);
		button_secondPage.setOnClickListener(this);
		button_thirdlyPage.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.activity_main_page_viewPager);
		// 三个页面都保留，切换时不重新创建
		viewPager.setOffscreenPageLimit(2);
		// A limit of 2 counts pages on each side of the current one, which covers all three pages
		// from the middle or from either end.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Positions 0 and 1 give the first page and the jiandan page. Every other position
				// falls to the self-centre fragment, and getCount keeps positions within 0..2.
				switch (position) {
				case 0:
					return new Fragment_FirstPage();
				case 1:
					return new Fragment_jiandan();
				default:
					return new Fragment_SelfCenter();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		// With this activity as the listener, onPageSelected runs on every page change, which
		// keeps the buttons in step after a swipe.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Button ids map to page indexes 0, 1 and 2 in bottom-bar order. When the page changes,
		// setCurrentItem fires onPageSelected, which rechecks the buttons.
		switch (v.getId()) {
		case R.id.activity_main_page_radioButton_firstPage:
			viewPager.setCurrentItem(0);
			break;
		case R.id.activity_main_page_radioButton_secondPage:
			viewPager.setCurrentItem(1);
			break;
		case R.id.activity_main_page_radioButton_thirdlyPage:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// 滑动后选中对应的按钮
		button_firstPage.setChecked(position == 0);
		button_secondPage.setChecked(position == 1);
		button_thirdlyPage.setChecked(position == 2);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
