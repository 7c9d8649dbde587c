/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

/** One conversation of the chat list: who with, the last message and how many are unread. */
public class FirPagCount {
	private String client_id;
	private String nickname;
	private String avatar;
	private String content;
	private String count;

	public FirPagCount(String client_id, String nickname, String avatar, String content, String count) {
		this.client_id = client_id;
		this.nickname = nickname;
		this.avatar = avatar;
		this.content = content;
		this.count = count;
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

	public String getcount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
