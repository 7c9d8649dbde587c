/*
 * Models one chat message read from JSON. The constructor fills five server fields. timeVisiable
 * is not read from the JSON and starts false; it changes only through setTimeVisiable.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 聊天纪录 (MSG_LIST): one message, from client_id; timeVisiable is the list's own flag.
 */
public class ChatInfor extends XtomObject {

	private String id;
	private String client_id;
	private String avatar;
	private String content;
	private String regdate;
	/**
	 * Not part of the JSON and left out of toString. Callers set it after construction.
	 */
	private boolean timeVisiable;

	/**
	 * With a null object every string stays null. A JSONException from any key becomes a
	 * DataParseException, and log_i runs only after all five keys are read.
	 */
	public ChatInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ChatInfor [id=" + id + ", client_id=" + client_id + ", avatar=" + avatar
				+ ", content=" + content + ", regdate=" + regdate + "]";
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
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

	public boolean isTimeVisiable() {
		return timeVisiable;
	}

	public void setTimeVisiable(boolean timeVisiable) {
		this.timeVisiable = timeVisiable;
	}
}
