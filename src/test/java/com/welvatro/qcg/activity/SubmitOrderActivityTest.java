/*
 * Tests SubmitOrderActivity, the order screen for goods reserved by date, reached from goods 9's
 * detail page. reserve() fills the reservation popup and opens the order screen, and pickDates()
 * carries dates back from the calendar the same way a result would come back. The tests cover the
 * day count and price and paying from the balance and score. They also check a rejected pay
 * password, a failed client_info call, and splitting the sum between the balance and the online
 * choice behind layout_3. The payment helpers come from SubmitOtherOrderActivityTest and the
 * calendar helpers from SelectTimeActivityTest.
 */
package com.welvatro.qcg.activity;

import static com.welvatro.qcg.activity.SelectTimeActivityTest.day;
import static com.welvatro.qcg.activity.SelectTimeActivityTest.days;
import static com.welvatro.qcg.activity.SubmitOtherOrderActivityTest.cancelPay;
import static com.welvatro.qcg.activity.SubmitOtherOrderActivityTest.payWithBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

/**
 * Uses the same tall-screen qualifier as SelectTimeActivityTest, whose days() helper reads the
 * calendar cells here.
 */
@Config(qualifiers = "h2000dp")
public class SubmitOrderActivityTest extends AppTestCase {

	/** Reserves goods 9 (25.00 a day) from its detail page, for 小王, and opens the order screen once loaded. */
	private SubmitOrderActivity reserve() throws Exception {
		GoodsDetailInforActivity goods = openDetail(GoodsDetailInforActivity.class, "9");
		goods.findViewById(R.id.button).performClick();
		View pop = popup();
		((EditText) pop.findViewById(R.id.edittext_0)).setText("小王");
		((EditText) pop.findViewById(R.id.edittext_1)).setText("13800000001");
		((EditText) pop.findViewById(R.id.edittext_2)).setText("两箱");
		// textview_1 submits the popup, which starts the order screen from the detail page.
		pop.findViewById(R.id.textview_1).performClick();
		SubmitOrderActivity order = Robolectric
				.buildActivity(SubmitOrderActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
		// The progress bar goes away once the screen's loading ends, so checks after this see
		// loaded data.
		waitFor(() -> order.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return order;
	}

	/** Taps the dates, by days from today, in the calendar that the order screen opens. */
	private void pickDates(SubmitOrderActivity order, int... fromToday) {
		order.findViewById(R.id.layout2).performClick();
		Intent request = shadowOf(order).getNextStartedActivity();
		SelectTimeActivity calendar = Robolectric.buildActivity(SelectTimeActivity.class, request).setup().get();
		for (int day : fromToday) {
			days(calendar).get(day).performClick();
		}
		// Feeds the calendar's result back to the order screen as onActivityResult would, under
		// the request Intent it started with.
		shadowOf(order).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
	}

	@Test
	public void aRangeOfDatesCountsItsDaysAndIsPaidFromTheBalance() throws Exception {
		start();
		logIn("13800000001", "123456");
		SubmitOrderActivity order = reserve();
		assertEquals("两箱", text(order, R.id.textview_7));
		assertEquals("25.0元", text(order, R.id.textview_19));
		// The quantity stays 1 because goods 9's stock is 1.
		order.findViewById(R.id.imageview_2).performClick(); // its stock is 1
		assertEquals("1", text(order, R.id.textview_4));
		pickDates(order, 1, 3);
		assertEquals(day(1), text(order, R.id.textview_8));
		assertEquals(day(3), text(order, R.id.textview_9));
		// Days 1 to 3 count as three days: 3 × 25.00 = 75.0.
		assertEquals("75.0元", text(order, R.id.textview_19));
		// cancelPay checks that cancelling the password popup leaves the order open before the
		// real payment.
		cancelPay(order, R.id.textview_20);
		order.findViewById(R.id.togglebutton0).performClick();
		payWithBalance(order, R.id.textview_20, "888888");
		waitFor(() -> order.isFinishing());
		Intent detail = shadowOf(order).getNextStartedActivity();
		assertEquals(OtherOrderDetailInforActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject paid = service.table("orders").get(0);
		assertEquals("[" + day(1) + ", " + day(3) + ", 75.00, 0.20, 1]", java.util.Arrays.asList(paid.getString("start_date"),
				paid.getString("end_date"), paid.getString("totalfee"), paid.getString("score"), paid.getString("paid")).toString());
		// Toggling the score takes 0.20 off, so the balance pays 74.80: 100.00 − 74.80 = 25.20.
		assertEquals("25.20", service.table("clients").get(0).getString("feeaccount"));
	}

	@Test
	public void aSingleDateIsTheStartAndTheEndAndAWrongPayPasswordIsRefused() throws Exception {
		start();
		logIn("13800000001", "123456");
		// Index 8 is goods 9; with blog_type "4" one picked date is both the start and the end.
		service.table("blogs").get(8).put("blog_type", "4"); // goods 9, a type reserved for a single day
		SubmitOrderActivity order = reserve();
		pickDates(order, 2);
		assertEquals(day(2), text(order, R.id.textview_8));
		assertEquals(day(2), text(order, R.id.textview_9));
		assertEquals("25.0元", text(order, R.id.textview_19));
		payWithBalance(order, R.id.textview_20, "123456");
		waitFor(() -> "支付密码错误".equals(dialogText()));
		assertFalse(order.isFinishing());
		assertEquals(0, service.table("orders").size());
		// A wrong pay password creates no order and leaves the balance untouched.
		assertEquals("100.00", service.table("clients").get(0).getString("feeaccount"));
	}

	@Test
	public void withoutTheClientsInformationThereIsNoFormToPay() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.failNext("client_info", null);
		SubmitOrderActivity order = reserve();
		assertEquals("获取用户信息失败", dialogText());
		// Without client_info the screen hides both the form and the pay bar, so nothing can be
		// paid.
		assertEquals(View.GONE, order.findViewById(R.id.refreshLoadmoreLayout).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.relativelayout).getVisibility());
	}

	@Test
	public void anEmptyBalanceBesideAlipayLeavesItAllToAlipay() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.table("clients").get(0).put("feeaccount", "");
		SubmitOrderActivity order = reserve();
		order.findViewById(R.id.layout_5).performClick();
		order.findViewById(R.id.layout_3).performClick();
		order.findViewById(R.id.textview_20).performClick();
		waitFor(() -> "订单支付失败".equals(dialogText()));
		// With an empty balance the whole sum goes to the online choice. The test service answers
		// it as failed, so the order stays unpaid.
		assertEquals("0", service.table("orders").get(0).getString("paid"));
	}

	@Test
	public void aBalanceBesideAlipayLeavesItTheRestInCents() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.table("clients").get(0).put("feeaccount", "20.20");
		SubmitOrderActivity order = reserve();
		order.findViewById(R.id.layout_5).performClick();
		order.findViewById(R.id.layout_3).performClick();
		order.findViewById(R.id.textview_20).performClick();
		waitFor(() -> "订单支付失败".equals(dialogText()));
		// The balance takes 20.20 of the 25.00 day price, leaving 4.80 for the online choice.
		assertEquals("4.80", service.table("orders").get(0).getString("online_pay"));
	}
}
