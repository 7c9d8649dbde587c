/*
 * Parses one score-change entry from JSON. The sign is part of the score text, so totals need a
 * signed parse of each entry.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 积分明细 (SCORE_LIST): the score gained, or lost when it starts with "-", and why.
 */
public class Score extends XtomObject {

	private String score;
	private String reason;
	private String regdate;

	/**
	 * Null input leaves score, reason and regdate null, and a JSONException becomes
	 * DataParseException.
	 */
	public Score(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				score = get(jsonObject, "score");
				reason = get(jsonObject, "reason");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Score [score=" + score + ", reason=" + reason + ", regdate=" + regdate + "]";
	}

	/**
	 * Returned as received, for example "-5" or "10". No sign is added or removed here.
	 */
	public String getScore() {
		return score;
	}

	public String getReason() {
		return reason;
	}

	public String getRegdate() {
		return regdate;
	}
}
