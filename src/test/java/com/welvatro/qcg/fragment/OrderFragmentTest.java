/*
 * Robolectric tests of the order hall tab, which lists deliveries waiting to be grabbed. openHall
 * opens the tab, waits for its first page, 4 rows at the service's normal page size or 2 where a
 * test lowers sys_pagesize, and sets the activity, page and list fields the helpers read. Tests
 * then grab, filter, page and switch tabs, checking the rows and the fake service's deliveries and
 * notices tables.
 */
package com.welvatro.qcg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.MainActivity;
import com.welvatro.qcg.activity.RenrenOrderDetailActivity;

public class OrderFragmentTest extends AppTestCase {
	private MainActivity activity;
	private View page;
	private ListView list;

	private void openHall() throws Exception {
		openHall(4);
	}

	/** Opens the hall and waits for the rows of its first page. */
	private void openHall(int rows) throws Exception {
		activity = openMain();
		page = openTab(activity, R.id.layout_1, OrderFragment.class);
		list = (ListView) page.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	/** The name that the row of the list shows. */
	private String name(int position) {
		return text(row(list, position), R.id.textview_0);
	}

	private void grabFirst() {
		row(list, 0).findViewById(R.id.imageview_0).performClick();
	}

	@Test
	public void hallShowsWaitingOrdersAndAGrabLoggedOutAsksToLogIn() throws Exception {
		openHall();
		grabFirst();
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.layout1).getVisibility());
		page.findViewById(R.id.textview).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void courierGrabsAnOrder() throws Exception {
		start();
		logIn("13800000002", "654321");
		openHall();
		grabFirst();
		// The grabbed order leaves the hall, 4 rows to 3; the service's table index 3 holds
		// delivery 4, now status "1" with the courier's id "2", and a new notice goes to client 1
		// with keytype "8" and keyid 4.
		waitFor(() -> list.getAdapter().getCount() == 3);
		JSONObject grabbed = service.table("deliveries").get(3);
		assertEquals("4", grabbed.getString("id"));
		assertEquals("1", grabbed.getString("status"));
		assertEquals("2", grabbed.getString("delivery_id"));
		JSONObject notice = service.table("notices").get(3);
		assertEquals("1", notice.getString("client_id"));
		assertEquals("8", notice.getString("keytype"));
		assertEquals("4", notice.getString("keyid"));
	}

	/** Opens the filter menu under the header, taps its choice at the position and waits for the rows. */
	private void choose(int header, int position, int rows) throws Exception {
		choose(page.findViewById(header), position);
		// Waiting on the progress bar as well keeps a count left over from before the reload from
		// ending the wait early.
		waitFor(() -> page.findViewById(R.id.progressbar).getVisibility() == View.GONE
				&& list.getAdapter().getCount() == rows);
	}

	@Test
	public void theHallFiltersByTypeAndDistrictAndARowOpensItsDetail() throws Exception {
		openHall();
		// The filters combine: type 1 gives 2 rows, adding district 2 gives none, and district 1
		// gives 2 again, of which row 1 is delivery 1.
		choose(R.id.fenlei_lay, 1, 2);
		choose(R.id.district_lay, 2, 1);
		assertTrue(list.getAdapter().isEmpty());
		choose(R.id.district_lay, 1, 2);
		row(list, 1).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(RenrenOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		service.table("sys").get(0).put("sys_pagesize", 2);
		openHall(2);
		View layout = page.findViewById(R.id.refreshLoadmoreLayout);
		// One failure with a message and one without; neither adds rows, so settle() is used
		// instead of waiting on a count, and the next pull still gets rows 3 and 4.
		for (String failure : new String[] { "服务器繁忙", null }) {
			service.failNext("delivery_list", failure);
			pull(list, layout, -400);
			settle();
		}
		pull(list, layout, -400);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("午餐外卖", name(2));
	}

	@Test
	public void shownAgainTheHallReloadsItsFirstPage() throws Exception {
		service.table("sys").get(0).put("sys_pagesize", 2);
		openHall(2);
		pull(list, page.findViewById(R.id.refreshLoadmoreLayout), -400);
		waitFor(() -> list.getAdapter().getCount() == 4);
		openTab(activity, R.id.layout_0, FirstPageFragment.class);
		// The status change is made while the hall is hidden; a different first row after showing
		// it again means the first page was fetched anew, not kept.
		service.table("deliveries").get(6).put("status", "0");
		openTab(activity, R.id.layout_1, OrderFragment.class);
		waitFor(() -> list.getAdapter().getCount() == 2 && "快递文件".equals(name(0)));
	}
}
