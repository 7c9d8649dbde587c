package com.welvatro.qcg.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.MainActivity;

public class NoticeFragmentTest extends AppTestCase {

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
	public void loggedInTheNoticeTabListsTheUsersNotices() throws Exception {
		start();
		logIn("13800000001", "123456");
		View page = openTab(openMain(), R.id.layout_2, NoticeFragment.class);
		page.findViewById(R.id.textview_2).performClick();
		final ListView list = (ListView) page.findViewById(R.id.listview2);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals(service.table("notices").get(2).getString("content"),
				((TextView) newest.findViewById(R.id.textview_1)).getText().toString());
	}
}
