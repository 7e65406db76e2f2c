/*
 * Drives the phone-number registration screen. Tapping the code link starts a one-second countdown
 * thread and asks the server to send an SMS code. Typing a fourth code character sends that code
 * to sms/verify. The register button checks the code again, then posts the phone number, the
 * password's MD5 and the code to register/register. Every network call runs on a worker thread and
 * reports back only by sending a message number to handler, which updates the views on the main
 * thread. countdownSeconds is both the countdown and the gate that blocks a new code request, and
 * booleanThread lets other paths stop the countdown early.
 */
package com.valvatix.jiandan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.Tool.Tool_MD5;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 注册界面
 */
public class Activity_User_Login_Register extends Activity implements View.OnClickListener{
	/**
	 * Set to the typed code once sms/verify answers with APISTATUS 200.
	 */
	private String  server_VerifyNumber;//服务器确认过的验证码
	/**
	 * Counts up from 0 to 60 while a countdown runs, and the label shows 60 minus this value. Zero
	 * means no countdown is active, and onClick only allows a new code request then.
	 */
	private int countdownSeconds = 0;//60秒的倒数
	 /**
	  * Cleared to stop the countdown loop early: after a failed send, an accepted code or
	  * onDestroy. Each countdown thread sets it back to true when it starts. It is volatile
	  * because several threads write it.
	  */
	 volatile boolean booleanThread=true;
	/**
	 * The countdown loop compares this field with its own thread on every pass, so assigning a
	 * newer thread makes any older loop exit.
	 */
	private volatile Thread countdownThread;//当前的倒数线程，重新获取时旧线程退出
	/**
	 * Server error text, written on a worker thread before message 3 makes the handler toast it.
	 */
	private String APIDES ;
	/**
	 * Request parameters stored as alternating key and value entries, rebuilt before each request.
	 */
	private JSONArray array;
	//控件声明
	private EditText editText_phone,editText_verifyNumber,editText_password,editText_inviteNumber;
	private Button  button_register;
	private TextView textView_getVerifyNumber;
	private CheckBox checkBox_agreement;
	//验证码输入监听
	private TextWatcher watcher;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//绑定视图
		setContentView(R.layout.activity_activity_login_register);
		//设置标题
		View layout = findViewById(R.id.activity_register_include);
		layout.setBackgroundDrawable(null);
		ImageView image_left = (ImageView) layout.findViewById(R.id.include_tital_image_left);
		ImageView view = (ImageView) layout.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return=getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);	
		text_center.setText("注册");
		image_left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		FindId();
		watcher = new TextWatcher() {
			
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Exactly four characters triggers a server check. Any other length puts the label
				// back to its gray request-code text.
				if (arg0.length() ==4) {//验证码由服务器核对
					final String code = arg0.toString().trim();
					final JSONArray verify = new JSONArray();
					verify.put( "phone");
					verify.put( editText_phone.getText().toString().trim());
					verify.put( "code");
					verify.put( code);
					verify.put( "sms_type");
					verify.put( "1");
					// The network call runs off the main thread, and its result comes back as
					// message 6 (accepted) or message 7 (rejected).
					new Thread(new Runnable() {
						public void run() {
							String ServerData = new My_HttpEntity().Connect("sms/verify", verify);
							// String.valueOf turns a null reply into "null", which fails the brace
							// check and is treated as a rejection, as is any status other than
							// 200.
							if (String.valueOf(ServerData).startsWith("{") && JSONObject.fromObject(ServerData).getInt("APISTATUS")==200) {
								server_VerifyNumber = code;
								// Ends the countdown loop. Case 6 then sets countdownSeconds to
								// zero, so a new code can be requested.
								booleanThread =false;//停止倒数
								handler.sendEmptyMessage(6);
							}else {
								handler.sendEmptyMessage(7);
							}
						}
					}).start();
				}else {
					textView_getVerifyNumber.setText("获取验证码");
					textView_getVerifyNumber.setTextColor(Color.GRAY);
				}				
			}
			
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			public void afterTextChanged(Editable arg0) {
				
				
			}
		};
		editText_verifyNumber.addTextChangedListener(watcher);
	}
	/** 找到控件ID */
	private void FindId() {
		editText_phone = (EditText) findViewById(R.id.activity_register_edittext_phone);
		editText_verifyNumber = (EditText) findViewById(R.id.activity_register_edittext_verifyNumber);
		editText_password = (EditText) findViewById(R.id.activity_register_edittext_password);
		editText_inviteNumber = (EditText) findViewById(R.id.activity_register_edittext_inviteNumber);
		button_register = (Button) findViewById(R.id.activity_register_button_register);
		textView_getVerifyNumber = (TextView) findViewById(R.id.activity_register_textview_getVerifyNumber);
		checkBox_agreement = (CheckBox) findViewById(R.id.activity_register_checkbox_agreement);
		
		// All four clickable views share onClick, which switches on the view id.
		button_register.setOnClickListener(this);
		textView_getVerifyNumber.setOnClickListener(this);
		findViewById(R.id.activity_register_textview_login).setOnClickListener(this);
		findViewById(R.id.activity_register_textview_user_agreement).setOnClickListener(this);
		
		
	}
		/**
		 * Worker threads only send message numbers here. 0 and 1 mean the send failed, 2 and 3
		 * mean registration succeeded or failed, 4 ends the countdown, 5 is a countdown tick, and
		 * 6 and 7 mean the code was accepted or rejected.
		 */
		Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_User_Login_Register.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				// A failure stops the countdown and sets the counter to zero, so the user can
				// request a code again right away.
				booleanThread=false;
				textView_getVerifyNumber.setText("请重新获取");
				countdownSeconds = 0;
				break;
			case 1:
				Toast.makeText(Activity_User_Login_Register.this, "不是可用账号", Toast.LENGTH_SHORT).show();
				booleanThread=false;
				textView_getVerifyNumber.setText("请重新获取");
				countdownSeconds = 0;
				break;//获取验证码失败
			case 2:
				Toast.makeText(Activity_User_Login_Register.this, "注册成功", Toast.LENGTH_SHORT).show();
				finish();
				break;//注册成功
			case 3:
				Toast.makeText(Activity_User_Login_Register.this, APIDES, Toast.LENGTH_SHORT).show();
				break;//注册失败
			case 4:
				textView_getVerifyNumber.setText("请重新获取");
				countdownSeconds = 0;
				break;
			case 5:
				// For example, after the third tick countdownSeconds is 3, so the label reads
				// "57秒后可重新获取".
				textView_getVerifyNumber.setText((60-countdownSeconds)+"秒后可重新获取");
				break;
			case 6:
				countdownSeconds = 0;
				textView_getVerifyNumber.setText("输入正确");
				textView_getVerifyNumber.setTextColor(Color.GREEN);
				break;//验证码正确
			case 7:
				textView_getVerifyNumber.setText("输入错误");
				textView_getVerifyNumber.setTextColor(Color.RED);
				break;//验证码错误
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_register_textview_getVerifyNumber://获取验证码
			// A nonzero counter means a countdown is still running, so repeated taps within the 60
			// seconds are refused.
			if (countdownSeconds == 0) {
				if (editText_phone.length()!=0) {//手机输入不为空
					// The countdown starts before the send request, so the label begins counting
					// at once whatever the server answers.
					countdownThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								//开启线程，每隔一秒更新界面60秒
								booleanThread = true;
								// The loop stops after 60 ticks, when booleanThread is cleared, or
								// when a newer countdown thread has replaced this one.
								while (countdownSeconds < 60&&booleanThread&&countdownThread==Thread.currentThread()) {
									countdownSeconds++;
									handler.sendEmptyMessage(5);
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// Only a full run sends message 4. After an early stop, the path
								// that cleared the flag has already reset the label.
								if (countdownSeconds == 60) {
									handler.sendEmptyMessage(4);
								}
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}		
					});
					countdownThread.start();
					//判断是否是可用账号，不是就提示，是就获取验证码
					String String_phone = editText_phone.getText().toString().trim();
					array = new JSONArray();
					array.put( "phone");
					array.put( String_phone);
					array.put( "sms_type");//发送验证码的类型
					array.put( "1");
					new Thread(new Runnable() {
						public void run() {
							My_HttpEntity entity = new My_HttpEntity();
							String ServerData = entity.Connect("sms/send", array);
							// A null reply, or one not starting with a brace, counts as a
							// connection failure. A 200 status sends no message, because the
							// countdown is already running.
							if (String.valueOf(ServerData).equals("null") || !ServerData.startsWith("{")) {//连接失败
								handler.sendEmptyMessage(0);
							}else {
								JSONObject jsonObject = JSONObject.fromObject(ServerData);
								if (jsonObject.getInt("APISTATUS")!=200) {//不是可用账号
									handler.sendEmptyMessage(1);
								}
							}
						}
					}).start();		
					
				}else {//手机号码为空
					Toast.makeText(this,"请输入手机号码", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this,"获取验证码间隔必须大于60秒", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.activity_register_button_register://注册
			if (checkBox_agreement.isChecked()) {
				if (editText_phone.length()!=0) {
					// The code must not be empty, and the label must show the accepted text that
					// message 6 sets, so the four-character server check must already have passed.
					if (editText_verifyNumber.length()!=0&&textView_getVerifyNumber.getText().toString().trim().equals("输入正确")) {
						if (editText_password.length()!=0) {
							//判断验证码是否正确
							array = new JSONArray();
							array.put( "phone");
							array.put( editText_phone.getText().toString().trim());
							array.put( "code");//验证码
							array.put( editText_verifyNumber.getText().toString().trim());
							array.put( "sms_type");//类型
							array.put( "1");
							
							new Thread(new Runnable() {
								public void run() {
									My_HttpEntity entity = new My_HttpEntity();
									// The code is checked on the server again before registering.
									// The register call follows on the same worker thread, and
									// only after this check returns 200.
									String ServerData = entity.Connect("sms/verify", array);
									if ((ServerData+"").equals("null") || !ServerData.startsWith("{")) {//连接失败
										handler.sendEmptyMessage(0);
									}else {
										JSONObject jsonObject = JSONObject.fromObject(ServerData);
										if (jsonObject.getInt("APISTATUS")==200) {//验证码正确
											//执行注册操作
											array = new JSONArray();
											array.put( "phone");
											array.put( editText_phone.getText().toString().trim());//拼接手机号
											array.put( "password");
											// Unlike the phone number and the code, the password
											// is not trimmed before it is hashed with Tool_MD5.
											array.put( new Tool_MD5().MD5(editText_password.getText().toString()));//拼接密码MD5
											// gender and register_type are always sent as the
											// fixed values 1 and 3.
											array.put( "gender");
											array.put( "1");
											array.put( "verify_code");//验证码
											array.put( editText_verifyNumber.getText().toString().trim());
											array.put( "register_type");
											array.put( "3");//注册类型
											String ServerData_rister = entity.Connect("register/register", array);
											if ((ServerData_rister+"").equals("null") || !ServerData_rister.startsWith("{")) {//连接失败
												handler.sendEmptyMessage(0);
											}else {
												JSONObject jsonObject_rister = JSONObject.fromObject(ServerData_rister);
												if (jsonObject_rister.getInt("APISTATUS")==200) {//注册成功
												
													handler.sendEmptyMessage(2);
												}else {//注册失败
													// The server's APIDES text is stored before message
													// 3 so the handler can toast it.
													APIDES = jsonObject_rister.getString("APIDES");
													handler.sendEmptyMessage(3);
												}
											}
										}else {//验证码错误
											APIDES = jsonObject.getString("APIDES");
											handler.sendEmptyMessage(3);
										}
									}
								}
							}).start();
							
						}else {
							Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
						}
					
					}else {
						Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this,"请先同意协议", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.activity_register_textview_user_agreement://点击跳转协议界面
			Intent intent = new Intent(this,Activity_login_agreement.class);
			startActivity(intent);
			break;
		case R.id.activity_register_textview_login://点击登录按钮
			finish();		
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends a running countdown loop after its current one-second sleep.
		booleanThread =false;
	}

}
