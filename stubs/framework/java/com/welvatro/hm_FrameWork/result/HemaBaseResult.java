/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A server reply: {"success": true|false, "msg": "...", "infor": [...]}.
 */
public class HemaBaseResult extends XtomObject {
	private boolean success;
	private String msg;

	public HemaBaseResult(JSONObject json) throws DataParseException {
		try {
			success = json.getBoolean("success");
			msg = get(json, "msg");
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
