/*
 * Hosts two tabs inside one layout: on creation it shows the "my" list fragment in the inner
 * container and highlights the first radio button. Each button click swaps the container's
 * fragment and recolours both buttons, so only the chosen one uses the highlight colour. FindId
 * must run after inflation and before the colour calls, because it fills the button fields from
 * the inflated view.
 */
package com.Lorrotor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.valvatix.jiandan.R;

public class Fragment_jiandan extends Fragment implements View.OnClickListener {
    private RadioButton button_my_jiandan;
    private RadioButton button_his_jiandan;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_jiandan, container, false);
		FragmentManager manager = getFragmentManager();
		// replace discards whatever fragment sits in the container, so clicking the tab that is
		// already selected still builds a fresh child fragment.
		manager.beginTransaction().replace(
				R.id.fragment_secend_page_relativelayout,
				new Fragment_jiandan_my_jiandan()).commit();
		FindId();
		// 设置字体颜色
		button_my_jiandan.setTextColor(0xFF33BBFF);
		button_his_jiandan.setTextColor(0xFFFFFFFF);
		return view;
	}

	private void FindId() {
		button_my_jiandan = (RadioButton)view.findViewById(R.id.fragment_secend_page_radiobutton_my_jiandan);
		button_my_jiandan.setOnClickListener(this);
		button_his_jiandan = (RadioButton)view.findViewById(R.id.fragment_secend_page_radiobutton_his_jiandan);
		button_his_jiandan.setOnClickListener(this);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_secend_page_relativelayout);
	}

	@Override
	public void onClick(View v) {
		// Only the two radio buttons register this listener, so any other id falls through the
		// switch without effect.
		switch (v.getId()) {
			case R.id.fragment_secend_page_radiobutton_my_jiandan:
				button_my_jiandan.setTextColor(0xFF33BBFF);
				button_his_jiandan.setTextColor(0xFFFFFFFF);
				FragmentManager manager = getFragmentManager();
				manager.beginTransaction().replace(
						R.id.fragment_secend_page_relativelayout,
						new Fragment_jiandan_my_jiandan()).commit();
				break;
			case R.id.fragment_secend_page_radiobutton_his_jiandan:
				button_my_jiandan.setTextColor(0xFFFFFFFF);
				button_his_jiandan.setTextColor(0xFF33BBFF);
				FragmentManager manager1 = getFragmentManager();
				manager1.beginTransaction().replace(
						R.id.fragment_secend_page_relativelayout,
						new Fragment_jiandan_his_jiandan()).commit();
				break;
		}
	}
}
