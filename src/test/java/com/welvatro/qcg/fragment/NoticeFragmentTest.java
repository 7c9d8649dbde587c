/*
 * Robolectric tests of the notice tab, logged out and logged in. openNotices is the shared setup:
 * it stores an unread count of "2" under "count", logs in the first client, opens the tab,
 * switches it to the system list and waits for rows, leaving main and list set for the helpers.
 * The list shows the notices table newest first, so row 0 is the table's last entry. Tests check
 * the service's tables, the "count" preference and the three unread dots after each action.
 */
package com.welvatro.qcg.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FoodOrderDetailInforActivity;
import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.MainActivity;
import com.welvatro.qcg.activity.RenrenOrderDetailActivity;
import com.welvatro.qcg.activity.RenrenOrderDetailFa1Activity;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class NoticeFragmentTest extends AppTestCase {
	private MainActivity main;
	private ListView list;

	/** Logs the first client in, with two unread notices stored, and opens the notice tab's system list. */
	private View openNotices() throws Exception {
		start();
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "count", "2");
		logIn("13800000001", "123456");
		main = openMain();
		View page = openTab(main, R.id.layout_2, NoticeFragment.class);
		page.findViewById(R.id.textview_2).performClick();
		list = (ListView) page.findViewById(R.id.listview2);
		waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		return page;
	}

	@Test
	public void loggedOutShowsTheLoginEntry() throws Exception {
		MainActivity activity = openMain();
		View page = openTab(activity, R.id.layout_2, NoticeFragment.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.linearlayout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.linearlayout2).getVisibility());
		page.findViewById(R.id.textview).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void loggedInTheSystemListShowsTheUsersNoticesPagedToTheEndAndRefreshes() throws Exception {
		// A page size of 2 splits the three notices: 2 rows first, the third on load-more. Trace
		// below: 2 rows, a generic failure, a failure with its message, 3 rows, the end toast with
		// 3 still, and a refresh back to 2.
		service.table("sys").get(0).put("sys_pagesize", 2);
		View page = openNotices();
		assertEquals(2, list.getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals(service.table("notices").get(2).getString("content"),
				((TextView) newest.findViewById(R.id.textview_1)).getText().toString());
		View layout = page.findViewById(R.id.refreshLoadmoreLayout2);
		// Neither failed pull adds a row, so the third pull still fetches the second page; a null
		// message shows the generic text, a given one is shown as it is.
		service.failNext("notice_list", null);
		pull(list, layout, -1000);
		waitFor(() -> "获取数据失败".equals(dialogText()));
		service.failNext("notice_list", "请先登录");
		pull(list, layout, -1000);
		waitFor(() -> "请先登录".equals(dialogText()));
		pull(list, layout, -1000);
		waitFor(() -> list.getAdapter().getCount() == 3);
		pull(list, layout, -1000);
		waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getAdapter().getCount());
		pull(list, layout, 1000);
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	/** The unread dots of a notice's row, of the system list and of the home screen's tab. */
	private String dots(View page) {
		// Joins three Android visibility values; all visible gives "0 0 0", and the read state
		// expected below is "4 4 8": row and list-tab dots INVISIBLE, home-tab dot GONE.
		return row(list, 2).findViewById(R.id.textview).getVisibility() + " " + page.findViewById(R.id.imageview_2).getVisibility()
				+ " " + MainActivity.notice_point.getVisibility();
	}

	@Test
	public void aTapMarksTheNoticeReadAndOpensItsDeliveryOrOrderAndTheDotsFollow() throws Exception {
		View page = openNotices();
		assertEquals(View.VISIBLE + " " + View.VISIBLE + " " + View.VISIBLE, dots(page));
		XtomSharedPreferencesUtil.save(main, "count", "1"); // only one of the two came with a push
		// Two unread notices are then tapped with the count at 1, and it must end at "0", not
		// below.
		row(list, 1).findViewById(R.id.allitem).performClick();
		assertEquals(RenrenOrderDetailActivity.class.getName(), nextStarted(main));
		// The read mark is checked on the service's table index 1, the entry behind row 1.
		waitFor(() -> "0".equals(service.table("notices").get(1).getString("looktype")));
		row(list, 2).findViewById(R.id.allitem).performClick();
		assertEquals(FoodOrderDetailInforActivity.class.getName(), nextStarted(main));
		waitFor(() -> dots(page).equals(View.INVISIBLE + " " + View.INVISIBLE + " " + View.GONE));
		assertEquals("0", XtomSharedPreferencesUtil.get(main, "count"));
	}

	@Test
	public void aGrabbedNoticeOpensItsDeliveryInTheGrabbedState() throws Exception {
		openNotices();
		row(list, 0).findViewById(R.id.allitem).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(RenrenOrderDetailFa1Activity.class.getName(), open.getComponent().getClassName());
		// Status 1 is passed as the grabbed state, and the service's delivery with that id, found
		// at index id - 1, must hold status "1" too.
		assertEquals(1, open.getIntExtra("status", 0));
		assertEquals("1", service.table("deliveries").get(Integer.parseInt(open.getStringExtra("id")) - 1).getString("status"));
	}

	@Test
	public void aLongPressDeletesTheNoticeAndAnUnreadOneLowersTheCount() throws Exception {
		openNotices();
		row(list, 0).findViewById(R.id.allitem).performLongClick();
		// Item 0 of the long-press dialog is the delete choice these steps rely on.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> service.table("notices").size() == 2);
		// Row 0, the table's last entry, is gone and the count stays at 2; deleting the next row,
		// an unread one, lowers it to 1.
		assertEquals("2", service.table("notices").get(1).getString("id"));
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("2", XtomSharedPreferencesUtil.get(main, "count"));
		row(list, 0).findViewById(R.id.allitem).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> service.table("notices").size() == 1);
		assertEquals("1", XtomSharedPreferencesUtil.get(main, "count"));
	}

	@Test
	public void allReadThenClearAllActOnTheServiceAndShowAtOnce() throws Exception {
		View page = openNotices();
		page.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.textview_0).performClick();
		// Marking all read is checked on the service first, no notice left with looktype "1", then
		// on the dots and the count.
		waitFor(() -> count("notices", notice -> "1".equals(notice.optString("looktype"))) == 0);
		waitFor(() -> dots(page).equals(View.INVISIBLE + " " + View.INVISIBLE + " " + View.GONE));
		assertEquals("0", XtomSharedPreferencesUtil.get(main, "count"));
		page.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.textview).performClick();
		// The clear command opens a second popup to confirm; textview_1 on it confirms.
		PopupWindow confirm = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertEquals("确定清空当前界面内容?", ((TextView) confirm.getContentView().findViewById(R.id.textview)).getText());
		confirm.getContentView().findViewById(R.id.textview_1).performClick();
		waitFor(() -> service.table("notices").size() == 0);
		waitFor(() -> list.getAdapter().isEmpty());
		// Going to the home tab and back must keep the system list's layout shown and the other
		// one invisible.
		openTab(main, R.id.layout_0, FirstPageFragment.class);
		openTab(main, R.id.layout_2, NoticeFragment.class);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.refreshLoadmoreLayout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.refreshLoadmoreLayout2).getVisibility());
	}

	@Test
	public void clearAllWorksOnASystemListThatFailedToLoad() throws Exception {
		start();
		logIn("13800000001", "123456");
		main = openMain();
		View page = openTab(main, R.id.layout_2, NoticeFragment.class);
		service.failNext("notice_list", null);
		page.findViewById(R.id.textview_2).performClick();
		waitFor(() -> "获取数据失败".equals(dialogText()));
		page.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.textview).performClick();
		// This second popup() is the confirm window that the clear command opened.
		popup().findViewById(R.id.textview_1).performClick();
		// list is set here because this test skips openNotices, the only place that sets it; the
		// wait needs an adapter that is both set and empty.
		list = (ListView) page.findViewById(R.id.listview2);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().isEmpty());
		assertEquals(0, service.table("notices").size());
	}
}
