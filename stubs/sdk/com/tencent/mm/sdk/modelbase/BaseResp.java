/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): not served by any registry. WeChat's
 * answer, as IWXAPI.handleIntent reads it from an intent.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
