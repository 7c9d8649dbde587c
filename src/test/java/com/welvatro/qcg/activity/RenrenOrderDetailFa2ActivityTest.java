/*
 * Tests the sender's detail screen for an order being delivered. It waits for the courier's phone,
 * opens a QQ chat uri, and a confirmed receipt sets order 6 to status "3". If the detail fails to
 * load, the chat starts nothing.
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

public class RenrenOrderDetailFa2ActivityTest extends AppTestCase {

	@Test
	public void theSenderChatsByQqAndConfirmsReceipt() throws Exception {
		start();
		logIn("13800000001", "123456");
		RenrenOrderDetailFa2Activity detail = Robolectric.buildActivity(RenrenOrderDetailFa2Activity.class,
				new Intent().putExtra("id", "6")).setup().get();
		TextView tel = (TextView) detail.findViewById(R.id.tel3);
		waitFor(() -> "13800000002".equals(tel.getText().toString()));
		assertEquals("贵重物品，当面签收", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		detail.findViewById(R.id.image).performClick();
		// The chat button starts an Intent whose data is a mqqwpa uri carrying uin 10001.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.ok).performClick();
		View popup = popup();
		assertEquals("确定要确认收货？", ((TextView) popup.findViewById(R.id.textview)).getText().toString());
		popup.findViewById(R.id.textview_1).performClick();
		waitFor(() -> detail.isFinishing());
		// Index 5 is order 6, set to "3" after the popup confirm closes the screen.
		assertEquals("3", service.table("deliveries").get(5).getString("status"));
	}

	@Test
	public void theChatWaitsForTheDetail() throws Exception {
		start();
		logIn("13800000001", "123456");
		service.failNext("delivery_get", null);
		RenrenOrderDetailFa2Activity detail = Robolectric.buildActivity(RenrenOrderDetailFa2Activity.class,
				new Intent().putExtra("id", "6")).setup().get();
		waitFor(() -> "获取详情失败".equals(dialogText()));
		detail.findViewById(R.id.image).performClick();
		assertNull(nextStarted(detail));
	}
}
