/*
 * Stand-in for the maker's chat client (com.welvatro.hm_FrameWork): it keeps whether the chat
 * connection is wanted; the connection to an XMPP server (there is none here) is not made.
 */
package com.welvatro.hm_FrameWork.chat;

import android.content.Context;

public class HemaChat {
	private static HemaChat instance;
	private boolean started;

	public static HemaChat getInstance(Context context) {
		if (instance == null) {
			instance = new HemaChat();
		}
		return instance;
	}

	/** Starts the connection to ChatConfig's server with ChatConfig's login. */
	public void init() {
		started = true;
	}

	public void release() {
		started = false;
	}
}
