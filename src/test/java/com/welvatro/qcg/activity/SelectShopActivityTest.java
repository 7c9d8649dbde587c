/*
 * Drives the shop and goods search screens under Robolectric against the test service that
 * AppTestCase provides. The first test enters the search screen from the first tab's title. It
 * taps a hot word, searches typed keywords and replays and clears the stored history. Each tap is
 * checked through searched(), which reads the next started Intent. The second test opens
 * SearchGoodResultActivity directly with search extras and checks matching goods, matching shops,
 * an empty result, and loading a second page after failures.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.fragment.FirstPageFragment;

public class SelectShopActivityTest extends AppTestCase {

	/** The screen a tap opened, checked to be the search results, and its keyword. */
	private String searched(SelectShopActivity activity) {
		// Null means the last tap started no screen, as happens for an empty keyword. Otherwise
		// the target must be the results screen with typeid "0" before keyid is returned, so every
		// keyword search here is a goods search.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		assertEquals(SearchGoodResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", next.getStringExtra("typeid"));
		return next.getStringExtra("keyid");
	}

	@Test
	public void hotWordsTypedKeywordsAndHistorySearch() throws Exception {
		MainActivity main = openMain();
		openTab(main, R.id.layout_0, FirstPageFragment.class).findViewById(R.id.title_text).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		ActivityController<SelectShopActivity> controller = Robolectric.buildActivity(SelectShopActivity.class, search)
				.setup();
		final SelectShopActivity activity = controller.get();
		// Hot words arrive from the service, so the test waits until textview_4 shows its word
		// before checking which of layout_0 and layout_1 is visible.
		waitFor(() -> "牛奶".equals(((TextView) activity.findViewById(R.id.textview_4)).getText().toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_0).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_1).getVisibility());
		activity.findViewById(R.id.textview_1).performClick();
		assertEquals("炒鸡", searched(activity));

		EditText edit = (EditText) activity.findViewById(R.id.edittext);
		// The box is still empty here, so the search button must start nothing.
		activity.findViewById(R.id.button_title_right).performClick();
		assertNull(searched(activity));
		edit.setText("苹果");
		activity.findViewById(R.id.button_title_right).performClick();
		assertEquals("苹果", searched(activity));
		edit.setText("羊肉");
		activity.findViewById(R.id.button_title_right).performClick();
		assertEquals("羊肉", searched(activity));

		// Pausing and resuming reloads the history. It then holds three rows with the newest typed
		// keyword first, so "羊肉" sits above "苹果".
		controller.pause().resume();
		final ListView history = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
		ListAdapter rows = history.getAdapter();
		assertEquals("羊肉", ((TextView) rows.getView(0, null, history)).getText().toString());
		rows.getView(1, null, history).performClick();
		assertEquals("苹果", searched(activity));
		// A tap on the third row empties the history. The second resume shows that the clearing is
		// kept and not merely hidden.
		rows.getView(2, null, history).performClick();
		assertEquals(0, history.getAdapter().getCount());
		controller.pause().resume();
		settle();
		assertEquals(0, history.getAdapter().getCount());
	}

	private ListView results(String keyid, String typeid, String type) throws Exception {
		Intent search = new Intent().putExtra("keyid", keyid).putExtra("typeid", typeid).putExtra("type", type);
		SearchGoodResultActivity activity = Robolectric.buildActivity(SearchGoodResultActivity.class, search).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		// The adapter is set only once the first page has come back, so it doubles as a loaded
		// signal.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void resultsListTheGoodsOrOnAFoodTypeTheShopsThatHoldTheKeyword() throws Exception {
		// The page size must be changed before start() loads the system settings. Every result
		// page then holds one row, so "红富士", which matches two goods, needs a second page.
		service.table("sys").get(0).put("sys_pagesize", 1);
		start();
		ListView goods = results("苹果", "0", null);
		assertEquals(1, goods.getAdapter().getCount());
		assertEquals("沂源红富士苹果", text(row(goods, 0), R.id.textview_0));
		// typeid "1" with type "1" lists shops whose name holds the keyword instead of goods.
		ListView shops = results("沂蒙", "1", "1");
		assertEquals(1, shops.getAdapter().getCount());
		assertEquals("沂蒙小厨", text(row(shops, 0), R.id.textview_0));
		ListView none = results("火锅", "0", null);
		// A search with no match still gives one row, a message view, rather than an empty list.
		assertEquals("抱歉，没有找到相关信息", ((TextView) row(none, 0)).getText().toString());
		ListView two = results("红富士", "0", null);
		View layout = (View) two.getParent();
		failTwiceThenLoadMore(two, layout, "blog_list", "获取数据失败啦");
		// After the failed attempts the load-more succeeds and appends the second goods as row 1.
		waitFor(() -> two.getAdapter().getCount() == 2);
		assertEquals("烟台红富士整箱", text(row(two, 1), R.id.textview_0));
	}
}
