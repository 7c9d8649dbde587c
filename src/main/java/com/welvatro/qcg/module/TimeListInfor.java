/*
 * Wraps one entry made of an id and a distribute_time string read from JSON. A null object leaves
 * both fields null, and a JSONException is rethrown as DataParseException.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class TimeListInfor extends XtomObject {

	private String id;
	private String distribute_time;

	public TimeListInfor(JSONObject jobj) throws DataParseException {
		if (jobj != null) {
			try {
				id = get(jobj, "id");
				distribute_time = get(jobj, "distribute_time");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Its output is what the constructor logs for each parsed entry.
	 */
	@Override
	public String toString() {
		return "TimeListInfor [id=" + id + ", distribute_time="
				+ distribute_time + "]";
	}

	public String getId() {
		return id;
	}

	public String getDistribute_time() {
		return distribute_time;
	}
}
