/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. WeChat is a
 * host app: the API below only sends it Android intents (names in WXIntents).
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext(), appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			Intent intent = new Intent(WXIntents.ACTION_REGISTER_APP);
			intent.setPackage(WXIntents.WECHAT_PACKAGE);
			intent.putExtra(WXIntents.EXTRA_APP_ID, appId);
			context.sendBroadcast(intent);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Bundle extras = new Bundle();
			req.toBundle(extras);
			Intent intent = new Intent();
			intent.setClassName(WXIntents.WECHAT_PACKAGE, WXIntents.WECHAT_ENTRY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(extras);
			intent.putExtra(WXIntents.EXTRA_APP_ID, appId);
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				// WeChat is not installed
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(WXIntents.EXTRA_ERROR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(WXIntents.EXTRA_ERROR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
