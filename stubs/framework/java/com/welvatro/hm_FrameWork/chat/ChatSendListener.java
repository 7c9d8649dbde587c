/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

/** How a message that ChatClient sends ended, told on the main thread. */
public interface ChatSendListener {
	/** The chat was never started: no login to send with. */
	void noStart(ChatMessage message);

	/** The chat is not connected to its server. */
	void noConnect(ChatMessage message);

	void sucess(ChatMessage message);

	void failed(ChatMessage message);
}
