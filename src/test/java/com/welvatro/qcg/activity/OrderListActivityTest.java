/*
 * Drives the order screens with a logged-in user: the order-type menu, then the list of one type's
 * orders, backed by the test service's "orders" table. Each test starts the app and logs in first.
 * open builds the list from the type id and name extras, then waits until the adapter holds the
 * expected number of rows, so the row helpers always find filled rows. Tests seed orders with
 * addOrder, act on rows through operate and good, and check the Intents started and the rows the
 * service stores.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

/** My orders: the order types, and the list of one type's orders with its buttons. */
public class OrderListActivityTest extends AppTestCase {
	private OrderListActivity activity;
	private ListView list;

	@Before
	public void logInFirst() throws Exception {
		start();
		logIn("13800000001", "123456");
	}

	private void open(String type, String name, int count) throws Exception {
		activity = Robolectric.buildActivity(OrderListActivity.class,
				new Intent().putExtra("id", type).putExtra("name", name)).setup().get();
		list = (ListView) activity.findViewById(R.id.listview);
		// Checking the count, not just a non-null adapter, makes open wait for the first page of
		// data rather than an empty adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/** The operate button of the order row (its goods rows reuse the id). */
	private TextView operate(View row) {
		// Child 3 of an order row is its footer. Searching only inside it avoids matching a goods
		// row's textview_4, which has the same id.
		return (TextView) ((ViewGroup) row).getChildAt(3).findViewById(R.id.textview_4);
	}

	/** The goods row of the order row. */
	private View good(View row, int position) {
		// Goods rows are the children of the row's linearlayout in order, so position 0 is the
		// first goods item.
		return ((ViewGroup) row.findViewById(R.id.linearlayout)).getChildAt(position);
	}

	@Test
	public void myOrdersListsTheOrderTypesEachOpeningItsOrders() throws Exception {
		AllOrderActivity all = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		LinearLayout types = (LinearLayout) all.findViewById(R.id.linearlayout);
		// Three type entries are expected. Index 2 is the goods-order entry, and its click must
		// pass type id "6" with its display name.
		waitFor(() -> types.getChildCount() == 3);
		assertEquals("商品订单", ((TextView) types.getChildAt(2)).getText().toString());
		types.getChildAt(2).performClick();
		Intent orders = shadowOf(all).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("6", orders.getStringExtra("id"));
		assertEquals("商品订单", orders.getStringExtra("name"));
	}

	@Test
	public void theListPagesTheOrdersOfItsType() throws Exception {
		// Twelve type-6 orders, one type-1 order and a type-6 order with paid set to "0". The
		// first page expects 10 rows and the later load ends at 12, so neither the type-1 order
		// nor the unpaid order is ever listed.
		for (int i = 1; i <= 12; i++) {
			addOrder(String.valueOf(i), "6", "1", "2");
		}
		addOrder("13", "1", "1", "2");
		addOrder("14", "6", "1", "0").put("paid", "0");
		open("6", "商品订单", 10);
		assertEquals("商品订单", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		// The top row's shop name, status text, footer total and the quantity on its second goods
		// row must match the seeded order.
		View newest = row(list, 0);
		assertEquals("临沂衣品服装", text(newest, R.id.textview_0));
		assertEquals("交易成功", text(newest, R.id.textview_1));
		assertEquals("总计：375.00元", text(((ViewGroup) newest).getChildAt(3), R.id.textview_3));
		assertEquals("X2", text(good(newest, 1), R.id.textview_3));
		// The first pull fails with no message and shows the generic failure text. The second
		// fails with a message and shows that message. Only the third pull succeeds, adding the
		// last two orders to the ten.
		service.failNext("account_list", null);
		pull(list, activity.findViewById(R.id.refreshLoadmoreLayout), -400);
		waitFor(() -> "获取数据失败".equals(dialogText()));
		service.failNext("account_list", "请先登录");
		pull(list, activity.findViewById(R.id.refreshLoadmoreLayout), -400);
		waitFor(() -> "请先登录".equals(dialogText()));
		pull(list, activity.findViewById(R.id.refreshLoadmoreLayout), -400);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void itsButtonsCancelReviewConfirmAndDelete() throws Exception {
		// The list shows orders newest first, so row 0 is order 3, row 1 is order 2 and row 2 is
		// order 1. The ids in the Intents and table rows below rely on this order.
		addOrder("1", "1", "1", "1");
		addOrder("2", "1", "1", "2");
		addOrder("3", "1", "0", "0");
		open("1", "美食订单", 3);
		// Order 3's footer button opens the cancel-reason screen and passes that order's id.
		operate(row(list, 0)).performClick();
		Intent cancel = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderCancelReasonActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals("3", cancel.getStringExtra("id"));
		row(list, 0).performClick();
		assertEquals(FoodOrderDetailInforActivity.class.getName(), nextStarted(activity));
		// The review button sits in order 2's first goods row, not in its footer. It passes order
		// id "2" and goods id "12".
		View review = good(row(list, 1), 0).findViewById(R.id.textview_4);
		assertEquals("评价", ((TextView) review).getText().toString());
		review.performClick();
		Intent pingjia = shadowOf(activity).getNextStartedActivity();
		assertEquals(PingjiaActivity.class.getName(), pingjia.getComponent().getClassName());
		assertEquals("2", pingjia.getStringExtra("orderid"));
		assertEquals("12", pingjia.getStringExtra("goodid"));
		// Confirming receipt on order 1 must set its stored status to "2" and turn the footer
		// button into the delete action.
		assertEquals("确认收货", operate(row(list, 2)).getText().toString());
		operate(row(list, 2)).performClick();
		waitFor(() -> "确认成功".equals(dialogText()) && "删除订单".equals(operate(row(list, 2)).getText().toString()));
		assertEquals("2", service.table("orders").get(0).getString("status"));
		// Order 2's footer button now deletes it: the list drops to 2 rows and order 1 stays first
		// in the table.
		operate(row(list, 1)).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, service.table("orders").size());
		assertEquals("1", service.table("orders").get(0).getString("id"));
	}
}
