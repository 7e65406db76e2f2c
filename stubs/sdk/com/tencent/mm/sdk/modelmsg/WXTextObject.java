/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. The text
 * a shared message carries.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXIntents;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public void toBundle(Bundle b) {
		b.putString(WXIntents.EXTRA_TEXT, text);
	}
}
