/*
 * Holds the signed-in account parsed from JSON: identity, token, role, profile, balance, score and
 * withdrawal details. Profile and withdrawal fields have setters, so they can be changed in place.
 * id, token, role, feeaccount and score are fixed at construction.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 登录用户 (CLIENT_LOGIN, CLIENT_GET): the token every authenticated request sends,
 * the profile, the balance and the withdrawal account.
 */
public class User extends XtomObject {

	private String id;
	/**
	 * Set only in the constructor and has no setter, so a different token needs a new User.
	 */
	private String token;
	private String role;
	private String avatar;
	private String nickname;
	/**
	 * feeaccount and score have no setters, so the balance held here stays as parsed until a new
	 * User is built from a fresh response.
	 */
	private String feeaccount;
	private String score;
	private String bankname;
	private String bankuser;
	private String bankcard;
	private String bankaddress;
	private String aliuser;

	/**
	 * Reads twelve keys in declaration order. Any JSONException stops construction as
	 * DataParseException. A null object leaves all fields null and skips log_i.
	 */
	public User(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				token = get(jsonObject, "token");
				role = get(jsonObject, "role");
				avatar = get(jsonObject, "avatar");
				nickname = get(jsonObject, "nickname");
				feeaccount = get(jsonObject, "feeaccount");
				score = get(jsonObject, "score");
				bankname = get(jsonObject, "bankname");
				bankuser = get(jsonObject, "bankuser");
				bankcard = get(jsonObject, "bankcard");
				bankaddress = get(jsonObject, "bankaddress");
				aliuser = get(jsonObject, "aliuser");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		// Prints all twelve fields. A new field must be added here to appear in the log line.
		return "User [id=" + id + ", token=" + token + ", role=" + role + ", avatar=" + avatar + ", nickname="
				+ nickname + ", feeaccount=" + feeaccount + ", score=" + score + ", bankname=" + bankname
				+ ", bankuser=" + bankuser + ", bankcard=" + bankcard + ", bankaddress=" + bankaddress
				+ ", aliuser=" + aliuser + "]";
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getRole() {
		return role;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFeeaccount() {
		return feeaccount;
	}

	public String getScore() {
		return score;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBankuser() {
		return bankuser;
	}

	public String getBankcard() {
		return bankcard;
	}

	public String getBankaddress() {
		return bankaddress;
	}

	public String getAliuser() {
		return aliuser;
	}

	/**
	 * This setter and the ones below change only this object. Nothing here sends the new value
	 * anywhere.
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setBankuser(String bankuser) {
		this.bankuser = bankuser;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	public void setBankaddress(String bankaddress) {
		this.bankaddress = bankaddress;
	}

	public void setAliuser(String aliuser) {
		this.aliuser = aliuser;
	}
}
