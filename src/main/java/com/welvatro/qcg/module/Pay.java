/*
 * Parses one top-up record from JSON into its channel code, amount and time, all kept as strings.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 充值记录 (PAY_LIST): keytype "1" Alipay, "2" UnionPay.
 */
public class Pay extends XtomObject {

	private String keytype;
	private String total_fee;
	private String regdate;

	/**
	 * A null object leaves all three fields null. A JSONException is rethrown as
	 * DataParseException before log_i runs.
	 */
	public Pay(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				keytype = get(jsonObject, "keytype");
				total_fee = get(jsonObject, "total_fee");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Pay [keytype=" + keytype + ", total_fee=" + total_fee + ", regdate=" + regdate + "]";
	}

	public String getKeytype() {
		return keytype;
	}

	/**
	 * The amount as text, so it must be parsed before summing or comparing.
	 */
	public String getTotal_fee() {
		return total_fee;
	}

	public String getRegdate() {
		return regdate;
	}
}
