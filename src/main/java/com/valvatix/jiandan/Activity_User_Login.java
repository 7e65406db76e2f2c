/*
 * Login screen. Once both fields are filled, a worker thread sends the phone number, an MD5 of the
 * password, a fixed login type and the JPush registration ID to the server. On success the
 * returned profile is saved to the "USER" preferences and the screen closes. The worker never
 * touches views; it reports through handler codes 0, 1 and 2, which each show a toast on the main
 * thread, and code 2 also finishes the activity. A checkbox toggles whether the password is shown.
 */
package com.valvatix.jiandan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.Tool.My_HttpEntity;
import com.Tool.Tool_MD5;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Activity_User_Login extends Activity implements View.OnClickListener{
	private ImageView imageview_deletephone;
	private EditText editText_username,editText_password;
	private Button button_sure;
	private TextView textView_forget_password,textView_register;
	private String String_username,string_password;
	private CheckBox imageview_show_password;
	/**
	 * Built anew on each login tap and read by the worker thread; it holds keys and values
	 * alternating in one flat list.
	 */
	private JSONArray array;
	private SharedPreferences preferences;               //本地存储用户信息
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_login);
		SetInclude();
		FindId();
		editText_password.setTransformationMethod(PasswordTransformationMethod.getInstance());//默认密码不可见
		imageview_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isShow) {
				// 密码显示和隐藏状态
				if(isShow){  					
					editText_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//明文显示
				}else{
					editText_password.setTransformationMethod(PasswordTransformationMethod.getInstance());//密码隐藏
				}			}
		});

	}

	/**
	 * Created with no Looper argument while the activity is built on the main thread, so messages
	 * sent from the worker are handled there, where toasts and finish() may run.
	 */
	Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0: the server answered, but APISTATUS was not 200.
			case 0:
				Toast.makeText(Activity_User_Login.this, "", Toast.LENGTH_SHORT).show();
				break;
			// Code 1: there was no reply, or the reply did not start with "{".
			case 1:
				Toast.makeText(Activity_User_Login.this, "", Toast.LENGTH_SHORT).show();
				break;
			// Code 2: the profile was saved, and the screen closes after the toast.
			case 2:
				Toast.makeText(Activity_User_Login.this, "", Toast.LENGTH_SHORT).show();
				Activity_User_Login.this.finish();
				break;
			}
		};
	};

	private void SetInclude() {
		View view = findViewById(R.id.activity_login_include);
		// Clears the included title bar's background; the left image becomes a back arrow that
		// only finishes this activity.
		view.setBackgroundDrawable(null);
		ImageView image_left = (ImageView) view.findViewById(R.id.include_tital_image_left);
		ImageView image_right = (ImageView) view.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) view.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return = getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		text_center.setText("");
		image_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Activity_User_Login.this.finish();
			}
		});
	}

	private void FindId() {
		editText_username=(EditText) findViewById(R.id.activity_login_edittext_username);
		editText_password=(EditText) findViewById(R.id.activity_login_edittext_password);
		button_sure=(Button) findViewById(R.id.activity_login_button_sure);
		textView_forget_password=(TextView) findViewById(R.id.activity_login_textview_forget_password);
		textView_register=(TextView) findViewById(R.id.activity_login_textview_register);
		imageview_deletephone=(ImageView) findViewById(R.id.activity_login_imageview_deletephone);
		imageview_show_password=(CheckBox) findViewById(R.id.activity_login_imageview_show_password);
		// All four of these views route to this activity's onClick, which dispatches on the view
		// ID.
		imageview_deletephone.setOnClickListener(this); //一键删除
		button_sure.setOnClickListener(this);
		textView_forget_password.setOnClickListener(this);//忘记密码
		textView_register.setOnClickListener(this);//注册
	}

	public void onClick(View v) {
		// 登陆页面
		Intent intent;
		switch (v.getId()) {
		case R.id.activity_login_imageview_deletephone:  //清空文本操作
			editText_username.setText("");
			break;
		case R.id.activity_login_textview_forget_password: //忘记密码
			intent =new Intent(Activity_User_Login.this, Activity_new_Password.class);
			// The extra key is spelled "titel", and the receiving activity must read it with the
			// same spelling.
			intent.putExtra("titel", "");
			startActivity(intent);
			break;
		case R.id.activity_login_button_sure:  //登陆
			// This is checked before trimming, so input made only of spaces passes here and is
			// sent as an empty string.
			if(editText_username.length() == 0  || editText_password.length() == 0 ){//如果没有输入信息
				Toast.makeText(Activity_User_Login.this, "", Toast.LENGTH_SHORT).show();
			}else{
				String_username = editText_username.getText().toString().trim();
				string_password = editText_password.getText().toString().trim();
				// Order matters: each key is followed by its value, for example "phone", then the
				// number, then "password", then the hash.
				array = new JSONArray();  //保存四个参数
				array.put("phone");
				array.put(String_username);
				array.put("password");
				array.put(new Tool_MD5().MD5(string_password));
				array.put("login_type");
				array.put("3");
				array.put("registrationid");
				array.put(JPushInterface.getRegistrationID(getApplicationContext()));      //极光获取注册ID
				// Network work stays off the main thread; results come back only through the
				// handler.
				new Thread(new Runnable() { //开启子线程获取信息
					public void run() {
						My_HttpEntity entity = new My_HttpEntity();
						String Servers_data = entity.Connect("login/login",array);
						// String.valueOf turns a null reply into "null", so a null reply gives
						// code 1 and startsWith is never called on null.
						if(String.valueOf(Servers_data).equals("null") || !Servers_data.startsWith("{")){// 判断数据是否获取到
							handler.sendEmptyMessage(1);// 连接服务器失败
						}else{
							System.out.println(Servers_data);
							JSONObject jsonObject = JSONObject.fromObject(Servers_data);
							if (jsonObject.getInt("APISTATUS") == 200) {//数据获取成功
								JSONObject jsonApidata = JSONObject.fromObject(jsonObject.getString("APIDATA"));//获取包裹的JSONobject
								// The preferences and editor fields are assigned from the worker
								// thread on each successful login.
								preferences=getApplicationContext().getSharedPreferences("USER",Context.MODE_PRIVATE);//初始化本地文件储存
								editor = preferences.edit();
								editor.putString("", jsonApidata.getString(""));     //用json方法提取数据
								editor.putString("", jsonApidata.getString(""));
								editor.putString("nickname", jsonApidata.getString("nickname"));
								editor.putString("member_name", jsonApidata.getString("member_name"));
								editor.putString("fullname", jsonApidata.getString("fullname"));
								editor.putString("phone", jsonApidata.getString("phone"));
								editor.putString("email", jsonApidata.getString("email"));
								editor.putString("avator", jsonApidata.getString("avator"));
								editor.putString("gender", jsonApidata.getString("gender"));
								editor.putString("idcard", jsonApidata.getString("idcard"));
								editor.putString("add_time", jsonApidata.getString("add_time"));
								editor.putString("status", jsonApidata.getString("status"));
								// commit writes synchronously, so the profile is stored before
								// code 2 closes the screen.
								editor.commit();
								handler.sendEmptyMessage(2);
							}else{
								handler.sendEmptyMessage(0);
							}
						}
					}
				}).start();
			} 
			break;
		case R.id.activity_login_textview_register:  //注册
				intent = new Intent(Activity_User_Login.this, Activity_User_Login_Register.class);
				startActivity(intent);
				break;

		}
	}
}
