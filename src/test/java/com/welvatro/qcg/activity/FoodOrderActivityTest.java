/*
 * Tests FoodOrderActivity, reached the way a user reaches it. order() picks two dishes on the menu
 * of shop 101, builds the order screen from the intent the menu started, and waits for its
 * progress bar to hide. Each test first edits rows of the service's tables (stock, addresses,
 * balance) and then checks the screen's totals, the delivery time wheel and the switches. It also
 * checks what payment writes to the orders and clients tables. The payment steps reuse cancelPay
 * and payWithBalance from SubmitOtherOrderActivityTest.
 */
package com.welvatro.qcg.activity;

import static com.welvatro.qcg.activity.SubmitOtherOrderActivityTest.cancelPay;
import static com.welvatro.qcg.activity.SubmitOtherOrderActivityTest.payWithBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class FoodOrderActivityTest extends AppTestCase {

	/** Picks goods 1 (12.00) and 2 (8.00) on the menu of shop 101 and opens their order once loaded. */
	private FoodOrderActivity order() throws Exception {
		FoodGoodsDetailInforActivity menu = Robolectric.buildActivity(FoodGoodsDetailInforActivity.class,
				new Intent().putExtra("id", "101").putExtra("typeId", "1")).setup().get();
		View bar = FoodGoodsDetailInforActivityTest.bar(menu);
		ListView list = (ListView) menu.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// Row 0 is the rating row, so rows 1 and 2 are goods 1 and 2.
		row(list, 1).findViewById(R.id.imageview_0).performClick();
		row(list, 2).findViewById(R.id.imageview_0).performClick();
		bar.findViewById(R.id.textview_3).performClick();
		FoodOrderActivity order = Robolectric
				.buildActivity(FoodOrderActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// Totals are read only once the progress bar has hidden.
		waitFor(() -> order.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return order;
	}

	@Test
	public void aDeliveryAtTheTimeTurnedOnTheWheelIsPaidFromTheBalance() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.table("blogs").get(1).put("last_count", "5"); // goods 2
		FoodOrderActivity order = order();
		assertEquals("运费:5.00,满50.00元免运费", text(order, R.id.textview_14));
		assertEquals("2", text(order, R.id.textview_13));
		// Goods 1 at 12 plus goods 2 at 8 is 20, which is under the 50.00 free sum, so the 5.00
		// fee is added to give 25.0.
		assertEquals("25.0", text(order, R.id.textview_15));
		assertEquals("可用积分20,可抵现金0.20元", text(order, R.id.textview_5));
		ViewGroup dishes = (ViewGroup) order.findViewById(R.id.linearlayout);
		// Goods 1 is already at its stock, so adding another is refused with a toast.
		dishes.getChildAt(0).findViewById(R.id.imageview_2).performClick();
		assertEquals("抱歉，商品库存量不足，请减少购买数量", ShadowToast.getTextOfLatestToast());
		dishes.getChildAt(1).findViewById(R.id.imageview_2).performClick();
		assertEquals("2", text(dishes.getChildAt(1), R.id.textview_4));
		assertEquals("3", text(order, R.id.textview_13));
		// 12 plus 2 times 8 is 28, still under 50, and the 5.00 fee brings it to 33.0.
		assertEquals("33.0", text(order, R.id.textview_15));

		order.findViewById(R.id.layout_1).performClick();
		// The time popup shows only after the tap has been handled, hence the wait.
		waitFor(() -> shadowOf(order.getApplication()).getLatestPopupWindow() != null);
		View wheels = popup();
		// The day wheel, on 明天, turned a row on.
		pull(wheels.findViewById(R.id.listview1), -40);
		wheels.findViewById(R.id.textview_1).performClick();
		assertEquals("后天12:00-13:00", text(order, R.id.textview_1));

		// A cancelled payment must leave the form usable. The points are switched on only after
		// it: 33.0 less 0.20 is 32.8.
		cancelPay(order, R.id.textview_16);
		order.findViewById(R.id.togglebutton0).performClick();
		assertEquals("32.8", text(order, R.id.textview_15));
		payWithBalance(order, R.id.textview_16, "888888");
		// A paid order finishes the screen, which has already started the order's detail.
		waitFor(() -> order.isFinishing());
		Intent detail = shadowOf(order).getNextStartedActivity();
		assertEquals(FoodOrderDetailInforActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject paid = service.table("orders").get(0);
		// The stored total stays at 33.00, with the fee and the 0.20 points kept in their own
		// fields.
		assertEquals("[1, 3, 12:00-13:00, 33.00, 5.00, 0.20, 1]", java.util.Arrays.asList(paid.getString("type_id"),
				paid.getString("distribute_date"), paid.getString("distribute_time"), paid.getString("totalfee"),
				paid.getString("sendfee"), paid.getString("score"), paid.getString("paid")).toString());
		// 33.00 less 0.20 in points leaves 32.80 to come out of the balance.
		assertEquals("67.20", service.table("clients").get(0).getString("feeaccount"));
	}

	@Test
	public void aBasketTakenBelowTheFreeSumAfterACancelledPayShowsItsFeeAgain() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.table("blogs").get(0).put("last_count", "5"); // goods 1
		FoodOrderActivity order = order();
		View dish = ((ViewGroup) order.findViewById(R.id.linearlayout)).getChildAt(0);
		// Three more of goods 1 make four: 4 times 12 plus 8 is 56, which is over 50, so no fee is
		// added.
		for (int i = 0; i < 3; i++) {
			dish.findViewById(R.id.imageview_2).performClick();
		}
		assertEquals("56.0", text(order, R.id.textview_15));
		cancelPay(order, R.id.textview_16);
		// One fewer gives 3 times 12 plus 8, which is 44 and under 50, so the 5.00 fee comes back
		// and the total is 49.0.
		dish.findViewById(R.id.imageview_1).performClick();
		assertEquals("49.0", text(order, R.id.textview_15));
	}

	@Test
	public void aDeliveryWithoutAnAddressIsRefusedButEatingInNeedsNone() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.table("addresses").clear();
		FoodOrderActivity order = order();
		// With no addresses, the hint shows where the receiver would be.
		assertEquals("尚未编辑收货地址信息，请到个人中心进行编辑", text(order, R.id.textview_2));
		order.findViewById(R.id.togglebutton0).performClick();
		// 25.0 less the 0.20 points.
		assertEquals("24.8", text(order, R.id.textview_15));
		order.findViewById(R.id.layout_5).performClick();
		// Paying with no address is refused with a toast, and no popup opens.
		order.findViewById(R.id.textview_16).performClick();
		assertEquals("抱歉，您尚未填写收货地址", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(order.getApplication()).getLatestPopupWindow());

		order.findViewById(R.id.layout_0).performClick();
		View types = popup();
		// layout_1 in the type popup chooses 到店消费, and textview confirms the choice.
		types.findViewById(R.id.layout_1).performClick();
		types.findViewById(R.id.textview).performClick();
		assertEquals("到店消费", text(order, R.id.textview_0));
		assertEquals(View.GONE, order.findViewById(R.id.layout_1).getVisibility());
		// Eating in drops the 5.00 fee and hides the time row: 24.8 less 5 is 19.8.
		assertEquals("19.8", text(order, R.id.textview_15));
		order.findViewById(R.id.textview_16).performClick();
		// Eating in skips the address check, so paying goes on to the password entry.
		View password = popup();
		assertTrue(password.findViewById(R.id.textview) instanceof EditText);
	}

	@Test
	public void withoutTheClientsInformationThereIsNoFormToPay() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.failNext("client_info", null);
		FoodOrderActivity order = order();
		// Without the client's information the whole layout stays hidden.
		assertEquals("获取用户信息失败", dialogText());
		assertEquals(View.GONE, order.findViewById(R.id.layout).getVisibility());
	}

	@Test
	public void anAddressPickedOnTheListIsDeliveredToAndAnEmptyBalanceLeavesAllToAlipay() throws Exception {
		start();
		logIn("13800000001", "123456");
		JSONObject address = service.table("addresses").remove(0);
		// An empty balance string leaves the whole sum to be paid online.
		service.table("clients").get(0).put("feeaccount", "");
		FoodOrderActivity order = order();
		service.table("addresses").add(address); // as the address screen adds it
		// The lambda runs inside the address list that layout_2 starts, and tapping layout1 picks
		// 小王's address.
		answer(order, R.id.layout_2, AddressListActivity.class, list -> {
			waitFor(() -> "小王".equals(text(list, R.id.name1)));
			list.findViewById(R.id.layout1).performClick();
		});
		assertEquals("小王", text(order, R.id.textview_2));
		order.findViewById(R.id.layout_5).performClick();
		order.findViewById(R.id.layout_3).performClick();
		order.findViewById(R.id.textview_16).performClick();
		// The payment fails, but the order row has already been written with the picked address.
		waitFor(() -> "订单支付失败".equals(dialogText()));
		assertEquals("山东省临沂市兰山区金雀山路1号", service.table("orders").get(0).getString("address"));
	}

	@Test
	public void aBalanceBesideAlipayLeavesItTheRestInCents() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.table("clients").get(0).put("feeaccount", "20.20");
		FoodOrderActivity order = order();
		order.findViewById(R.id.layout_5).performClick();
		order.findViewById(R.id.layout_3).performClick();
		order.findViewById(R.id.textview_16).performClick();
		waitFor(() -> "订单支付失败".equals(dialogText()));
		// 25.00 due less the 20.20 balance leaves 4.80 to pay online.
		assertEquals("4.80", service.table("orders").get(0).getString("online_pay"));
	}
}
