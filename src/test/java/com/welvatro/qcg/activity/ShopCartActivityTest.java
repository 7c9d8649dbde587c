/*
 * Exercises the cart screen for user 1, whose cart open() fills with three rows spread over two
 * shops. The cart and list fields hold the built screen, and the small helpers tap views in the
 * group and child rows that the adapter builds on demand. The tests cover the running total as
 * goods, shops or everything are picked and the count buttons and deletes that write back to the
 * service. They also cover the confirmed clear-all, select-all and clear on a list that never
 * loaded, and checkout handing only the picked goods to the order screen.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.CartListInfor;

public class ShopCartActivityTest extends AppTestCase {
	/**
	 * Set by open(); every helper below reads these two fields, so open() must run first.
	 */
	private ShopCartActivity cart;
	private ExpandableListView list;

	/**
	 * Puts two of goods 1 (12.00) and one of goods 2 (8.00) of shop 101 and one of goods 7 (45.00)
	 * of shop 102 in user 1's cart, and opens it.
	 */
	private void open() throws Exception {
		start();
		logIn("13800000001", "123456");
		String[][] rows = { { "1", "2" }, { "2", "1" }, { "7", "1" } };
		// Each pair is goods id and count, so goods 1 goes in twice at 12.00.
		for (String[] row : rows) {
			service.table("carts").add(new JSONObject().put("client_id", "1").put("blog_id", row[0])
					.put("buycount", Integer.parseInt(row[1])));
		}
		cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		list = (ExpandableListView) cart.findViewById(R.id.f_cart_list);
		// The adapter appears only after the cart list call returns.
		waitFor(() -> list.getExpandableListAdapter() != null);
	}

	private ExpandableListAdapter adapter() {
		return list.getExpandableListAdapter();
	}

	/** Taps the check mark of the shop's row. */
	private void pickShop(int shop) {
		// getGroupView builds a fresh row bound to the same adapter state, so a tap on it acts
		// like a tap on the shown row.
		adapter().getGroupView(shop, true, null, list).findViewById(R.id.imageview).performClick();
	}

	/** Taps the view of the id in the row of the shop's goods. */
	private void tap(int shop, int goods, int id) {
		adapter().getChildView(shop, goods, false, null, list).findViewById(id).performClick();
	}

	private String total() {
		return ((TextView) cart.findViewById(R.id.f_cart_total)).getText().toString();
	}

	@Test
	public void theTotalFollowsTheGoodsPickedOneByOneByShopAllOrNone() throws Exception {
		open();
		assertEquals(2, adapter().getGroupCount());
		assertEquals("兰山便民超市", ((TextView) adapter().getGroupView(1, true, null, list)
				.findViewById(R.id.textview)).getText().toString());
		// Nothing starts picked, so the total begins at zero.
		assertEquals("￥0.00", total());
		tap(0, 1, R.id.imageview_0);
		// Only goods 2 is picked: 1 × 8.00.
		assertEquals("￥8.00", total());
		pickShop(1);
		// Picking shop 102 adds its goods 7: 8.00 + 45.00 = 53.00.
		assertEquals("￥53.00", total());
		tap(0, 0, R.id.imageview_0);
		// Adding the two of goods 1 gives 53.00 + 24.00 = 77.00, the whole cart.
		assertEquals("￥77.00", total());
		// Every goods picked one by one turns select-all on: a tap on it now picks none.
		cart.findViewById(R.id.f_cart_allchoose).performClick();
		assertEquals("￥0.00", total());
		cart.findViewById(R.id.f_cart_allchoose).performClick();
		assertEquals("￥77.00", total());
	}

	@Test
	public void aCountChangeAndADeleteGoToTheCart() throws Exception {
		open();
		tap(0, 0, R.id.imageview_0);
		// Goods 1 is picked, so raising its count from 2 to 3 moves the total to 3 × 12.00 = 36.00
		// and writes 3 to the service.
		tap(0, 0, R.id.imageview_2);
		waitFor(() -> "￥36.00".equals(total()));
		assertEquals(3, service.table("carts").get(0).getInt("buycount"));
		// imageview_1 lowers the count back to 2, giving 24.00.
		tap(0, 0, R.id.imageview_1);
		waitFor(() -> "￥24.00".equals(total()));
		assertEquals(2, service.table("carts").get(0).getInt("buycount"));
		// Deleting goods 7 removes its cart row and, with no goods left, the whole shop group.
		tap(1, 0, R.id.textview_2);
		waitFor(() -> service.table("carts").size() == 2);
		assertEquals(1, adapter().getGroupCount());
		tap(0, 0, R.id.textview_2);
		waitFor(() -> "￥0.00".equals(total()));
		// Once goods 1 is deleted the unpicked goods 2 is all that remains, so the total is zero
		// and one cart row is left.
		assertEquals("[{\"client_id\":\"1\",\"blog_id\":\"2\",\"buycount\":1}]", service.table("carts").toString());
	}

	@Test
	public void clearingAsksFirstThenEmptiesTheCart() throws Exception {
		open();
		cart.findViewById(R.id.title_btn_right).performClick();
		// Clearing must ask first; the service still holds all three rows until the dialog is
		// confirmed.
		assertEquals("确定清空购物车?", dialogText());
		assertEquals(3, service.table("carts").size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> adapter().getGroupCount() == 0);
		assertEquals(0, service.table("carts").size());
	}

	@Test
	public void selectAllAndClearingNeedNoLoadedList() throws Exception {
		start();
		logIn("13800000001", "123456");
		// The first cart_list call fails, so the screen never gets a list. The taps below must run
		// without one and leave the total at zero.
		service.failNext("cart_list", null);
		cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		waitFor(() -> "获取数据失败".equals(dialogText()));
		cart.findViewById(R.id.f_cart_allchoose).performClick();
		assertEquals("￥0.00", total());
		cart.findViewById(R.id.title_btn_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("￥0.00", total());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void checkoutWantsGoodsPickedAndHandsOnOnlyThose() throws Exception {
		open();
		cart.findViewById(R.id.f_cart_add).performClick();
		// With nothing picked, checkout shows a message and starts no screen.
		assertEquals("您还没有选择商品", dialogText());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
		tap(0, 1, R.id.imageview_0);
		pickShop(1);
		cart.findViewById(R.id.f_cart_add).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(SubmitOtherOrderActivity.class.getName(), order.getComponent().getClassName());
		// flag "1" is the value the cart passes to SubmitOtherOrderActivity.
		assertEquals("1", order.getStringExtra("flag"));
		ArrayList<CartListInfor> shops = (ArrayList<CartListInfor>) order.getSerializableExtra("infors");
		assertEquals(2, shops.size());
		assertEquals("临沂糁汤", shops.get(0).getBlog_array().get(0).getName());
		// Shop 101 goes on with only goods 2, the one picked, and not goods 1; shop 102 goes on
		// whole.
		assertEquals(1, shops.get(0).getBlog_array().size());
		assertEquals("纯牛奶整箱", shops.get(1).getBlog_array().get(0).getName());
	}
}
