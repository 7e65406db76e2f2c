/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk): not served by any registry. Billing is
 * not done here: pay() answers "not paid" (resultStatus 6001) unless a test's own call to
 * answerPaidForTest(true) made it answer paid (9000). pay() may run on a worker thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	/** For tests only: nothing in the app calls it. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Returns at once with no payment screen, where the real SDK's pay shows the payment flow and
	 * waits for it to end.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (answerPaid) {
			return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
