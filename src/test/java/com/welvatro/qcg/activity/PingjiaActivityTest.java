/*
 * Tests the review screen for the goods of order 1, which is seeded as a type-6 order after login.
 * review builds the screen for order "1" and one goods id, then fills in the text. goodStatus
 * reads the status of one goods entry in the order's blog_info array. The tests check the
 * empty-text refusal, the star rating, the stored reply, and how goods and order statuses change
 * as each goods is reviewed.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class PingjiaActivityTest extends AppTestCase {

	@Before
	public void logInFirst() throws Exception {
		start();
		logIn("13800000001", "123456");
		addOrder("1", "6", "1", "2");
	}

	/** Reviews the goods of order 1 with the words; returns the screen. */
	private PingjiaActivity review(String goodid, String words) {
		PingjiaActivity activity = Robolectric.buildActivity(PingjiaActivity.class,
				new Intent().putExtra("orderid", "1").putExtra("goodid", goodid)).setup().get();
		((EditText) activity.findViewById(R.id.edittext)).setText(words);
		return activity;
	}

	private String goodStatus(int position) throws Exception {
		return service.table("orders").get(0).getJSONArray("blog_info").getJSONObject(position).getString("status");
	}

	@Test
	public void aReviewShowsInTheGoodsCommentsAndMarksItReviewed() throws Exception {
		// A single space counts as no content: the button shows the prompt toast instead of
		// sending.
		PingjiaActivity activity = review("12", " ");
		activity.findViewById(R.id.button).performClick();
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		// Tapping the fourth star must leave the fifth showing the star_n drawable.
		activity.findViewById(R.id.imageview_3).performClick();
		ImageView fifth = (ImageView) activity.findViewById(R.id.imageview_4);
		assertEquals(R.drawable.star_n, shadowOf(fifth.getDrawable()).getCreatedFromResId());
		((EditText) activity.findViewById(R.id.edittext)).setText("衣服很舒服");
		activity.findViewById(R.id.button).performClick();
		waitFor(() -> "评价成功".equals(dialogText()));
		// The reviewed goods becomes "4" but the order stays "2", because goods 13 of the same
		// order is still unreviewed.
		assertEquals("4", goodStatus(0));
		assertEquals("2", service.table("orders").get(0).getString("status"));
		// The comments screen for goods 12 is expected to show two rows, with the new review at
		// position 1.
		MoreCommentsListActivity comments = Robolectric.buildActivity(MoreCommentsListActivity.class,
				new Intent().putExtra("id", "12").putExtra("keytype", "2")).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		TextView words = (TextView) row(list, 1).findViewById(R.id.textview_2);
		assertEquals("衣服很舒服", words.getText().toString());
		// The newest reply is stored with replytype "4". Table index 11, which is goods 12, counts
		// one reply.
		JSONObject reply = service.table("replies").get(service.table("replies").size() - 1);
		assertEquals("4", reply.getString("replytype"));
		assertEquals("1", service.table("blogs").get(11).getString("replycount"));
	}

	@Test
	public void eachGoodsIsReviewedOnceAndTheLastReviewMarksTheOrder() throws Exception {
		// A second review of goods 13 is refused. Only after goods 12 is also reviewed does the
		// order's status become "4".
		review("13", "很暖和").findViewById(R.id.button).performClick();
		waitFor(() -> "评价成功".equals(dialogText()));
		review("13", "再评一次").findViewById(R.id.button).performClick();
		waitFor(() -> "该商品不能评价".equals(dialogText()));
		review("12", "不错").findViewById(R.id.button).performClick();
		waitFor(() -> "评价成功".equals(dialogText()));
		assertEquals("4", service.table("orders").get(0).getString("status"));
	}
}
