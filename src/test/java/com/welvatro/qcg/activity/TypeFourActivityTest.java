/*
 * Drives the category list screens (TypeFourActivity, TypeFoodActivity, TypeThreeActivity and
 * TypePersonActivity) under Robolectric against the test service's tables. Each test opens a
 * screen through open, which passes the category's name, id and type as extras and waits until the
 * list has an adapter. It then reads the list back through rows as one space-joined string of row
 * names. choose taps a header's menu entry and waits until the rows reach an expected string, so
 * each filter step has finished loading before the next one starts. Several tests shrink
 * sys_pagesize in the service's sys table before opening, so the load-more pull has further pages
 * to fetch.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** The category screens of the home page's grid. */
public class TypeFourActivityTest extends AppTestCase {

	/**
	 * Calls start before building the screen, then waits for the adapter; rows dereferences
	 * getAdapter without a null check, so every caller relies on this wait having passed.
	 */
	private <T extends Activity> T open(Class<T> screen, String typeName, String typeId, String type) throws Exception {
		start();
		Intent it = new Intent().putExtra("typeName", typeName).putExtra("typeId", typeId).putExtra("type", type);
		// setup drives the activity through create, start and resume, so the first list request is
		// already under way when the wait below begins.
		T activity = Robolectric.buildActivity(screen, it).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		return activity;
	}

