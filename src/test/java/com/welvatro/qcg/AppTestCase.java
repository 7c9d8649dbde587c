package com.welvatro.qcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.MainActivity;
import com.welvatro.qcg.activity.StartActivity;

import webservice.WebService;

/**
 * Runs each test against a fresh webservice replacement on 127.0.0.1, with the app's
 * SYS_ROOT setting pointed at it, and drives the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected WebService service;

	@Before
	public void startService() throws Exception {
		service = new WebService();
		System.setProperty("qcg.sys_root", service.getRoot());
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Starts the app at its launcher and returns the Intent with which it opens MainActivity. */
	protected Intent start() throws Exception {
		final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Starts the app and opens its home screen. */
	protected MainActivity openMain() throws Exception {
		return Robolectric.buildActivity(MainActivity.class, start()).setup().get();
	}

	/** Taps a bottom tab of the home screen and returns the view of the tab's fragment. */
	protected View openTab(MainActivity activity, int tab, Class<?> fragment) throws Exception {
		activity.findViewById(tab).performClick();
		settle();
		return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
	}

	/** Logs in on the login screen and waits until it closes. */
	protected void logIn(String username, String password) throws Exception {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edittext_0)).setText(username);
		((EditText) activity.findViewById(R.id.edittext_1)).setText(password);
		activity.findViewById(R.id.button).performClick();
		waitFor(() -> activity.isFinishing());
	}

	/** The screen that the activity opened last, as its Intent. */
	protected String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Pulls the view down (dy > 0) or up (dy < 0) with a finger. */
	protected void pull(View view, float dy) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The message of the text dialog shown last, or null when none shows. */
	protected String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Lets the app run its queued and background work for a moment. */
	protected void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Drains the main looper until the condition holds, or fails after ten seconds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
