/*
 * Reads the client's account summary into three strings, kept as text exactly as received.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 个人相关信息 (CLIENT_INFO): the balance, the score and the courier role.
 */
public class ClientInfor extends XtomObject {

	private String feeaccount;
	private String score;
	private String role;

	/**
	 * Null input yields an object whose three fields are null. A failed read is rethrown as
	 * DataParseException, and log_i gets the toString text only after all three fields are set.
	 */
	public ClientInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				feeaccount = get(jsonObject, "feeaccount");
				score = get(jsonObject, "score");
				role = get(jsonObject, "role");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ClientInfor [feeaccount=" + feeaccount + ", score=" + score + ", role=" + role + "]";
	}

	public String getFeeaccount() {
		return feeaccount;
	}

	public String getScore() {
		return score;
	}

	public String getRole() {
		return role;
	}
}
