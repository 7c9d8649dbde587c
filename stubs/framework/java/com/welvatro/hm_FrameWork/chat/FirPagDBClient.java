/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat's store, in SQLite: the conversation list of each logged-in client (owner) with
 * its unread counts, and the messages that ChatMessageHelper pages.
 */
public class FirPagDBClient extends SQLiteOpenHelper {
	private static FirPagDBClient client;
	private Context context;

	private FirPagDBClient(Context context) {
		super(context, "firpag.db", null, 1);
		this.context = context;
	}

	/** The app's one client. */
	public static FirPagDBClient get(Context context) {
		if (client == null || client.context != context.getApplicationContext()) {
			client = new FirPagDBClient(context.getApplicationContext());
		}
		return client;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table firpag (owner text, client_id text, nickname text, avatar text, content text, count text,"
				+ " primary key (owner, client_id))");
		db.execSQL("create table message (id integer primary key autoincrement, owner text, other text, "
				+ String.join(" text, ", ChatMessage.COLUMNS) + " integer, unique (owner, dxpackid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The logged-in client's conversations, or null when there are none. */
	public ArrayList<FirPagCount> select() {
		Cursor cursor = getReadableDatabase().rawQuery(
				"select client_id, nickname, avatar, content, count from firpag where owner = ?", new String[] { owner() });
		ArrayList<FirPagCount> counts = new ArrayList<FirPagCount>();
		while (cursor.moveToNext()) {
			counts.add(new FirPagCount(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		return counts.isEmpty() ? null : counts;
	}

	/** Deletes the logged-in client's conversations. */
	public void clearTalk() {
		getWritableDatabase().delete("firpag", "owner = ?", new String[] { owner() });
	}

	/** Puts the conversation with client_id first-hand: its newest content, one more unread if it came in. */
	void save(String owner, String client_id, String nickname, String avatar, String content, boolean unread) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("select count from firpag where owner = ? and client_id = ?", new String[] { owner, client_id });
		int count = cursor.moveToNext() ? Integer.parseInt(cursor.getString(0)) : 0;
		cursor.close();
		db.execSQL("replace into firpag values (?, ?, ?, ?, ?, ?)",
				new Object[] { owner, client_id, nickname, avatar, content, String.valueOf(unread ? count + 1 : count) });
	}

	/** Marks the conversation with client_id read. */
	void clearCount(String owner, String client_id) {
		getWritableDatabase().execSQL("update firpag set count = '0' where owner = ? and client_id = ?",
				new Object[] { owner, client_id });
	}

	private static String owner() {
		return ChatConfig.LOGIN_CID == null ? "" : ChatConfig.LOGIN_CID;
	}
}
