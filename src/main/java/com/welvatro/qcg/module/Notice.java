/*
 * Holds one user notification parsed from JSON into ten strings, which are read-only after
 * construction. keytype and keyid are stored together as a code and an id. looktype and the other
 * flags are kept as text, so callers compare them as strings.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 用户通知 (NOTICE_LIST): keytype is what it is about ("6" an order, "7" and "8" a delivery), looktype "1" unread.
 */
public class Notice extends XtomObject {

	private String id;
	private String keytype;
	private String keyid;
	/**
	 * A text flag. A null input object leaves it null, which equals no flag value.
	 */
	private String looktype;
	private String nickname;
	private String avatar;
	private String content;
	private String regdate;
	private String accounttype;
	/**
	 * The only camel-case key. It is looked up as "msgType" with that exact casing.
	 */
	private String msgType;

	/**
	 * Reads the ten keys in declaration order. A JSONException on any key stops construction as
	 * DataParseException. A null object leaves every field null and skips log_i.
	 */
	public Notice(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				keytype = get(jsonObject, "keytype");
				keyid = get(jsonObject, "keyid");
				looktype = get(jsonObject, "looktype");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
				accounttype = get(jsonObject, "accounttype");
				msgType = get(jsonObject, "msgType");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		// Prints all ten fields in declaration order. A new field must be added here, in the
		// constructor and as a getter to appear in the log line.
		return "Notice [id=" + id + ", keytype=" + keytype + ", keyid=" + keyid + ", looktype=" + looktype + ", nickname=" + nickname + ", avatar=" + avatar + ", content=" + content + ", regdate=" + regdate + ", accounttype=" + accounttype + ", msgType=" + msgType + "]";
	}

	public String getId() {
		return id;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getLooktype() {
		return looktype;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getAccounttype() {
		return accounttype;
	}

	public String getMsgType() {
		return msgType;
	}
}
