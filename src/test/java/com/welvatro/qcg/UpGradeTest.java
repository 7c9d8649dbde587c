/*
 * Checks the upgrade prompt on the main screen. With the service's stored version unchanged, no
 * dialog appears. After android_last_version is raised to 1.10, a reopened main screen asks to
 * update, and its positive button starts a VIEW intent at the service root's download/qcg.apk.
 */
package com.welvatro.qcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvatro.qcg.activity.MainActivity;

public class UpGradeTest extends AppTestCase {

	@Test
	public void aNewerVersionOnTheServiceIsOffered() throws Exception {
		openMain();
		assertNull(dialogText());
		service.table("sys").get(0).put("android_last_version", "1.10");
		MainActivity activity = openMain();
		assertEquals("发现新版本1.10，是否现在更新？", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(service.getRoot() + "download/qcg.apk", download.getDataString());
	}
}
