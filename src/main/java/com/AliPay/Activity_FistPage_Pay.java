/*
 * Lets a logged-in user pay a shop an entered amount, covering part of it from their account
 * balance if they choose and the rest through Alipay or WeChat. onCreate reads shop_id and
 * waiter_id from the intent extras, then background threads fetch the shop title and, when a
 * member id is stored under "USER", the balance. The threads store results in fields and post a
 * message so the Handler shows them on the main thread. The confirm button splits the amount, and
 * Pay runs the online payment on a worker thread before posting order/apply. Every server call
 * goes through Request, which reports failures as Handler messages 0 and 1, so callers only check
 * for null.
 */
package com.AliPay;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.BelriVan.Constants;
import com.Tool.My_HttpEntity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvatix.jiandan.Activity_User_Login;
import com.valvatix.jiandan.R;

import java.math.BigDecimal;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 支付页面：余额抵扣一部分，其余用支付宝或微信支付，全部付清后向服务器提交订单
 */
public class Activity_FistPage_Pay extends Activity implements View.OnClickListener {
	private TextView textView_order_number, textView_order_message;
	private CheckBox checkBox_use_sum;
	private RadioButton rb_alipay;
	private EditText editText_money;
	private SharedPreferences preferences;
	/**
	 * Worker threads write these and the Handler reads them on the main thread. string_balance
	 * stays null until account/info answers, and until then the balance checkbox has no effect.
	 */
	private String shop_id, waiter_id, APIDES, string_title, string_balance, string_order_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__fist_page__pay);
		// The caller must put both shop_id and waiter_id in the extras, because toString is called
		// on them directly.
		shop_id = getIntent().getExtras().get("shop_id").toString().trim();
		waiter_id = getIntent().getExtras().get("waiter_id").toString().trim();
		preferences = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);
		SetInclude();
		FindId();
		GetShop();
		// Throughout this class the string "null" marks a logged-out user, so the balance is
		// fetched only when an id is stored.
		if (!preferences.getString("id", "null").equals("null")) {
			GetBalance();
		}
	}

	private void SetInclude() {
		View include = findViewById(R.id.Activity_FistPage_Pay_include);
		ImageView image_left = (ImageView) include.findViewById(R.id.include_tital_image_left);
		TextView textView_center = (TextView) include.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return = getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		textView_center.setText("支付");
		image_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void FindId() {
		textView_order_number = (TextView) findViewById(R.id.Activity_FistPage_Pay_text_order_number);
		textView_order_message = (TextView) findViewById(R.id.Activity_FistPage_Pay_text_order_message);
		checkBox_use_sum = (CheckBox) findViewById(R.id.Activity_FistPage_Pay_checkbox_use_sum);
		rb_alipay = (RadioButton) findViewById(R.id.Activity_FistPage_Pay_rb_pay_alipay);
		editText_money = (EditText) findViewById(R.id.Activity_FistPage_Pay_edittext_money);
		findViewById(R.id.Activity_FistPage_Pay_button_sure).setOnClickListener(this);
	}

	/**
	 * 获取商家信息
	 */
	private void GetShop() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray array = new JSONArray();
				array.put("id");
				array.put(shop_id);
				// Request takes a flat array of alternating keys and values. business/info answers
				// with an array whose first object carries the title.
				String data = Request("business/info", array);
				if (data != null) {
					string_title = JSONObject.fromObject(JSONArray.fromObject(data).get(0)).getString("title");
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * 获取余额
	 */
	private void GetBalance() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray array = new JSONArray();
				array.put("member_id");
				array.put(preferences.getString("id", "null"));
				String data = Request("account/info", array);
				if (data != null) {
					// account/info answers with a single object, not an array, so it is parsed
					// differently from the shop info.
					string_balance = JSONObject.fromObject(data).getString("balance");
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Activity_FistPage_Pay_button_sure:
			// Rejects an empty field and a lone dot, because the BigDecimal constructor below
			// would refuse both.
			if (editText_money.length() < 1 || ".".equals(editText_money.getText().toString().trim())) {
				Toast.makeText(this, "请输入支付金额", Toast.LENGTH_SHORT).show();
			} else if (preferences.getString("id", "null").equals("null")) {
				Toast.makeText(this, "请先登陆", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, Activity_User_Login.class));
			} else {
				// 勾选余额时先用余额抵扣，最多抵扣全部金额，其余部分在线支付
				BigDecimal amount = new BigDecimal(editText_money.getText().toString().trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
				// Scale 2 makes the zero deduction go to the server as 0.00.
				BigDecimal pay_balance = BigDecimal.ZERO.setScale(2);
				if (checkBox_use_sum.isChecked() && string_balance != null) {
					// min keeps the deduction no larger than the amount. For an amount of 12.35
					// and a balance of 5, it is 5.00 and 7.35 is paid online. With a balance of
					// 20, it is 12.35 and nothing is paid online.
					pay_balance = amount.min(new BigDecimal(string_balance)).setScale(2, BigDecimal.ROUND_HALF_UP);
				}
				// The radio choice is read here on the main thread, because the body of Pay runs
				// on a worker thread.
				Pay(amount, pay_balance, amount.subtract(pay_balance), rb_alipay.isChecked());
			}
			break;
		}
	}

	/**
	 * 在线支付剩余部分，付清后提交订单
	 */
	private void Pay(final BigDecimal amount, final BigDecimal pay_balance, final BigDecimal pay_amount,
			final boolean alipay) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay_type goes to order/apply: 0 means balance only, 1 means Alipay and 2 means
				// WeChat.
				String pay_type = "0";//只用余额
				boolean paid = true;
				// If the balance covers the whole amount, the remainder is zero, the online step
				// is skipped and the order is submitted directly.
				if (pay_amount.signum() > 0) {
					if (alipay) {
						pay_type = "1";
						String orderInfo = "subject=\"" + string_title + "\"&total_fee=\"" + pay_amount + "\"";
						// PayTask.pay blocks until the Alipay flow returns, which is why Pay runs
						// on its own thread.
						String result = new PayTask(Activity_FistPage_Pay.this).pay(orderInfo, true);
						// String.valueOf guards against a null result. Only a result starting with
						// this status prefix counts as paid.
						paid = String.valueOf(result).startsWith("resultStatus={9000}");
					} else {
						pay_type = "2";
						PayWeChat();
						paid = false;//微信的支付结果不回到这个页面
					}
				}
				// An unfinished payment posts message 5 and submits no order, so order/apply is
				// called only after the online part has succeeded here.
				if (!paid) {
					handler.sendEmptyMessage(5);
					return;
				}
				JSONArray array = new JSONArray();
				array.put("member_id");
				array.put(preferences.getString("id", "null"));
				array.put("business_id");
				array.put(shop_id);
				array.put("waiter_id");
				array.put(waiter_id);
				array.put("amount");
				// toPlainString sends values such as 7.35 without exponent notation.
				array.put(amount.toPlainString());
				array.put("pay_balance");
				array.put(pay_balance.toPlainString());
				array.put("pay_amount");
				array.put(pay_amount.toPlainString());
				array.put("pay_type");
				array.put(pay_type);
				String data = Request("order/apply", array);
				if (data != null) {
					// The new order id is kept in a field and shown by message 4.
					string_order_id = JSONObject.fromObject(data).getString("order_id");
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * 请求服务器：成功时返回APIDATA，失败时发出消息（0服务器拒绝，1网络连接失败）并返回null
	 */
	private String Request(String path, JSONArray array) {
		String data = new My_HttpEntity().Connect(path, array);
		// A null result and the text "null" both count as a network failure, because
		// String.valueOf turns both into the same string.
		if (String.valueOf(data).equals("null")) {
			handler.sendEmptyMessage(1);
			return null;
		}
		JSONObject jsonObject = JSONObject.fromObject(data);
		// Only APISTATUS 200 counts as success. APIDATA is returned as raw text, and each caller
		// parses it as an array or an object.
		if (jsonObject.getInt("APISTATUS") == 200) {
			return jsonObject.getString("APIDATA");
		}
		// The server's description is stored before the message is sent, so message 0 can show it.
		APIDES = jsonObject.getString("APIDES");
		handler.sendEmptyMessage(0);
		return null;
	}

	/**
	 * 发起微信支付请求
	 */
	private void PayWeChat() {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = "";//预支付单号由商户服务器下单取得，这里没有
		req.packageValue = "Sign=WXPay";
		// The request is built from Constants and handed to the WeChat app, and registerApp runs
		// before sendReq.
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		api.sendReq(req);
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage may touch
	 * views. Message 0 shows the server's text, 1 a network failure, 2 the shop title, 3 the
	 * balance, 4 a placed order and 5 an unfinished payment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_FistPage_Pay.this, APIDES, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(Activity_FistPage_Pay.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				textView_order_message.setText("商家：" + string_title);
				break;
			case 3:
				checkBox_use_sum.setText("使用余额（" + string_balance + "）");
				break;
			case 4:
				textView_order_number.setText("订单号：" + string_order_id);
				textView_order_message.setText("支付成功");
				Toast.makeText(Activity_FistPage_Pay.this, "支付成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				textView_order_message.setText("支付未完成");
				Toast.makeText(Activity_FistPage_Pay.this, "支付未完成", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
