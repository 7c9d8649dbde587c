/*
 * Shows a chat conversation in a list, picking one of two row layouts per message by comparing the
 * message's client id with the logged-in user's id, plus a placeholder row when there are no
 * messages. A pass over the shared message list runs at construction and before every refresh, and
 * marks which messages show a timestamp, so the binding methods only read that flag. getview
 * builds a row and stores its holder under a tag key that depends on the view type, and setdata
 * must read it back with the same key. Avatars load through the list view's task queue with
 * rounded corners, and tapping one opens a large-picture screen.
 */
package com.welvatro.qcg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.ShowLargePicActivity;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.ChatInfor;
import com.welvatro.qcg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class SixinAdapter extends HemaAdapter {
	private XtomListView mListView;
	private ArrayList<ChatInfor> messages;
	private User user;

	@Override
	public void notifyDataSetChanged() {
		// The time flags are recomputed before the base class asks the list to redraw, so rows
		// bound during that redraw read up-to-date flags.
		isTimeVisiable();
		super.notifyDataSetChanged();
	}

	// 计算每条消息是否显示时间：与上一条显示时间的消息相隔超过5分钟才显示
	private void isTimeVisiable() {
		// Each message is compared with the last message that showed its time, not with the
		// message just before it. Example: 10:00:00, 10:03:00 and 10:06:00 give shown, hidden (3
		// minutes after 10:00) and shown (6 minutes after 10:00, which then becomes the new
		// anchor).
		if (messages != null) {
			String time = null;
			for (ChatInfor msg : messages) {
				// The first message always shows its time and becomes the first anchor.
				if (time == null) {
					time = msg.getRegdate();
					msg.setTimeVisiable(true);
					continue;
				}
				long millis = doCha(msg.getRegdate(), time);
				// 5 * 60 * 1000 = 300000 ms, and the test is strict, so a gap of exactly five
				// minutes keeps the time hidden.
				if (millis > 5 * 60 * 1000) {
					time = msg.getRegdate();
					msg.setTimeVisiable(true);
					continue;
				}
				msg.setTimeVisiable(false);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private long doCha(String time1, String time2) {
		// Parses both strings with this pattern and returns time1 minus time2 in milliseconds,
		// which is positive when time1 is later.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(time1);
			d2 = sdf.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 毫秒ms
		return d1.getTime() - d2.getTime();
	}

	public SixinAdapter(Context mContext, ArrayList<ChatInfor> messages,
			XtomListView mListView) {
		super(mContext);
		this.messages = messages;
		this.mListView = mListView;
		// The logged-in user is read once here, and getItemViewType compares every message against
		// it.
		user = hm_QcgApplication.getInstance().getLoginUser();
		isTimeVisiable();
	}

	@Override
	public int getCount() {
		// Reports at least one row so the list still asks for a view when there are no messages,
		// and getView then returns the placeholder. isEmpty keeps using the real size.
		int Count = getListSize();
		if (Count == 0) {
			Count = 1;
		}
		return Count;
	}

	private int getListSize() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public boolean isEmpty() {
		return getListSize() == 0;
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
	public int getItemViewType(int position) {
		// The view types are 2 for the empty placeholder, 1 for a message from the logged-in user
		// and 0 for any other message. getViewTypeCount returns 3 to cover these values, so the
		// list recycles rows only within the same type.
		if (isEmpty()) {
			return 2;
		}
		ChatInfor message = messages.get(position);
		String from = message.getClient_id();

		if (from.equals(user.getId())) {// 如果是我发的
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 2) {
			return getEmptyView(parent);
		}
		// A recycled convertView always has the same type, so the holder that getview stored under
		// that type's tag key is present for setdata.
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(type, position, convertView);
		return convertView;
	}

	private void setdata(int type, int position, View view) {
		switch (type) {
		case 0:
			// Type 0 holders live under the button_0 key and type 1 holders under the button key,
			// matching the keys getview uses.
			ViewHolder1 holder1 = (ViewHolder1) view.getTag(R.id.button_0);
			setData1(position, holder1);
			break;
		case 1:
			ViewHolder0 holder0 = (ViewHolder0) view.getTag(R.id.button);
			setData0(position, holder0);
			break;
		default:
			break;
		}
	}

	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_text1_my, null);
			ViewHolder1 holder1 = new ViewHolder1();
			findView1(view, holder1);
			view.setTag(R.id.button_0, holder1);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chat_text1, null);
			ViewHolder0 holder0 = new ViewHolder0();
			findView0(view, holder0);
			view.setTag(R.id.button, holder0);
			break;
		default:
			break;
		}
		return view;
	}

	private void setData1(int position, ViewHolder1 holder) {
		final ChatInfor message = messages.get(position);
		if (message.isTimeVisiable()) {
			holder.time.setText(BaseUtil.transTimeChat(message.getRegdate()));
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.GONE);
		}
		holder.content.setTag(message);
		holder.content.setText(message.getContent());
		try {
			String path = message.getAvatar();
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(holder.avatar, url, mContext,
					null);
			// The task is queued on the list view by row position instead of being run at once. An
			// avatar string that is not a valid URL clears the image instead.
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageBitmap(null);
		}
		holder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				ArrayList<String> urlList = new ArrayList<String>();
				// The viewer receives a one-entry list holding this avatar, with position 0
				// selecting it.
				urlList.add(0, message.getAvatar());
				it.putExtra("urllist", urlList);
				it.putExtra("position", 0);
				mContext.startActivity(it);
			}
		});
	}

	private void setData0(int position, ViewHolder0 holder) {
		ChatInfor message = messages.get(position);
		if (message.isTimeVisiable()) {
			holder.time.setText(BaseUtil.transTimeChat(message.getRegdate()));
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.GONE);
		}
		holder.content.setTag(message);
		holder.content.setText(message.getContent());
		try {
			String path = message.getAvatar();
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(holder.avatar, url, mContext,
					null);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageBitmap(null);
		}
		// The message is kept on the avatar's tag so the listener reads whatever message the
		// recycled view was last bound to. setData1 gets the same effect by capturing a final
		// message, because the listener is set again on every bind.
		holder.avatar.setTag(R.id.TAG, message);
		holder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatInfor message = (ChatInfor) v.getTag(R.id.TAG);
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(0, message.getAvatar());
				it.putExtra("urllist", urlList);
				it.putExtra("position", 0);
				mContext.startActivity(it);
			}
		});
	}

	private void findView1(View view, ViewHolder1 holder) {
		holder.time = (TextView) view.findViewById(R.id.m_textview_time);
		holder.avatar = (ImageView) view.findViewById(R.id.imageview);
		holder.content = (TextView) view.findViewById(R.id.textview);
	}

	private void findView0(View view, ViewHolder0 holder) {
		holder.time = (TextView) view.findViewById(R.id.m_textview_time);
		holder.avatar = (ImageView) view.findViewById(R.id.imageview);
		holder.content = (TextView) view.findViewById(R.id.textview);
	}

	private static class ViewHolder1 {
		TextView time;
		ImageView avatar;
		TextView content;
	}

	private static class ViewHolder0 {
		TextView time;
		ImageView avatar;
		TextView content;
	}

	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, URL url, Object cacheObj,
				Size mSize) {
			super(imageView, url, cacheObj, mSize);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Every downloaded avatar is rounded with radius 15 before the base class shows it.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}
}
