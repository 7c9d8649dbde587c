/*
 * Stores each search as a new row in a one-table SQLite database. Because the autoincrement id
 * only grows, ordering by id descending lists the newest first. A keyword searched twice is stored
 * twice. One static instance is built on the application context.
 */
package com.welvatro.qcg.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史: the keywords searched, newest first, kept in SQLite.
 */
public class SearchDBClient extends SQLiteOpenHelper {
	private static SearchDBClient client;
	private Context context;

	private SearchDBClient(Context context) {
		super(context, "search.db", null, 1);
		this.context = context;
	}

	/** The app's one client. */
	public static synchronized SearchDBClient get(Context context) {
		// Rebuilt only when the application context differs from the one held, and the static only
		// ever holds an application context.
		if (client == null || client.context != context.getApplicationContext()) {
			client = new SearchDBClient(context.getApplicationContext());
		}
		return client;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table history (id integer primary key autoincrement, keyword text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(String keyword) {
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		getWritableDatabase().insert("history", null, values);
	}

	public ArrayList<String> select() {
		ArrayList<String> keywords = new ArrayList<String>();
		// Only the keyword column is queried, hence getString(0) below.
		Cursor cursor = getReadableDatabase().query("history", new String[] { "keyword" }, null, null, null,
				null, "id desc");
		while (cursor.moveToNext()) {
			keywords.add(cursor.getString(0));
		}
		cursor.close();
		return keywords;
	}

	public void clear() {
		getWritableDatabase().delete("history", null, null);
	}
}
