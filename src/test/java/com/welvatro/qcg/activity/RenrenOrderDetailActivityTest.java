/*
 * Tests the detail screen from which a delivery order is grabbed. Logged out, it shows the nologin
 * block, whose link opens login. An ordinary user sees order 2, but the grab button refuses with a
 * toast and leaves the stored status at "0". A courier grabs waiting order 1, which stores status
 * "1" and their id as delivery_id, and a second grab is refused.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class RenrenOrderDetailActivityTest extends AppTestCase {
	private RenrenOrderDetailActivity detail;

	private void open(String id) throws Exception {
		detail = Robolectric.buildActivity(RenrenOrderDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	@Test
	public void loggedOutItAsksToLogInAndOneWhoIsNoCourierIsToldSo() throws Exception {
		// Opened before start and login, to check the logged-out layout.
		open("2");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.nologin).getVisibility());
		detail.findViewById(R.id.textview).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(detail));

		start();
		logIn("13800000001", "123456");
		open("2");
		waitFor(() -> "午餐外卖".equals(text(detail, R.id.textview_0)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.paytype1).getVisibility());
		detail.findViewById(R.id.imageview_0).performClick();
		assertEquals("您还不是快递员", ShadowToast.getTextOfLatestToast());
		// Index 1 is order 2, which stays "0" because the grab was refused.
		assertEquals("0", service.table("deliveries").get(1).getString("status"));
	}

	@Test
	public void aCourierGrabsAWaitingDeliveryOnlyOnce() throws Exception {
		start();
		logIn("13800000002", "654321");
		open("1");
		waitFor(() -> "合同文件".equals(text(detail, R.id.textview_0)));
		assertEquals("兰山区金雀山路8号", text(detail, R.id.quhuo));
		assertEquals("兰山区沂蒙路100号", text(detail, R.id.fawang));
		assertEquals("15.00", text(detail, R.id.yunfei));
		assertEquals("+1", text(detail, R.id.count));
		assertEquals(View.GONE, detail.findViewById(R.id.paytype1).getVisibility());
		detail.findViewById(R.id.imageview_0).performClick();
		waitFor(() -> "抢单成功！".equals(dialogText()));
		assertEquals("1", service.table("deliveries").get(0).getString("status"));
		assertEquals("2", service.table("deliveries").get(0).getString("delivery_id"));
		// A second click on the same screen is refused by the service because the order is already
		// taken.
		detail.findViewById(R.id.imageview_0).performClick();
		waitFor(() -> "该订单已被抢".equals(dialogText()));
	}
}
