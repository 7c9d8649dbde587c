package com.welvatro.qcg.db;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;

import com.welvatro.qcg.module.ShopDetailInfor;

/**
 * 浏览记录 of shops, kept on the device: each shop once, the one seen last first.
 */
public class VisitShopDBHelper extends VisitDBHelper {
	/** The columns, in the order of ShopDetailInfor's value constructor. */
	private static final String[] COLUMNS = { "id", "name", "phone", "address", "businesshour", "lng", "lat",
			"imgurlbig", "imgurl", "replycount", "goodcount", "loveflag", "type_imgurl", "price", "sendfee",
			"sendfee_free", "goodrate", "goodlevel", "buy_tips", "content", "type_id", "qq" };
	private static VisitShopDBHelper helper;

	private VisitShopDBHelper(Context context) {
		super(context, "visitshop", COLUMNS);
	}

	/** The app's one helper. */
	public static synchronized VisitShopDBHelper get(Context context) {
		if (helper == null || helper.context != context.getApplicationContext()) {
			helper = new VisitShopDBHelper(context.getApplicationContext());
		}
		return helper;
	}

	/** Keeps the shop as the one seen last. */
	public void insert(ShopDetailInfor s) {
		String[] values = { s.getId(), s.getName(), s.getPhone(), s.getAddress(), s.getBusinesshour(), s.getLng(),
				s.getLat(), s.getImgurlbig(), s.getImgurl(), s.getReplycount(), s.getGoodcount(), s.getLoveflag(),
				s.getType_imgurl(), s.getPrice(), s.getSendfee(), s.getSendfee_free(), s.getGoodrate(),
				s.getGoodlevel(), s.getBuy_tips(), s.getContent(), s.getType_id(), s.getQq() };
		keep(values);
	}

	/** The shops seen, the last first. */
	public ArrayList<ShopDetailInfor> select() {
		ArrayList<ShopDetailInfor> shops = new ArrayList<ShopDetailInfor>();
		Cursor c = rows();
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
}
