package com.welvatro.qcg;

import android.os.Bundle;

import com.welvatro.qcg.module.User;

/**
 * The base of the screen that hosts the tabs. The tabs read the logged-in user when they are
 * made, so the screen is made anew when the user has logged in or out since.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		user = getApplicationContext().getLoginUser();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (user != getApplicationContext().getLoginUser()) {
			recreate();
		}
	}
}
