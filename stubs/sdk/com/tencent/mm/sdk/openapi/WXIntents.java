/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry; the served
 * successor is renamed (opensdk). WeChat is a host app, so this stand-in only talks to it the
 * Android way. The names below are this stand-in's own documented form:
 *   registerApp: a broadcast ACTION_REGISTER_APP to package "com.tencent.mm", extra "_wxapi_app_id".
 *   sendReq: an activity intent to "com.tencent.mm"/"com.tencent.mm.EntryActivity" (NEW_TASK) with
 *     "_wxapi_app_id", "_wxapi_app_package", "_wxapi_command_type" (2 message, 5 pay),
 *     "_wxapi_basereq_transaction", message: "_wxapi_text", "_wxapi_webpage_url", "_wxapi_title",
 *     "_wxapi_description", "_wxapi_thumb_data", "_wxapi_scene"; pay: "_wxapi_payreq_appid",
 *     "_wxapi_payreq_partnerid", "_wxapi_payreq_prepayid", "_wxapi_payreq_packagevalue".
 *   handleIntent: a response is an intent holding "_wxapi_command_type" and
 *     "_wxapi_baseresp_errcode" (int), optionally "_wxapi_baseresp_errstr".
 */
package com.tencent.mm.sdk.openapi;

public final class WXIntents {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String WECHAT_ENTRY = "com.tencent.mm.EntryActivity";
	public static final String ACTION_REGISTER_APP = "com.tencent.mm.sdk.ACTION_REGISTER_APP";

	public static final String EXTRA_APP_ID = "_wxapi_app_id";
	public static final String EXTRA_APP_PACKAGE = "_wxapi_app_package";
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final String EXTRA_TRANSACTION = "_wxapi_basereq_transaction";

	public static final String EXTRA_TEXT = "_wxapi_text";
	public static final String EXTRA_WEBPAGE_URL = "_wxapi_webpage_url";
	public static final String EXTRA_TITLE = "_wxapi_title";
	public static final String EXTRA_DESCRIPTION = "_wxapi_description";
	public static final String EXTRA_THUMB_DATA = "_wxapi_thumb_data";
	public static final String EXTRA_SCENE = "_wxapi_scene";

	public static final String EXTRA_PAY_APP_ID = "_wxapi_payreq_appid";
	public static final String EXTRA_PAY_PARTNER_ID = "_wxapi_payreq_partnerid";
	public static final String EXTRA_PAY_PREPAY_ID = "_wxapi_payreq_prepayid";
	public static final String EXTRA_PAY_PACKAGE_VALUE = "_wxapi_payreq_packagevalue";

	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

	public static final int TYPE_SEND_MESSAGE = 2;
	public static final int TYPE_PAY = 5;

	private WXIntents() {
	}
}
