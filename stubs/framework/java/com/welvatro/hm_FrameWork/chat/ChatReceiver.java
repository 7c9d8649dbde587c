/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

import org.jivesoftware.smack.packet.Message;

/** Where the chat connection hands each new message. */
public class ChatReceiver {

	public interface OnNewMessageListener {
		void notice(Message message);
	}

	static OnNewMessageListener onNewMessageListener;

	public static void setOnNewMessageListener(OnNewMessageListener listener) {
		onNewMessageListener = listener;
	}
}
