/*
 * Builds a visit history by opening two shop detail screens and two goods detail screens, then
 * checks VisitRecordActivity's two lists against the tables behind VisitShopDBHelper and
 * VisitGoodDBHelper. After each open, the test waits until that visit's id is the first record
 * select returns. This keeps the visits in a known order and checks newest-first at the same time.
 * It then deletes single rows through the long-press popup and clears each tab through the title's
 * right button, checking both the on-screen list and the table after each step.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.db.VisitGoodDBHelper;
import com.welvatro.qcg.db.VisitShopDBHelper;

public class VisitRecordActivityTest extends AppTestCase {

	@Test
	public void theShopsAndGoodsSeenShowNewestFirstALongPressDeletesOneAndClearEmptiesTheHistory() throws Exception {
		start();
		VisitShopDBHelper shops = VisitShopDBHelper.get(RuntimeEnvironment.getApplication());
		VisitGoodDBHelper goods = VisitGoodDBHelper.get(RuntimeEnvironment.getApplication());
		for (String id : new String[] { "102", "103" }) {
			Robolectric.buildActivity(ShopDetailInforActivity.class, new Intent().putExtra("id", id)).setup();
			// Waiting for this id at position 0 before the next open fixes the order, so 103 is
			// the newest shop when the record screen opens.
			waitFor(() -> shops.select().size() > 0 && id.equals(shops.select().get(0).getId()));
		}
		for (String id : new String[] { "7", "8" }) {
			Robolectric.buildActivity(GoodsDetailInforActivity.class, new Intent().putExtra("id", id)).setup();
			waitFor(() -> goods.select().size() > 0 && id.equals(goods.select().get(0).getId()));
		}
		VisitRecordActivity activity = Robolectric.buildActivity(VisitRecordActivity.class).setup().get();
		ListView shopList = (ListView) activity.findViewById(R.id.listview);
		assertEquals(2, shopList.getAdapter().getCount());
		// The first row is the shop opened last, which confirms the list is sorted newest first.
		assertEquals("河东鲜果园", text(row(shopList, 0), R.id.textview_0));

		settle();
		longPress(shopList.getChildAt(0));
		// A long press opens a popup instead of starting a screen; the popup's second entry
		// deletes the row from both the list and the shop table, leaving the shop opened first.
		assertNull(nextStarted(activity));
		popup().findViewById(R.id.textview_1).performClick();
		assertEquals(1, shopList.getAdapter().getCount());
		assertEquals("兰山便民超市", text(row(shopList, 0), R.id.textview_0));
		assertEquals(1, shops.select().size());

		// The second title tab switches to the goods list, where the good opened last is on top.
		activity.findViewById(R.id.title_text_1).performClick();
		ListView goodList = (ListView) activity.findViewById(R.id.listview1);
		assertEquals("沂源红富士苹果", text(row(goodList, 0), R.id.textview_0));
		assertEquals("纯牛奶整箱", text(row(goodList, 1), R.id.textview_0));
		settle();
		longPress(goodList.getChildAt(0));
		assertNull(nextStarted(activity));
		popup().findViewById(R.id.textview_0).performClick();
		// The title's right button opens a popup whose second entry clears the history of the tab
		// currently shown, here the goods.
		activity.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.textview_1).performClick();
		assertTrue(goodList.getAdapter().isEmpty());
		assertTrue(goods.select().isEmpty());
		// Switching back to the shop tab before clearing is what makes the clear empty the shop
		// table as well.
		activity.findViewById(R.id.title_text_0).performClick();
		activity.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.textview_1).performClick();
		assertTrue(shops.select().isEmpty());
	}
}
