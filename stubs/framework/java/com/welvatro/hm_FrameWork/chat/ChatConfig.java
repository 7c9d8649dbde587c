/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

/** The chat server and the login used on it. */
public class ChatConfig {
	public static String SERVER_IP;
	public static int SERVER_PORT;
	public static String LOGIN_CID;
	public static String LOGIN_PWD;
	/** The sound of a new message. */
	public static int noticeringid;
}
