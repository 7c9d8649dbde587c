/*
 * Tests the second-hand item list opened for type "6": paging, category and district filters, and
 * a retry after failed pages. open and rows are static so the publishing test can reuse them. rows
 * renders the list as one "name price, " string per row to compare. choose taps a filter header's
 * entry and waits for the expected rows. Page size 1 in the sys table makes each load add exactly
 * one item.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

/** The second-hand items of the home grid's type "6". */
public class PickUpSelectedActivityTest extends AppTestCase {

	static PickUpSelectedActivity open() {
		Intent it = new Intent().putExtra("typeName", "二手").putExtra("typeId", "6").putExtra("type", "6");
		return Robolectric.buildActivity(PickUpSelectedActivity.class, it).setup().get();
	}

	/** The names and prices of the rows that the list shows. */
	static String rows(ListView list) {
		String rows = "";
		// The adapter is rechecked on each pass, and a null or empty adapter gives "".
		for (int i = 0; list.getAdapter() != null && !list.getAdapter().isEmpty() && i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			rows += ((TextView) row.findViewById(R.id.textview_0)).getText() + " "
					+ ((TextView) row.findViewById(R.id.textview_1)).getText() + ", ";
		}
		return rows;
	}

	private void choose(PickUpSelectedActivity activity, int header, int position, String rows) throws Exception {
		choose(activity.findViewById(header), position);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> rows.equals(rows(list)));
	}

	@Test
	public void itemsPageAndFilterByCategoryAndDistrict() throws Exception {
		// Set before start, so the first page holds only the TV. One pull adds the bicycle, and a
		// further pull shows the end-of-list toast.
		service.table("sys").get(0).put("sys_pagesize", 1);
		start();
		PickUpSelectedActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> "液晶电视机 800, ".equals(rows(list)));
		pull(list, activity.findViewById(R.id.refreshLoadmoreLayout), -400);
		waitFor(() -> "液晶电视机 800, 旧自行车 价格面议, ".equals(rows(list)));
		pull(list, activity.findViewById(R.id.refreshLoadmoreLayout), -400);
		waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		// Category 2 leaves only the bicycle and puts its name in the header. Category 0 goes back
		// to a one-item first page. District 2 shows the bicycle again, and its row opens the
		// detail screen with id "20".
		choose(activity, R.id.fenlei_lay, 2, "旧自行车 价格面议, ");
		assertEquals("车辆", ((TextView) activity.findViewById(R.id.fenleitxt)).getText().toString());
		choose(activity, R.id.fenlei_lay, 0, "液晶电视机 800, ");
		choose(activity, R.id.district_lay, 2, "旧自行车 价格面议, ");
		row(list, 0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PickUpDetailInforActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("20", detail.getStringExtra("id"));
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		service.table("sys").get(0).put("sys_pagesize", 1);
		start();
		PickUpSelectedActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> "液晶电视机 800, ".equals(rows(list)));
		// A failure with no message, then one with a message, each shows a dialog and keeps the
		// first page. The third pull loads page two normally.
		service.failNext("blog_list", null);
		pull(list, activity.findViewById(R.id.refreshLoadmoreLayout), -400);
		waitFor(() -> "获取数据失败".equals(dialogText()));
		service.failNext("blog_list", "请先登录");
		pull(list, activity.findViewById(R.id.refreshLoadmoreLayout), -400);
		waitFor(() -> "请先登录".equals(dialogText()));
		pull(list, activity.findViewById(R.id.refreshLoadmoreLayout), -400);
		waitFor(() -> "液晶电视机 800, 旧自行车 价格面议, ".equals(rows(list)));
	}
}
