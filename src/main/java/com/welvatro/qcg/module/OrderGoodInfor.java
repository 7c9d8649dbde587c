/*
 * Parses one goods entry of an order into eight read-only strings: the five keys DetailGoodInfor
 * reads, plus two image names and a status. OrderListInfor builds one of these for each element of
 * its blog_array. A null object leaves every field null, and a JSONException while reading is
 * rethrown as DataParseException, so no half-filled object is returned.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderGoodInfor extends XtomObject {
	private String id; // "id": "3",
	private String keyid; // "keyid": "2",
	private String name; // "name": "手机",
	private String price; // "price": "100.00",
	private String buycount; // "buycount": "2"
	private String imgurl;  //"imgurl": "small_0.200书包.png",
	private String imgurlbig;//"imgurlbig": "0.200书包.png",
	private String status;//"status": "0"

	/**
	 * Keys are read in declaration order, and the object is logged only once all eight reads have
	 * succeeded.
	 */
	public OrderGoodInfor(JSONObject dataObject) throws DataParseException {
		super();
		if (dataObject != null) {
			try {
				id = get(dataObject, "id");
				keyid = get(dataObject, "keyid");
				name = get(dataObject, "name");
				price = get(dataObject, "price");
				buycount = get(dataObject, "buycount");
				imgurl = get(dataObject, "imgurl");
				imgurlbig = get(dataObject, "imgurlbig");
				status = get(dataObject, "status");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "OrderGoodInfor [id=" + id + ", keyid=" + keyid + ", name="
				+ name + ", price=" + price + ", buycount=" + buycount
				+ ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
				+ ", status=" + status + "]";
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getId() {
		return id;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPrice() {
		return price;
	}

	public String getBuycount() {
		return buycount;
	}

}
