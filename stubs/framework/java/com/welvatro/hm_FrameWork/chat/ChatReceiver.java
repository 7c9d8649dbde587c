/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import android.content.Context;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Takes each private message that comes in on a login's connection, on the main thread: keeps
 * it in the store with one more unread in its conversation, rings, and tells the app's
 * listener and the ChatFresh listeners. A message already kept (by its pack id) is dropped.
 */
public class ChatReceiver implements PacketListener {

	public interface OnNewMessageListener {
		void notice(Message message);
	}

	static OnNewMessageListener onNewMessageListener;

	public static void setOnNewMessageListener(OnNewMessageListener listener) {
		onNewMessageListener = listener;
	}

	private Context context;
	private String owner;
	private Handler handler = new Handler(Looper.getMainLooper());

	ChatReceiver(Context context, String owner) {
		this.context = context;
		this.owner = owner;
	}

	@Override
	public void processPacket(final Packet packet) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				receive((Message) packet);
			}
		});
	}

	private void receive(Message message) {
		ChatMessage cm = new ChatMessage(message, owner);
		FirPagDBClient store = FirPagDBClient.get(context);
		if (DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "message", "owner = ? and dxpackid = ?",
				new String[] { owner, cm.dxpackid }) > 0) {
			return;
		}
		ChatMessageHelper.save(store, owner, cm.fromjid, cm);
		store.save(owner, cm.fromjid, cm.dxclientname, cm.dxclientavatar, cm.summary(), true);
		MediaPlayer ring = MediaPlayer.create(context, ChatConfig.noticeringid);
		if (ring != null) {
			ring.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			ring.start();
		}
		if (onNewMessageListener != null) {
			onNewMessageListener.notice(message);
		}
		ChatFresh.fresh();
	}
}
