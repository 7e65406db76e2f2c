/*
 * Lets a signed-in user change a six-digit payment password after proving control of a phone
 * number with an SMS code. Tapping the get-code label starts a 60-second countdown thread and a
 * request to sms/send. Typing four characters into the code box posts them to sms/verify, and an
 * accepted code is recorded in server_VerifyNumber. The confirm button checks that code with the
 * server again, then AlterPayPassWord sends MD5 hashes of both passwords to account/changepaypwd.
 * Worker threads never touch views; they post numbered messages to handler, sharing
 * verifyCountdown, booleanThread and APIDES with it.
 */
package com.valvatix.jiandan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.Tool.Tool_MD5;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * activity修改支付密码界面
 * */

public class Activity_update_pay_password extends Activity implements View.OnClickListener {

	// 手机号码编辑框
	private EditText editText_phone;
	//服务器确认过的验证码
	private String server_VerifyNumber;
	// 获取验证码控件
	private TextView textView_getVerifyNumber;
	// 验证码输入框
	private EditText editText_Verify;
	// 原密码编辑框
	private EditText editText_old_password;
	// 新密码编辑框
	private EditText edittext_new_password;
	// 读写xml工具类
	private SharedPreferences preferences;
	/**
	 * Editor over the USER preferences; AlterPayPassWord writes pay_password through it after a
	 * successful change.
	 */
	private SharedPreferences.Editor editor;
	// 网络请求工具类
	private My_HttpEntity entity;
	// json数据
	private JSONArray array;
	/**
	 * Server-supplied message text, set by a worker thread just before it posts message 1 so the
	 * handler can show it in a toast.
	 */
	private String APIDES;
	//访问路径
	private String url;
	// 验证码等待进度
	private int verifyCountdown = 0;
	/**
	 * Cleared to end the countdown loop early, either by an accepted code or by handler cases 0
	 * and 1 after a failed request; each new countdown thread sets it back to true when it starts.
	 */
	private volatile boolean booleanThread=true;
	// 当前的计时线程，重新获取时旧线程退出
	private volatile Thread countdownThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_update_pay_password);
		FindId();
		// The USER store also supplies the account id that AlterPayPassWord sends to the server.
		preferences = getApplicationContext().getSharedPreferences("USER",
				MODE_PRIVATE);
		editor = preferences.edit();
		entity = new My_HttpEntity();
		// 得到标题栏布局文件
		View layout = this.findViewById(R.id.Activity_update_pay_password_include);
		ImageView image_left = (ImageView) layout
				.findViewById(R.id.include_tital_image_left);
		ImageView imageRight = (ImageView) layout
				.findViewById(R.id.include_tital_image_right);
		TextView text_center = (TextView) layout
				.findViewById(R.id.include_tital_text_center);

		Drawable iamge_return = getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		text_center.setText("修改支付密码");
		
	// 返回监听
		image_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("执行退出");
				Activity_update_pay_password.this.finish();
			}
		});
		
		
		/*
		 * 验证码监听
		 */
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a four-character entry triggers a server check; any other length puts the
				// label back to its get-code prompt in gray, so deleting a digit after a result
				// clears the green or red status.
				if(s.length()==4){
					// 验证码由服务器核对
					final String code = s.toString().trim();
					// The request body is a flat array of alternating keys and values: phone,
					// code, and sms_type 2, the same type used when the code was requested.
					final JSONArray verify = new JSONArray();
					verify.put("phone");
					verify.put(editText_phone.getText().toString().trim());
					verify.put("code");
					verify.put(code);
					verify.put("sms_type");
					verify.put("2");
					new Thread(new Runnable() {
						@Override
						public void run() {
							String ServerData = new My_HttpEntity().Connect("sms/verify", verify);
							// String.valueOf turns a null reply into "null", which fails the brace
							// test, so a network failure and a non-200 status both end as message
							// 7 without any parsing.
							if (String.valueOf(ServerData).startsWith("{") && JSONObject.fromObject(ServerData).getInt("APISTATUS")==200) {
								// Recording the code here is what lets the confirm button pass its
								// local comparison, and clearing booleanThread stops the
								// countdown.
								server_VerifyNumber=code;
								//手动停止获取验证码计时线程
								booleanThread=false;
								handler.sendEmptyMessage(6);
							} else {
								handler.sendEmptyMessage(7);
							}
						}
					}).start();
				}else{
					textView_getVerifyNumber.setText("获取验证码");
					textView_getVerifyNumber.setTextColor(Color.GRAY);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		editText_Verify.addTextChangedListener(watcher);
	}

	private void FindId() {
		// 电话号码编辑框
		editText_phone = (EditText) findViewById(R.id.Activity_update_pay_password_edittext_phone);
		// 验证码编辑框
		editText_Verify = (EditText) findViewById(R.id.Activity_update_pay_password_edittext_Verify);
		// 原密码编辑框
		editText_old_password = (EditText) findViewById(R.id.Activity_update_pay_password_edittext_old_password);
		// 新密码编辑框
		edittext_new_password = (EditText) findViewById(R.id.Activity_update_pay_password_edittext_new_password);
		//输入字符限制
		edittext_new_password.setFilters( new InputFilter[]{new InputFilter.LengthFilter(6)});
		// 确定按钮
		findViewById(R.id.Activity_update_pay_password_button_sure).setOnClickListener(this);
		// 获取验证码控件
		textView_getVerifyNumber = (TextView) findViewById(R.id.Activity_update_pay_password_textview_old_getVerify);
		textView_getVerifyNumber.setOnClickListener(this);
	}
 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Activity_update_pay_password_button_sure:  //确定按钮点击事件

			if(editText_phone.length()==0){
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				// The entered text is compared with the text of server_VerifyNumber, which stays
				// null until the watcher records a code the server accepted.
				if(editText_Verify.length()==0||!(server_VerifyNumber + "".trim()).equals(
						editText_Verify.getText() + "".trim())){
					Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
				}else{
					// Both passwords must be exactly six characters; the new one is capped at six
					// by the filter set in FindId, but the old one is not capped, so seven or more
					// characters also leads to the error toast.
					if(editText_old_password.length()==6&&edittext_new_password.length()==6){
						array = new JSONArray();
						array.put("phone");
						array.put(editText_phone.getText().toString().trim());
						array.put("code");
						array.put(editText_Verify.getText().toString().trim());
						array.put("sms_type");
						array.put("2");
						// The code is checked with the server once more before the change, and
						// only a 200 status goes on to AlterPayPassWord, which runs on this same
						// background thread because it makes a blocking network call.
						new Thread(new Runnable() {

							@Override
							public void run() {
								My_HttpEntity entity=new My_HttpEntity();
								String ServerData = entity.Connect("sms/verify", array);
								if(String.valueOf(ServerData).equals("null") || !ServerData.startsWith("{")){
									handler.sendEmptyMessage(0);
									
								}else{
									JSONObject jsonObject=JSONObject.fromObject(ServerData);
									if(jsonObject.getInt("APISTATUS")==200){
										AlterPayPassWord();
									}else{
										APIDES=jsonObject.getString("APIDES");
										handler.sendEmptyMessage(1);
									}
								}
							}
						}).start();
						

					}else{
						Toast.makeText(this, "密码位数不正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			
			break;
		// verifyCountdown is nonzero while a countdown is running; it returns to zero after 60
		// seconds, after a failed request, or when a code is accepted, which reopens the request
		// branch.
		case R.id.Activity_update_pay_password_textview_old_getVerify:
			// 发送短信验证码请求服务器
			if (verifyCountdown == 0) {
				if (editText_phone.length() == 0) {
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {
					/*
					 * 验证码获取时间
					 */
					countdownThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								booleanThread=true;
								// Each pass increments verifyCountdown and posts message 5, then
								// sleeps one second, so the label reads 59, 58 and so on; the loop
								// also ends when booleanThread is cleared or a newer thread has
								// replaced countdownThread.
								while (verifyCountdown < 60&&booleanThread&&countdownThread==Thread.currentThread()) {
									verifyCountdown++;
									handler.sendEmptyMessage(5);
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// After an early exit the reset is left to whoever cleared
								// booleanThread, so message 4 is posted only after a full 60
								// ticks.
								if(verifyCountdown==60){
									handler.sendEmptyMessage(4);
								}
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
					countdownThread.start();
					String String_phone = editText_phone.getText().toString().trim();
					array = new JSONArray();
					array.put("phone");
					array.put(String_phone);
					array.put("sms_type");
					array.put("2");
					// 获取验证码线程
					new Thread(new Runnable() {
						@Override
						public void run() {
							My_HttpEntity entity = new My_HttpEntity();
							// Only failures are reported: no reply or a non-JSON reply posts 0,
							// and a non-200 status posts 1 with the server's APIDES; on success
							// the countdown simply keeps running.
							String ServerDate = entity.Connect("sms/send", array);
							if (String.valueOf(ServerDate).equals("null") || !ServerDate.startsWith("{")) {
								handler.sendEmptyMessage(0);
							} else {
								JSONObject jsonObject=JSONObject.fromObject(ServerDate);
								if(jsonObject.getInt("APISTATUS")!=200){
									APIDES=jsonObject.getString("APIDES");
									handler.sendEmptyMessage(1);
								}
							}
						}
					}).start();
				}
			} else {
				Toast.makeText(this, "获取验证码间隔必须大于60秒", Toast.LENGTH_SHORT)
				.show();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Receives worker results on the main thread: 0 and 1 report errors and reset the countdown, 2
	 * closes the screen after a successful change, 4 and 5 drive the countdown label, and 6 and 7
	 * show the code check result.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:										//网络连接失败
				Toast.makeText(Activity_update_pay_password.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				booleanThread=false;
				// 显示重新获取验证
				textView_getVerifyNumber.setText("可重新获取");
				verifyCountdown = 0;
				break;
			case 1:										//服务器有反馈时的提示
				Toast.makeText(Activity_update_pay_password.this, APIDES, Toast.LENGTH_SHORT).show();
				booleanThread=false;
				// 显示重新获取验证
				textView_getVerifyNumber.setText("可重新获取");
				verifyCountdown = 0;
				break;
			case 2:										//账户修改成功
				Toast.makeText(Activity_update_pay_password.this, "修改成功", Toast.LENGTH_SHORT).show();
				Activity_update_pay_password.this.finish();
				break;
			case 3:
				Toast.makeText(Activity_update_pay_password.this, APIDES, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				textView_getVerifyNumber.setText("可重新获取");
				verifyCountdown = 0;
				break;
			case 5:
				// Example: after 15 ticks verifyCountdown is 15, so the label shows 45 seconds
				// until a new code can be requested.
				textView_getVerifyNumber.setText((60 - verifyCountdown)
						+ "秒后可重新获取");
				break;
			// Resetting verifyCountdown to zero lets the get-code label request a new code
			// straight after a code has been accepted.
			case 6:										//服务器确认验证码
				//是否显示获取验证码时间验证
				verifyCountdown=0;
				textView_getVerifyNumber.setText("输入正确");
				textView_getVerifyNumber.setTextColor(Color.GREEN);
				break;
			case 7:
				textView_getVerifyNumber.setText("输入错误");
				textView_getVerifyNumber.setTextColor(Color.RED);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs on the confirm button's worker thread and sends the stored account id, which falls back
	 * to the text null, together with MD5 hashes of the old and new passwords. On status 200 it
	 * stores pay_password as 1 in preferences before posting message 2; otherwise it reports
	 * through message 0 or 1.
	 */
	private void AlterPayPassWord() {
		array = new JSONArray();
		array.put("id");
		array.put(preferences.getString("id", "null"));
		array.put("old_paypwd");
		array.put(new Tool_MD5().MD5(editText_old_password.getText().toString().trim()));
		array.put("paypwd");
		array.put(new Tool_MD5().MD5(edittext_new_password.getText().toString()));
		String ServerData2 = entity.Connect("account/changepaypwd", array);
		if(String.valueOf(ServerData2).equals("null") || !ServerData2.startsWith("{")){
			handler.sendEmptyMessage(0);
			
		}else{
			JSONObject jsonObject_forgot=JSONObject.fromObject(ServerData2);
			if(jsonObject_forgot.getInt("APISTATUS")==200){
				editor.putString("pay_password", "1");
				editor.commit();
				handler.sendEmptyMessage(2);
			}else{
				APIDES=jsonObject_forgot.getString("APIDES");
				handler.sendEmptyMessage(1);			}
		}
	}
	
}
