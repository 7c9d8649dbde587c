/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

import android.database.Cursor;

/**
 * One private message. On the wire it is a Smack chat Message: the body is the stanza (the text,
 * or the file's URL) and the properties carry the rest under the getters' names.
 */
public class ChatMessage {
	public static final String TEXT = "1", IMAGE = "2", VOICE = "3", VIDEO = "4";
	/** The send states of one's own message; a received one is SENT. */
	public static final int SENDING = 0, SENT = 1, FAILED = 2;
	static final String[] COLUMNS = { "dxpackid", "dxpacktype", "fromjid", "dxclientname", "dxclientavatar", "tojid",
			"stanza", "dxthumb", "dxlength", "dxgroupid", "dxgroupname", "time", "state" };

	String dxpackid, dxpacktype, fromjid, dxclientname, dxclientavatar, tojid, stanza, dxthumb, dxlength, dxgroupid,
			dxgroupname;
	long time;
	int state;
	private boolean voicePlaying;

	/** A new message of one's own, to be sent. */
	ChatMessage(String dxpacktype, String stanza, String dxthumb, String dxlength, String toId) {
		this.dxpackid = UUID.randomUUID().toString();
		this.dxpacktype = dxpacktype;
		this.fromjid = ChatConfig.LOGIN_CID;
		this.tojid = toId;
		this.stanza = stanza;
		this.dxthumb = dxthumb;
		this.dxlength = dxlength;
		this.dxgroupid = "";
		this.dxgroupname = "";
		this.time = System.currentTimeMillis();
	}

	/** A message that came in. */
	ChatMessage(Message message, String owner) {
		dxpackid = property(message, "dxpackid");
		dxpacktype = property(message, "dxpacktype");
		fromjid = StringUtils.parseName(message.getFrom());
		dxclientname = property(message, "dxclientname");
		dxclientavatar = property(message, "dxclientavatar");
		tojid = owner;
		stanza = message.getBody();
		dxthumb = property(message, "dxthumb");
		dxlength = property(message, "dxlength");
		dxgroupid = property(message, "dxgroupid");
		dxgroupname = property(message, "dxgroupname");
		time = System.currentTimeMillis();
		state = SENT;
	}

	/** A stored message, at the cursor's row in COLUMNS' order. */
	ChatMessage(Cursor cursor) {
		dxpackid = cursor.getString(0);
		dxpacktype = cursor.getString(1);
		fromjid = cursor.getString(2);
		dxclientname = cursor.getString(3);
		dxclientavatar = cursor.getString(4);
		tojid = cursor.getString(5);
		stanza = cursor.getString(6);
		dxthumb = cursor.getString(7);
		dxlength = cursor.getString(8);
		dxgroupid = cursor.getString(9);
		dxgroupname = cursor.getString(10);
		time = cursor.getLong(11);
		state = cursor.getInt(12);
	}

	private static String property(Message message, String name) {
		Object value = message.getProperty(name);
		return value == null ? "" : value.toString();
	}

	/** The message as it goes to its receiver on the server named by ChatConfig: each dx column a property. */
	Message toPacket() {
		Message message = new Message(tojid + "@" + ChatConfig.SERVER_IP, Message.Type.chat);
		message.setBody(stanza);
		Object[] values = values();
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i].startsWith("dx")) {
				message.setProperty(COLUMNS[i], values[i] == null ? "" : values[i]);
			}
		}
		return message;
	}

	Object[] values() {
		return new Object[] { dxpackid, dxpacktype, fromjid, dxclientname, dxclientavatar, tojid, stanza, dxthumb,
				dxlength, dxgroupid, dxgroupname, time, state };
	}

	/** What the conversation list shows of it. */
	String summary() {
		return TEXT.equals(dxpacktype) ? stanza : IMAGE.equals(dxpacktype) ? "[图片]" : VOICE.equals(dxpacktype) ? "[语音]" : "[视频]";
	}

	/** The text, or the URL of the picture, voice or video. */
	public String getStanza() {
		return stanza;
	}

	/** The sender's client id. */
	public String getFromjid() {
		return fromjid;
	}

	/** The receiver's client id. */
	public String getTojid() {
		return tojid;
	}

	public String getdxclientavatar() {
		return dxclientavatar;
	}

	/** The picture's thumbnail URL. */
	public String getdxthumb() {
		return dxthumb;
	}

	/** The seconds of a voice or video. */
	public String getdxlength() {
		return dxlength;
	}

	public String getdxgroupid() {
		return dxgroupid;
	}

	public String getdxgroupname() {
		return dxgroupname;
	}

	/** The message's own id, the same on both sides. */
	public String getdxpackid() {
		return dxpackid;
	}

	/** TEXT, IMAGE, VOICE or VIDEO. */
	public String getdxpacktype() {
		return dxpacktype;
	}

	public long getTime() {
		return time;
	}

	/** SENDING, SENT or FAILED. */
	public int getState() {
		return state;
	}

	public boolean isVoicePlaying() {
		return voicePlaying;
	}

	public void setVoicePlaying(boolean voicePlaying) {
		this.voicePlaying = voicePlaying;
	}
}
