/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. WeChat is a
 * host app, so this stand-in only talks to it the Android way, with names of its own (below):
 * registerApp sends WeChat's package the broadcast ACTION_REGISTER_APP with the app id; sendReq
 * starts WeChat's entry activity (NEW_TASK) with the app id, the command (a message to share or a
 * pay request), the transaction and the request's fields as extras; handleIntent reads the error
 * code of an answer.
 */
package com.tencent.mm.sdk.openapi;

public final class WXIntents {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String WECHAT_ENTRY = "com.tencent.mm.EntryActivity";
	public static final String ACTION_REGISTER_APP = "wechat.register_app";

	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_COMMAND = "command";
	public static final String EXTRA_TRANSACTION = "transaction";

	public static final String EXTRA_TEXT = "text";
	public static final String EXTRA_WEBPAGE_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_THUMB = "thumb";
	public static final String EXTRA_SCENE = "scene";

	public static final String EXTRA_PAY_APP_ID = "pay_app_id";
	public static final String EXTRA_PAY_PARTNER_ID = "pay_partner_id";
	public static final String EXTRA_PAY_PREPAY_ID = "pay_prepay_id";
	public static final String EXTRA_PAY_PACKAGE = "pay_package";

	public static final String EXTRA_ERROR_CODE = "error_code";

	public static final int COMMAND_SHARE = 1;
	public static final int COMMAND_PAY = 2;

	private WXIntents() {
	}
}
