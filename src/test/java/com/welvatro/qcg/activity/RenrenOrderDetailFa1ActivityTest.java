/*
 * Tests the sender's detail screen for a delivery that a courier has grabbed or finished. open
 * passes the id and status and waits for a non-empty name, so assertions run on loaded data. A
 * grabbed order shows the courier, opens a private chat and can be cancelled with the fee
 * refunded. A finished order hides the buttons and takes a complaint. If the detail fails to load,
 * the chat starts nothing.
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

public class RenrenOrderDetailFa1ActivityTest extends AppTestCase {
	private RenrenOrderDetailFa1Activity detail;

	private void open(String id, int status) throws Exception {
		detail = Robolectric.buildActivity(RenrenOrderDetailFa1Activity.class,
				new Intent().putExtra("id", id).putExtra("status", status)).setup().get();
		waitFor(() -> !((TextView) detail.findViewById(R.id.textview_0)).getText().toString().isEmpty());
	}

	@Test
	public void aGrabbedOneIsCancelledForItsFeeBackAndADoneOneTakesAComplaint() throws Exception {
		start();
		logIn("13800000001", "123456");
		open("5", 1);
		// Order 5 with status 1 shows the courier, and the chat targets client "2".
		assertEquals("已抢单", ((TextView) detail.findViewById(R.id.status)).getText().toString());
		assertEquals("快递小李", ((TextView) detail.findViewById(R.id.name3)).getText().toString());
		detail.findViewById(R.id.image).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatPrivateActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("to_client_id"));
		detail.findViewById(R.id.cancel).performClick();
		assertEquals("确定取消当前订单？", ((TextView) popup().findViewById(R.id.textview)).getText().toString());
		popup().findViewById(R.id.textview_1).performClick();
		waitFor(() -> detail.isFinishing());
		// Index 4 is order 5. It becomes "4", the fee account is expected at "120.00", and the
		// notices table must hold three rows.
		assertEquals("4", service.table("deliveries").get(4).getString("status"));
		assertEquals("120.00", service.table("clients").get(0).getString("feeaccount"));
		assertEquals(3, service.table("notices").size());

		// Order 7 with status 3 hides layoutbut. The t2 complaint choice is stored on index 6,
		// which is order 7.
		open("7", 3);
		assertEquals(View.GONE, detail.findViewById(R.id.layoutbut).getVisibility());
		detail.findViewById(R.id.title_btn_right).performClick();
		popup().findViewById(R.id.t2).performClick();
		waitFor(() -> "投诉成功".equals(dialogText()));
		assertEquals("未按时送达", service.table("deliveries").get(6).getString("complaint"));
	}

	@Test
	public void theChatWaitsForTheDetail() throws Exception {
		start();
		logIn("13800000001", "123456");
		// With the detail refused, the chat button must not start any activity.
		service.failNext("delivery_get", null);
		detail = Robolectric.buildActivity(RenrenOrderDetailFa1Activity.class,
				new Intent().putExtra("id", "5").putExtra("status", 1)).setup().get();
		waitFor(() -> "获取详情失败".equals(dialogText()));
		detail.findViewById(R.id.image).performClick();
		assertNull(nextStarted(detail));
	}
}
