/*
 * Turns one JSON object into a read-only record of five strings; OrderDetailInfor builds one of
 * these for each element of its blog_info array.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class DetailGoodInfor extends XtomObject {
	private String id; // "id": "3",
	private String keyid; // "keyid": "2",
	private String name; // "name": "手机",
	private String price; // "price": "100.00",
	private String buycount; // "buycount": "2"

	/**
	 * A null object leaves all five fields null instead of failing. Any JSONException while
	 * reading stops construction and is rethrown as DataParseException, and the values are logged
	 * only after every read succeeds.
	 */
	public DetailGoodInfor(JSONObject dataObject) throws DataParseException {
		super();
		if (dataObject != null) {
			try {
				id = get(dataObject, "id");
				keyid = get(dataObject, "keyid");
				name = get(dataObject, "name");
				price = get(dataObject, "price");
				buycount = get(dataObject, "buycount");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "DetailGoodInfor [id=" + id + ", keyid=" + keyid
				+ ", name=" + name + ", price=" + price
				+ ", buycount=" + buycount + "]";
	}

	public String getId() {
		return id;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getBuycount() {
		return buycount;
	}

}
