/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. A message
 * to share; its fields go into the extras of the intent sent to WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXIntents;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	void toBundle(Bundle b) {
		b.putString(WXIntents.EXTRA_TITLE, title);
		b.putString(WXIntents.EXTRA_DESCRIPTION, description);
		b.putByteArray(WXIntents.EXTRA_THUMB, thumbData);
		if (mediaObject != null) {
			mediaObject.toBundle(b);
		}
	}

	/** What a message carries: a text, a web page. */
	public interface IMediaObject {
		void toBundle(Bundle b);
	}
}
