/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

import android.content.Context;

/**
 * Sends the logged-in user's private ("siliao") messages: each is kept in the store as sending,
 * its conversation put first, then sent on HemaChat's connection; the listener hears the result.
 */
public class ChatClient {
	private String nickname;
	private String avatar;
	private ChatSendListener listener;
	private Context context;

	/** chattype "1" is a private chat; nickname and avatar are the sender's own. */
	public ChatClient(String toClientId, String chattype, String nickname, String avatar, ChatSendListener listener,
			Context context) {
		this.nickname = nickname;
		this.avatar = avatar;
		this.listener = listener;
		this.context = context;
	}

	public void sendText_siliao(String content, String toId, String toAvatar, String toNickname, String extend) {
		send(ChatMessage.TEXT, content, "", "", toId, toAvatar, toNickname);
	}

	public void sendImage_siliao(String url, String thumb, String length, String toId, String toAvatar,
			String toNickname, String extend) {
		send(ChatMessage.IMAGE, url, thumb, length, toId, toAvatar, toNickname);
	}

	public void sendVoice_siliao(String url, String thumb, String length, String toId, String toAvatar,
			String toNickname, String extend) {
		send(ChatMessage.VOICE, url, thumb, length, toId, toAvatar, toNickname);
	}

	public void sendVedio_siliao(String url, String thumb, String length, String toId, String toAvatar,
			String toNickname, String extend) {
		send(ChatMessage.VIDEO, url, thumb, length, toId, toAvatar, toNickname);
	}

	private void send(String type, String stanza, String thumb, String length, String toId, String toAvatar,
			String toNickname) {
		ChatMessage message = new ChatMessage(type, stanza, thumb, length, toId);
		message.dxclientname = nickname;
		message.dxclientavatar = avatar;
		FirPagDBClient.get(context).save(ChatConfig.LOGIN_CID, toId, toNickname, toAvatar, message.summary(), false);
		sendMsg(message);
	}

	/** Sends the message, or sends a failed one again. */
	public void sendMsg(ChatMessage message) {
		message.state = ChatMessage.SENDING;
		ChatMessageHelper.save(FirPagDBClient.get(context), ChatConfig.LOGIN_CID, message.tojid, message);
		ChatFresh.fresh();
		HemaChat.getInstance(context).send(message, listener);
	}
}
