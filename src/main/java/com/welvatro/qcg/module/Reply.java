/*
 * Parses one comment record from JSON: the author's id, nickname and avatar, the text, a
 * replytype, four image slots each with an imgurlN and an imgurlNbig value, and a timestamp. All
 * fifteen values are strings, set once by the constructor and read through getters, with nothing
 * changing afterward. It implements Serializable with serialVersionUID 1L, so a whole record can
 * be serialized.
 */
package com.welvatro.qcg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Reply extends XtomObject implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id; // "id": "4",评论id
	private String client_id; // "client_id": "3",//客户id
	private String nickname; //昵称
	private String avatar; //客户头像
	private String content; // "content": "评论测试",
	private String replytype; // "replytype": "0",
	/**
	 * Images use fixed slots 0 to 3 rather than a list, and the constructor reads all eight keys
	 * whether or not a slot is used. Adding a fifth image therefore means a new field pair, two
	 * more reads, two getters and two toString entries.
	 */
	private String imgurl0; // "imgurl0": "addcash_small.png",
	private String imgurl0big;//   "imgurl0big": "addcash.png",
	private String imgurl1;// "imgurl1": "small_addcash.png",
	private String imgurl1big;// "imgurl1big": "addcash.png",
	private String imgurl2;// "imgurl2": "small_addcash.png",
	private String imgurl2big;// "imgurl2big": "addcash.png",
	private String imgurl3;// "imgurl3": "small_addcash.png",
	private String imgurl3big;//"imgurl3big": "addcash.png",
	private String regdate; // 评论时间
	
	/**
	 * A null object leaves every field null. Any JSONException from a read stops construction and
	 * is rethrown as DataParseException, so no partly filled Reply reaches the caller.
	 */
	public Reply(JSONObject dataObject) throws DataParseException {
		super();
		if (dataObject != null) {
			try {
				id = get(dataObject, "id");
				client_id = get(dataObject, "client_id");
				nickname = get(dataObject, "nickname");
				avatar = get(dataObject, "avatar");
				content = get(dataObject, "content");
				replytype = get(dataObject, "replytype");
				imgurl0 = get(dataObject, "imgurl0");
				imgurl0big = get(dataObject, "imgurl0big");
				imgurl1 = get(dataObject, "imgurl1");
				imgurl1big = get(dataObject, "imgurl1big");
				imgurl2 = get(dataObject, "imgurl2");
				imgurl2big = get(dataObject, "imgurl2big");
				imgurl3 = get(dataObject, "imgurl3");
				imgurl3big = get(dataObject, "imgurl3big");
				regdate = get(dataObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Prints every field in declaration order; this is the text the constructor logs after a
	 * successful parse.
	 */
	@Override
	public String toString() {
		return "Reply [id=" + id + ", client_id=" + client_id
				+ ", nickname=" + nickname + ", avatar=" + avatar
				+ ", content=" + content + ", replytype=" + replytype
				+ ", imgurl0=" + imgurl0 + ", imgurl0big=" + imgurl0big
				+ ", imgurl1=" + imgurl1 + ", imgurl1big=" + imgurl1big
				+ ", imgurl2=" + imgurl2 + ", imgurl2big=" + imgurl2big
				+ ", imgurl3=" + imgurl3 + ", imgurl3big=" + imgurl3big
				+ ", regdate=" + regdate + "]";
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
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

	public String getReplytype() {
		return replytype;
	}

	public String getImgurl0() {
		return imgurl0;
	}

	public String getImgurl0big() {
		return imgurl0big;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public String getImgurl1big() {
		return imgurl1big;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public String getImgurl2big() {
		return imgurl2big;
	}

	public String getImgurl3() {
		return imgurl3;
	}

	public String getImgurl3big() {
		return imgurl3big;
	}

	public String getRegdate() {
		return regdate;
	}

}
