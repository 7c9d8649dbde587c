package com.welvatro.qcg.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvatro.qcg.module.ShopDetailInfor;

/**
 * 浏览记录 of shops, kept on the device: each shop once, the one seen last first.
 */
public class VisitShopDBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "visitshop";
	/** The columns, in the order of ShopDetailInfor's value constructor. */
	private static final String[] COLUMNS = { "id", "name", "phone", "address", "businesshour", "lng", "lat",
			"imgurlbig", "imgurl", "replycount", "goodcount", "loveflag", "type_imgurl", "price", "sendfee",
			"sendfee_free", "goodrate", "goodlevel", "buy_tips", "content", "type_id", "qq" };
	private static VisitShopDBHelper helper;
	private Context context;

	private VisitShopDBHelper(Context context) {
		super(context, "visitshop.db", null, 1);
		this.context = context;
	}

	/** The app's one helper. */
	public static synchronized VisitShopDBHelper get(Context context) {
		if (helper == null || helper.context != context.getApplicationContext()) {
			helper = new VisitShopDBHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("create table " + TABLE + " (seen integer primary key autoincrement");
		for (String column : COLUMNS) {
			sql.append(", ").append(column).append(column.equals("id") ? " text unique" : " text");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Keeps the shop as the one seen last. */
	public void insert(ShopDetailInfor s) {
		String[] values = { s.getId(), s.getName(), s.getPhone(), s.getAddress(), s.getBusinesshour(), s.getLng(),
				s.getLat(), s.getImgurlbig(), s.getImgurl(), s.getReplycount(), s.getGoodcount(), s.getLoveflag(),
				s.getType_imgurl(), s.getPrice(), s.getSendfee(), s.getSendfee_free(), s.getGoodrate(),
				s.getGoodlevel(), s.getBuy_tips(), s.getContent(), s.getType_id(), s.getQq() };
		ContentValues row = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			row.put(COLUMNS[i], values[i]);
		}
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, "id = ?", new String[] { s.getId() });
		db.insert(TABLE, null, row);
	}

	/** The shops seen, the last first. */
	public ArrayList<ShopDetailInfor> select() {
		ArrayList<ShopDetailInfor> shops = new ArrayList<ShopDetailInfor>();
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "seen desc");
		while (c.moveToNext()) {
			shops.add(new ShopDetailInfor(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
					c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13),
					c.getString(14), c.getString(15), c.getString(16), c.getString(17), c.getString(18),
					c.getString(19), c.getString(20), c.getString(21)));
		}
		c.close();
		return shops;
	}

	public void delete(String id) {
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { id });
	}
}
