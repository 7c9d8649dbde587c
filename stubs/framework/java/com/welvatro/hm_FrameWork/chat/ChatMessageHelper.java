/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;
import java.util.Collections;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * One private conversation's messages, from FirPagDBClient's store: the newest page first, then
 * older pages on demand, then what is new since; the listener hears each answer.
 */
public class ChatMessageHelper {
	static final int PAGE = 20;

	public interface HelperListener {
		/** An older page, oldest first; null when there is none. */
		void onNextPage(ArrayList<ChatMessage> messages);

		/** What came since the last call, oldest first. */
		void onNewMessages(ArrayList<ChatMessage> messages);

		void onUpdate(ChatMessage message);
	}

	private FirPagDBClient store;
	private String owner;
	private String other;
	private HelperListener listener;
	/** The row ids of the oldest and the newest message handed out; 0 before the first. */
	private long oldest, newest;

	private ChatMessageHelper(Context context, String owner, String other) {
		this.store = FirPagDBClient.get(context);
		this.owner = owner;
		this.other = other;
	}

	/** The messages between owner and other. */
	public static ChatMessageHelper getSINInstance(Context context, String owner, String other) {
		return new ChatMessageHelper(context, owner, other);
	}

	public void setHelperListener(HelperListener listener) {
		this.listener = listener;
	}

	public void getNewMessages() {
		listener.onNewMessages(page(" and id > ?", newest, newest == 0 ? "desc" : "asc"));
	}

	public void getNextPage() {
		ArrayList<ChatMessage> messages = page(" and id < ?", oldest, "desc");
		listener.onNextPage(messages.isEmpty() ? null : messages);
	}

	/** Stores the message's new state. */
	public void updateMessage(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("state", message.state);
		store.getWritableDatabase().update("message", values, "owner = ? and dxpackid = ?",
				new String[] { owner, message.dxpackid });
		listener.onUpdate(message);
	}

	/** Marks the conversation read. */
	public void clearcount() {
		store.clearCount(owner, other);
	}

	/** Up to a page of the conversation's messages on the condition of bound, from the end that order names; oldest first. */
	private ArrayList<ChatMessage> page(String condition, long bound, String order) {
		Cursor cursor = store.getReadableDatabase().rawQuery("select " + String.join(", ", ChatMessage.COLUMNS)
				+ ", id from message where owner = ? and other = ?" + condition + " order by id " + order + " limit " + PAGE,
				new String[] { owner, other, String.valueOf(bound) });
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		while (cursor.moveToNext()) {
			messages.add(new ChatMessage(cursor));
			long id = cursor.getLong(ChatMessage.COLUMNS.length);
			oldest = oldest == 0 ? id : Math.min(oldest, id);
			newest = Math.max(newest, id);
		}
		cursor.close();
		if ("desc".equals(order)) {
			Collections.reverse(messages);
		}
		return messages;
	}

	/** Adds the message, or replaces the one with its pack id, to owner's conversation with other. */
	static void save(FirPagDBClient store, String owner, String other, ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("owner", owner);
		values.put("other", other);
		Object[] row = message.values();
		for (int i = 0; i < row.length; i++) {
			values.put(ChatMessage.COLUMNS[i], row[i] == null ? "" : String.valueOf(row[i]));
		}
		if (store.getWritableDatabase().update("message", values, "owner = ? and dxpackid = ?",
				new String[] { owner, message.dxpackid }) == 0) {
			store.getWritableDatabase().insert("message", null, values);
		}
	}
}
