/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. The request
 * that asks WeChat to pay an order; its fields go into the intent extras (see WXIntents).
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.WXIntents;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;

	@Override
	public int getType() {
		return WXIntents.COMMAND_PAY;
	}

	@Override
	public void toBundle(Bundle b) {
		super.toBundle(b);
		b.putString(WXIntents.EXTRA_PAY_APP_ID, appId);
		b.putString(WXIntents.EXTRA_PAY_PARTNER_ID, partnerId);
		b.putString(WXIntents.EXTRA_PAY_PREPAY_ID, prepayId);
		b.putString(WXIntents.EXTRA_PAY_PACKAGE, packageValue);
	}
}
