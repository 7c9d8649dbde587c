/*
 * Stand-in for the maker's chat client (com.welvatro.hm_FrameWork), not rebuilt: there is no
 * XMPP server here, so starting and releasing the connection do nothing.
 */
package com.welvatro.hm_FrameWork.chat;

import android.content.Context;

public class HemaChat {
	private static HemaChat instance = new HemaChat();

	public static HemaChat getInstance(Context context) {
		return instance;
	}

	/** Would connect to ChatConfig's server with ChatConfig's login. */
	public void init() {
	}

	public void release() {
	}
}
