/*
 * Robolectric tests of the home tab's fragment, whose list puts a banner pager at row 0, a
 * category pager at row 1 and the recommended goods after them. openHome runs before each test and
 * sets the activity, page and list fields that every test and helper reads. The counts assume the
 * fake service's data: a first page of 10 goods, 14 in all, and 5 in the first district picked.
 */
package com.welvatro.qcg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FoodGoodsDetailInforActivity;
import com.welvatro.qcg.activity.GoodsDetailInforActivity;
import com.welvatro.qcg.activity.MainActivity;
import com.welvatro.qcg.activity.TypeFoodActivity;
import com.welvatro.qcg.hm_QcgApplication;

public class FirstPageFragmentTest extends AppTestCase {
	private MainActivity activity;
	private View page;
	private ListView list;

	@Before
	public void openHome() throws Exception {
		activity = openMain();
		// The fragment is found by its class name as tag; if none were there, findFragmentByTag
		// would give null and getView would throw before any test ran.
		page = activity.getSupportFragmentManager().findFragmentByTag(FirstPageFragment.class.getName()).getView();
		list = (ListView) page.findViewById(R.id.listview);
		// Every test and goods() read the adapter, and getAdapter() stays null until the fragment
		// sets one, so setup waits for it.
		waitFor(() -> list.getAdapter() != null);
	}

	/** The goods rows shown: the list's rows after the banner row and the category row. */
	private int goods() {
		return list.getAdapter().getCount() - 2;
	}

	@Test
	public void showsBannersCategoriesAndRecommendedGoods() throws Exception {
		ViewPager banners = (ViewPager) row(list, 0).findViewById(R.id.viewpager);
		assertEquals(3, banners.getAdapter().getCount());
		ViewPager types = (ViewPager) row(list, 1).findViewById(R.id.viewpager1);
		GridView grid = (GridView) types.getAdapter().instantiateItem(types, 0);
		ListAdapter cells = grid.getAdapter();
		assertEquals(8, cells.getCount());
		assertEquals("美食", ((TextView) cells.getView(0, null, grid).findViewById(R.id.name)).getText().toString());
		// getView is asked again with a null convertView, so the tap goes to a freshly built cell,
		// whose own click must start the category screen with the cell's name as typeName.
		cells.getView(0, null, grid).performClick();
		// getNextStartedActivity takes the next intent off the queue of started ones; it is null
		// when nothing was started, which would fail the next line.
		Intent category = shadowOf(activity).getNextStartedActivity();
		assertEquals(TypeFoodActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("美食", category.getStringExtra("typeName"));
		assertEquals(10, goods());
		assertEquals("煎饼卷大葱套餐", ((TextView) row(list, 2).findViewById(R.id.textview_0)).getText().toString());
	}

	@Test
	public void pullRefreshesAndLoadsMoreUntilTheEnd() throws Exception {
		View layout = page.findViewById(R.id.refreshLoadmoreLayout);
		// A negative pull loads more: the first 10 goods plus the 4 remaining give 14.
		pull(list, layout, -400);
		waitFor(() -> goods() == 14);
		pull(list, layout, -400);
		waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(14, goods());
		// A positive pull reloads from the first page, so the count falls back to 10 instead of
		// keeping 14.
		pull(list, layout, 400);
		waitFor(() -> goods() == 10);
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		View layout = page.findViewById(R.id.refreshLoadmoreLayout);
		service.failNext("blog_list", null);
		pull(list, layout, -400);
		waitFor(() -> "获取数据失败".equals(dialogText()));
		// Reaching 14 on this pull shows the failed page was not counted as loaded and is asked
		// for again.
		pull(list, layout, -400);
		waitFor(() -> goods() == 14);
	}

	/** Picks the district at the position in the city button's popup. */
	private void pickDistrict(int position) throws Exception {
		// Runs main-looper tasks posted up to 600 ms ahead, so delayed work on the page has run
		// before the city button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		page.findViewById(R.id.title_btn_left).performClick();
		final AdapterView<?> districts = (AdapterView<?>) popup().findViewById(R.id.listview);
		waitFor(() -> districts.getAdapter().getCount() == 4);
		districts.performItemClick(null, position, position);
		settle();
	}

	@Test
	public void aFailedBannerOrCategoryListSaysSoAndEndsTheWait() throws Exception {
		// Even with a server message armed, the banner failure is expected to show the generic
		// failure text rather than that message.
		service.failNext("banner_list", "服务器繁忙");
		pickDistrict(1);
		assertEquals("获取数据失败", dialogText());
		assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());
		service.failNext("type_list", null);
		pickDistrict(2);
		assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.refreshLoadmoreLayout).getVisibility());
	}

	@Test
	public void goodsRowOpensTheDetailScreenOfItsKind() throws Exception {
		row(list, 2).performClick();
		Intent food = shadowOf(activity).getNextStartedActivity();
		assertEquals(FoodGoodsDetailInforActivity.class.getName(), food.getComponent().getClassName());
		assertEquals("101", food.getStringExtra("id"));
		// Table index i is list row i + 2, since the two header rows come first; the loop walks
		// rows until a blog whose blog_type is "2", which the data must hold.
		int other = 2;
		while (!"2".equals(service.table("blogs").get(other - 2).optString("blog_type"))) {
			other++;
		}
		row(list, other).performClick();
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailInforActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(service.table("blogs").get(other - 2).optString("id"), goods.getStringExtra("id"));
	}

	@Test
	public void districtPickedReloadsTheGoodsAndIsKept() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		page.findViewById(R.id.title_btn_left).performClick();
		final AdapterView<?> districts = (AdapterView<?>) popup().findViewById(R.id.listview);
		waitFor(() -> districts.getAdapter().getCount() == 4);
		assertEquals("全城", ((TextView) row(districts, 0)).getText().toString());
		districts.performItemClick(null, 1, 1);
		waitFor(() -> goods() == 5);
		assertEquals("兰山区", hm_QcgApplication.getInstance().getDistrictName());
		assertEquals("临沂市兰山区", ((TextView) page.findViewById(R.id.title_btn_left)).getText().toString());
		assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing() == false);
	}
}
