package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.hm_QcgApplication;

public class StartActivityTest extends AppTestCase {

	@Test
	public void initKeepsSysInitInfoAndOpensMainActivity() throws Exception {
		final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(service.getRoot() + "index.php/webservice/index/",
				hm_QcgApplication.getInstance().getSysInitInfo().getSys_web_service());
		assertEquals(10, hm_QcgApplication.getInstance().getSysInitInfo().getSys_pagesize());
	}
}
