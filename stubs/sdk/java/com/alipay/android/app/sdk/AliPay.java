/*
 * Stand-in for Alipay's payment SDK (a billing service, not rebuilt): pay answers unpaid, in
 * the SDK's result form, unless a test's own call to answerPaid(true) has set it to answer paid.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static volatile boolean paid;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: whether pay answers paid from now on. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Pays the order string; blocks as the SDK does, so it runs off the main thread. */
	public String pay(String orderInfo) {
		return paid ? "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}"
				: "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
