/*
 * Wraps one popular search term read from JSON. Only keyword has a getter; id appears only in
 * toString.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 热门搜索 (HOT_LIST): one hot search word.
 */
public class HotListInfor extends XtomObject {

	private String id;
	private String keyword;

	/**
	 * A null object gives a null keyword, and a JSONException is rethrown as DataParseException.
	 */
	public HotListInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				keyword = get(jsonObject, "keyword");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "HotListInfor [id=" + id + ", keyword=" + keyword + "]";
	}

	public String getKeyword() {
		return keyword;
	}
}
