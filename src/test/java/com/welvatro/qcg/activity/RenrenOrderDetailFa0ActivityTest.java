/*
 * Tests the sender's detail screen for a waiting delivery: no courier is shown, and a confirmed
 * cancel closes the screen.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class RenrenOrderDetailFa0ActivityTest extends AppTestCase {

	@Test
	public void aWaitingDeliveryShowsNoCourierAndIsCancelledForItsFeeBack() throws Exception {
		start();
		logIn("13800000001", "123456");
		RenrenOrderDetailFa0Activity detail = Robolectric.buildActivity(RenrenOrderDetailFa0Activity.class,
				new Intent().putExtra("id", "1")).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.textview_0);
		waitFor(() -> "合同文件".equals(name.getText().toString()));
		assertEquals("待抢单", ((TextView) detail.findViewById(R.id.status)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.deliveryman).getVisibility());
		// The cancel button opens a popup, and textview_1 confirms. Order 1 becomes status "4" and
		// the first client's fee account is expected to read "115.00".
		detail.findViewById(R.id.cancel).performClick();
		popup().findViewById(R.id.textview_1).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("4", service.table("deliveries").get(0).getString("status"));
		assertEquals("115.00", service.table("clients").get(0).getString("feeaccount"));
	}
}
