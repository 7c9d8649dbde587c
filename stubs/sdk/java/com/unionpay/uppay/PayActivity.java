/*
 * Stand-in for UnionPay's payment screen (a billing service, not rebuilt): it answers "fail"
 * (unpaid) in the extra "pay_result", unless a test's own call to answerPaid(true) has set it
 * to answer "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static volatile boolean paid;

	/** For tests only: whether the screen answers paid from now on. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "fail"));
		finish();
	}
}
