/*
 * Tests that the score screen shows the score passed in its "score" extra and its history newest
 * first, two rows per page, and that the third row still arrives after a load-more fails twice.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class MyScoreActivityTest extends AppTestCase {

	@Test
	public void theScoreAndItsHistoryShowTheNewestFirst() throws Exception {
		// The page size must be set before start(), so the first load shows two of the three
		// history rows.
		service.table("sys").get(0).put("sys_pagesize", 2);
		start();
		logIn("13800000001", "123456");
		MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class, new Intent().putExtra("score", "20"))
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("20", ((TextView) activity.findViewById(R.id.textview_0)).getText().toString());
		View row = row(list, 0);
		assertEquals("积分抵现", ((TextView) row.findViewById(R.id.keytype)).getText().toString());
		TextView score = (TextView) row.findViewById(R.id.total_fee);
		assertEquals("-5", score.getText().toString());
		// The negative entry is drawn in the green colour resource.
		assertEquals(activity.getResources().getColor(R.color.green), score.getCurrentTextColor());
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		failTwiceThenLoadMore(list, layout, "score_history_list", "获取积分明细失败");
		// The third row, loaded after the failures, is the oldest entry.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("注册赠送", ((TextView) row(list, 2).findViewById(R.id.keytype)).getText()
				.toString());
	}
}
