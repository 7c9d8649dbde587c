/*
 * Tests private chat between the app and a second XMPP client that logs in on the test service's
 * chat server through Smack. chatAs opens that second connection on the port from the app's sys
 * init info. next drains messages received there from a PacketCollector, polling inside waitFor so
 * the app keeps running meanwhile. openChat builds ChatPrivateActivity with the peer's id and
 * nickname, send types into the edit box and taps send, and rows renders the chat list as text
 * with each unsent row's state in parentheses. The tests cover text, picture and voice messages,
 * unread counts in the notice tab, offline delivery, paging back through older messages, resending
 * after a failure, and being logged out by a second login.
 */
package com.welvatro.qcg.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.MainActivity;
import com.welvatro.qcg.fragment.NoticeFragment;
import com.welvatro.qcg.hm_QcgApplication;

public class ChatPrivateActivityTest extends AppTestCase {

	/** A second device: a chat login of its own on the service's chat server. */
	private XMPPConnection chatAs(String id, String password) throws Exception {
		// The port comes from the app's own sys init info, so the second device reaches the same
		// chat server the app uses.
		int port = Integer.parseInt(hm_QcgApplication.getInstance().getSysInitInfo().getSys_chat_port());
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", port, "127.0.0.1");
		// Reconnection is turned off so a connection that is dropped or replaced stays down
		// instead of logging back in by itself.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(id, password, "qcg");
		return connection;
	}

	private ChatPrivateActivity openChat(String id, String nickname) {
		Intent it = new Intent(hm_QcgApplication.getInstance(), ChatPrivateActivity.class);
		it.putExtra("to_client_id", id).putExtra("to_nickname", nickname).putExtra("to_avatar", "");
		return Robolectric.buildActivity(ChatPrivateActivity.class, it).setup().get();
	}

