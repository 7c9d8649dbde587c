/*
 * Turns a conversation's messages into chat bubbles, placing each one by whether its sender id
 * matches ChatConfig.LOGIN_CID. Avatars and pictures are queued as download tasks on the list
 * view, keyed by row and slot, with a placeholder set first. All rows share one XtomVoicePlayer;
 * play() clears every message's playing flag before it starts one, so at most one message is
 * marked as playing, and then it redraws the list. Resending and hiding the keyboard are handed
 * back to ChatPrivateActivity.
 */
package com.welvatro.qcg.chat;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.view.XtomListView;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.qcg.BaseImageTask;
import com.welvatro.qcg.R;

/**
 * 私聊的消息列表: the other's messages on the left, one's own on the right with their send
 * state; a picture opens large, a voice plays, a video opens in a player, a failed message
 * is sent again, and a tap on the list hides the keyboard.
 */
public class ChatPrivateAdapter extends HemaAdapter {
	private ChatPrivateActivity activity;
	private View rootView;
	private ArrayList<ChatMessage> messages;
	private XtomListView listView;
	/**
	 * One player for the whole list, reachable through getVoicePlayer.
	 */
	private XtomVoicePlayer voicePlayer = new XtomVoicePlayer();

	public ChatPrivateAdapter(ChatPrivateActivity activity, View rootView, ArrayList<ChatMessage> messages,
			XtomListView listView) {
		super(activity);
		this.activity = activity;
		this.rootView = rootView;
		this.messages = messages;
		this.listView = listView;
	}

	public XtomVoicePlayer getVoicePlayer() {
		return voicePlayer;
	}

	@Override
	public boolean isEmpty() {
		return messages.size() == 0;
	}

	@Override
	public int getCount() {
		return isEmpty() ? 1 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_chatprivate, null);
		}
		final ChatMessage message = messages.get(position);
		// A message counts as one's own only when a login id exists and equals its sender; with no
		// login id, every message is drawn on the left.
		boolean mine = ChatConfig.LOGIN_CID != null && ChatConfig.LOGIN_CID.equals(message.getFromjid());
		((TextView) convertView.findViewById(R.id.m_textview_time)).setText(HemaUtil.transTime(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(message.getTime()))));
		((LinearLayout) convertView.findViewById(R.id.layout)).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		ImageView avatar = (ImageView) convertView.findViewById(mine ? R.id.imageview_0 : R.id.imageview);
		avatar.setVisibility(View.VISIBLE);
		// There is one avatar view per side, and the unused one is hidden so a recycled row never
		// shows both.
		convertView.findViewById(mine ? R.id.imageview : R.id.imageview_0).setVisibility(View.GONE);
		// Slot 0 is this row's avatar task; slot 1, below, is the picture.
		load(avatar, message.getdxclientavatar(), position, 0, R.drawable.default_avatar);

		TextView state = (TextView) convertView.findViewById(R.id.textview_0);
		// The label shows only on one's own messages that are not yet SENT. It reads 重发 when the
		// message is FAILED and 发送中 otherwise.
		state.setVisibility(mine && message.getState() != ChatMessage.SENT ? View.VISIBLE : View.GONE);
		state.setText(message.getState() == ChatMessage.FAILED ? "重发" : "发送中");
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is checked when the tap happens, so tapping a message that is still
				// sending does nothing.
				if (message.getState() == ChatMessage.FAILED) {
					activity.sendAgain(message);
				}
			}
		});

		TextView content = (TextView) convertView.findViewById(R.id.textview);
		ImageView picture = (ImageView) convertView.findViewById(R.id.imageview_1);
		boolean isPicture = ChatMessage.IMAGE.equals(message.getdxpacktype());
		content.setVisibility(isPicture ? View.GONE : View.VISIBLE);
		picture.setVisibility(isPicture ? View.VISIBLE : View.GONE);
		// Cleared first because a recycled row may still carry a voice or video listener, and the
		// plain-text branch sets none.
		content.setOnClickListener(null);
		if (isPicture) {
			load(picture, message.getdxthumb(), position, 1, R.drawable.default_image);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowLargeImageView large = new ShowLargeImageView(activity, rootView);
					// The bubble shows the thumb, while the large view loads the stanza.
					large.setImageURL(message.getStanza());
					large.show();
				}
			});
		} else if (ChatMessage.VOICE.equals(message.getdxpacktype())) {
			// A length of 5 shows as 语音 5'' and changes to 播放中 5'' while isVoicePlaying is set.
			content.setText((message.isVoicePlaying() ? "播放中 " : "语音 ") + message.getdxlength() + "''");
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(message);
				}
			});
		} else if (ChatMessage.VIDEO.equals(message.getdxpacktype())) {
			content.setText("视频 " + message.getdxlength() + "''");
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(message.getStanza()),
							"video/*"));
				}
			});
		} else {
			content.setText(message.getStanza());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.hideInputManager(mContext);
			}
		});
		return convertView;
	}

	/** Loads the picture at url into the view, or shows the placeholder when there is none. */
	private void load(ImageView view, String url, int position, int index, int placeholder) {
		// Set before the task is queued, so a recycled view shows the placeholder instead of the
		// previous row's picture until the download arrives.
		view.setImageResource(placeholder);
		try {
			// new URL rejects a null or malformed url with MalformedURLException, so no task is
			// queued for it.
			listView.addTask(position, index, new BaseImageTask(view, new URL(url), mContext, null, "0"));
		} catch (MalformedURLException e) {
			// no picture: the placeholder stays
		}
	}

	/** Plays the voice, or stops it when it is the one playing. */
	private void play(final ChatMessage message) {
		// Read before the loop clears every flag, so tapping the playing voice stops it instead of
		// restarting it. If A is playing and B is tapped, playing is false: A's flag is cleared,
		// the player is released and B starts.
		boolean playing = message.isVoicePlaying();
		for (ChatMessage each : messages) {
			each.setVoicePlaying(false);
		}
		// Released before any new play, so two voices never overlap.
		voicePlayer.release();
		if (!playing) {
			message.setVoicePlaying(true);
			voicePlayer.play(message.getStanza(), new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Only this message's flag is cleared, and the redraw turns its label back to
					// 语音.
					message.setVoicePlaying(false);
					notifyDataSetChanged();
				}
			});
		}
		// Redraws at once so the labels follow the new flags, whether a voice was stopped or
		// started.
		notifyDataSetChanged();
	}
}
