package com.welvatro.qcg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import webservice.WebService;

/**
 * Runs each test against a fresh webservice replacement on 127.0.0.1, with the app's
 * SYS_ROOT setting pointed at it.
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

	/** The message of the text dialog shown last, or null when none shows. */
	protected String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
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
