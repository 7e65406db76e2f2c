/*
 * Shows the business encoded in a scanned code and lets the signed-in user apply to work there.
 * onCreate reads the "zxing_data" extra; if it is a JSON object of type "waiter", a worker thread
 * asks "business/info" about that business_id. The Submit button sends member_id and business_id
 * to "waiter/apply" on another worker thread. Both workers write shared fields (array, Apides,
 * jsonArray_shop_details) and then post a code to handler, which runs on the main thread and
 * updates the views or finishes. Submit is refused until json_zxing is parsed and the shop name
 * view has text.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.My_HttpEntity;
import com.valvatix.jiandan.R;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 扫描商家二维码后，拿到商家的ID，显示商家的信息
 * 
 * 	点击提交后，提交的表单是商家的id和用户的id，通过线程联网提交数据
 */
public class Activity_My_NewStaff extends Activity implements View.OnClickListener{


	private ImageView mImgBack;

	private TextView mTitle;

	private TextView tv_shopName; 

	private TextView tv_shopPhone;

	private TextView tv_shopStreet;

	private SharedPreferences preferences;

	/**
	 * Scan payload parsed as JSON; it stays null when the payload does not start with "{", and the
	 * Submit check relies on that.
	 */
	private JSONObject json_zxing;

	private String zxing_data = "null";

	/**
	 * Request parameters held as alternating key and value entries, rebuilt before each request.
	 */
	private JSONArray array;

	private JSONArray jsonArray_shop_details;

	/**
	 * Error text from an APISTATUS 400 reply, which handler code 1 shows.
	 */
	private String Apides;
	/**
	 * 对扫描结果的处理，区分是否是成为员工的扫描码，并获取商家数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activity_be_member);

		initView();

		preferences=getApplicationContext().getSharedPreferences("USER",MODE_PRIVATE);

		zxing_data = this.getIntent().getExtras().getString("zxing_data");

		// Only a payload whose first character is "{" is parsed; any other scan loads nothing and
		// shows no message.
		if(!zxing_data.equals("null")&&
				zxing_data.subSequence(0, 1).equals("{")){
			
			json_zxing = JSONObject.fromObject(zxing_data);

			if(json_zxing.getString("type").equals("waiter")){
				// The only parameter for business/info is the pair id = business_id taken from the
				// scan.
				array =new JSONArray();
				array.put("id");
				array.put(json_zxing.getString("business_id"));

				new Thread(new Runnable() {

					@Override
					public void run() {
						My_HttpEntity entity = new My_HttpEntity();
						String ServerData=entity.Connect("business/info", array);
						
						//进行判断，成功则拿到数据
						if(String.valueOf(ServerData).equals("null")||ServerData.indexOf("{")<0){
							handler.sendEmptyMessage(0);
						}else{
							// Everything before the first "{" is dropped and the brace is added
							// back on the next line. For example, "ab{\"APISTATUS\":200}" becomes
							// "{\"APISTATUS\":200}". A reply with no "{" at all (an error page)
							// is a failure above.
							ServerData=ServerData.substring(ServerData.indexOf("{")+1,ServerData.length());
							JSONObject jsonObject=JSONObject.fromObject("{"+ServerData);
							// Status 200 carries the shop details in APIDATA and 400 carries a
							// readable reason in APIDES; any other status is reported as a load
							// failure.
							if(jsonObject.getInt("APISTATUS")==200){

								jsonArray_shop_details=JSONArray.fromObject(jsonObject.getString("APIDATA"));
								handler.sendEmptyMessage(2);
							}else if(jsonObject.getInt("APISTATUS")==400){
								Apides = jsonObject.getString("APIDES");
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(0);
							}
						}		
					}
				}).start();
			}else{
				Toast.makeText(this, "扫描失败", Toast.LENGTH_LONG).show();
			}


			//若查找完毕，则进行商家的信息的显示，点击提交后，将用户的信息发送到服务其，并显示成功还是失败

		}
	}

	private void initView() {
		mImgBack=(ImageView) findViewById(R.id.include_tital_image_left);
		mImgBack.setImageDrawable(getResources().getDrawable(R.drawable.image_return));
		mImgBack.setOnClickListener(this);
		
		mTitle=(TextView) findViewById(R.id.include_tital_text_center);
		mTitle.setText("成为员工");

		tv_shopName=(TextView) findViewById(R.id.ActivityBeMember_tv_shopName);
		tv_shopPhone=(TextView) findViewById(R.id.ActivityBeMember_tv_shopPhone);
		tv_shopStreet=(TextView) findViewById(R.id.ActivityBeMember_tv_shopStreet);
		findViewById(R.id.ActivityBeMember_bt_commit).setOnClickListener(this);

	}


	/**
	 * Created on the activity's thread, so messages posted by the worker threads are handled on
	 * the main thread, where views may be changed. Codes: 0 load failure, 1 server reason, 2 show
	 * shop details, 3 application accepted.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				Toast.makeText(Activity_My_NewStaff.this, "获取店铺数据失败",Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(Activity_My_NewStaff.this,Apides , Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if(!(""+jsonArray_shop_details).equals("null")){

					// Every entry overwrites the same three views, so with two entries the second
					// entry's title, street and phone are the ones shown.
					for(int j = 0;j<jsonArray_shop_details.length();j++){

						JSONObject jsonObject = JSONObject.fromObject(jsonArray_shop_details.get(j));
						tv_shopName.setText(jsonObject.getString("title"));
						jsonObject.getString("logo");
						tv_shopStreet.setText(jsonObject.getString("street"));
						tv_shopPhone.setText(jsonObject.getString("server_tel"));

					}
				}
				break;
			case 3:
				Toast.makeText(Activity_My_NewStaff.this,"提交成功" , Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_tital_image_left:
			onBackPressed();
			break;
		case R.id.ActivityBeMember_bt_commit:
			// Concatenating with "" turns a null json_zxing into "null", so a non-JSON scan or an
			// empty shop name stops the request here.
			if(("" + json_zxing).equals("null")||
					tv_shopName.getText().length() ==0){
				Toast.makeText(this, "商家数据不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			array = new JSONArray();
			array.put("member_id");
			// The member id comes from the "USER" preferences; when none is stored, the literal
			// "null" is sent.
			array.put(preferences.getString("id", "null"));
			array.put("business_id");
			array.put(json_zxing.getString("business_id"));
			new Thread(new Runnable() {

				@Override
				public void run() {
					My_HttpEntity entity = new My_HttpEntity();
					String ServerData=entity.Connect("waiter/apply", array);
					//进行判断，成功则拿到数据
					if(String.valueOf(ServerData).equals("null")||ServerData.indexOf("{")<0){
						handler.sendEmptyMessage(0);
					}else{
						ServerData=ServerData.substring(ServerData.indexOf("{")+1,ServerData.length());
						JSONObject jsonObject=JSONObject.fromObject("{"+ServerData);
						if(jsonObject.getInt("APISTATUS")==200){

							// The reply is handled like the info request, except that success
							// posts code 3, which shows a toast and closes the screen.
							jsonArray_shop_details=JSONArray.fromObject(jsonObject.getString("APIDATA"));
							handler.sendEmptyMessage(3);
						}else if(jsonObject.getInt("APISTATUS")==400){
							
							Apides = jsonObject.getString("APIDES");
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(0);
						}
					}		
				}
			}).start();



			break;
		default:
			break;
		}
	}


}
