/*
 * Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement
 * with only the members the app calls. The chat is XMPP through Smack 3.2.1.
 */
package com.welvatro.hm_FrameWork.chat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The app's chat connection: init() connects to ChatConfig's server and logs in with
 * ChatConfig's login, ChatReceiver taking what comes in (messages kept offline come at login);
 * release() disconnects. The connection work runs on one background thread, in order. A login
 * never reconnects by itself, so two devices of one account do not keep replacing each other.
 */
public class HemaChat {
	/** The resource of every login: a second login of the account replaces the first. */
	static final String RESOURCE = "qcg";
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "HemaChat");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static HemaChat instance;
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private XMPPConnection connection;
	private String cid;
	private boolean started;

	private HemaChat(Context context) {
		this.context = context;
	}

	/** The app's one chat; a new app (process) starts with no listeners of the old one. */
	public static HemaChat getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			if (instance != null) {
				instance.release();
				ChatFresh.clear();
			}
			instance = new HemaChat(context.getApplicationContext());
		}
		return instance;
	}

	/** Logs in with ChatConfig's login, unless that login is connected already. */
	public void init() {
		final String ip = ChatConfig.SERVER_IP;
		final int port = ChatConfig.SERVER_PORT;
		final String cid = ChatConfig.LOGIN_CID;
		final String password = ChatConfig.LOGIN_PWD;
		started = true;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (connection != null && connection.isAuthenticated() && cid.equals(HemaChat.this.cid)) {
					return;
				}
				close();
				ConnectionConfiguration config = new ConnectionConfiguration(ip, port, ip);
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				config.setReconnectionAllowed(false);
				XMPPConnection login = new XMPPConnection(config);
				try {
					login.connect();
					login.addPacketListener(new ChatReceiver(context, cid), new MessageTypeFilter(Message.Type.chat));
					login.addConnectionListener(new ChatConnectionListener());
					login.login(cid, password, RESOURCE);
					connection = login;
					HemaChat.this.cid = cid;
				} catch (XMPPException e) {
					Log.w("HemaChat", "chat login failed", e);
					login.disconnect();
				}
			}
		});
	}

	public void release() {
		started = false;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	private void close() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/** Sends the message on the login's connection, then tells the listener on the main thread. */
	void send(final ChatMessage message, final ChatSendListener listener) {
		final boolean started = this.started;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean connected = connection != null && connection.isAuthenticated();
				boolean sent = false;
				if (started && connected) {
					try {
						connection.sendPacket(message.toPacket());
						sent = true;
					} catch (IllegalStateException e) {
						Log.w("HemaChat", "message not sent", e);
					}
				}
				final boolean done = sent;
				handler.post(new Runnable() {
					@Override
					public void run() {
						message.state = done ? ChatMessage.SENT : ChatMessage.FAILED;
						if (!started) {
							listener.noStart(message);
						} else if (!connected) {
							listener.noConnect(message);
						} else if (done) {
							listener.sucess(message);
						} else {
							listener.failed(message);
						}
					}
				});
			}
		});
	}
}
