/*
 * Covers the favourites screen, which keeps two lists: shops (keytype 1) and goods (keytype 2).
 * Only favourites of the logged-in client 1 are shown. love writes a favourite row straight into
 * the service table. The tests cover removing one favourite by long press, clearing a whole list,
 * reloading a failed page when pages hold one row, and clearing a list that never loaded.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class CangListActivityTest extends AppTestCase {

	private void love(String clientId, String keytype, String keyid) throws Exception {
		service.table("loves").add(new JSONObject().put("client_id", clientId).put("keytype", keytype).put("keyid", keyid));
	}

	@Test
	public void theFavouritesShowALongPressOffersToRemoveOneAndClearRemovesAllOnTheService() throws Exception {
		start();
		logIn("13800000001", "123456");
		love("1", "1", "101");
		love("1", "1", "105");
		// This favourite belongs to client 2 and must not be listed, so two shops show.
		love("2", "1", "102");
		love("1", "2", "7");
		love("1", "2", "12");
		CangListActivity activity = Robolectric.buildActivity(CangListActivity.class).setup().get();
		ListView shops = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
		String first = text(row(shops, 0), R.id.textview_0);
		settle();
		// A long press opens the removal popup and must not start the detail screen.
		longPress(shops.getChildAt(0));
		assertNull(nextStarted(activity));
		popup().findViewById(R.id.textview).performClick();
		waitFor(() -> "删除成功".equals(dialogText()));
		assertEquals(1, shops.getAdapter().getCount());
		// The remaining row differs from the removed one, and the service keeps four of the five
		// rows.
		assertTrue(!first.equals(text(row(shops, 0), R.id.textview_0)));
		assertEquals(4, service.table("loves").size());

		activity.findViewById(R.id.title_text_1).performClick();
		ListView goods = (ListView) activity.findViewById(R.id.listview1);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		settle();
		longPress(goods.getChildAt(0));
		assertNull(nextStarted(activity));
		popup().findViewById(R.id.textview_1).performClick();
		// The right title button clears the current tab, confirmed by the popup's textview_1.
		// Afterwards only the two shop favourites, of keytype 1, remain on the service.
		activity.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.textview_1).performClick();
		waitFor(() -> "清空成功".equals(dialogText()));
		assertTrue(goods.getAdapter().isEmpty());
		assertEquals(2, service.table("loves").size());
		for (JSONObject love : service.table("loves")) {
			assertEquals("1", love.getString("keytype"));
		}
	}

	@Test
	public void aFailedPageOfEitherListIsAskedForAgain() throws Exception {
		// With one row per page, each list needs a second page to show both favourites.
		service.table("sys").get(0).put("sys_pagesize", 1);
		start();
		logIn("13800000001", "123456");
		love("1", "1", "101");
		love("1", "1", "105");
		love("1", "2", "7");
		love("1", "2", "12");
		CangListActivity activity = Robolectric.buildActivity(CangListActivity.class).setup().get();
		ListView shops = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
		// The same check runs on both tabs, each with its own refresh layout, service call and
		// error message.
		failTwiceThenLoadMore(shops, activity.findViewById(R.id.refreshLoadmoreLayout_0), "merchant_list", "获取商家信息失败");
		waitFor(() -> shops.getAdapter().getCount() == 2);
		activity.findViewById(R.id.title_text_1).performClick();
		ListView goods = (ListView) activity.findViewById(R.id.listview1);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
		failTwiceThenLoadMore(goods, activity.findViewById(R.id.refreshLoadmoreLayout_1), "blog_list", "获取商品信息失败");
		waitFor(() -> goods.getAdapter().getCount() == 2);
	}

	@Test
	public void clearWorksOnAListThatFailedToLoad() throws Exception {
		start();
		logIn("13800000001", "123456");
		love("1", "1", "101");
		love("1", "2", "7");
		// A failure with no message gives the shop list's generic error. Clear must still work
		// while that list is empty.
		service.failNext("merchant_list", null);
		CangListActivity activity = Robolectric.buildActivity(CangListActivity.class).setup().get();
		waitFor(() -> "获取商家信息失败".equals(dialogText()));
		activity.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.textview_1).performClick();
		waitFor(() -> "清空成功".equals(dialogText()));
		assertTrue(((ListView) activity.findViewById(R.id.listview)).getAdapter().isEmpty());
		// Only the goods favourite is left, so clear removed the shop favourite on the service
		// even though its list never loaded.
		assertEquals("2", service.table("loves").get(0).getString("keytype"));
	}
}
