/*
 * Parses one JSON object into an id and account_type pair, both kept as strings and readable only
 * through getters. A null object leaves both null, and a JSONException while reading is rethrown
 * as DataParseException.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class LastAccountId extends XtomObject{
	private String id;//"id": "1",
	private String account_type; // "account_type": "1"
	
	public LastAccountId(JSONObject dataObject) throws DataParseException {
		super();
		if (dataObject != null) {
			try {
				id = get(dataObject, "id");
				account_type = get(dataObject, "account_type");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "LastAccountId [id=" + id + ", account_type=" + account_type
				+ "]";
	}

	public String getId() {
		return id;
	}

	public String getAccount_type() {
		return account_type;
	}

}