	private void send(ChatPrivateActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edittext)).setText(text);
		chat.findViewById(R.id.button).performClick();
	}

	/** What the chat's rows show: each text or [图片], with its send state while it is not sent. */
	private String rows(ChatPrivateActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			TextView state = (TextView) row.findViewById(R.id.textview_0);
			// A row counts as a picture when imageview_1 is visible; otherwise its text view is
			// read.
			boolean picture = row.findViewById(R.id.imageview_1).getVisibility() == View.VISIBLE;
			// For example, a text that failed to send reads "在吗(重发);", and the same text once sent
			// reads "在吗;".
			rows.append(picture ? "[图片]" : ((TextView) row.findViewById(R.id.textview)).getText())
					.append(state.getVisibility() == View.VISIBLE ? "(" + state.getText() + ")" : "").append(';');
		}
		return rows.toString();
	}

	/** The next message that the other device receives, the app running meanwhile. */
	private Message next(PacketCollector received) throws Exception {
		// A one-element array holds the result because the lambda can only write through an
		// effectively final reference; the message polled on the passing check is the one
		// returned.
		Message[] message = new Message[1];
		waitFor(() -> (message[0] = (Message) received.pollResult()) != null);
		return message[0];
	}

	/**
	 * Picture and voice bodies are URLs on the service, so fetching them checks what was actually
	 * uploaded.
	 */
	private byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aTextAPhotoAnAlbumPictureAndAVoiceReachTheOtherUserThroughTheServer() throws Exception {
		start();
		logIn("13800000002", "654321");
		logIn("13800000001", "123456");
		openMain();
		XMPPConnection other = chatAs("2", "654321");
		PacketCollector received = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		ChatPrivateActivity chat = openChat("2", "快递小李");
		((EditText) chat.findViewById(R.id.edittext)).setText("  ");
		// Text of only spaces leaves the send button disabled.
		assertFalse(chat.findViewById(R.id.button).isEnabled());
		send(chat, "你好");
		Message text = next(received);
		assertEquals("你好", text.getBody());
		assertEquals("小王", text.getProperty("dxclientname"));

		chat.findViewById(R.id.addbutton).performClick();
		chat.findViewById(R.id.camera).performClick();
		// The camera intent names its output file in EXTRA_OUTPUT; the test writes a PNG there
		// itself and then returns RESULT_OK, as a camera would.
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (InputStream png = getClass().getResourceAsStream("/webservice/uploads/goods.png")) {
			Files.copy(png, photo.toPath());
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Message picture = next(received);
		assertEquals("2", picture.getProperty("dxpacktype"));
		// The file uploaded is the one other file in the photo's folder, so the server's copy is
		// compared byte for byte with that file, not with the raw photo.
		File[] sent = photo.getParentFile().listFiles((dir, name) -> !name.equals(photo.getName()));
		assertArrayEquals(Files.readAllBytes(sent[0].toPath()), fetch(picture.getBody()));
		choosePicture(chat, chat.findViewById(R.id.album), "uploads/goods.png");
		assertEquals("2", next(received).getProperty("dxpacktype"));

		// The fake recorder hands out 2 × 16000 bytes in all; waiting for left to reach zero makes
		// sure all of it was read before the button is released.
		int[] left = { 2 * 16000 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
				int n = Math.min(size, left[0]);
				left[0] -= n;
				// Once the bytes run out, the source returns -1 instead of 0.
				return n == 0 ? -1 : n;
			}
		});
		chat.findViewById(R.id.voice).performClick();
		View hold = ShadowDialog.getLatestDialog().findViewById(R.id.button);
		long now = SystemClock.uptimeMillis();
		// A press and a release 300 ms apart on the dialog's button record one voice message.
		hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitFor(() -> left[0] == 0);
		hold.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowAudioRecord.clearSource();
		Message voice = next(received);
		assertEquals("3", voice.getProperty("dxpacktype"));
		assertEquals("2", voice.getProperty("dxlength"));
		// The uploaded voice file is 44 bytes longer than the 32000 bytes fed in, and the message
		// declares length "2", which the row shows as 语音 2''.
		assertEquals(44 + 2 * 16000, fetch(voice.getBody()).length);

		// chatpushes reaches four entries, one for each message sent: the text, two pictures and
		// the voice.
		waitFor(() -> service.table("chatpushes").size() == 4);
		assertEquals("你好;[图片];[图片];语音 2'';", rows(chat));
		other.disconnect();
	}

	@Test
	public void aMessageShowsInTheConversationsWithItsUnreadCountAndInTheChat() throws Exception {
		start();
		logIn("13800000001", "123456");
		logIn("13800000002", "654321");
		MainActivity main = openMain();
		View page = openTab(main, R.id.layout_2, NoticeFragment.class);
		XMPPConnection other = chatAs("1", "123456");
		// The app is logged in as user 2 (the last logIn), so this message from the connection
		// logged in as 1 is addressed to 2 and carries the same properties the app itself sends.
		Message message = new Message("2@127.0.0.1", Message.Type.chat);
		message.setBody("快递到了吗");
		message.setProperty("dxpackid", "a1");
		message.setProperty("dxpacktype", "1");
		message.setProperty("dxclientname", "小王");
		message.setProperty("dxclientavatar", "");
		other.sendPacket(message);
		ListView list = (ListView) page.findViewById(R.id.listview);
		waitFor(() -> !list.getAdapter().isEmpty());
		View row = row(list, 0);
		assertEquals("小王", ((TextView) row.findViewById(R.id.textview_0)).getText().toString());
		// One unread message shows as count "1", with the unread marks visible on both the notice
		// page and the main tab bar.
		assertEquals("1", ((TextView) row.findViewById(R.id.textview)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.imageview_0).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageview_5).getVisibility());

		row.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("to_client_id"));
		ChatPrivateActivity chat = Robolectric.buildActivity(ChatPrivateActivity.class, open).setup().get();
		assertEquals("快递到了吗;", rows(chat));
		// Opening the chat marks the conversation read: after reopening main, the count reads "0"
		// and the tab mark is gone.
		chat.finish();
		settle();
		other.disconnect();
		main = openMain();
		page = openTab(main, R.id.layout_2, NoticeFragment.class);
		ListView read = (ListView) page.findViewById(R.id.listview);
		assertEquals("0", ((TextView) row(read, 0).findViewById(R.id.textview)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.imageview_5).getVisibility());
	}

	@Test
	public void aMessageToAnOfflineUserArrivesWhenTheUserLogsIn() throws Exception {
		start();
		logIn("13800000002", "654321");
		logIn("13800000001", "123456");
		openMain();
		ChatPrivateActivity chat = openChat("2", "快递小李");
		// The app sends as user 1 while user 2 has no chat login; the message is stored in
		// chatpushes and reaches 2's conversation list, unread, after 2 logs in.
		send(chat, "明天送到");
		waitFor(() -> service.table("chatpushes").size() == 1);
		logIn("13800000002", "654321");
		View page = openTab(openMain(), R.id.layout_2, NoticeFragment.class);
		ListView list = (ListView) page.findViewById(R.id.listview);
		waitFor(() -> !list.getAdapter().isEmpty());
		View row = row(list, 0);
		assertEquals("明天送到", ((TextView) row.findViewById(R.id.textview_1)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.textview)).getText().toString());
	}

	@Test
	public void pullingDownShowsTheOlderPage() throws Exception {
		start();
		logIn("13800000001", "123456");
		openMain();
		ChatPrivateActivity chat = openChat("2", "快递小李");
		// Twenty-one messages; a reopened chat shows only the newest 20, and a downward pull loads
		// the older page, putting the first messages at the top.
		for (int i = 1; i <= 21; i++) {
			send(chat, "第" + i + "条");
		}
		waitFor(() -> service.table("chatpushes").size() == 21);
		chat = openChat("2", "快递小李");
		ListView list = (ListView) chat.findViewById(R.id.listview);
		assertEquals(20, list.getAdapter().getCount());
		pull(list, chat.findViewById(R.id.refreshLoadmoreLayout), 1000);
		waitFor(() -> list.getAdapter().getCount() == 21);
		assertTrue(rows(chat).startsWith("第1条;第2条;"));
	}

	@Test
	public void aFailedMessageIsSentAgain() throws Exception {
		Intent home = start();
		logIn("13800000002", "654321");
		logIn("13800000001", "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
		ChatPrivateActivity chat = openChat("2", "快递小李");
		// With MainActivity destroyed before sending, the message ends in the resend state; after
		// main is reopened, tapping that state sends it again and the state disappears.
		main.destroy();
		send(chat, "在吗");
		waitFor(() -> rows(chat).equals("在吗(重发);"));
		openMain();
		XMPPConnection other = chatAs("2", "654321");
		PacketCollector received = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		ListView list = (ListView) chat.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.textview_0).performClick();
		assertEquals("在吗", next(received).getBody());
		waitFor(() -> rows(chat).equals("在吗;"));
		other.disconnect();
	}

	@Test
	public void aSecondLoginElsewhereLogsTheFirstOut() throws Exception {
		start();
		logIn("13800000001", "123456");
		openMain();
		ChatPrivateActivity chat = openChat("2", "快递小李");
		send(chat, "在吗");
		waitFor(() -> rows(chat).equals("在吗;"));
		XMPPConnection elsewhere = chatAs("1", "123456");
		// A second chat login as user 1 makes the app show a dialog; its negative button logs the
		// app user out.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertNull(hm_QcgApplication.getInstance().getLoginUser());
		// A fixed pause instead of waitFor, because the check is that something does not happen:
		// the other login stays authenticated.
		Thread.sleep(1000);
		assertTrue(elsewhere.isAuthenticated());
		elsewhere.disconnect();
	}
}
