/*
 * Builds an alert dialog, shows it, then puts a custom layout in its window, centres it and writes
 * the given text into the layout's text view.
 */
package com.Tool;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvatix.jiandan.R;

// 用于提示框信息的工具类
public class My_dialog {
	public AlertDialog My_dialog(Context context, String strtext) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Clearing FLAG_NOT_FOCUSABLE lets the dialog window take focus.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// The content is replaced only after show, because showing an AlertDialog installs its own
		// layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_dialog);
		window.setGravity(Gravity.CENTER);
		TextView textView = (TextView) window.findViewById(R.id.my_dialog_tv);
		textView.setText(strtext);
		return dialog;
	}
}
