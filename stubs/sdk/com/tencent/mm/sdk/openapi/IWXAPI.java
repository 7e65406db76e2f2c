/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. The API
 * the app talks to WeChat through; see WXIntents for the intents it sends and reads.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
