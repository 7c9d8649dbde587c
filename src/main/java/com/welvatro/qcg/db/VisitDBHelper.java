package com.welvatro.qcg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 浏览记录 kept on the device in one table: each thing once by its id, the one seen last first.
 */
abstract class VisitDBHelper extends SQLiteOpenHelper {
	private final String table;
	private final String[] columns;
	final Context context;

	VisitDBHelper(Context context, String table, String[] columns) {
		super(context, table + ".db", null, 1);
		this.context = context;
		this.table = table;
		this.columns = columns;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("create table " + table + " (seen integer primary key autoincrement");
		for (String column : columns) {
			sql.append(", ").append(column).append(column.equals("id") ? " text unique" : " text");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Keeps the row whose values go in the columns' order (its id first) as the one seen last. */
	void keep(String[] values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i], values[i]);
		}
		SQLiteDatabase db = getWritableDatabase();
		db.delete(table, "id = ?", new String[] { values[0] });
		db.insert(table, null, row);
	}

	/** The rows, the last seen first; the caller closes the cursor. */
	Cursor rows() {
		return getReadableDatabase().query(table, columns, null, null, null, null, "seen desc");
	}

	public void delete(String id) {
		getWritableDatabase().delete(table, "id = ?", new String[] { id });
	}

	public void clear() {
		getWritableDatabase().delete(table, null, null);
	}
}
