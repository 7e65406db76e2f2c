/*
 * Shows the registration agreement text fetched from the server. onCreate sets up the title bar,
 * finds the text view and starts a worker thread that posts nid=reg_agreement to config/getconfig.
 * The thread stores the returned text in String_agreement and signals handler, which shows the
 * text or toasts an error on the main thread.
 */
package com.valvatix.jiandan;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.ConnectServers;
import com.Tool.SetServersIP;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 协议界面
 *
 */
public class Activity_login_agreement extends Activity {
	private TextView textView;
	private String String_agreement;
	private ArrayList<NameValuePair> parameters2;
	/**
	 * Message 0 means the reply was null, 1 means String_agreement is ready to show, and 2 means
	 * the status was not 200.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_login_agreement.this,"连接失败，请检查网络",Toast.LENGTH_SHORT).show();
				break;
			case 1:
				textView.setText(String_agreement);
				break;
			case 2:
				Toast.makeText(Activity_login_agreement.this,"获取协议失败",Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_login_agreement);
		SetInclude();
		FindId();
		// FindId runs first, so textView is already set when a reply can be shown.
		GetServersData();
	}
	/**设置标题头*/
	private void SetInclude() {
		View layout = findViewById(R.id.activity_loging_agreement_include);
		ImageView image_left = (ImageView) layout.findViewById(R.id.include_tital_image_left);
		ImageView view = (ImageView) layout.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return=getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);	
		text_center.setText("注册协议");
		image_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**获取服务器协议内容*/
	private void GetServersData() {
		parameters2 = new ArrayList<NameValuePair>(); 
		BasicNameValuePair phone = new BasicNameValuePair("nid", "reg_agreement");
		parameters2.add(phone);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SetServersIP setServersIP = new SetServersIP();
				// The request URL is the server base address from SetServersIP with the
				// config/getconfig path appended.
				String url =setServersIP.getIp()+"config/getconfig";
				ConnectServers servers = new ConnectServers();
				String getdata = servers.Connect(url, parameters2);
				// Only a null reply counts as a connection failure here. Any other text goes
				// straight to JSON parsing.
				if ((getdata+"").equals("null")) {
					handler.sendEmptyMessage(0);
				}else {
					JSONObject jsonObject = JSONObject.fromObject(getdata);
					System.out.println(jsonObject);
					if (jsonObject.getInt("APISTATUS")==200) {//系统验证通过
						// APIDATA holds a JSON array, and only the val field of its first entry is
						// used as the agreement text.
						JSONArray jsonArray = JSONArray.fromObject(jsonObject.getString("APIDATA"));
						JSONObject jsonObject2 = JSONObject.fromObject(jsonArray.get(0));
						
						//获取协议成功
						String_agreement = jsonObject2.getString("val");
						handler.sendEmptyMessage(1);
					}else {//获取协议失败
						handler.sendEmptyMessage(2);
					}
				}
			}
		}).start();
		
	}
	/**找到控件ID*/
	private void FindId() {
		textView = (TextView) findViewById(R.id.activity_loging_agreement_textview);
	}

}
