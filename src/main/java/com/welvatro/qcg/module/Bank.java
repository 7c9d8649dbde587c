/*
 * Holds one bank's name parsed from JSON; being Serializable lets it travel in an Intent extra. A
 * null object leaves name null, and read failures become DataParseException.
 */
package com.welvatro.qcg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 银行 (BANK_LIST); handed back in the "bank" extra.
 */
public class Bank extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public Bank(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				name = get(jsonObject, "name");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Bank [name=" + name + "]";
	}

	public String getName() {
		return name;
	}
}
