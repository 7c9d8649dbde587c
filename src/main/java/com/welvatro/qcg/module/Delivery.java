package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 人人快递订单 (DELIVERY_LIST, DELIVERY_GET, DELIVERY_SAVE, DELIVERY_APPLY).
 */
public class Delivery extends XtomObject {

	private String id;
	private String name;
	private String typename;
	private String price;
	private String num;
	private String pay;
	private String start_address;
	private String end_address;
	private String imgurl;
	private String delivery_paytype;

	public Delivery(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				typename = get(jsonObject, "typename");
				price = get(jsonObject, "price");
				num = get(jsonObject, "num");
				pay = get(jsonObject, "pay");
				start_address = get(jsonObject, "start_address");
				end_address = get(jsonObject, "end_address");
				imgurl = get(jsonObject, "imgurl");
				delivery_paytype = get(jsonObject, "delivery_paytype");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Delivery [id=" + id + ", name=" + name + ", typename=" + typename + ", price=" + price + ", num=" + num + ", pay=" + pay + ", start_address=" + start_address + ", end_address=" + end_address + ", imgurl=" + imgurl + ", delivery_paytype=" + delivery_paytype + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTypename() {
		return typename;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getPay() {
		return pay;
	}

	public String getStart_address() {
		return start_address;
	}

	public String getEnd_address() {
		return end_address;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getDelivery_paytype() {
		return delivery_paytype;
	}
}
