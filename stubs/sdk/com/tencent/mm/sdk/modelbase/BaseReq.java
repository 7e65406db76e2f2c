/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. A request
 * to WeChat; it writes itself into the extras of the intent IWXAPI.sendReq starts.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXIntents;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt(WXIntents.EXTRA_COMMAND, getType());
		b.putString(WXIntents.EXTRA_TRANSACTION, transaction);
	}
}
