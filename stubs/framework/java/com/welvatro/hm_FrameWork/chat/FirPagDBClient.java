/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The conversation list, in SQLite. */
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
		db.execSQL("create table firpag (client_id text primary key, nickname text, avatar text, content text, count text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The conversations, or null when there are none. */
	public ArrayList<FirPagCount> select() {
		Cursor cursor = getReadableDatabase().rawQuery("select client_id, nickname, avatar, content, count from firpag", null);
		ArrayList<FirPagCount> counts = new ArrayList<FirPagCount>();
		while (cursor.moveToNext()) {
			counts.add(new FirPagCount(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		return counts.isEmpty() ? null : counts;
	}

	/** Deletes every conversation. */
	public void clearTalk() {
		getWritableDatabase().delete("firpag", null, null);
	}
}
