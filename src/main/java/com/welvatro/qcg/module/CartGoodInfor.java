/*
 * Holds one cart line: ids, name, price, image and the quantity bought. It is built either from a
 * CART_LIST JSON entry or from values directly. buycount and checked can be changed, so the cart
 * screen edits quantity and selection in place. checked is never read from or written to JSON, and
 * Serializable lets the line go into an Intent or Bundle.
 */
package com.welvatro.qcg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 购物车商品: one goods of a shop's group in the cart (CART_LIST's blog_array), or the one goods
 * bought at once from its detail page. checked is the cart screen's own state.
 */
public class CartGoodInfor extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String client_id;
	private String id;
	private String name;
	private String price;
	/**
	 * The only numeric field; price and paycount stay as the strings the server sent.
	 */
	private int buycount;
	private String content;
	private String imgurl;
	private String paycount;
	private String regdate;
	/**
	 * False after either constructor.
	 */
	private boolean checked;

	public CartGoodInfor(String client_id, String id, String name, String price, int buycount, String content,
			String imgurl, String paycount, String regdate) {
		this.client_id = client_id;
		this.id = id;
		this.name = name;
		this.price = price;
		this.buycount = buycount;
		this.content = content;
		this.imgurl = imgurl;
		this.paycount = paycount;
		this.regdate = regdate;
	}

	public CartGoodInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				client_id = get(jsonObject, "client_id");
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				// Read with getInt, so a numeric string such as "3" is coerced. A missing or
				// non-numeric buycount throws JSONException, which fails the whole entry as
				// DataParseException.
				buycount = jsonObject.getInt("buycount");
				content = get(jsonObject, "content");
				imgurl = get(jsonObject, "imgurl");
				paycount = get(jsonObject, "paycount");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "CartGoodInfor [client_id=" + client_id + ", id=" + id + ", name=" + name + ", price=" + price
				+ ", buycount=" + buycount + ", content=" + content + ", imgurl=" + imgurl + ", paycount="
				+ paycount + ", regdate=" + regdate + ", checked=" + checked + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getBuycount() {
		return buycount;
	}

	/**
	 * Changes only this object; nothing in this class sends the new count anywhere.
	 */
	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public String getImgurl() {
		return imgurl;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
