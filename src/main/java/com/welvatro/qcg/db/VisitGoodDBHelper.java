/*
 * Records the goods a user viewed, on top of VisitDBHelper's table in visitgood.db. insert
 * flattens a GoodsInfor into 34 strings in COLUMNS order, and keep removes any earlier row with
 * the same id so the goods moves to the front. select reads the rows newest first and rebuilds
 * each GoodsInfor by column index. COLUMNS, the values array and the constructor call must
 * therefore keep the same order.
 */
package com.welvatro.qcg.db;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;

import com.welvatro.qcg.module.GoodsInfor;

/**
 * 浏览记录 of goods, kept on the device: each goods once, the one seen last first.
 */
public class VisitGoodDBHelper extends VisitDBHelper {
	/** The columns, in the order of GoodsInfor's value constructor. */
	private static final String[] COLUMNS = { "id", "merchant_id", "merchant_name", "merchant_imgurl", "phone",
			"address", "businesshour", "lng", "lat", "name", "content", "detail", "oldprice", "price",
			"last_count", "visitcount", "replycount", "goodcount", "paycount", "imgurlbig", "imgurl", "regdate",
			"loveflag", "buy_tips", "content_url", "blog_type", "sendfee", "sendfee_free", "avatar", "level",
			"contactname", "othercontact", "sec_hand_district", "sec_hand_client_id" };
	/**
	 * Single static instance, rebuilt in get only when the application context changes.
	 */
	private static VisitGoodDBHelper helper;

	private VisitGoodDBHelper(Context context) {
		super(context, "visitgood", COLUMNS);
	}

	/** The app's one helper. */
	public static synchronized VisitGoodDBHelper get(Context context) {
		if (helper == null || helper.context != context.getApplicationContext()) {
			helper = new VisitGoodDBHelper(context.getApplicationContext());
		}
		return helper;
	}

	/** Keeps the goods as the one seen last. */
	public void insert(GoodsInfor g) {
		// The id comes first because keep deletes by values[0] before it inserts.
		String[] values = { g.getId(), g.getMerchant_id(), g.getMerchant_name(), g.getMerchant_imgurl(),
				g.getPhone(), g.getAddress(), g.getBusinesshour(), g.getLng(), g.getLat(), g.getName(),
				g.getContent(), g.getDetail(), g.getOldprice(), g.getPrice(), g.getLast_count(), g.getVisitcount(),
				g.getReplycount(), g.getGoodcount(), g.getPaycount(), g.getImgurlbig(), g.getImgurl(),
				g.getRegdate(), g.getLoveflag(), g.getBuy_tips(), g.getContent_url(), g.getBlog_type(),
				g.getSendfee(), g.getSendfee_free(), g.getAvatar(), g.getLevel(), g.getContactname(),
				g.getOthercontact(), g.getSec_hand_district(), g.getSec_hand_client_id() };
		keep(values);
	}

	/** The goods seen, the last first. */
	public ArrayList<GoodsInfor> select() {
		ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
		Cursor c = rows();
		while (c.moveToNext()) {
			// The indices follow COLUMNS because rows() queries exactly those columns in that
			// order; for example, index 9 is name and index 13 is price.
			goods.add(new GoodsInfor(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
					c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13),
					c.getString(14), c.getString(15), c.getString(16), c.getString(17), c.getString(18),
					c.getString(19), c.getString(20), c.getString(21), c.getString(22), c.getString(23),
					c.getString(24), c.getString(25), c.getString(26), c.getString(27), c.getString(28),
					c.getString(29), c.getString(30), c.getString(31), c.getString(32), c.getString(33)));
		}
		c.close();
		return goods;
	}
}
