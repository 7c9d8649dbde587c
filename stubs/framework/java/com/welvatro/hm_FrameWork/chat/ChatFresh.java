/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

/** The screens to tell when the stored chat data changes. */
public class ChatFresh {

	public interface ChatFreshListener {
		void chatFresh();
	}

	private static ArrayList<ChatFreshListener> listeners = new ArrayList<ChatFreshListener>();

	public static void addChatFreshListener(ChatFreshListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeChatFreshListener(ChatFreshListener listener) {
		listeners.remove(listener);
	}

	/** Tells every listener, on the main thread, that the store changed. */
	static void fresh() {
		for (ChatFreshListener listener : new ArrayList<ChatFreshListener>(listeners)) {
			listener.chatFresh();
		}
	}

	/** Forgets the listeners of an app that is gone. */
	static void clear() {
		listeners.clear();
	}
}
