/*
 * Holds one withdrawal record read from a JSON object. The constructor copies five string fields
 * through the inherited get helper and logs the result, and the getters return those values as
 * stored.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 提现记录 (CASH_LIST): statustype "1" done, else in progress.
 */
public class Cash extends XtomObject {

	private String applyfee;
	private String bankname;
	private String bankcard;
	private String regdate;
	private String statustype;

	/**
	 * A null object leaves every field null rather than failing. A JSONException from any read
	 * aborts construction as a DataParseException, so no half-read Cash reaches the caller.
	 */
	public Cash(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				applyfee = get(jsonObject, "applyfee");
				bankname = get(jsonObject, "bankname");
				bankcard = get(jsonObject, "bankcard");
				regdate = get(jsonObject, "regdate");
				statustype = get(jsonObject, "statustype");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Cash [applyfee=" + applyfee + ", bankname=" + bankname + ", bankcard=" + bankcard
				+ ", regdate=" + regdate + ", statustype=" + statustype + "]";
	}

	public String getApplyfee() {
		return applyfee;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBankcard() {
		return bankcard;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getStatustype() {
		return statustype;
	}
}
