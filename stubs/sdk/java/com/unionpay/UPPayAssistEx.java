/*
 * Stand-in for UnionPay's payment SDK (a billing service, not rebuilt): it opens its payment
 * screen, PayActivity, which answers as that class says.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/** The request code under which the payment screen answers. */
	public static final int REQUEST_CODE = 10;

	/** Opens the payment screen for the trade number tn; its answer comes to onActivityResult. */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode),
				REQUEST_CODE);
	}
}
