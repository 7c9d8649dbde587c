/*
 * Tests the order lists. FahuoOrderActivity shows a ViewPager whose page 0 is used for the
 * sender's account and page 1 for the courier's, and YiQiangOrderActivity lists a courier's grabs.
 * open(status, page, rows) builds the activity and stores the page's ListView in list;
 * open(position) and the row taps read that list, so open(status, page, rows) must run first. Each
 * action is checked against the service's deliveries and notices tables. The paging tests shrink
 * sys_pagesize to 2 so that a second page exists.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class FahuoOrderActivityTest extends AppTestCase {
	private FahuoOrderActivity orders;
	/**
	 * The list on the opened page, replaced by each call of open(status, page, rows).
	 */
	private ListView list;

	/** Opens the lists of the status (-1 none) on the page, and waits for its rows. */
	private void open(int status, int page, int rows) throws Exception {
		orders = Robolectric.buildActivity(FahuoOrderActivity.class, new Intent().putExtra("status", status)).setup().get();
		ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
		// Lets the activity's start-up work run before the page is switched and its child is read.
		settle();
		pager.setCurrentItem(page);
		list = (ListView) pager.getChildAt(page).findViewById(R.id.listview);
		// Waits for exactly the given number of rows, so a list that is still loading, or has
		// loaded too many rows, never satisfies the wait.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	/** Taps the row and returns the detail that it opens, as "screen status". */
	private String open(int position) {
		row(list, position).performClick();
		Intent detail = shadowOf(orders).getNextStartedActivity();
		// Removes .activity. from the short class name, so .activity.RenrenOrderDetailFa1Activity
		// becomes RenrenOrderDetailFa1Activity, then adds the status extra, which reads -1 when
		// the intent has none.
		return detail.getComponent().getShortClassName().replace(".activity.", "") + " " + detail.getIntExtra("status", -1);
	}

	@Test
	public void theSenderCancelsAWaitingOneDeletesADoneOneAndOpensEachByStatus() throws Exception {
		start();
		logIn("13800000001", "123456");
		// With status 1 a single row shows; with -1 all seven rows do.
		open(1, 0, 1);
		assertEquals("生日蛋糕", ((TextView) row(list, 0).findViewById(R.id.textview_0)).getText().toString());
		open(-1, 0, 7);
		// Rows open different detail screens depending on their status, and some carry no status
		// extra at all.
		assertEquals("RenrenOrderDetailFa1Activity 3", open(0));
		assertEquals("RenrenOrderDetailFa2Activity -1", open(1));
		assertEquals("RenrenOrderDetailFa1Activity 1", open(2));
		assertEquals("RenrenOrderDetailFa0Activity -1", open(3));
		Button done = (Button) row(list, 0).findViewById(R.id.button);
		assertEquals("已完成", done.getText().toString());
		assertFalse(done.isEnabled());

		// The button on row 3 moves table row 3 to status 4, and the row leaves the list, so the
		// count goes from 7 to 6.
		row(list, 3).findViewById(R.id.button).performClick();
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("4", service.table("deliveries").get(3).getString("status"));
		// A long press opens a menu whose first item sets client_removed on table row 6 and drops
		// the row from the list.
		row(list, 0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("1", service.table("deliveries").get(6).getString("client_removed"));
	}

	@Test
	public void theCourierStartsDeliveringFromHisPageAndSeesHisGrabs() throws Exception {
		start();
		logIn("13800000002", "654321");
		open(-1, 1, 3);
		assertEquals("RenrenOrderDetailKuai0Activity 3", open(0));
		assertEquals("RenrenOrderDetailKuai0Activity 1", open(2));
		assertEquals("正在配送...", ((Button) row(list, 1).findViewById(R.id.button)).getText().toString());
		// Starting the delivery on row 2 moves table row 4 to status 2, removes the row, and
		// leaves three rows in the notices table.
		row(list, 2).findViewById(R.id.button).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("2", service.table("deliveries").get(4).getString("status"));
		assertEquals(3, service.table("notices").size());

		YiQiangOrderActivity grabs = Robolectric.buildActivity(YiQiangOrderActivity.class).setup().get();
		ListView grabbed = (ListView) grabs.findViewById(R.id.listview);
		// Row 2 of the grabs opens RenrenOrderDetailActivity with the delivery id as a string
		// extra.
		waitFor(() -> grabbed.getAdapter() != null && grabbed.getAdapter().getCount() == 3);
		row(grabbed, 2).performClick();
		Intent detail = shadowOf(grabs).getNextStartedActivity();
		assertEquals(RenrenOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("id"));
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		// A page size of 2 makes the list load in pages, so pulling up asks for the next page.
		service.table("sys").get(0).put("sys_pagesize", 2);
		start();
		logIn("13800000001", "123456");
		open(-1, 0, 2);
		View layout = ((ViewPager) orders.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.refreshLoadmoreLayout);
		// One failure has a message and one has none; after each, the list must still be able to
		// ask for the same page again.
		for (String failure : new String[] { "服务器繁忙", null }) {
			service.failNext("delivery_list", failure);
			pull(list, layout, -400);
			settle();
		}
		// The third pull succeeds, and row 2, the first row of the second page, is the cake.
		pull(list, layout, -400);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("生日蛋糕", text(row(list, 2), R.id.textview_0));
	}

	@Test
	public void theGrabsLoadAFailedPageAgain() throws Exception {
		service.table("sys").get(0).put("sys_pagesize", 2);
		start();
		logIn("13800000002", "654321");
		YiQiangOrderActivity grabs = Robolectric.buildActivity(YiQiangOrderActivity.class).setup().get();
		ListView grabbed = (ListView) grabs.findViewById(R.id.listview);
		View layout = grabs.findViewById(R.id.refreshLoadmoreLayout);
		waitFor(() -> grabbed.getAdapter() != null && grabbed.getAdapter().getCount() == 2);
		// Two loads fail first, and the load after them must still add the third row.
		failTwiceThenLoadMore(grabbed, layout, "delivery_list", "获取数据失败");
		waitFor(() -> grabbed.getAdapter().getCount() == 3);
	}
}
