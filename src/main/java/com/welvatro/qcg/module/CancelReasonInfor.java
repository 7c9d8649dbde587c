package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * One reason to cancel an order, from CANCEL_REASON: its text is what the cancel request sends.
 */
public class CancelReasonInfor extends XtomObject {
	private String content;

	public CancelReasonInfor(JSONObject dataObject) throws DataParseException {
		if (dataObject != null) {
			try {
				content = get(dataObject, "content");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "CancelReasonInfor [content=" + content + "]";
	}

	public String getContent() {
		return content;
	}
}
