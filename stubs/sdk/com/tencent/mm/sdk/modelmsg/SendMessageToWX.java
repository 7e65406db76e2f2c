/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. The request
 * that shares a message to a chat (WXSceneSession) or to the moments (WXSceneTimeline).
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.WXIntents;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return WXIntents.TYPE_SEND_MESSAGE;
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
