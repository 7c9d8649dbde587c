/*
 * Tests the courier's detail screen for a grabbed order. It waits for the sender's name, opens a
 * private chat with client "1", and a confirmed start of delivery sets order 5 to status "2" and
 * closes the screen. If the detail fails to load, the chat starts nothing.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.chat.ChatPrivateActivity;

public class RenrenOrderDetailKuai0ActivityTest extends AppTestCase {

	@Test
	public void theCourierChatsWithTheSenderAndStartsDelivering() throws Exception {
		start();
		logIn("13800000002", "654321");
		RenrenOrderDetailKuai0Activity detail = Robolectric.buildActivity(RenrenOrderDetailKuai0Activity.class,
				new Intent().putExtra("id", "5").putExtra("status", 1)).setup().get();
		TextView sender = (TextView) detail.findViewById(R.id.name1);
		waitFor(() -> "小王".equals(sender.getText().toString()));
		detail.findViewById(R.id.image).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatPrivateActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1", chat.getStringExtra("to_client_id"));
		detail.findViewById(R.id.ok).performClick();
		View popup = popup();
		assertEquals("确定要开始配送？", ((TextView) popup.findViewById(R.id.textview)).getText().toString());
		// textview_1 confirms the popup. Only then is order 5, at index 4, expected to move to
		// status "2".
		popup.findViewById(R.id.textview_1).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("2", service.table("deliveries").get(4).getString("status"));
	}

	@Test
	public void theChatWaitsForTheDetail() throws Exception {
		start();
		logIn("13800000002", "654321");
		// Failing the first detail request leaves the screen without data, so the chat click must
		// start nothing.
		service.failNext("delivery_get", null);
		RenrenOrderDetailKuai0Activity detail = Robolectric.buildActivity(RenrenOrderDetailKuai0Activity.class,
				new Intent().putExtra("id", "5").putExtra("status", 1)).setup().get();
		waitFor(() -> "获取详情失败".equals(dialogText()));
		detail.findViewById(R.id.image).performClick();
		assertNull(nextStarted(detail));
	}
}
