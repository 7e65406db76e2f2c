/*
 * Wraps the WeChat SDK for sharing web pages. registWxApi creates an IWXAPI for Constants.APP_ID,
 * registers the app and stores the instance in a static field. sendWebPageWx then builds a web
 * page message with an optional thumbnail and sends it through that stored instance, so
 * registration must happen first.
 */
package com.WeChatShare;

import android.content.Context;
import android.graphics.Bitmap;

import com.BelriVan.Constants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class WxUtils {
	/**
	 * Shared by both methods and set only by registWxApi.
	 */
	private static IWXAPI api;

	/**
	 * 将app注册到微信
	 */
	public static IWXAPI registWxApi(Context context) {
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);
		return api;
	}

	/**
	 * 分享网页: bmp缩放成width x height作为缩略图, scene为分享到的场景
	 */
	public static void sendWebPageWx(String url, String title, String description, Bitmap bmp,
			int width, int height, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// 图片解码失败时(bmp为null)不带缩略图
		if (bmp != null) {
			// The bitmap is scaled to the exact width and height given and JPEG-encoded at quality
			// 90, and those bytes become the thumbnail.
			Bitmap thumb = Bitmap.createScaledBitmap(bmp, width, height, true);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 90, output);
			msg.thumbData = output.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Adding the current time in milliseconds gives each request its own transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
