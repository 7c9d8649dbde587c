/*
 * Logs a user in, reaches the settings screen through the center tab's left title button and taps
 * logout. It checks that the application forgets the login user and the saved password. It then
 * rebuilds MainActivity from the Intent that logout starts and checks that the center tab shows
 * its logged-out layout.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.fragment.CenterFragment;
import com.welvatro.qcg.hm_QcgApplication;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class SetActivityTest extends AppTestCase {

	@Test
	public void loggingOutForgetsTheUserAndTheCenterThenShowsItsLoginEntry() throws Exception {
		start();
		logIn("13800000001", "123456");
		MainActivity main = openMain();
		openTab(main, R.id.layout_3, CenterFragment.class).findViewById(R.id.title_btn_left).performClick();
		// SetActivity is built from the Intent the center tab started, so it sees the same extras
		// a real tap would give.
		SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		set.findViewById(R.id.textview).performClick();
		waitFor(() -> set.isFinishing());
		assertEquals(null, hm_QcgApplication.getInstance().getLoginUser());
		// The stored password is cleared to an empty string rather than left behind.
		assertEquals("", XtomSharedPreferencesUtil.get(set, "password"));
		Intent home = shadowOf(set).getNextStartedActivity();
		View page = openTab(Robolectric.buildActivity(MainActivity.class, home).setup().get(), R.id.layout_3,
				CenterFragment.class);
		// layout showing while refreshLoadmoreLayout is gone is the logged-out state of the center
		// page.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.refreshLoadmoreLayout).getVisibility());
	}
}
