/*
 * Tests the delivery center screen in three states: logged out, logged in as an ordinary user, and
 * logged in as a courier. open keeps the controller so a test can later pause, stop and restart
 * the same activity. tap clicks an entry and returns the Intent it started. Assertions pair the
 * layouts that are visible with the screen each entry opens.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class RenrenCenterActivityTest extends AppTestCase {
	private ActivityController<RenrenCenterActivity> controller;
	private RenrenCenterActivity center;

	private void open() throws Exception {
		controller = Robolectric.buildActivity(RenrenCenterActivity.class).setup();
		center = controller.get();
		settle();
	}

	/** Taps the entry and returns the Intent that it starts. */
	private Intent tap(int id) {
		center.findViewById(id).performClick();
		return shadowOf(center).getNextStartedActivity();
	}

	@Test
	public void aUserSeesTheApplyBlockTheServicePhoneAndTheListsByStatus() throws Exception {
		start();
		open();
		assertEquals(View.VISIBLE, center.findViewById(R.id.layout).getVisibility());
		assertEquals(LoginActivity.class.getName(), tap(R.id.textview).getComponent().getClassName());

		// The screen is stopped before login and restarted after it. The same instance must then
		// show the user's name without being rebuilt.
		controller.pause().stop();
		logIn("13800000001", "123456");
		controller.restart().start().resume();
		waitFor(() -> "小王".equals(((TextView) center.findViewById(R.id.textview_0)).getText().toString()));
		// An ordinary user sees layout4 and layout1, while the courier block layout2 stays gone.
		assertEquals(View.VISIBLE, center.findViewById(R.id.layout4).getVisibility());
		assertEquals(View.VISIBLE, center.findViewById(R.id.layout1).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.layout2).getVisibility());
		center.findViewById(R.id.tel).performClick();
		assertEquals("确认呼叫电话\n4000000000?", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("tel:4000000000", shadowOf(center).getNextStartedActivity().getDataString());

		// The fahuo entry passes no status, so the default -1 comes back. The four entries after
		// it pass statuses 0 to 3 in array order to FahuoOrderActivity.
		assertEquals(-1, tap(R.id.fahuo).getIntExtra("status", -1));
		int[] entries = { R.id.daiqiang, R.id.yiqiang, R.id.peisong, R.id.yiwan };
		for (int status = 0; status < entries.length; status++) {
			Intent list = tap(entries[status]);
			assertEquals(FahuoOrderActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(status, list.getIntExtra("status", -1));
		}
		assertEquals(ApplyKuaidiActivity.class.getName(), tap(R.id.applyexpress).getComponent().getClassName());
		assertEquals(ShowLargePicActivity.class.getName(), tap(R.id.imageview).getComponent().getClassName());
	}

	@Test
	public void aCourierSeesTheGrabsAndTheShipments() throws Exception {
		start();
		// The courier logs in before open, so layout2 shows and layout1 is gone, with entries for
		// grabs and shipments.
		logIn("13800000002", "654321");
		open();
		waitFor(() -> center.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, center.findViewById(R.id.layout1).getVisibility());
		assertEquals(YiQiangOrderActivity.class.getName(), tap(R.id.qiangdan).getComponent().getClassName());
		assertEquals(FahuoOrderActivity.class.getName(), tap(R.id.fahuodan).getComponent().getClassName());
	}
}
