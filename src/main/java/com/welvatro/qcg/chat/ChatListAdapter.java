/*
 * Adapts the caller's list of conversations into list rows. When that list is empty it reports a
 * single row, so the inherited empty view can be shown. Each row shows the other party's nickname,
 * the last content and an unread badge. Its click listener starts ChatPrivateActivity with the
 * other party's client id, nickname and avatar as extras.
 */
package com.welvatro.qcg.chat;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.qcg.R;

/**
 * 聊天列表: one row a conversation, with its unread count; a tap opens the conversation.
 */
public class ChatListAdapter extends HemaAdapter {
	/**
	 * Held by reference, not copied, so changes the caller makes to the list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<FirPagCount> counts;

	public ChatListAdapter(Activity activity, ArrayList<FirPagCount> counts, XtomListView listView) {
		super(activity);
		this.counts = counts;
	}

	@Override
	public boolean isEmpty() {
		return counts.size() == 0;
	}

	@Override
	public int getCount() {
		// One row even when there are no conversations, so getView has a position at which to
		// return the empty view; 0 conversations give a count of 1, and 3 give 3.
		return isEmpty() ? 1 : counts.size();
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
		// Rows are recycled, so every text, the badge visibility and the click listener are set
		// again below for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_chatlist, null);
		}
		// Final so the click listener below can capture this row's conversation.
		final FirPagCount count = counts.get(position);
		((TextView) convertView.findViewById(R.id.textview_0)).setText(count.getNickname());
		((TextView) convertView.findViewById(R.id.textview_1)).setText(count.getContent());
		TextView unread = (TextView) convertView.findViewById(R.id.textview);
		unread.setText(count.getcount());
		// The badge is hidden only for the exact string "0"; INVISIBLE, unlike GONE, keeps its
		// space in the layout.
		unread.setVisibility("0".equals(count.getcount()) ? View.INVISIBLE : View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ChatPrivateActivity.class);
				it.putExtra("to_client_id", count.getClient_id());
				it.putExtra("to_nickname", count.getNickname());
				it.putExtra("to_avatar", count.getAvatar());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
}
