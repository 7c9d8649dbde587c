/*
 * Holds one shop's group in the cart: merchant id, name, address, delivery fee values and its
 * CartGoodInfor lines. It is parsed from a CART_LIST entry or built from values. Each blog_array
 * element goes through CartGoodInfor's JSON constructor, so one bad line fails the whole group.
 * checked lives only in memory, for the cart screen's selection.
 */
package com.welvatro.qcg.module;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 购物车 (CART_LIST): one shop's group of goods in the cart, its goods in blog_array. checked is
 * the cart screen's own state.
 */
public class CartListInfor extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String merchant_id;
	private String merchant_name;
	private String address;
	private String sendfee;
	private String sendfee_free;
	/**
	 * Starts empty, so a missing blog_array still leaves a usable list. The value constructor
	 * replaces it with the caller's list by reference, and that list may be null.
	 */
	private ArrayList<CartGoodInfor> blog_array = new ArrayList<CartGoodInfor>();
	private boolean checked;

	public CartListInfor(String merchant_id, String merchant_name, String address, String sendfee,
			String sendfee_free, ArrayList<CartGoodInfor> blog_array) {
		this.merchant_id = merchant_id;
		this.merchant_name = merchant_name;
		this.address = address;
		this.sendfee = sendfee;
		this.sendfee_free = sendfee_free;
		this.blog_array = blog_array;
	}

	public CartListInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				merchant_id = get(jsonObject, "merchant_id");
				merchant_name = get(jsonObject, "merchant_name");
				address = get(jsonObject, "address");
				sendfee = get(jsonObject, "sendfee");
				sendfee_free = get(jsonObject, "sendfee_free");
				// isNull is true both for an absent key and for JSON null, so either case leaves
				// the group with no goods instead of throwing.
				if (!jsonObject.isNull("blog_array")) {
					JSONArray array = jsonObject.getJSONArray("blog_array");
					for (int i = 0; i < array.length(); i++) {
						// A non-object element makes getJSONObject throw, and the catch below
						// turns that into a DataParseException for the whole group.
						blog_array.add(new CartGoodInfor(array.getJSONObject(i)));
					}
				}
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "CartListInfor [merchant_id=" + merchant_id + ", merchant_name=" + merchant_name + ", address="
				+ address + ", sendfee=" + sendfee + ", sendfee_free=" + sendfee_free + ", blog_array="
				+ blog_array + ", checked=" + checked + "]";
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getSendfee() {
		return sendfee;
	}

	public String getSendfee_free() {
		return sendfee_free;
	}

	/**
	 * Returns the live list, so a caller's edits change this group directly.
	 */
	public ArrayList<CartGoodInfor> getBlog_array() {
		return blog_array;
	}

	public void setBlog_array(ArrayList<CartGoodInfor> blog_array) {
		this.blog_array = blog_array;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
