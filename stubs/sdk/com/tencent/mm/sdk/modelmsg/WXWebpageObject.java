/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. The web
 * page a shared message links to.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXIntents;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public void toBundle(Bundle b) {
		b.putString(WXIntents.EXTRA_WEBPAGE_URL, webpageUrl);
	}
}
