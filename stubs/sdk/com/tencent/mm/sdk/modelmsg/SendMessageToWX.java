/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. The request
 * that shares a message; the scene (where to share it) is passed on as the app gives it.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.WXIntents;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return WXIntents.COMMAND_SHARE;
		}

		@Override
		public void toBundle(Bundle b) {
			super.toBundle(b);
			b.putInt(WXIntents.EXTRA_SCENE, scene);
			if (message != null) {
				message.toBundle(b);
			}
		}
	}
}