	/** The names of the rows that the list shows, "" when it shows none. */
	private String rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		String names = "";
		// The isEmpty check runs before every index, so an empty adapter gives no rows and the
		// method returns the empty string; each name gets a trailing space that trim removes, so
		// four rows read as "a b c d".
		for (int i = 0; !list.getAdapter().isEmpty() && i < list.getAdapter().getCount(); i++) {
			names += ((TextView) row(list, i).findViewById(R.id.textview_0)).getText() + " ";
		}
		return names.trim();
	}

	/** Opens the filter menu under the header and taps its choice at the position. */
	private void choose(final Activity activity, int header, final int position, final String rows) throws Exception {
		choose(activity.findViewById(header), position);
		// Polls for the expected string instead of checking once, because a tap only starts a
		// reload; comparing the whole string also checks the order, which matters in the sort step
		// where the same two goods swap places.
		waitFor(() -> rows.equals(rows(activity)));
	}

	@Test
	public void categoryPriceSortAndDistrictMenusReloadTheGoods() throws Exception {
		TypeFourActivity activity = open(TypeFourActivity.class, "水果", "4", "4");
		assertEquals("水果", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		assertEquals("沂源红富士苹果 蒙阴蜜桃 麒麟西瓜 烟台红富士整箱", rows(activity));
		// Category choice 1 narrows the four goods to one and writes the chosen category into the
		// header; choice 0 brings back all four and the header's default text.
		choose(activity, R.id.fenlei_lay, 1, "烟台红富士整箱");
		assertEquals("苹果", ((TextView) activity.findViewById(R.id.fenleitxt)).getText().toString());
		choose(activity, R.id.fenlei_lay, 0, "沂源红富士苹果 蒙阴蜜桃 麒麟西瓜 烟台红富士整箱");
		assertEquals("全部分类", ((TextView) activity.findViewById(R.id.fenleitxt)).getText().toString());
		// The filters stack on each other: price choice 2 keeps two goods, sort choice 1 reverses
		// those two, and district choice 3 leaves one, whose detail screen then opens with id 9.
		choose(activity, R.id.price_lay, 2, "沂源红富士苹果 蒙阴蜜桃");
		choose(activity, R.id.tuijian_lay, 1, "蒙阴蜜桃 沂源红富士苹果");
		choose(activity, R.id.district_lay, 3, "蒙阴蜜桃");

		ListView list = (ListView) activity.findViewById(R.id.listview);
		row(list, 0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailInforActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9", detail.getStringExtra("id"));
	}

	@Test
	public void pagesLoadUntilTheEnd() throws Exception {
		// With a page size of 3 the first load shows three of the four goods; the first pull with
		// a negative distance appends the fourth, and the second finds nothing more and shows the
		// end-of-list toast.
		service.table("sys").get(0).put("sys_pagesize", 3);
		TypeFourActivity activity = open(TypeFourActivity.class, "水果", "4", "4");
		assertEquals("沂源红富士苹果 蒙阴蜜桃 麒麟西瓜", rows(activity));
		ListView list = (ListView) activity.findViewById(R.id.listview);
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		pull(list, layout, -400);
		waitFor(() -> rows(activity).endsWith("烟台红富士整箱"));
		pull(list, layout, -400);
		waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		service.table("sys").get(0).put("sys_pagesize", 3);
		TypeFourActivity activity = open(TypeFourActivity.class, "水果", "4", "4");
		ListView list = (ListView) activity.findViewById(R.id.listview);
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		// failTwiceThenLoadMore gets the service call name and the failure text to expect; the
		// fourth good appearing afterwards shows that the failed page was requested again instead
		// of being skipped.
		failTwiceThenLoadMore(list, layout, "blog_list", "获取数据失败啦");
		waitFor(() -> rows(activity).endsWith("烟台红富士整箱"));
	}

	/** Picks another sort and taps the headers while its list loads, the progress bar showing. */
	private void tapWhileLoading(Activity activity, int... headers) throws Exception {
		// The sort choice is made without waiting for its rows, so the header taps that follow
		// land while that reload is still running; settle then lets everything finish.
		choose(activity.findViewById(R.id.tuijian_lay), 1);
		for (int header : headers) {
			activity.findViewById(header).performClick();
		}
		settle();
	}

	@Test
	public void filtersTappedWhileTheListLoadsOpenOnceItHasCome() throws Exception {
		TypeFourActivity activity = open(TypeFourActivity.class, "水果", "4", "4");
		// After the taps made during loading, an ordinary category choice still filters to the
		// single expected good.
		tapWhileLoading(activity, R.id.fenlei_lay, R.id.district_lay, R.id.price_lay);
		choose(activity, R.id.fenlei_lay, 1, "烟台红富士整箱");
	}

	@Test
	public void foodShopsShowTheirDistanceAndOpenTheirMenu() throws Exception {
		// Saving lat and lng gives the screen a known position, so the nearest-first sort (choice
		// 3) is accepted and the first shop's distance renders as 0.14km.
		XtomSharedPreferencesUtil.save(hm_QcgApplication.getInstance(), "lat", "35.05");
		XtomSharedPreferencesUtil.save(hm_QcgApplication.getInstance(), "lng", "118.34");
		TypeFoodActivity activity = open(TypeFoodActivity.class, "美食", "1", "1");
		choose(activity, R.id.tuijian_lay, 3, "沂蒙小厨");
		assertEquals("距离最近", ((TextView) activity.findViewById(R.id.tuijiantxt)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listview);
		View row = row(list, 0);
		assertEquals("0.14km", ((TextView) row.findViewById(R.id.textview_4)).getText().toString());
		row.performClick();
		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(FoodGoodsDetailInforActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("101", menu.getStringExtra("id"));
	}

	@Test
	public void nearestFirstWithNoKnownPositionIsRefused() throws Exception {
		TypeFoodActivity activity = open(TypeFoodActivity.class, "美食", "1", "1");
		// No position is saved in this test, and the same nearest-first choice ends in a dialog
		// while the list keeps its one shop.
		choose(activity.findViewById(R.id.tuijian_lay), 3);
		waitFor(() -> "无法获取您的位置".equals(dialogText()));
		assertEquals("沂蒙小厨", rows(activity));
	}

	@Test
	public void shopsThatCannotBeFetchedSaySo() throws Exception {
		TypeFoodActivity activity = open(TypeFoodActivity.class, "美食", "1", "1");
		// With the service stopped, a pull with a positive distance refreshes the list, and the
		// failed request surfaces as the error dialog.
		service.stop();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		pull(list, activity.findViewById(R.id.refreshLoadmoreLayout), 400);
		waitFor(() -> "获取数据失败啦".equals(dialogText()));
	}

	@Test
	public void aFailedPageOfShopsIsAskedForAgain() throws Exception {
		// A page size of 1 plus a second merchant copied from the first, with a new id and name,
		// makes two pages of one shop each; the count reaching 2 shows the failed second page was
		// asked for again.
		service.table("sys").get(0).put("sys_pagesize", 1);
		service.table("merchants").add(new JSONObject(service.table("merchants").get(0).toString()).put("id", "108")
				.put("name", "沂蒙小厨二店"));
		TypeFoodActivity activity = open(TypeFoodActivity.class, "美食", "1", "1");
		ListView list = (ListView) activity.findViewById(R.id.listview);
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		failTwiceThenLoadMore(list, layout, "merchant_list", "获取数据失败啦");
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void landFiltersTappedWhileTheListLoadsOpenOnceItHasCome() throws Exception {
		TypeThreeActivity activity = open(TypeThreeActivity.class, "包地", "3", "3");
		tapWhileLoading(activity, R.id.fenlei_lay, R.id.district_lay);
		// The district choice is made without waiting for rows, so the test passes as long as the
		// menu opens and the tap goes through.
		choose(activity.findViewById(R.id.district_lay), 1);
	}

	@Test
	public void aFailedLandPageIsAskedForAgain() throws Exception {
		service.table("sys").get(0).put("sys_pagesize", 1);
		for (String id : new String[] { "21", "22" }) {
			// Two copies of blogs row 8 with ids 21 and 22 and type_id 31 make two one-item pages
			// under page size 1; the final rows contain exactly these two names, loaded one page
			// at a time.
			service.table("blogs").add(new JSONObject(service.table("blogs").get(8).toString()).put("id", id)
					.put("name", "菜地" + id).put("type_id", "31"));
		}
		TypeThreeActivity activity = open(TypeThreeActivity.class, "包地", "3", "3");
		ListView list = (ListView) activity.findViewById(R.id.listview);
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		failTwiceThenLoadMore(list, layout, "blog_list", "获取数据失败啦");
		waitFor(() -> "菜地21 菜地22".equals(rows(activity)));
	}

	@Test
	public void landCategoryOffersTheLandApplication() throws Exception {
		TypeThreeActivity activity = open(TypeThreeActivity.class, "包地", "3", "3");
		// The right title button reveals layout_1, whose text entry starts BaoDiApplyActivity.
		activity.findViewById(R.id.title_btn_right1).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_1).getVisibility());
		activity.findViewById(R.id.textview).performClick();
		assertEquals(BaoDiApplyActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void personCategoryListsItsServices() throws Exception {
		TypePersonActivity activity = open(TypePersonActivity.class, "家政", "7", "7");
		assertEquals("家政", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		assertEquals("家庭保洁2小时", rows(activity));
	}
}
