/*
 * Parses one order summary for a list: id, type_id, merchant, status, total and delivery fees and
 * gain_type. It also builds the order's goods as a list of OrderGoodInfor from blog_array. Scalar
 * keys are read first, then the array, then the object is logged via toString. The structure and
 * null handling mirror OrderDetailInfor, with blog_array in place of blog_info.
 */
package com.welvatro.qcg.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderListInfor extends XtomObject {
	private String id;
	private String type_id;
	private String merchant_id; // "merchant_id": "2",
	private String merchant_name; // "merchant_name": "阿里商家",
	private String status; // "status": "0",
	private String totalfee; // "totalfee": "1.00",
	private String sendfee;// 配送费
	private String sendfee_free;// 免费金额
	private String gain_type;
	/**
	 * Null, not empty, when blog_array is missing, JSON null, or fails the inherited isNull check
	 * on its text; getBlog_array hands back this same list or null.
	 */
	private ArrayList<OrderGoodInfor> blog_array; // blog_array": []

	public OrderListInfor(JSONObject dataObject) throws DataParseException {
		super();
		try {
			if (dataObject != null) {
				id = get(dataObject, "id");
				type_id = get(dataObject,"type_id");
				merchant_id = get(dataObject, "merchant_id");
				merchant_name = get(dataObject, "merchant_name");
				status = get(dataObject, "status");
				totalfee = get(dataObject, "totalfee");
				sendfee = get(dataObject, "sendfee");
				sendfee_free = get(dataObject, "sendfee_free");
				gain_type = get(dataObject, "gain_type");
				if (!dataObject.isNull("blog_array")) {
					// getString gives the array's text form for the inherited isNull test.
					// getJSONArray below then throws if the value is not an array, and the catch
					// wraps that exception.
					if (!isNull(dataObject.getString("blog_array"))) {
						JSONArray dataArray = dataObject
								.getJSONArray("blog_array");
						int size = dataArray.length();
						blog_array = new ArrayList<OrderGoodInfor>();
						for (int i = 0; i < size; i++) {
							// A non-object element makes getJSONObject throw and ends the parse;
							// otherwise element order follows the array.
							blog_array.add(new OrderGoodInfor(dataArray.getJSONObject(i)));
						}
					}
				}
				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "OrderListInfor [id=" + id + ", type_id=" + type_id + ", merchant_id="
				+ merchant_id + ", merchant_name=" + merchant_name
				+ ", status=" + status + ", totalfee=" + totalfee
				+ ", sendfee=" + sendfee + ", sendfee_free=" + sendfee_free
				+ ", gain_type=" + gain_type + ", blog_array=" + blog_array
				+ "]";
	}

	public String getId() {
		return id;
	}

	public String getType_id() {
		return type_id;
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

	public String getStatus() {
		return status;
	}

	public String getTotalfee() {
		return totalfee;
	}

	public String getSendfee() {
		return sendfee;
	}

	public String getSendfee_free() {
		return sendfee_free;
	}

	public ArrayList<OrderGoodInfor> getBlog_array() {
		return blog_array;
	}

}
