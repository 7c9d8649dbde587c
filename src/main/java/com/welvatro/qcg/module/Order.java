/*
 * Wraps a single account_id string read from a JSON object and is Serializable with
 * serialVersionUID 1L. A null object leaves account_id null, and read failures surface as
 * DataParseException.
 */
package com.welvatro.qcg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Order extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	private String account_id;

	public Order(JSONObject dataObject) throws DataParseException {
		super();
		if (dataObject != null) {
			try {
				account_id = get(dataObject, "account_id");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Order [account_id=" + account_id + "]";
	}

	public String getAccount_id() {
		return account_id;
	}

}
