/*
 * Tests the chat with another client: listing messages, sending with a blank check, opening a
 * sender's avatar large, and pulling down for older messages. openChat logs in client 1 and opens
 * the chat with client 2 under keytype 1. The activity loads as it is set up, so each test changes
 * the messages table before calling openChat. The second test relies on the screen polling the
 * message list on a timer, and on a poll ending a failed pull.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;

public class ChatJiaActivityTest extends AppTestCase {

	/** Logs the first client in and opens the chat with the courier, client 2. */
	private ChatJiaActivity openChat() throws Exception {
		start();
		logIn("13800000001", "123456");
		Intent it = new Intent(hm_QcgApplication.getInstance(), ChatJiaActivity.class);
		it.putExtra("to_id", "2").putExtra("keytype", "1").putExtra("to_nickname", "快递小李");
		return Robolectric.buildActivity(ChatJiaActivity.class, it).setup().get();
	}

	@Test
	public void theChatListsTheMessagesAndSendsOneRefusingAnEmptyOne() throws Exception {
		// An avatar on the first message makes its image open the large view. That view gets the
		// full URL under the service root.
		service.table("messages").get(0).put("avatar", "uploads/goods.png");
		ChatJiaActivity chat = openChat();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("您好，您的快递我已取到", text(row(list, 0), R.id.textview));
		row(list, 0).findViewById(R.id.imageview).performClick();
		Intent avatar = shadowOf(chat).getNextStartedActivity();
		assertEquals(service.getRoot() + "uploads/goods.png", avatar.getStringArrayListExtra("urllist").get(0));

		EditText edit = (EditText) chat.findViewById(R.id.edittext);
		// A single space counts as empty, so the text is trimmed before the check.
		edit.setText(" ");
		chat.findViewById(R.id.okbtn).performClick();
		assertEquals("请输入聊天内容", ShadowToast.getTextOfLatestToast());
		edit.setText("明天见");
		chat.findViewById(R.id.okbtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("明天见", text(row(list, 2), R.id.textview));
		// The box is cleared after sending, and the service stores the message as from client 1.
		assertEquals("", edit.getText().toString());
		assertEquals("1", service.table("messages").get(2).getString("client_id"));
	}

	@Test
	public void pullingDownAddsTheOlderMessagesUntilThereAreNoMore() throws Exception {
		// Adds messages 3 to 12 after the two existing ones. Their times, 12:13 to 12:22, keep
		// them in id order. The first load shows the newest ten of the twelve.
		for (int i = 3; i <= 12; i++) {
			service.table("messages").add(new JSONObject().put("id", String.valueOf(i)).put("keytype", "1")
					.put("client_id", "2").put("nickname", "快递小李").put("avatar", "").put("to_id", "1")
					.put("devicetype", "1").put("content", "消息" + i).put("regdate", "2026-12-15 12:" + (10 + i) + ":00"));
		}
		ChatJiaActivity chat = openChat();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// The pull's own request fails with no message.
		service.failNext("msg_list", null);
		pull(list, chat.findViewById(R.id.refreshLoadmoreLayout), 1000);
		settle();
		// The next poll is refused, and the one after it ends the failed pull.
		service.failNext("msg_list", "请先登录");
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
			settle();
		}
		// This pull succeeds and puts the two oldest messages above the ten. Row 0 is then the
		// first original message and row 11 the newest.
		pull(list, chat.findViewById(R.id.refreshLoadmoreLayout), 1000);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("您好，您的快递我已取到", text(row(list, 0), R.id.textview));
		assertEquals("消息12", text(row(list, 11), R.id.textview));
		// With all twelve loaded, another pull only toasts that there are no more.
		pull(list, chat.findViewById(R.id.refreshLoadmoreLayout), 1000);
		waitFor(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
	}
}
