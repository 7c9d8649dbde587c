/*
 * Tests the three order detail screens, which share layout ids. open() builds a screen for an
 * order id and waits until linearlayout2 is visible, the sign that the detail has loaded. The
 * failure test checks that it stays gone. operate() drives the popup from the action button, and
 * callShop() answers the call dialog. status() reads the first order's status from the service.
 * Other checks cover the shop link, the chat intent's extras, confirming and deleting, and the
 * rows these add to or remove from the service's tables.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.chat.ChatPrivateActivity;

/** The three order detail screens: goods, food and service orders. */
public class OrderDetailInforActivityTest extends AppTestCase {

	@Before
	public void logInFirst() throws Exception {
		start();
		logIn("13800000001", "123456");
	}

	private <T extends Activity> T open(Class<T> screen, String id) throws Exception {
		final T activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
		// Assertions on detail text run only after this, so a screen that never shows
		// linearlayout2 makes the test wait instead of failing on empty fields.
		waitFor(() -> activity.findViewById(R.id.linearlayout2).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** Taps the order's operate button; returns the question asked after tapping its answer. */
	private String operate(Activity activity, int answer) {
		// In the tests, tapping textview_0 only shows the question and changes nothing, while
		// textview_1 carries out the action. The question is read from the same popup view after
		// the tap.
		activity.findViewById(R.id.button).performClick();
		View pop = popup();
		pop.findViewById(answer).performClick();
		return text(pop, R.id.textview);
	}

	/** Taps the phone beside the shop and confirms: the question asked and the number dialled. */
	private String callShop(Activity activity) throws Exception {
		activity.findViewById(R.id.imageview_2).performClick();
		String question = dialogText();
		// Confirming is what records the dial intent, and settle lets it be recorded before it is
		// read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The question and the intent's data URI are joined with a space, so the whole call is
		// compared as one string.
		return question + " " + shadowOf(activity).getNextStartedActivity().getData();
	}

	/**
	 * The question text contains a newline before the number, followed by the tel: URI in the form
	 * callShop builds.
	 */
	private static final String SHOP_CALL = "确认呼叫电话\n0539-8200105? tel:0539-8200105";

	private String status() throws Exception {
		return service.table("orders").get(0).getString("status");
	}

	@Test
	public void aDeliveredOrderShowsItsDetailAndConfirmsReceiptAfterAsking() throws Exception {
		addOrder("1", "6", "1", "1");
		final OrderDetailInforActivity activity = open(OrderDetailInforActivity.class, "1");
		assertEquals("10000001", text(activity, R.id.textview_0));
		waitFor(() -> ((ImageView) activity.findViewById(R.id.imageview_0)).getDrawable() != null);
		assertEquals("订单号：2026121510000", text(activity, R.id.textview_2));
		assertEquals("配送中", text(activity, R.id.textview_3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_0).getVisibility());
		assertEquals("快递小李", text(activity, R.id.textview_4));
		ViewGroup goods = (ViewGroup) activity.findViewById(R.id.linearlayout);
		// Goods rows are read from index 1 of linearlayout.
		assertEquals("秋冬外套", text(goods.getChildAt(1), R.id.textview_0));
		assertEquals("2份", text(goods.getChildAt(1), R.id.textview_1));
		assertEquals("375.00元", text(activity, R.id.textview_8));
		activity.findViewById(R.id.textview_6).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailInforActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("105", shop.getStringExtra("id"));
		activity.findViewById(R.id.imageview_1).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatPrivateActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("to_client_id"));
		assertEquals("快递小李", chat.getStringExtra("to_nickname"));
		// An empty avatar is passed on as an empty string, not left out.
		assertEquals("", chat.getStringExtra("to_avatar"));
		assertEquals(SHOP_CALL, callShop(activity));
		assertEquals("确定要确认当前订单吗?", operate(activity, R.id.textview_0));
		// Only asking leaves the order at status "1".
		assertEquals("1", status());
		operate(activity, R.id.textview_1);
		waitFor(() -> "确认成功".equals(dialogText()));
		assertEquals("2", status());
		// The second entry of the order's blog_info also moves to status "2".
		assertEquals("2", service.table("orders").get(0).getJSONArray("blog_info").getJSONObject(1).getString("status"));
		List<JSONObject> notices = service.table("notices");
		// The last notice is the one added by confirming, and its keyid ties it to the order.
		JSONObject notice = notices.get(notices.size() - 1);
		assertEquals("6", notice.getString("keytype"));
		assertEquals(service.table("orders").get(0).getString("id"), notice.getString("keyid"));
	}

	@Test
	public void aDoneFoodOrderIsDeletedAfterAsking() throws Exception {
		addOrder("2", "1", "1", "2");
		FoodOrderDetailInforActivity activity = open(FoodOrderDetailInforActivity.class, "2");
		assertEquals("交易完成", text(activity, R.id.textview_3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_1).getVisibility());
		assertEquals("小王 13800000001", text(activity, R.id.textview_12));
		activity.findViewById(R.id.imageview_1).performClick();
		assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("to_avatar"));
		assertEquals(SHOP_CALL, callShop(activity));
		assertEquals("确定要删除当前订单吗?", operate(activity, R.id.textview_0));
		assertEquals(1, service.table("orders").size());
		operate(activity, R.id.textview_1);
		waitFor(() -> "删除成功".equals(dialogText()));
		// The order table goes from one row to none, so deleting removes the row rather than
		// marking it.
		assertEquals(0, service.table("orders").size());
	}

	@Test
	public void anUnusedServiceOrderShowsItsDatesAndOffersTheCancelScreen() throws Exception {
		addOrder("3", "2", "0", "0");
		OtherOrderDetailInforActivity activity = open(OtherOrderDetailInforActivity.class, "3");
		assertEquals("未消费", text(activity, R.id.textview_3));
		assertEquals("入住时间：2026-12-20~2026-12-22", text(activity, R.id.textview_1));
		assertEquals("小王 13800000001", text(activity, R.id.textview_12));
		assertEquals("山东省临沂市兰山区金雀山路1号", text(activity, R.id.textview_13));
		assertEquals(SHOP_CALL, callShop(activity));
		// For an unused service order, the button starts OrderCancelReasonActivity with the order
		// id instead of opening a popup.
		activity.findViewById(R.id.button).performClick();
		Intent cancel = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderCancelReasonActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals("3", cancel.getStringExtra("id"));
	}

	@Test
	public void aDetailThatFailsToLoadOffersNoOrderToActOn() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(OrderDetailInforActivity.class,
				FoodOrderDetailInforActivity.class, OtherOrderDetailInforActivity.class)) {
			// failNext is called before each build, so every screen in the loop meets its own
			// failed load.
			service.failNext("account_get", null);
			Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", "1")).setup().get();
			settle();
			assertEquals("获取数据失败", dialogText());
			assertEquals(View.GONE, activity.findViewById(R.id.refreshLoadmoreLayout).getVisibility());
			// Both the list and the action bar stay gone, which leaves no order to act on.
			assertEquals(View.GONE, activity.findViewById(R.id.linearlayout2).getVisibility());
		}
	}
}
