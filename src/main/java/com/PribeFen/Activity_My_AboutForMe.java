/*
 * Shows an about page with the app's version name and two text rows, each of which opens a dialog
 * with text supplied by the server. On creation it wires the title bar and row clicks, reads the
 * version from the package manager, then starts a background thread that fetches the
 * platform-regulation and about entries from "config/getconfig". The thread stores the parsed
 * arrays in fields that onClick later reads on the main thread, and it reports failures to the
 * handler, which shows them as toasts. A row tapped before its data has arrived, or after a failed
 * fetch, does nothing.
 */
package com.PribeFen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.valvatix.jiandan.R;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Activity_My_AboutForMe extends Activity implements OnClickListener {
	private TextView version;
	private JSONArray ja_rules = null, ja_about_for_me = null;
	private JSONArray ja_rules_data = null, ja_about_for_me_data = null;
	private AlertDialog dialog;
	private String name, val;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__my__aboutforme);
		FindId();
		SetInclude();
		try {
			// versionName comes from this app's own package entry; the catch only logs it, so the
			// label keeps its layout text.
			version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		GetServerData();
	}

	private void GetServerData() {
		// Each request body is a flat key/value list, for example ["nid", "platform_regulation"],
		// sent through My_HttpEntity.Connect.
		ja_rules_data = new JSONArray();
		ja_rules_data.put("nid");
		ja_rules_data.put("platform_regulation");
		ja_about_for_me_data = new JSONArray();
		ja_about_for_me_data.put("nid");
		ja_about_for_me_data.put("about");
		new Thread(new Runnable() {
			public void run() {
				My_HttpEntity entity = new My_HttpEntity();
				// The two requests run one after the other on the same thread, so the about
				// request starts only after the rules request returns.
				String rules_data = entity.Connect("config/getconfig", ja_rules_data);
				String about_for_me_data = entity.Connect("config/getconfig", ja_about_for_me_data);
				// Concatenating with "" turns a null response into "null", so a null reference, a
				// literal "null" body and a reply not starting with "{" (an error page) all count as
				// a connection failure. Each request reports on its own, so one outage can raise
				// two toasts.
				if (("" + rules_data).equals("null") || !("" + rules_data).startsWith("{")) {
					handler.sendEmptyMessage(1);
				} else {
					JSONObject jsonObject = JSONObject.fromObject(rules_data);
					// Only APISTATUS 200 fills the field; any other status leaves it null and
					// posts message 0.
					if (jsonObject.getInt("APISTATUS") == 200) {
						ja_rules = JSONArray.fromObject(jsonObject.getString("APIDATA"));
					} else {
						handler.sendEmptyMessage(0);
					}
				}
				if (("" + about_for_me_data).equals("null") || !("" + about_for_me_data).startsWith("{")) {
					handler.sendEmptyMessage(1);
				} else {
					JSONObject jsonObject = JSONObject.fromObject(about_for_me_data);
					if (jsonObject.getInt("APISTATUS") == 200) {
						ja_about_for_me = JSONArray.fromObject(jsonObject.getString("APIDATA"));
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	// 查找ID
	private void FindId() {
		version = (TextView) findViewById(R.id.Activity_My_AboutForMe__text_version);
		findViewById(R.id.Activity_My_AboutForMe_tv_rules).setOnClickListener(this);
		findViewById(R.id.Activity_My_AboutForMe_tv_about_user).setOnClickListener(this);
	}

	// 标题
	private void SetInclude() {
		View layout = findViewById(R.id.activity_my_aboutforme_include);
		ImageView image_left = (ImageView) layout.findViewById(R.id.include_tital_image_left);
		ImageView view = (ImageView) layout.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout.findViewById(R.id.include_tital_text_center);
		Resources resource = getResources();
		Drawable iamge_return = resource.getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		text_center.setText("关于我们");
		image_left.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// onClick响应
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Activity_My_AboutForMe_tv_rules:
			// The "" + concatenation turns a null field into "null", so the dialog opens only
			// after the fetch has stored a non-empty array.
			if(!("" + ja_rules).equals("null")&&!(ja_rules.isEmpty())){
				System.out.println(ja_rules);
				// Each pass overwrites name and val, so the dialog shows the last element; with
				// three entries, the title and message come from index 2.
				for (int i = 0; i < ja_rules.length(); i++) {
					JSONObject jsonObject = JSONObject.fromObject(ja_rules.get(i));
					name = jsonObject.getString("name");
					val = jsonObject.getString("val");
				}

				// The dialog is kept in a field so that its button listener can dismiss it.
				dialog = new AlertDialog.Builder(this).setTitle(name).setMessage(val)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								dialog.dismiss();
							}
						}).show();
			}
			
			break;

		case R.id.Activity_My_AboutForMe_tv_about_user:
			if(!("" + ja_about_for_me).equals("null")&&!(ja_about_for_me.isEmpty())){
			for (int i = 0; i < ja_about_for_me.length(); i++) {
				JSONObject jsonObject = JSONObject.fromObject(ja_about_for_me.get(i));
				name = jsonObject.getString("name");
				val = jsonObject.getString("val");
			}
			dialog = new AlertDialog.Builder(this).setTitle(name).setMessage(val)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							dialog.dismiss();
						}
					}).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * fetch thread are handled there, where toasts can be shown. Message 0 means the server
	 * answered with a non-200 status ("failed to get data"); message 1 means there was no usable
	 * response ("network connection failed").
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_My_AboutForMe.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(Activity_My_AboutForMe.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
