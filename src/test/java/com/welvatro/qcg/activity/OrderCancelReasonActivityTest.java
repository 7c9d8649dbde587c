/*
 * Tests cancelling an order with a picked reason. Each test adds an order with addOrder, opens the
 * screen with that order's id, and picks a reason from a popup whose rows are filled from the
 * cancel_reasons table in order. The checks cover status, reason, note and refunded balance in the
 * orders and clients tables. They also cover a refusal when no reason is picked, a refusal for a
 * finished order, and hiding the slots that no reason fills.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class OrderCancelReasonActivityTest extends AppTestCase {
	private OrderCancelReasonActivity activity;

	@Before
	public void logInFirst() throws Exception {
		start();
		logIn("13800000001", "123456");
	}

	/**
	 * The screen loads the order by this id, so addOrder must run first.
	 */
	private void open(String id) {
		activity = Robolectric.buildActivity(OrderCancelReasonActivity.class, new Intent().putExtra("id", id)).setup()
				.get();
	}

	/** Opens the reasons from CANCEL_REASON and picks the one in the slot. */
	private void pick(int slot) throws Exception {
		activity.findViewById(R.id.textview).performClick();
		// The popup is shown after the reasons load, so the test waits for it before reading the
		// rows.
		waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
		View pop = popup();
		// The first row holds the first reason in every test, even when the table is cut to two,
		// so the slots fill in table order.
		assertEquals("不想要了", ((TextView) pop.findViewById(R.id.textview)).getText().toString());
		pop.findViewById(slot).performClick();
	}

	@Test
	public void thePickedReasonCancelsTheOrderAndItsPaymentGoesBack() throws Exception {
		addOrder("1", "6", "0", "0");
		open("1");
		pick(R.id.textview_0);
		assertEquals("信息填写错误，重新下单", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
		((EditText) activity.findViewById(R.id.edittext)).setText("地址写错了");
		activity.findViewById(R.id.button).performClick();
		waitFor(() -> "提交申请成功".equals(dialogText()));
		JSONObject order = service.table("orders").get(0);
		assertEquals("3", order.getString("status"));
		assertEquals("信息填写错误，重新下单", order.getString("cancel_reason"));
		assertEquals("地址写错了", order.getString("cancel_beizhu"));
		// Cancelling changes the client's balance as well as the order row.
		assertEquals("475.00", service.table("clients").get(0).getString("feeaccount"));
	}

	@Test
	public void noReasonPickedIsRefusedAndADoneOrderCannotBeCancelled() throws Exception {
		addOrder("1", "6", "1", "2");
		open("1");
		activity.findViewById(R.id.button).performClick();
		// With no reason picked, the refusal is a toast shown before any request.
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		// textview is the first slot, so a reason is now set and the refusal must come from the
		// service.
		pick(R.id.textview);
		activity.findViewById(R.id.button).performClick();
		waitFor(() -> "该订单不能取消".equals(dialogText()));
		assertEquals("2", service.table("orders").get(0).getString("status"));
		// A refused cancel leaves both the order status and the balance as they were.
		assertEquals("100.00", service.table("clients").get(0).getString("feeaccount"));
	}

	@Test
	public void fewerThanThreeReasonsLeaveTheRestOfTheSlotsOut() throws Exception {
		// Only the first two reasons are kept, which fill textview and textview_0 and leave
		// textview_1 without a reason.
		service.table("cancel_reasons").subList(2, service.table("cancel_reasons").size()).clear();
		addOrder("1", "6", "0", "0");
		open("1");
		pick(R.id.textview_0);
		assertEquals(View.GONE, popup().findViewById(R.id.textview_1).getVisibility());
		assertEquals("信息填写错误，重新下单", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
	}
}
