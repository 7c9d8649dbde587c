/*
 * Tests SubmitOtherOrderActivity, the order screen for goods bought from the cart or at once from
 * a detail page. open() waits for loading, and goods() reaches a goods row by shop and position.
 * payWithBalance and cancelPay, also used by SubmitOrderActivityTest, drive the balance choice and
 * its pay-password popup. The tests follow totals through counts, the fee, the score and delivery
 * choices. They also cover checks on the payment choices, setting a missing pay password, picking
 * an address, online payments answering unpaid, and splitting between the balance and the online
 * choice.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.unionpay.uppay.PayActivity;
import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class SubmitOtherOrderActivityTest extends AppTestCase {

	/** Opens the order screen of the Intent and waits until it has loaded. */
	private SubmitOtherOrderActivity open(Intent intent) throws Exception {
		SubmitOtherOrderActivity order = Robolectric.buildActivity(SubmitOtherOrderActivity.class, intent).setup()
				.get();
		// The progress bar hides once loading ends, so callers see the loaded order.
		waitFor(() -> order.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return order;
	}

	/** Buys the goods at once from its detail page. */
	private SubmitOtherOrderActivity buyNow(String id) throws Exception {
		GoodsDetailInforActivity goods = openDetail(GoodsDetailInforActivity.class, id);
		goods.findViewById(R.id.button_1).performClick();
		return open(shadowOf(goods).getNextStartedActivity());
	}

	/** The row of a goods of a shop on the order screen. */
	private static View goods(Activity order, int shop, int goods) {
		ViewGroup shops = (ViewGroup) order.findViewById(R.id.linearlayout);
		// Each shop's view holds its goods rows in its own layout child, indexed from 0.
		return ((ViewGroup) shops.getChildAt(shop).findViewById(R.id.layout)).getChildAt(goods);
	}

	/** Picks the balance alone and pays with the pay password in the popup that asks for it. */
	static void payWithBalance(Activity order, int payButton, String password) {
		// layout_5 toggles the balance choice; with no other choice picked, the balance pays
		// alone.
		order.findViewById(R.id.layout_5).performClick();
		order.findViewById(payButton).performClick();
		View pop = popup();
		((EditText) pop.findViewById(R.id.textview)).setText(password);
		pop.findViewById(R.id.textview_1).performClick();
	}

	/** Picks the balance, pays, cancels the popup that asks for the pay password and unpicks the balance. */
	static void cancelPay(Activity order, int payButton) {
		order.findViewById(R.id.layout_5).performClick();
		order.findViewById(payButton).performClick();
		popup().findViewById(R.id.textview_0).performClick();
		// The second tap on layout_5 turns the balance back off, so later steps start with no
		// choice picked.
		order.findViewById(R.id.layout_5).performClick();
	}

	@Test
	public void theCartsGoodsArePaidFromTheBalanceAndTheScoreAndTheOrderOpens() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.table("carts").add(new JSONObject().put("client_id", "1").put("blog_id", "1").put("buycount", 2));
		service.table("carts").add(new JSONObject().put("client_id", "1").put("blog_id", "2").put("buycount", 1));
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.f_cart_list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		// Picks shop 101, whose two cart rows are goods 1 × 2 and goods 2 × 1.
		list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.imageview).performClick();
		cart.findViewById(R.id.f_cart_add).performClick();
		SubmitOtherOrderActivity order = open(shadowOf(cart).getNextStartedActivity());
		assertEquals("小王", text(order, R.id.textview_0));
		View shop = ((ViewGroup) order.findViewById(R.id.linearlayout)).getChildAt(0);
		assertEquals("沂蒙小厨", text(shop, R.id.textview));
		assertEquals("[满50.00元免运费]", text(shop, R.id.textview_2));
		// The fee's row, after the goods, whose rows reuse its ids.
		assertEquals("5.00元", text((View) shop.findViewById(R.id.textview_2).getParent(), R.id.textview_3));
		assertEquals("可用积分20,可抵现金0.20元",
				text((View) order.findViewById(R.id.togglebutton0).getParent(), R.id.textview_3));
		assertEquals("余额：100.00元", text(order, R.id.textview_12));
		assertEquals("3", text(order, R.id.textview_18));
		// Goods come to 2 × 12.00 + 8.00 = 32.00, below the 50.00 free-fee mark, so the 5.00 fee
		// gives 37.0.
		assertEquals("37.0", text(order, R.id.textview_19));
		goods(order, 0, 1).findViewById(R.id.imageview_2).performClick();
		assertEquals("4", text(order, R.id.textview_18));
		// One more goods 2 makes 4 pieces and 40.00 + 5.00 = 45.0.
		assertEquals("45.0", text(order, R.id.textview_19));
		cancelPay(order, R.id.textview_20);
		order.findViewById(R.id.togglebutton0).performClick();
		// The score toggle takes off 20 points as 0.20, giving 44.8.
		assertEquals("44.8", text(order, R.id.textview_19));
		((EditText) order.findViewById(R.id.edittext)).setText("请交给\"老张\"签收");
		payWithBalance(order, R.id.textview_20, "888888");
		waitFor(() -> order.isFinishing());
		Intent detail = shadowOf(order).getNextStartedActivity();
		assertEquals(OrderDetailInforActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		JSONObject paid = service.table("orders").get(0);
		// The order keeps the full 45.00 as totalfee and the 0.20 score apart, and blog_info's
		// second goods now has count 2.
		assertEquals("[6, 1, 45.00, 0.20, 小王, 请交给\"老张\"签收, 2]", java.util.Arrays.asList(paid.getString("type_id"),
				paid.getString("paid"), paid.getString("totalfee"), paid.getString("score"), paid.getString("name"),
				paid.getString("content"), paid.getJSONArray("blog_info").getJSONObject(1).getString("buycount")).toString());
		// The balance pays 44.80: 100.00 − 44.80 = 55.20, and all 20 points are used.
		assertEquals("55.20", service.table("clients").get(0).getString("feeaccount"));
		assertEquals("0", service.table("clients").get(0).getString("score"));
	}

	@Test
	public void withoutAPayPasswordTheBalanceAsksForOneThatSettingsSets() throws Exception {
		start();
		// Removing paypassword first makes this client lack one, so the balance payment must ask
		// for it to be set.
		service.table("clients").get(0).remove("paypassword"); // as a client who registered
		logIn("13800000001", "123456");
		payWithBalance(buyNow("12"), R.id.textview_20, "112233");
		waitFor(() -> "请先设置支付密码".equals(dialogText()));
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.textview_0).performClick();
		PayPasswordActivity form = Robolectric
				.buildActivity(PayPasswordActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.edittext_0)).setText("112233");
		form.findViewById(R.id.button).performClick();
		// Filling only the first field is refused, because the two entries must match.
		assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edittext_1)).setText("112233");
		form.findViewById(R.id.button).performClick();
		waitFor(() -> form.isFinishing());
		SubmitOtherOrderActivity order = buyNow("12");
		payWithBalance(order, R.id.textview_20, "112233");
		waitFor(() -> order.isFinishing());
		assertEquals("1", service.table("orders").get(0).getString("paid"));
		// Goods 12 costs 44.00 with its fee, paid whole from the balance: 100.00 − 44.00 = 56.00.
		assertEquals("56.00", service.table("clients").get(0).getString("feeaccount"));
	}

	@Test
	public void anAddressPickedFromTheListComesBack() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.table("addresses").add(new JSONObject().put("id", "2").put("client_id", "1").put("name", "小李")
				.put("phone", "13900000002").put("province", "山东省").put("city", "临沂市").put("district", "河东区")
				.put("address", "凤凰大街2号"));
		SubmitOtherOrderActivity order = buyNow("12");
		assertEquals("小王", text(order, R.id.textview_0));
		order.findViewById(R.id.layout_0).performClick();
		Intent pick = shadowOf(order).getNextStartedActivity();
		// flag "2" opens the address list for picking, and it answers with a result.
		assertEquals("2", pick.getStringExtra("flag"));
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
		waitFor(() -> "小李".equals(text(list, R.id.name2)));
		list.findViewById(R.id.layout2).performClick();
		// The picked address comes back through the order screen's result handling and fills its
		// three texts.
		shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("小李", text(order, R.id.textview_0));
		assertEquals("13900000002", text(order, R.id.textview_1));
		assertEquals("山东省临沂市河东区凤凰大街2号", text(order, R.id.textview_2));
	}

	@Test
	public void thePaymentChoicesAreChecked() throws Exception {
		start();
		logIn("13800000001", "123456");
		SubmitOtherOrderActivity order = buyNow("12");
		assertEquals("44.0", text(order, R.id.textview_19));
		((ViewGroup) order.findViewById(R.id.linearlayout)).getChildAt(0).findViewById(R.id.layout_0).performClick();
		popup().findViewById(R.id.layout_1).performClick();
		popup().findViewById(R.id.textview).performClick();
		// Picking layout_1 in the shop's popup drops the 5.00 fee, so 44.0 becomes 39.0.
		assertEquals("39.0", text(order, R.id.textview_19));
		order.findViewById(R.id.textview_20).performClick();
		// With no payment choice picked, paying shows a toast and goes no further.
		assertEquals("请至少选择一种支付方式", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.layout_3).performClick();
		order.findViewById(R.id.layout_4).performClick();
		// layout_3 and layout_4 exclude each other: picking layout_4 unpicks checkbox_3.
		assertFalse(((CheckBox) order.findViewById(R.id.checkbox_3)).isChecked());
		order.findViewById(R.id.layout_5).performClick();
		order.findViewById(R.id.textview_20).performClick();
		// When the balance covers the total, adding another choice is refused.
		assertEquals("账户余额足够支付本次消费，无需选择其他方式", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.layout_4).performClick();
		// Starting from 1, 98 taps reach 99 and the 99th tap is refused, so the count stops at 99
		// and the total at 99 × 39.0 = 3861.0.
		for (int i = 0; i < 99; i++) {
			goods(order, 0, 0).findViewById(R.id.imageview_2).performClick();
		}
		assertEquals("抱歉，商品的数量之多99份", ShadowToast.getTextOfLatestToast());
		assertEquals("99", text(order, R.id.textview_18));
		assertEquals("3861.0", text(order, R.id.textview_19));
		order.findViewById(R.id.textview_20).performClick();
		// The balance alone cannot cover 3861.0, and no order is created.
		assertEquals("账户余额不足，请选择其他方式", ShadowToast.getTextOfLatestToast());
		assertEquals(0, service.table("orders").size());
	}

	@Test
	public void alipayAndUnionPayAnswerUnpaid() throws Exception {
		start();
		logIn("13800000001", "123456");
		SubmitOtherOrderActivity order = buyNow("12");
		order.findViewById(R.id.layout_3).performClick();
		order.findViewById(R.id.textview_20).performClick();
		waitFor(() -> "订单支付失败".equals(dialogText()));
		assertEquals("0", service.table("orders").get(0).getString("paid"));
		order.findViewById(R.id.layout_4).performClick();
		order.findViewById(R.id.textview_20).performClick();
		Intent[] pay = new Intent[1];
		// The online payment behind layout_4 starts PayActivity from a background reply, so the
		// test waits for the Intent and keeps it in the array for the lambda.
		waitFor(() -> (pay[0] = shadowOf(order).getNextStartedActivity()) != null);
		PayActivity union = Robolectric.buildActivity(PayActivity.class, pay[0]).setup().get();
		shadowOf(order).receiveResult(pay[0], shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		assertEquals("支付失败！", dialogText());
		assertNull(shadowOf(order).getNextStartedActivity());
		// Each attempt creates its own order, so the second unpaid one is at index 1.
		assertEquals("0", service.table("orders").get(1).getString("paid"));
	}

	@Test
	public void withoutTheClientsInformationThereIsNoFormToPay() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.failNext("client_info", null);
		SubmitOtherOrderActivity order = buyNow("12");
		assertEquals("获取用户信息失败", dialogText());
		// Without client_info the order layout is hidden, so nothing can be paid.
		assertEquals(View.GONE, order.findViewById(R.id.layout).getVisibility());
	}

	@Test
	public void anAddressPickedOnTheListIsDeliveredToAndAnEmptyBalanceLeavesAllToAlipay() throws Exception {
		start();
		logIn("13800000001", "123456");
		// The client starts with no address, and the saved one is put back only after the order
		// screen has loaded, as if the address screen had added it.
		JSONObject address = service.table("addresses").remove(0);
		service.table("clients").get(0).put("feeaccount", "");
		SubmitOtherOrderActivity order = buyNow("12");
		service.table("addresses").add(address); // as the address screen adds it
		// answer opens AddressListActivity from layout_0, runs the steps on it, and hands its
		// result back to the order.
		answer(order, R.id.layout_0, AddressListActivity.class, list -> {
			waitFor(() -> "小王".equals(text(list, R.id.name1)));
			list.findViewById(R.id.layout1).performClick();
		});
		order.findViewById(R.id.layout_5).performClick();
		order.findViewById(R.id.layout_3).performClick();
		order.findViewById(R.id.textview_20).performClick();
		waitFor(() -> "订单支付失败".equals(dialogText()));
		// The order is sent to the address picked from the list, built from province, city,
		// district and street.
		assertEquals("山东省临沂市兰山区金雀山路1号", service.table("orders").get(0).getString("address"));
	}

	@Test
	public void aBalanceBesideAlipayLeavesItTheRestInCents() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.table("clients").get(0).put("feeaccount", "25.20");
		SubmitOtherOrderActivity order = buyNow("12");
		order.findViewById(R.id.layout_5).performClick();
		order.findViewById(R.id.layout_3).performClick();
		order.findViewById(R.id.textview_20).performClick();
		waitFor(() -> "订单支付失败".equals(dialogText()));
		// Goods 12 is 44.00, and a 25.20 balance leaves 18.80 for the online choice.
		assertEquals("18.80", service.table("orders").get(0).getString("online_pay"));
	}
}
