package com.welvatro.qcg.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.MainActivity;

public class CenterFragmentTest extends AppTestCase {

	@Test
	public void loginEntryLogsInAndTheTabThenShowsTheProfile() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start()).setup();
		View page = openTab(main.get(), R.id.layout_3, CenterFragment.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.refreshLoadmoreLayout).getVisibility());
		page.findViewById(R.id.textview).performClick();
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		main.pause().stop();
		logIn("13800000001", "123456");
		main.restart().start().resume();
		settle();
		final View profile = openTab(main.get(), R.id.layout_3, CenterFragment.class).findViewById(R.id.refreshLoadmoreLayout);
		waitFor(() -> "小王".equals(((TextView) profile.findViewById(R.id.textview_0)).getText().toString()));
		assertEquals(View.VISIBLE, profile.getVisibility());
		assertEquals("100.00", ((TextView) profile.findViewById(R.id.textview_4)).getText().toString());
		assertEquals("20", ((TextView) profile.findViewById(R.id.textview_5)).getText().toString());
	}
}
