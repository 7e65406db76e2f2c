/*
 * Shows the static message-reminder layout and adds no behaviour of its own.
 */
package com.PribeFen;

import android.app.Activity;
import android.os.Bundle;

import com.valvatix.jiandan.R;

public class Activity_My_Message_Remind extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__message__remind);
	}
}
