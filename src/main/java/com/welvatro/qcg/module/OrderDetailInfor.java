/*
 * Parses one order's detail JSON into strings covering the merchant, the delivery person, the
 * customer contact, dates, codes, fees and status. It also builds a nested list of DetailGoodInfor
 * from the blog_info array. The constructor reads the scalar keys first, then builds the list,
 * then logs the finished object; toString prints the list through each element's own toString.
 * Values are read-only after construction, and a null object leaves every field null, the list
 * included.
 */
package com.welvatro.qcg.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderDetailInfor extends XtomObject {
	private String id; // "id": "98",
	private String merchant_id; // "merchant_id": "6",
	private String merchant_name; // 商家名称
	private String merchant_address;// 商家地址
	private String merchant_phone;// 商家电话
	private String merchant_lng;//"merchant_lng": "103.997094",
	private String merchant_lat;//"merchant_lat": "30.56896",
	private String deliveryman;//"deliveryman": "",
	private String delivery_phone;//"delivery_phone": "",
	private String delivery_id;//配送员id"delivery_id": "",
	private String delivery_avatar;//配送员头像"delivery_avatar": "",
	private String name; // 商品名称
	private String phone; // "phone": "",
	private String address; // "address": "",
	private String content; // "content": "我想要一份美味的蛋糕",
	private String start_date; // 开始时间
	private String end_date; // 结束时间
	private String consumeflag; // "consumeflag": "0",
	private String salecode; // "salecode": "",
	private String qrcode;
	private String totalfee; // "totalfee": "37.00",
	private String score; // 订单得分
	private String trade_no; // 支付交易号:如为空，则未支付"trade_no": "",
	private String regdate; // 下单时间
	private String status; // "status": "0",
	private String gain_type;//"gain_type": "1",
	private String sendfee;// 配送费"sendfee": "0.00",
	/**
	 * Stays null, not empty, when the key is missing, JSON null, or rejected by the inherited
	 * isNull check, so callers must null-check getBlog_info before iterating.
	 */
	private ArrayList<DetailGoodInfor> blog_info; // 商品列表

	/**
	 * Here the null check sits inside the try, so a null object simply skips everything. A
	 * JSONException from any scalar read, getString, getJSONArray or getJSONObject ends
	 * construction as DataParseException, and a failure inside an element's constructor also ends
	 * this one.
	 */
	public OrderDetailInfor(JSONObject dataObject) throws DataParseException {
		super();
		try {
			if (dataObject != null) {
				id = get(dataObject, "id");
				merchant_id = get(dataObject, "merchant_id");
				merchant_name = get(dataObject, "merchant_name");
				merchant_address = get(dataObject, "merchant_address");
				merchant_phone = get(dataObject, "merchant_phone");
				merchant_lng = get(dataObject, "merchant_lng");
				merchant_lat = get(dataObject, "merchant_lat");
				deliveryman = get(dataObject, "deliveryman");
				delivery_phone = get(dataObject, "delivery_phone");
				delivery_id = get(dataObject, "delivery_id");
				delivery_avatar = get(dataObject, "delivery_avatar");
				name = get(dataObject, "name");
				phone = get(dataObject, "phone");
				address = get(dataObject, "address");
				content = get(dataObject, "content");
				start_date = get(dataObject, "start_date");
				end_date = get(dataObject, "end_date");
				consumeflag = get(dataObject, "consumeflag");
				consumeflag = get(dataObject, "consumeflag");
				salecode = get(dataObject, "salecode");
				qrcode = get(dataObject, "qrcode");
				totalfee = get(dataObject, "totalfee");
				score = get(dataObject, "score");
				trade_no = get(dataObject, "trade_no");
				regdate = get(dataObject, "regdate");
				status = get(dataObject, "status");
				gain_type = get(dataObject, "gain_type");
				sendfee = get(dataObject, "sendfee");
				// JSONObject.isNull is true both for a missing key and for an explicit JSON null,
				// so either case skips the list.
				if (!dataObject.isNull("blog_info")) {
					// getString yields the value's text form, which is what the inherited isNull
					// test receives before the value is read again as an array.
					if (!isNull(dataObject.getString("blog_info"))) {
						// Throws JSONException when blog_info holds a non-array value such as a
						// plain string; the outer catch turns that into DataParseException.
						JSONArray dataArray = dataObject
								.getJSONArray("blog_info");
						int size = dataArray.length();
						// Created only once both checks pass; if the array has size 0 the loop
						// does not run and the list stays empty.
						blog_info = new ArrayList<DetailGoodInfor>();
						for (int i = 0; i < size; i++) {
							// Entries keep array order. A non-object element makes getJSONObject
							// throw, which ends the whole parse rather than skipping that entry.
							blog_info.add(new DetailGoodInfor(dataArray.getJSONObject(i)));
						}
					}
				}
				// Runs after the list is built, so the logged text includes the nested entries.
				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "OrderDetailInfor [id=" + id + ", merchant_id=" + merchant_id
				+ ", merchant_name=" + merchant_name + ", merchant_address="
				+ merchant_address + ", merchant_phone=" + merchant_phone
				+ ", merchant_lng=" + merchant_lng + ", merchant_lat="
				+ merchant_lat + ", deliveryman=" + deliveryman
				+ ", delivery_phone=" + delivery_phone + ", delivery_id="
				+ delivery_id + ", delivery_avatar=" + delivery_avatar
				+ ", name=" + name + ", phone=" + phone + ", address="
				+ address + ", content=" + content + ", start_date="
				+ start_date + ", end_date=" + end_date + ", consumeflag="
				+ consumeflag + ", salecode=" + salecode + ", qrcode=" + qrcode
				+ ", totalfee=" + totalfee + ", score=" + score + ", trade_no="
				+ trade_no + ", regdate=" + regdate + ", status=" + status
				+ ", gain_type=" + gain_type + ", sendfee=" + sendfee
				+ ", blog_info=" + blog_info + "]";
	}

	public String getId() {
		return id;
	}

	public String getSendfee() {
		return sendfee;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getGain_type() {
		return gain_type;
	}

	public String getDelivery_id() {
		return delivery_id;
	}

	public String getDelivery_avatar() {
		return delivery_avatar;
	}

	public String getMerchant_address() {
		return merchant_address;
	}

	public String getMerchant_phone() {
		return merchant_phone;
	}

	public String getMerchant_lng() {
		return merchant_lng;
	}

	public String getMerchant_lat() {
		return merchant_lat;
	}

	public String getDeliveryman() {
		return deliveryman;
	}

	public String getDelivery_phone() {
		return delivery_phone;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getConsumeflag() {
		return consumeflag;
	}

	public String getSalecode() {
		return salecode;
	}

	public String getQrcode() {
		return qrcode;
	}

	public String getTotalfee() {
		return totalfee;
	}

	public String getScore() {
		return score;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller are visible through this
	 * object; the result may be null.
	 */
	public ArrayList<DetailGoodInfor> getBlog_info() {
		return blog_info;
	}

}
