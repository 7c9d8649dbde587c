/*
 * Stand-in for Alipay's payment SDK (a billing service, not rebuilt): pay answers unpaid, in
 * the SDK's result form.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	public AliPay(Activity activity, Handler handler) {
	}

	/** Pays the order string; blocks as the SDK does, so it runs off the main thread. */
	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
