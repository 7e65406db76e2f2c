/*
 * Receives WeChat callbacks and shares a web page with a downloaded thumbnail. A button click
 * fetches the image on a background thread, then hands the decoded bitmap to WxUtils on the UI
 * thread. onCreate registers the API before wiring the button and calls handleIntent last, so
 * WeChat requests and responses reach onReq and onResp, where a toast is chosen by error code.
 */
package com.valvatix.jiandan.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.WeChatShare.WxUtils;
import com.valvatix.jiandan.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.InputStream;
import java.net.URL;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private Button gotoBtn;
	
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final int THUMB_SIZE = 150;

	// IWXAPI 是第三方app和微信通信的openapi接口
	IWXAPI api;
	
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_share);

		gotoBtn = (Button) findViewById(R.id.sendText);
		
	        // 将该app注册到微信
	        api = WxUtils.registWxApi(this);
		
		gotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 网络取图不在主线程，取到后回主线程分享
				new Thread(new Runnable() {
					@Override
					public void run() {
						//create share info
						String imgUrl = System.getProperty("jiandan.thumb", "http://img1.motou.com/haiwai/20110119/20110119210529576.jpg");
						
						try {
							URL aimURL = new URL(imgUrl); 
							InputStream is  = aimURL.openStream(); 
							// The bitmap is final so the UI-thread Runnable below can capture it.
							final Bitmap bmpNet = BitmapFactory.decodeStream(is);
							is.close();
							final int thumbSize = 120;
							// The share call runs on the UI thread, after the network read has
							// finished.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									WxUtils.sendWebPageWx("http://www.baidu.com", "http://www.baidu.com", "zkyc\u04e6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02f9\u06ff\ufffd", bmpNet, thumbSize, thumbSize, 0);
								}
							});
						
						} catch (Exception ex) {
							// Any failure in opening, reading or decoding lands here, so the share
							// is skipped and only a stack trace is printed.
							ex.printStackTrace();
						}
					}
				}).start();
			}
		});
		
		// The WeChat SDK reads the launching intent and dispatches any request or response to this
		// activity's handler methods.
		api.handleIntent(getIntent(), this);
	}

	private String buildTransaction(final String type) {
		// With millis 1000, "webpage" gives "webpage1000" and null gives "1000".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	
	@Override
	public void onResp(BaseResp resp) {
		System.out.println("&&&&&&&&&&&&&");
		System.out.println("resp="+resp.errCode);
		// Error codes other than the three listed cases fall through to the default toast.
		switch (resp.errCode) {
		case -4:
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", Toast.LENGTH_LONG).show();
			break;
		case -2:
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\u0221\ufffd\ufffd", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\u0279\ufffd", Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", Toast.LENGTH_LONG).show();
			break;
		}
	}

}
