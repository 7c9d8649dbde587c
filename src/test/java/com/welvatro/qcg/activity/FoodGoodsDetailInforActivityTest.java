/*
 * Exercises the menu of shop 101 in FoodGoodsDetailInforActivity, whose bottom bar shows the
 * picked count, the total and the fee note, and holds the button that moves on to
 * FoodOrderActivity. open() fills the activity, bar and list fields that every test then reads.
 * bar(...) is static so that FoodOrderActivityTest can find the same bar. The tests cover the
 * stock limit on the counters, the dish popup and the visit history, failed detail loads closing
 * the progress dialog, and a recycled row that shows its own dish's count.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ProgressDialog;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.db.VisitGoodDBHelper;

public class FoodGoodsDetailInforActivityTest extends AppTestCase {
	private FoodGoodsDetailInforActivity activity;
	/** The bottom bar. */
	private View bar;
	private ListView list;

	/** Opens the menu of shop 101 and waits for its dishes: the rating row, then one row a dish. */
	private void open() throws Exception {
		// The extra id 101 names the shop whose dishes load; typeId is passed as 1.
		activity = Robolectric.buildActivity(FoodGoodsDetailInforActivity.class,
				new Intent().putExtra("id", "101").putExtra("typeId", "1")).setup().get();
		bar = bar(activity);
		list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
	}

	/** The menu's bottom bar: the view after the list, whose rows, once in, come first by its ids. */
	static View bar(FoodGoodsDetailInforActivity menu) {
		// layout_0 is the panel that shows the basket once it is opened; the walk goes up to its
		// parent frame and then to the screen that holds that frame.
		View frame = (View) menu.findViewById(R.id.layout_0).getParent();
		ViewGroup screen = (ViewGroup) frame.getParent();
		return screen.getChildAt(screen.indexOfChild(frame) + 1);
	}

	@Test
	public void theCountersKeepToTheStockAndOnlyAPickGoesOnToTheOrder() throws Exception {
		start();
		logIn("13800000001", "123456");
		open();
		// With nothing picked, the go-on button only shows a toast and starts nothing.
		bar.findViewById(R.id.textview_3).performClick();
		assertEquals("抱歉,您尚未选中任何商品", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// Seven entries: the rating row and six dishes.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("沂蒙小厨", text(activity.getWindow().getDecorView(), R.id.title_text));
		assertEquals("配送费5.00元,满50.00元免运费", text(bar, R.id.textview_1));
		View first = row(list, 1);
		View second = row(list, 2);
		// imageview_0 adds a dish and imageview_2 adds one more. The second add on the first dish
		// goes past its stock and is refused, so that dish stays at one.
		first.findViewById(R.id.imageview_0).performClick();
		first.findViewById(R.id.imageview_2).performClick();
		assertEquals("抱歉，您选择的商品数量超过了库存量，请重新选择", ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.imageview_0).performClick();
		assertEquals("2", text(bar, R.id.textview_0));
		// The first dish at 12.0 and the second at 8.0 make 20.0.
		assertEquals("20.0元", text(bar, R.id.textview_2));
		first.findViewById(R.id.imageview_1).performClick();
		// imageview_1 takes the first dish away, leaving the second at 8.0.
		assertEquals("8.0元", text(bar, R.id.textview_2));
		bar.findViewById(R.id.imageview_1).performClick();
		ListView basket = (ListView) activity.findViewById(R.id.listview1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_0).getVisibility());
		// The basket lists only the dish that is still picked.
		assertEquals(1, basket.getAdapter().getCount());
		assertEquals("临沂糁汤", text(row(basket, 0), R.id.textview_0));
		bar.findViewById(R.id.textview_3).performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(FoodOrderActivity.class.getName(), order.getComponent().getClassName());
		// The fee goes on as text, and the picked goods are read back from the application object.
		assertEquals("5.00", order.getStringExtra("fee"));
		assertEquals("临沂糁汤", hm_QcgApplication.getInstance().getSelected_goods().get(0).getName());
	}

	@Test
	public void aDishTappedShowsItsPicturesAndIsKeptInTheHistory() throws Exception {
		start();
		open();
		// Tapping the row itself, not its counters, opens a popup with the dish's pictures and
		// records the dish in the visit history.
		row(list, 1).performClick();
		waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertEquals("煎饼卷大葱套餐", text(pop.getContentView(), R.id.textview_0));
		assertEquals(1, ((ViewPager) pop.getContentView().findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("1", VisitGoodDBHelper.get(activity).select().get(0).getId());
	}

	@Test
	public void aDishWhoseDetailFailsClosesTheWaitAndSaysWhy() throws Exception {
		start();
		open();
		// A failure with no message shows 获取数据失败 and one with a message shows that message; in
		// both cases the progress dialog must be gone.
		service.failNext("blog_get", null);
		row(list, 1).performClick();
		waitFor(() -> "获取数据失败".equals(dialogText()));
		assertFalse(waiting());
		service.failNext("blog_get", "商品不存在");
		row(list, 1).performClick();
		waitFor(() -> "商品不存在".equals(dialogText()));
		assertFalse(waiting());
	}

	/** Whether a progress dialog still shows. */
	private static boolean waiting() {
		// Looks through every dialog Robolectric has seen shown and counts only those that are
		// still showing, so a dismissed dialog does not count.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void aReusedRowShowsTheCountOfItsOwnDish() throws Exception {
		start();
		open();
		View row = row(list, 1);
		row.findViewById(R.id.imageview_0).performClick();
		assertEquals("1", text(row, R.id.textview_4));
		// Reuses row 1's view for dish 2 by passing it to getView as convertView, as a scrolling
		// list would.
		list.getAdapter().getView(2, row, list);
		// Dish 2 has no count yet, so the counter layout hides and only the add button shows.
		assertEquals(View.GONE, row.findViewById(R.id.layout).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_0).getVisibility());
		row.findViewById(R.id.imageview_0).performClick();
		assertEquals("1", text(row, R.id.textview_4));
		// Dish 1 at 12.0 plus dish 2 at 8.0 make 20.0.
		assertEquals("20.0元", text(bar, R.id.textview_2));
		row.findViewById(R.id.imageview_1).performClick();
		// After dish 2 is taken away, binding the view back to dish 1 must bring back its counter
		// with a count of 1.
		list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout).getVisibility());
		assertEquals("1", text(row, R.id.textview_4));
		// Only dish 1 is left, so the total is 12.0.
		assertEquals("12.0元", text(bar, R.id.textview_2));
	}
}
